// Plain stand-in for the Baidu Mobads SDK (com.baidu.mobads): AdView. An empty banner; no ad network here, so it reports failure.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

	private AdViewListener mListener;

	public AdView(Context context, String adPlaceId) {
		super(context);
	}

	public static void setAppSid(Context context, String appSid) {
	}

	public void setListener(AdViewListener listener) {
		mListener = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onAdFailed("no ad network");
				}
			}
		});
	}

	public void destroy() {
		mListener = null;
	}
}
