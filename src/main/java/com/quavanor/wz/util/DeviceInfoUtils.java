/*
 * Collects device and app facts as independent static getters that read the application context
 * from App: network type, device id, Android ID, Wi-Fi MAC, channel, version code, SDK level,
 * brand, model and SIM state. getNetworkType, getDeviceIMEI, getMacAddress and getAppVersionCode
 * catch exceptions and fall back to "", null, null and 0. The other getters have no such guard.
 */
package com.quavanor.wz.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.quavanor.wz.App;

/**
 * 设备信息，作为每个请求的公共参数
 */
public class DeviceInfoUtils {

    /**
     * wifi / 2g / 3g / 4g / mobile，没有网络时为 ""
     */
    public static String getNetworkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network, or one not yet connected, yields "" rather than a type.
            if (info == null || !info.isConnected()) {
                return "";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            // Any connection that is not Wi-Fi is classed by its subtype. For example
            // NETWORK_TYPE_HSPA gives "3g", and any subtype not listed falls through to "mobile".
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2g";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3g";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4g";
                default:
                    return "mobile";
            }
        } catch (Exception e) {
            // Any failure, such as a missing ConnectivityManager, is reported the same way as
            // having no network.
            return "";
        }
    }

    public static String getDeviceIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) App.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            // Without the permission or a phone service, the exception path returns null.
            return tm.getDeviceId();
        } catch (Exception e) {
            // 没有权限或没有电话服务
            return null;
        }
    }

    public static String getAndroid() {
        return Settings.Secure.getString(App.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMacAddress() {
        try {
            WifiManager wm = (WifiManager) App.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getChannel() {
        // Reads the UMENG_CHANNEL manifest meta-data; returns null when the key or the whole
        // meta-data bundle is absent.
        return PackageUtil.getStringMetaData("UMENG_CHANNEL");
    }

    public static int getAppVersionCode() {
        Context context = App.getAppContext();
        try {
            // Flag 0 asks for the basic PackageInfo only; any lookup failure yields 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getSDKVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 手机卡信息（只在指定渠道读取过），没有时为 ""
     */
    public static String getSIMCardInfo() {
        // App.sim stays null unless the SIM was read, so this common parameter becomes an empty
        // string instead of JSON.
        if (App.sim == null) {
            return "";
        }
        return JsonUtils.toJson(App.sim);
    }
}
