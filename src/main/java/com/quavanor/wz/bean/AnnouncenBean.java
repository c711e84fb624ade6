package com.quavanor.wz.bean;

import java.util.List;

/**
 * Reply for the announcement tabs. The last item's id is the cursor for the next page.
 */
public class AnnouncenBean {
    private boolean success;
    /**
     * A string in this reply, so compare it as text, as in "200001".
     */
    private String error_code;
    private String message;
    private List<AnnouncenInfo> items;

    public boolean isSuccess() {
        return success;
    }

    public String getError_code() {
        return error_code;
    }

    public String getMessage() {
        return message;
    }

    public List<AnnouncenInfo> getItems() {
        return items;
    }

    /**
     * Text fields are shown as they are; add_time is in milliseconds.
     */
    public static class AnnouncenInfo {
        private String id;
        private String userid;
        private String message;
        private String failure;
        private long add_time;

        public String getId() {
            return id;
        }

        public String getUserid() {
            return userid;
        }

        public String getMessage() {
            return message;
        }

        public String getFailure() {
            return failure;
        }

        public long getAdd_time() {
            return add_time;
        }
    }
}
