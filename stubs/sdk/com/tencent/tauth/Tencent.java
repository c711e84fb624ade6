// Plain stand-in for the Tencent QQ open SDK (com.tencent.tauth): Tencent. No QQ app here; a share is answered as QQ would, through the IUiListener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Tencent {

	/** 分享是否被取消 (测试可设为 true) */
	private static boolean sShareCancelled;
	/** 最近交给 QQ 的分享参数 (即 QQ 收到的分享内容) */
	private static Bundle sLastParams;

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public static void setShareCancelled(boolean cancelled) {
		sShareCancelled = cancelled;
	}

	public static Bundle getLastParams() {
		return sLastParams;
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		sLastParams = params;
		answer(listener);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		sLastParams = params;
		answer(listener);
	}

	private void answer(final IUiListener listener) {
		final boolean cancelled = sShareCancelled;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (cancelled) {
					listener.onCancel();
				} else {
					listener.onComplete(new JSONObject());
				}
			}
		});
	}

	public void releaseResource() {
	}

	/** 结果已经直接交给了 listener, 这里没有要转交的 */
	public static boolean handleResultData(Intent data, IUiListener listener) {
		return false;
	}
}
