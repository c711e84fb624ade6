package com.quavanor.wz.bean;

import java.util.List;

/**
 * Reply for the system messages. error_code is a number here (200001, 200005).
 */
public class SystemBean {
    private boolean success;
    /**
     * A number in this reply, compared with == or switch, as in 200005.
     */
    private int error_code;
    private String message;
    private int page;
    private List<SystemInfo> items;

    public boolean isSuccess() {
        return success;
    }

    public int getError_code() {
        return error_code;
    }

    public String getMessage() {
        return message;
    }

    public int getPage() {
        return page;
    }

    public List<SystemInfo> getItems() {
        return items;
    }

    /**
     * add_time is shown as it is; seedid 101, 102 and 103 open other screens.
     */
    public static class SystemInfo {
        private String title;
        private String info;
        private String add_time;
        private int seedid;

        public String getTitle() {
            return title;
        }

        public String getInfo() {
            return info;
        }

        public String getAdd_time() {
            return add_time;
        }

        public int getSeedid() {
            return seedid;
        }
    }
}
