package com.quavanor.wz.bean;

import java.util.List;

/**
 * Reply listing past rounds of one prize. items holds one Ago_recordInfo per round.
 */
public class Ago_recordBean {
    private boolean success;
    /**
     * A string in this reply, so compare it as text, as in "200001".
     */
    private String error_code;
    private String message;
    private List<Ago_recordInfo> items;

    public boolean isSuccess() {
        return success;
    }

    public String getError_code() {
        return error_code;
    }

    public String getMessage() {
        return message;
    }

    public List<Ago_recordInfo> getItems() {
        return items;
    }

    /**
     * status is read through the field stauts, spelt as the getter; the server sends both spellings.
     */
    public static class Ago_recordInfo {
        private String id;
        private String stage_num;//期数
        private String stauts;//2：开奖中，3：已揭晓
        private long prize_time;//揭晓时间(毫秒)
        private int regular_buy_max;//可参与最大次数
        private IndianaUserBean user;

        public String getId() {
            return id;
        }

        public String getStage_num() {
            return stage_num;
        }

        public String getStauts() {
            return stauts;
        }

        public long getPrize_time() {
            return prize_time;
        }

        public int getRegular_buy_max() {
            return regular_buy_max;
        }

        public IndianaUserBean getUser() {
            return user;
        }
    }
}
