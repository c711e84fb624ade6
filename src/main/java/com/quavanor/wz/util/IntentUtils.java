/*
 * Opens ShareActivity with the share title, content, image URL, link and an int share type as
 * intent extras under string keys, so the receiving activity must read the same key names.
 */
package com.quavanor.wz.util;

import android.content.Context;
import android.content.Intent;

import com.quavanor.wz.activity.ShareActivity;

public class IntentUtils {

	public static void getShare(Context context, String shareTitle,
			String shareContent, String shareImageUrl, String shareUrl,
			int shareType) {

		Intent intent = new Intent(context, ShareActivity.class);

		intent.putExtra("shareTitle", shareTitle);
		intent.putExtra("shareUrl", shareUrl);
		intent.putExtra("shareContent", shareContent);
		intent.putExtra("shareImageUrl", shareImageUrl);
		intent.putExtra("shareType", shareType);
		context.startActivity(intent);

	}
}
