/*
 * Carries an app config reply: the device_id and regist_time strings, plus an IsUpdateItem holding
 * a time value and three int flags, on top of what BaseBean declares. IsUpdateItem is a non-static
 * inner class, so creating one with new needs an enclosing AppConfigBean. No getter here applies a
 * default, so each returns null or 0 when the reply left the value out.
 */
package com.quavanor.wz.bean;

public class AppConfigBean extends BaseBean {
    private IsUpdateItem items;
    private String device_id;
    private String regist_time;

    public IsUpdateItem getItems() {
        return items;
    }

    public void setItems(IsUpdateItem items) {
        this.items = items;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getRegist_time() {
        return regist_time;
    }

    public void setRegist_time(String regist_time) {
        this.regist_time = regist_time;
    }

    public class IsUpdateItem {
        /**
         * Held as a long. The three int flags below default to 0 when the reply omits them, so 0
         * is also what a missing key reads as.
         */
        private long time;// 服务器更新时间
        private int ad_switch;// 广告开关
        private int force_update;// 是否更新
        private int app_status;//服务器状态

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getAd_switch() {
            return ad_switch;
        }

        public void setAd_switch(int ad_switch) {
            this.ad_switch = ad_switch;
        }

        public int getForce_update() {
            return force_update;
        }

        public void setForce_update(int force_update) {
            this.force_update = force_update;
        }

        public int getApp_status() {
            return app_status;
        }

        public void setApp_status(int app_status) {
            this.app_status = app_status;
        }
    }

}
