// Plain stand-in for the Baidu native ads SDK (com.baidu.mobad.feeds): BaiduNative. No ad network here, so every request fails.
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNative {

	private final BaiduNativeNetworkListener mListener;

	public BaiduNative(Context context, String adPlaceId, BaiduNativeNetworkListener listener) {
		mListener = listener;
	}

	public void makeRequest(RequestParameters requestParameters) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mListener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
			}
		});
	}

	public static interface BaiduNativeNetworkListener {

		void onNativeLoad(List<NativeResponse> list);

		void onNativeFail(NativeErrorCode errorCode);
	}
}
