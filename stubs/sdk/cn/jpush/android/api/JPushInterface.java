// Plain stand-in for the JPush SDK (cn.jpush.android.api): JPushInterface. No push service here; it keeps the stopped/resumed state.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	private static boolean sPushStopped;

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
	}

	public static void stopPush(Context context) {
		sPushStopped = true;
	}

	public static void resumePush(Context context) {
		sPushStopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return sPushStopped;
	}
}
