/*
 * Models a server reply whose items are a list of entries, each with stage, title, status, prize
 * data, participation counts and a user object. The outer bean carries success, error_code and
 * message. My_listsInfo is a non-static inner class, so creating one with new needs an enclosing
 * My_listsBean. Numeric-looking text such as total_num and last_time stays a string and must be
 * parsed.
 */
package com.quavanor.wz.bean;

import java.util.List;

public class My_listsBean {
    /**
     * success : true
     * error_code : 0
     * message : 获取数据成功
     * items : [{"id":"472","thumb":"","stage_num":"2016086","title":"我是个","status":"1","prize_num":"7339","prize_time":1467706445,"total_num":"100","last_time":"11","isshow":"0"}]
     */

    private boolean success;
    /**
     * Kept as text, "0" in the sample; compare with equals.
     */
    private String error_code;
    private String message;
    /**
     * id : 472
     * thumb :
     * stage_num : 2016086
     * title : 我是个
     * status : 1
     * prize_num : 7339
     * prize_time : 1467706445
     * total_num : 100
     * last_time : 11
     * isshow : 0
     */

    private List<My_listsInfo> items;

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

    public List<My_listsInfo> getItems() {
        return items;
    }

    public void setItems(List<My_listsInfo> items) {
        this.items = items;
    }

    public class My_listsInfo {
        private String id;
        private String thumb;
        private String stage_num;
        private String title;
        /**
         * Held as an int, while the sample shows it quoted as "1".
         */
        private int status;
        private String prize_num;
        /**
         * A plain number in the sample rather than quoted text, so it maps directly to this long.
         */
        private long prize_time;
        /**
         * total_num and last_time are numeric text (100 and 11 in the sample). Parse them before
         * comparing, since as strings "11" sorts before "9".
         */
        private String total_num;
        private String last_time;
        /**
         * A text flag, "0" in the sample; compare it with equals, not ==.
         */
        private String isshow;
        /**
         * Both counts are ints, so the participations still open are regular_buy_max -
         * regular_buy_now, e.g. 3 - 1 = 2. A missing key reads as 0.
         */
        private int regular_buy_now;//已经参与次数
        private int regular_buy_max;//可参与最大次数

        /**
         * Null until set, and the sample reply has no user key, so check it before use.
         */
        private IndianaUserBean user;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getStage_num() {
            return stage_num;
        }

        public void setStage_num(String stage_num) {
            this.stage_num = stage_num;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPrize_num() {
            return prize_num;
        }

        public void setPrize_num(String prize_num) {
            this.prize_num = prize_num;
        }

        public long getPrize_time() {
            return prize_time;
        }

        public void setPrize_time(long prize_time) {
            this.prize_time = prize_time;
        }

        public String getTotal_num() {
            return total_num;
        }

        public void setTotal_num(String total_num) {
            this.total_num = total_num;
        }

        public String getLast_time() {
            return last_time;
        }

        public void setLast_time(String last_time) {
            this.last_time = last_time;
        }

        public int getRegular_buy_now() {
            return regular_buy_now;
        }

        public void setRegular_buy_now(int regular_buy_now) {
            this.regular_buy_now = regular_buy_now;
        }

        public int getRegular_buy_max() {
            return regular_buy_max;
        }

        public void setRegular_buy_max(int regular_buy_max) {
            this.regular_buy_max = regular_buy_max;
        }

        public String getIsshow() {
            return isshow;
        }

        public void setIsshow(String isshow) {
            this.isshow = isshow;
        }

        public IndianaUserBean getUser() {
            return user;
        }

        public void setUser(IndianaUserBean user) {
            this.user = user;
        }
    }
}
