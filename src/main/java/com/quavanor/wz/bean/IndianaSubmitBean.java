package com.quavanor.wz.bean;

import java.util.List;

/**
 * Reply for an entry submit. For error 700009 message is the number of slots left.
 */
public class IndianaSubmitBean {
    private boolean success;
    /**
     * A string in this reply, so compare it as text, as in "200001".
     */
    private String error_code;
    private String message;
    private SubmitInfo items;

    public boolean isSuccess() {
        return success;
    }

    public String getError_code() {
        return error_code;
    }

    public String getMessage() {
        return message;
    }

    public SubmitInfo getItems() {
        return items;
    }

    /**
     * code_num is the user's full code list for the round.
     */
    public static class SubmitInfo {
        private List<String> code_num;
        private int draw_num;//剩余夺宝币
        private int regular_buy_now;//已经参与次数

        public List<String> getCode_num() {
            return code_num;
        }

        public int getDraw_num() {
            return draw_num;
        }

        public int getRegular_buy_now() {
            return regular_buy_now;
        }
    }
}
