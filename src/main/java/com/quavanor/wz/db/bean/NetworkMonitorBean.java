package com.quavanor.wz.db.bean;

import java.util.Date;

/**
 * One logged request for the network debug screen, stored by xUtils DbUtils. id is the
 * auto-increment primary key that saveBindingId fills in; time and date hold the same moment.
 */
public class NetworkMonitorBean {
    private int id;
    private String name;//接口名称
    private String url;
    private String param;//传入参数
    private String result;//返回结果
    private boolean state;//是否成功
    private Date time;
    private java.sql.Date date;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setDate(java.sql.Date date) {
        this.date = date;
    }
}
