// Plain stand-in for the Baidu native ads SDK (com.baidu.mobad.feeds): NativeResponse, one loaded ad.
package com.baidu.mobad.feeds;

import android.view.View;

public interface NativeResponse {

	String getImageUrl();

	String getTitle();

	String getDesc();

	boolean isDownloadApp();

	void recordImpression(View view);

	void handleClick(View view);
}
