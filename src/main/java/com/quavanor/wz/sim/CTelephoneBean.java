package com.quavanor.wz.sim;

/**
 * SIM state of the two card slots, read once at start-up; also sent as JSON (JsonUtils.toJson).
 */
public class CTelephoneBean {
    private boolean defaultIsSIM1Ready;//卡1是否可用
    private boolean defaultIsSIM2Ready;//卡2是否可用

    public boolean isDefaultIsSIM1Ready() {
        return defaultIsSIM1Ready;
    }

    public void setDefaultIsSIM1Ready(boolean defaultIsSIM1Ready) {
        this.defaultIsSIM1Ready = defaultIsSIM1Ready;
    }

    public boolean isDefaultIsSIM2Ready() {
        return defaultIsSIM2Ready;
    }

    public void setDefaultIsSIM2Ready(boolean defaultIsSIM2Ready) {
        this.defaultIsSIM2Ready = defaultIsSIM2Ready;
    }
}
