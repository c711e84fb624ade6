package com.quavanor.wz.bean;

import java.util.List;

/**
 * Reply for one round's details. items is read through the field itmes, spelt as the getter;
 * the server sends both spellings. user is the winner once the round is announced.
 */
public class IndianaInfoBean {
    private boolean success;
    /**
     * A string in this reply, so compare it as text, as in "200001".
     */
    private String error_code;
    private String message;
    private IndianaInfo itmes;
    private IndianaUserBean user;

    public boolean isSuccess() {
        return success;
    }

    public String getError_code() {
        return error_code;
    }

    public String getMessage() {
        return message;
    }

    public IndianaInfo getItmes() {
        return itmes;
    }

    public IndianaUserBean getUser() {
        return user;
    }

    public void setUser(IndianaUserBean user) {
        this.user = user;
    }

    /**
     * status is text: "1" running, "2" drawing, "3" announced. Times are in milliseconds.
     */
    public static class IndianaInfo {
        private String id;
        private String stage_num;//期数
        private String status;
        private String title;
        private String desc;
        private String total_prize;//总价值
        private List<String> code;//当前用户的夺宝号码
        private List<String> extra;//图片
        private int regular_buy_max;//可参与最大次数
        private int regular_buy_now;//已经参与次数
        private long prize_time;
        private long prize_time_surplus;
        private String prize_error;
        private String type;//1：实物奖品

        public String getId() {
            return id;
        }

        public String getStage_num() {
            return stage_num;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getTotal_prize() {
            return total_prize;
        }

        public List<String> getCode() {
            return code;
        }

        public void setCode(List<String> code) {
            this.code = code;
        }

        public List<String> getExtra() {
            return extra;
        }

        public int getRegular_buy_max() {
            return regular_buy_max;
        }

        public int getRegular_buy_now() {
            return regular_buy_now;
        }

        public void setRegular_buy_now(int regular_buy_now) {
            this.regular_buy_now = regular_buy_now;
        }

        public long getPrize_time() {
            return prize_time;
        }

        public long getPrize_time_surplus() {
            return prize_time_surplus;
        }

        public String getPrize_error() {
            return prize_error;
        }

        public String getType() {
            return type;
        }
    }
}
