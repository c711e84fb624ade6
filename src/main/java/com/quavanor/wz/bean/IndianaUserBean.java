package com.quavanor.wz.bean;

import java.util.List;

/**
 * A round's user: the winner, or the entrant in the past-round list. prize_time is in milliseconds.
 */
public class IndianaUserBean {
    private String uid;
    private String nickname;
    private String avatar;
    private String duobao_num;//参与次数
    private String prize_num;//中奖号码
    private long prize_time;
    private List<String> code;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDuobao_num() {
        return duobao_num;
    }

    public String getPrize_num() {
        return prize_num;
    }

    public long getPrize_time() {
        return prize_time;
    }

    public List<String> getCode() {
        return code;
    }
}
