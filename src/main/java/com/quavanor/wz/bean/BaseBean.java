package com.quavanor.wz.bean;

/**
 * Common reply head: success flag and message. error_code is left to each subclass.
 */
public class BaseBean {
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
