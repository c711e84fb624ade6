/*
 * Writes debug messages at error level under one tag, only when the app reported debug mode as
 * this class loaded; null messages are skipped.
 */
package com.quavanor.wz.util;

import android.util.Log;

import com.quavanor.wz.App;

/**
 * 调试输出类
 */
public class Logout {

	public static final String tag = "wz.out";

	public static final boolean DEBUG = App.isDebug();

	public static void log(Object tip) {
		if (DEBUG == false) {
			return;
		}
		if (tip != null) {
			Log.e(tag, tip.toString());
		}
	}
}
