/*
 * Parsed data for one app task row. Only select has a setter, and every other field stays as
 * parsed.
 */
package com.quavanor.wz.bean;

/**
 * One app task row. select is a local flag of the list, not a reply key.
 */
public class AppListBean {
    private String id;
    private String name;
    private String thumb;
    private String packagename;
    private String appurl;//下载地址
    /**
     * Byte count held as a long, so sizes of 2 GB and more still fit.
     */
    private long appsize;//安装包大小(字节)
    private String tagline;
    private String depict;
    /**
     * Kept as text, like sham_draw_num and task_surplus, so callers must parse it before any
     * arithmetic.
     */
    private String price;//奖励
    private String sham_draw_num;
    private String task_surplus;
    /**
     * A string code, so compare it as text, as in "2" for completed.
     */
    private String task_status;//1：未完成，2：已完成，3：明日再来，4：进行中
    private boolean select;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getAppurl() {
        return appurl;
    }

    public long getAppsize() {
        return appsize;
    }

    public String getTagline() {
        return tagline;
    }

    public String getDepict() {
        return depict;
    }

    public String getPrice() {
        return price;
    }

    public String getSham_draw_num() {
        return sham_draw_num;
    }

    public String getTask_surplus() {
        return task_surplus;
    }

    public String getTask_status() {
        return task_status;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
