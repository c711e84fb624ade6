/*
 * Reads the application's manifest meta-data through PackageManager, fetching the bundle again on
 * every call. Both lookups treat a missing bundle as absent, returning null for a string and false
 * for a boolean.
 */
package com.quavanor.wz.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.quavanor.wz.App;

/**
 * 读取 AndroidManifest 中 application 的 meta-data
 */
public class PackageUtil {

    private static Bundle getMetaData() {
        Context context = App.getAppContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, the result is null, which callers treat as
            // having no meta-data.
            return null;
        }
    }

    public static String getStringMetaData(String key) {
        Bundle metaData = getMetaData();
        if (metaData == null) {
            return null;
        }
        // aapt 会把纯数字的值存成数字，所以按对象取再转成字符串
        Object value = metaData.get(key);
        return value == null ? null : value.toString();
    }

    public static boolean getBooleanMetaData(String key) {
        Bundle metaData = getMetaData();
        // Bundle.getBoolean returns false for a missing key or for a value not stored as a
        // boolean.
        return metaData != null && metaData.getBoolean(key);
    }
}
