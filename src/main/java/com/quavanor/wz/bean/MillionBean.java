package com.quavanor.wz.bean;

/**
 * Reply with two URLs that are copied to the clipboard.
 */
public class MillionBean extends BaseBean {
    private MillionInfo items;

    public MillionInfo getItems() {
        return items;
    }

    /**
     * Either URL may be empty.
     */
    public static class MillionInfo {
        private String url1;
        private String url2;

        public String getUrl1() {
            return url1;
        }

        public String getUrl2() {
            return url2;
        }
    }
}
