/*
 * Models a server reply whose items describe a user's pupil relation: a message, a pending amount,
 * two counts and the inviter id. Pupil is a non-static inner class, so building one with new needs
 * an enclosing PupilBean. None of the getters applies a default, so string fields come back null
 * and int fields 0 when the reply leaves them out.
 */
package com.quavanor.wz.bean;

public class PupilBean {

    /**
     * success : true
     * error_code : 0
     * message :
     * items : {"pupil_msg":"作为您的徒弟，3元无门槛提现将在达到7级(纯牛皮）时（拜师后的30天)生效，在此之前，您无需担心推荐的好友会产生新的徒弟！","pupil_money":"0"}
     */

    private boolean success;
    /**
     * Text, "0" in the sample; compare it with equals.
     */
    private String error_code;
    private String message;
    /**
     * pupil_msg : 作为您的徒弟，3元无门槛提现将在达到7级(纯牛皮）时（拜师后的30天)生效，在此之前，您无需担心推荐的好友会产生新的徒弟！
     * pupil_money : 0
     */

    private Pupil items;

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

    public Pupil getItems() {
        return items;
    }

    public void setItems(Pupil items) {
        this.items = items;
    }

    public class Pupil {
        private String pupil_msg;//徒弟信息
        /**
         * Decimal text, "0" in the sample; parse it before arithmetic.
         */
        private String pupil_money;//待提金额
        /**
         * These ints default to 0 when the reply omits them, unlike the string fields, which stay
         * null.
         */
        private int pupil_num;//徒弟关系有效人数
        private int pupi_cash_num;//徒弟可提现数;
        /**
         * Not in the sample reply, so it is null unless sent; check it with TextUtils.isEmpty
         * before use.
         */
        private String inviter_id;//设置师父id;

        public String getInviter_id() {
            return inviter_id;
        }

        public void setInviter_id(String inviter_id) {
            this.inviter_id = inviter_id;
        }

        public int getPupil_num() {
            return pupil_num;
        }

        public void setPupil_num(int pupil_num) {
            this.pupil_num = pupil_num;
        }

        public int getPupi_cash_num() {
            return pupi_cash_num;
        }

        public void setPupi_cash_num(int pupi_cash_num) {
            this.pupi_cash_num = pupi_cash_num;
        }

        public String getPupil_money() {
            return pupil_money;
        }

        public void setPupil_money(String pupil_money) {
            this.pupil_money = pupil_money;
        }

        public String getPupil_msg() {
            return pupil_msg;
        }

        public void setPupil_msg(String pupil_msg) {
            this.pupil_msg = pupil_msg;
        }
    }
}
