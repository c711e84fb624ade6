package com.quavanor.wz.bean;

/**
 * Status part of a JSON reply: success flag, message and error code.
 */
public class JsonStatus {
	public boolean success;// 状态
	public String message;// 信息
	public long error_code;// 错误码

}
