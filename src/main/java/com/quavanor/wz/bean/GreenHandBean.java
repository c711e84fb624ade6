/*
 * Models a server reply whose items describe a user's starter tasks and rewards: per-task
 * statuses, reward amounts, a task count and two record counters. Most values are kept as strings
 * exactly as the sample reply sends them, so amounts like 5.00 and counts like 4 must be parsed
 * before any arithmetic. GreenHandInfo is a non-static inner class, so new instances need an
 * enclosing GreenHandBean.
 */
package com.quavanor.wz.bean;

public class GreenHandBean {

    /**
     * success : true
     * error_code : 0
     * message :
     * items : {"share_status":"0","app_new_money":"5.00","pupil_new_money":"5.00","share_money":"3.00","pupil_status":"0","taste_status":"0","task_total":"4"}
     */

    private boolean success;
    /**
     * Text, as the sample sends "0"; compare it with equals.
     */
    private String error_code;
    private String message;
    /**
     * share_status : 0
     * app_new_money : 5.00
     * pupil_new_money : 5.00
     * share_money : 3.00
     * pupil_status : 0
     * taste_status : 0
     * task_total : 4
     */

    private GreenHandInfo items;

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

    public GreenHandInfo getItems() {
        return items;
    }

    public void setItems(GreenHandInfo items) {
        this.items = items;
    }

    public class GreenHandInfo {
        /**
         * Status values such as "0" in the sample are strings; compare them as text, e.g.
         * "0".equals(share_status), since == on strings compares references.
         */
        private String share_status;
        /**
         * Money values are decimal text like 5.00; parse them, for example with new BigDecimal,
         * rather than comparing the strings.
         */
        private String app_new_money;
        private String pupil_new_money;
        private String share_money;
        private String pupil_status;
        private String taste_status;
        /**
         * Text such as "4"; Integer.parseInt is needed to use it as a count, and it throws on null
         * or non-numeric text.
         */
        private String task_total;
        /**
         * Not in the sample reply, so it stays null unless the server sends it.
         */
        private String news_info;
        /**
         * Unlike the fields above these are ints, so a missing key leaves 0 rather than null.
         */
        private int draw_count;//待开奖记录;
        private int winning_count;//中奖记录;

        public String getShare_money() {
            return share_money;
        }

        public void setShare_money(String share_money) {
            this.share_money = share_money;
        }

        public String getApp_new_money() {
            return app_new_money;
        }

        public void setApp_new_money(String app_new_money) {
            this.app_new_money = app_new_money;
        }

        public String getPupil_new_money() {
            return pupil_new_money;
        }

        public void setPupil_new_money(String pupil_new_money) {
            this.pupil_new_money = pupil_new_money;
        }


        public String getTask_total() {
            return task_total;
        }

        public void setTask_total(String task_total) {
            this.task_total = task_total;
        }

        public String getShare_status() {
            return share_status;
        }

        public void setShare_status(String share_status) {
            this.share_status = share_status;
        }

        public String getTaste_status() {
            return taste_status;
        }

        public void setTaste_status(String taste_status) {
            this.taste_status = taste_status;
        }

        public String getPupil_status() {
            return pupil_status;
        }

        public void setPupil_status(String pupil_status) {
            this.pupil_status = pupil_status;
        }

        public String getNews_info() {
            return news_info;
        }

        public void setNews_info(String news_info) {
            this.news_info = news_info;
        }

        public int getDraw_count() {
            return draw_count;
        }

        public void setDraw_count(int draw_count) {
            this.draw_count = draw_count;
        }

        public int getWinning_count() {
            return winning_count;
        }

        public void setWinning_count(int winning_count) {
            this.winning_count = winning_count;
        }
    }
}
