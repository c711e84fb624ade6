package com.quavanor.wz.bean;

/**
 * Reply for the user's shipping address.
 */
public class AddressBean extends BaseBean {
    private AddressInfo items;

    public AddressInfo getItems() {
        return items;
    }

    /**
     * Shown with setText, so every field is a string.
     */
    public static class AddressInfo {
        private String username;//收货人
        private String mobile;//手机号
        private String detail;//详细地址

        public String getUsername() {
            return username;
        }

        public String getMobile() {
            return mobile;
        }

        public String getDetail() {
            return detail;
        }
    }
}
