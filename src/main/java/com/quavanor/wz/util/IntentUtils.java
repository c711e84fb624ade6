package com.quavanor.wz.util;

import android.content.Context;
import android.content.Intent;

import com.quavanor.wz.activity.ShareActivity;

public class IntentUtils {

	/**
	 * Starts ShareActivity with the five share fields as extras. Renaming a key here changes what
	 * the receiving activity is given.
	 */
	public static void getShare(Context context, String shareTitle,
			String shareContent, String shareImageUrl, String shareUrl,
			int shareType) {

		Intent intentT = new Intent(context, ShareActivity.class);

		intentT.putExtra("shareTitle", shareTitle);
		intentT.putExtra("shareUrl", shareUrl);
		intentT.putExtra("shareContent", shareContent);
		intentT.putExtra("shareImageUrl", shareImageUrl);
		intentT.putExtra("shareType", shareType);
		context.startActivity(intentT);

	}
}
