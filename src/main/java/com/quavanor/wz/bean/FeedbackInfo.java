/*
 * One parsed feedback message, with is_admin telling which side of the chat it belongs to.
 */
package com.quavanor.wz.bean;

/**
 * One feedback chat message. time is in seconds.
 */
public class FeedbackInfo {
    private int id;
    private String content;
    /**
     * Seconds rather than milliseconds, so multiply by 1000 before building a Date.
     */
    private long time;
    private String image;//头像
    private int is_admin;//0：用户，1：客服
    private int is_status;//1：可点击

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public String getImage() {
        return image;
    }

    public int getIs_admin() {
        return is_admin;
    }

    public int getIs_status() {
        return is_status;
    }
}
