/*
 * Static logging front over android.util.Log. It writes nothing unless Logout.DEBUG is on, and
 * always logs under Logout.tag.
 */
package com.quavanor.wz.util;

import android.util.Log;

/**
 * 调试日志，与 Logout 共用开关和 tag
 */
public class Loger {

    public static void e(String msg) {
        if (Logout.DEBUG) {
            Log.e(Logout.tag, msg);
        }
    }

    /**
     * Prefixes the message with the simple class name of obj; an instance of class Foo gives "Foo:
     * msg".
     */
    public static void e(Object obj, String msg) {
        if (Logout.DEBUG) {
            Log.e(Logout.tag, obj.getClass().getSimpleName() + ": " + msg);
        }
    }

    public static void i(String msg) {
        if (Logout.DEBUG) {
            Log.i(Logout.tag, msg);
        }
    }

    /**
     * Logs at info level exactly as i does; nothing is appended to or kept anywhere.
     */
    public static void appendInfo(String msg) {
        if (Logout.DEBUG) {
            Log.i(Logout.tag, msg);
        }
    }
}
