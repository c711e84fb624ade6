// Plain stand-in for the WeChat SDK (com.tencent.mm.sdk): BaseReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;

	/** 请求类型, 回调里 BaseResp.getType() 与之相同 */
	public abstract int getType();
}
