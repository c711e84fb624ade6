// Plain stand-in for the Baidu offers wall SDK (com.baidu.mobads.appoffers): OffersManager. Keeps the user name.
package com.baidu.mobads.appoffers;

import android.content.Context;

public class OffersManager {

	private static String sUserName;

	public static void setUserName(Context context, String userName) {
		sUserName = userName;
	}

	public static String getUserName() {
		return sUserName;
	}
}
