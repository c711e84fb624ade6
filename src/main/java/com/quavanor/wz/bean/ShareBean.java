package com.quavanor.wz.bean;

/**
 * Public fields. money is text such as "0.03", not a number.
 */
public class ShareBean {

    /**
     * success : true
     * message : 计算成功
     * error_code : 0
     * money : 0.03
     */

    public boolean success;
    public String message;
    public String error_code;
    public String money;

}
