/*
 * Models a server reply whose items hold one draw's details: stage, the number strings, status and
 * a list of participation records. The outer bean carries success, message and error_code, and the
 * field names match the keys in the sample reply shown in the comments. DetailInfo and its nested
 * DetailCode are non-static inner classes, so each instance built with new needs an enclosing
 * instance.
 */
package com.quavanor.wz.bean;

import java.util.List;

public class DetailBean {

    /**
     * success : true
     * message : 获取数据成功
     * error_code : 0
     * items : {"caipiao_stage":"2016079","caipiao_url":"","prize_error":"0","num_a":"17,12,23,16,5","num_b":"2","prize_num":"5a98","record":[...],"regular_buy_max":"3","status":"2"}
     */

    private boolean success;
    private String message;
    /**
     * Held as text, so compare it with equals rather than as a number.
     */
    private String error_code;
    /**
     * caipiao_stage : 2016079
     * caipiao_url :
     * prize_error : 0
     * num_a : 17,12,23,16,5
     * num_b : 2
     * prize_num : 5a98
     * regular_buy_max : 3
     * status : 2
     */

    private DetailInfo items;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DetailInfo getItems() {
        return items;
    }

    public void setItems(DetailInfo items) {
        this.items = items;
    }

    public class DetailInfo {
        private String caipiao_stage;
        private String caipiao_url;
        private String prize_error;
        /**
         * One comma-separated string, such as 17,12,23,16,5 in the sample; callers split it
         * themselves.
         */
        private String num_a;
        private String num_b;
        private String prize_num;
        private String regular_buy_max;
        /**
         * Declared int while the sample shows it quoted as "2", so the reply must yield a number
         * for this key.
         */
        private int status;//1:未开奖，2：已开奖;

        /**
         * One entry per participation record, each with a nickname and an add_time; the list is
         * null until set.
         */
        private List<DetailCode> record;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getNum_a() {
            return num_a;
        }

        public void setNum_a(String num_a) {
            this.num_a = num_a;
        }

        /**
         * A String here, while My_listsInfo declares regular_buy_max as an int; parse it before
         * comparing counts.
         */
        public String getRegular_buy_max() {
            return regular_buy_max;
        }

        public void setRegular_buy_max(String regular_buy_max) {
            this.regular_buy_max = regular_buy_max;
        }

        public String getNum_b() {
            return num_b;
        }

        public void setNum_b(String num_b) {
            this.num_b = num_b;
        }

        public String getPrize_num() {
            return prize_num;
        }

        public void setPrize_num(String prize_num) {
            this.prize_num = prize_num;
        }

        public List<DetailCode> getRecord() {
            return record;
        }

        public void setRecord(List<DetailCode> record) {
            this.record = record;
        }

        public String getCaipiao_stage() {
            return caipiao_stage;
        }

        public void setCaipiao_stage(String caipiao_stage) {
            this.caipiao_stage = caipiao_stage;
        }

        public String getCaipiao_url() {
            return caipiao_url;
        }

        public void setCaipiao_url(String caipiao_url) {
            this.caipiao_url = caipiao_url;
        }

        public String getPrize_error() {
            return prize_error;
        }

        public void setPrize_error(String prize_error) {
            this.prize_error = prize_error;
        }

        /**
         * Holds one record's nickname and its add_time, kept as a long number.
         */
        public class DetailCode {
            private String nickname;
            private long add_time;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public long getAdd_time() {
                return add_time;
            }

            public void setAdd_time(long add_time) {
                this.add_time = add_time;
            }
        }
    }
}
