package com.quavanor.wz.bean;

import java.util.List;

/**
 * Reply for the app task list. page 1 replaces the list, any other page is appended.
 */
public class AppBean {
    private boolean success;
    /**
     * A string in this reply, so compare it as text, as in "200001".
     */
    private String error_code;
    private String message;
    private int page;
    private List<AppListBean> items;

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

    public List<AppListBean> getItems() {
        return items;
    }
}
