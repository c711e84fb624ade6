package com.quavanor.wz.bean;

import java.util.List;

/**
 * Reply for the withdrawal records. page 1 replaces the list, any other page is appended.
 */
public class RecordExchangeBean {
    private boolean success;
    /**
     * A string in this reply, so compare it as text, as in "200001".
     */
    private String error_code;
    private String message;
    private int page;
    private List<RecordExchangeInfo> items;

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

    public List<RecordExchangeInfo> getItems() {
        return items;
    }

    /**
     * type is 1 Alipay, 2 phone top-up, 3 coins; the rest is shown as text.
     */
    public static class RecordExchangeInfo {
        private int type;
        private String time;
        private String money;
        private String status;

        public int getType() {
            return type;
        }

        public String getTime() {
            return time;
        }

        public String getMoney() {
            return money;
        }

        public String getStatus() {
            return status;
        }
    }
}
