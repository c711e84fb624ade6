/*
 * Models a server reply with a user profile in items plus a top_message string. UserInfo is a
 * static nested class, so it can be created and held without a UserBean. Four UserInfo getters
 * replace a missing value with a default and store it back into the field, so after the first call
 * the field itself holds that default. The other getters return whatever was set, null included.
 */
package com.quavanor.wz.bean;

import android.text.TextUtils;

public class UserBean {
    private boolean success;
    private String message;
    private String error_code;
    private String top_message;//更新推送提醒
    private UserInfo items;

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

    public String getTop_message() {
        return top_message;
    }

    public void setTop_message(String top_message) {
        this.top_message = top_message;
    }

    public UserInfo getItems() {
        return items;
    }

    public void setItems(UserInfo items) {
        this.items = items;
    }

    public static class UserInfo {
        private String nickname;//昵称;
        private String avatar;//头像;
        /**
         * The raw value may be null or empty; read it through getMoney to get 0.00 instead.
         */
        private String money;//可提现余额;
        private int msg_num;//消息数量;
        private String yesterday_money;//昨日收入;
        private String today_money;//今日收入;
        private String userid;
        /**
         * alipayaccount, alipayname and user_mobile have no defaulting getter, so they can come
         * back null.
         */
        private String alipayaccount;//提现支付宝账号
        private String alipayname;//提现支付宝账户名字
        /**
         * These int counters default to 0 when the reply omits them.
         */
        private int draw_num;//申请记录
        private int winning_num;//中奖记录
        private int surplus_draw;//剩余申请次数
        /**
         * Unlike money, getGetmoney applies no default and returns null when unset.
         */
        private String getmoney;//已体现金额
        private String user_mobile;//绑定手机号

        private String user_grade;//用户等级

        private int default_site;//0：未设置过默认位置，1：设置过默认位置(个人中心显示)

        /**
         * Replaces null with an empty string and stores it, so callers can call equals or length
         * on the result without a null check. An empty userid stays empty.
         */
        public String getUserid() {
            if (userid == null) {
                userid = "";
            }
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        /**
         * TextUtils.isEmpty is true for null and for length 0, so both become 0.00, which is
         * written back to the field. Whitespace such as a single space is not empty and passes
         * through unchanged.
         */
        public String getMoney() {
            if (TextUtils.isEmpty(money)) {
                money = "0.00";
            }
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        /**
         * Same defaulting as getMoney, written as an explicit null and empty-string check; the
         * result is never null.
         */
        public String getYesterday_money() {
            if (yesterday_money == null || "".equals(yesterday_money)) {
                yesterday_money = "0.00";
            }
            return yesterday_money;
        }

        public void setYesterday_money(String yesterday_money) {
            this.yesterday_money = yesterday_money;
        }

        public int getMsg_num() {
            return msg_num;
        }

        public void setMsg_num(int msg_num) {
            this.msg_num = msg_num;
        }

        /**
         * Same rule as getYesterday_money: null or an empty string turns into 0.00, and the field
         * keeps that value.
         */
        public String getToday_money() {
            if (today_money == null || "".equals(today_money)) {
                today_money = "0.00";
            }
            return today_money;
        }

        public void setToday_money(String today_money) {
            this.today_money = today_money;
        }

        public String getAlipayaccount() {
            return alipayaccount;
        }

        public void setAlipayaccount(String alipayaccount) {
            this.alipayaccount = alipayaccount;
        }

        public String getAlipayname() {
            return alipayname;
        }

        public void setAlipayname(String alipayname) {
            this.alipayname = alipayname;
        }

        public String getGetmoney() {
            return getmoney;
        }

        public void setGetmoney(String getmoney) {
            this.getmoney = getmoney;
        }

        public int getDraw_num() {
            return draw_num;
        }

        public void setDraw_num(int draw_num) {
            this.draw_num = draw_num;
        }

        public int getSurplus_draw() {
            return surplus_draw;
        }

        public void setSurplus_draw(int surplus_draw) {
            this.surplus_draw = surplus_draw;
        }

        public int getWinning_num() {
            return winning_num;
        }

        public void setWinning_num(int winning_num) {
            this.winning_num = winning_num;
        }

        public String getUser_mobile() {
            return user_mobile;
        }

        public void setUser_mobile(String user_mobile) {
            this.user_mobile = user_mobile;
        }

        public String getUser_grade() {
            return user_grade;
        }

        public void setUser_grade(String user_grade) {
            this.user_grade = user_grade;
        }

        public int getDefault_site() {
            return default_site;
        }

        public void setDefault_site(int default_site) {
            this.default_site = default_site;
        }
    }
}
