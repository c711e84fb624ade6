package com.quavanor.wz.bean;

import java.util.List;

/**
 * Reply for the ranking board. page 1 replaces the list, any other page is appended.
 */
public class MonthlyListBean {
    private boolean success;
    /**
     * A string in this reply, so compare it as text, as in "200001".
     */
    private String error_code;
    private String message;
    private int page;
    private List<MonthlyListInfo> items;

    public boolean isSuccess() {
        return success;
    }

    public String getError_code() {
        return error_code;
    }

    public String getMessage() {
        return message;
    }

    public int getPage() {
        return page;
    }

    public List<MonthlyListInfo> getItems() {
        return items;
    }

    /**
     * field_1 is the amount and field_2 the count, both shown as text.
     */
    public static class MonthlyListInfo {
        private String avatar;
        private String nickname;
        private String field_1;
        private String field_2;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getField_1() {
            return field_1;
        }

        public String getField_2() {
            return field_2;
        }
    }
}
