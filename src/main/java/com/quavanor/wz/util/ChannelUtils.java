/*
 * Checks whether the app's channel name equals any of the given values.
 */
package com.quavanor.wz.util;

import android.text.TextUtils;

import com.quavanor.wz.App;

public class ChannelUtils {

    //判断当前渠道是否为传入的渠道之一
    public static boolean isSpecialChannel(Object... channels) {
        boolean isSpecial = false;
        // The manifest UMENG_CHANNEL value is read once and cached in App.channel.
        if (TextUtils.isEmpty(App.channel)) {
            App.channel = PackageUtil.getStringMetaData("UMENG_CHANNEL");
        }
        // Each argument is compared by its toString() text and the loop stops at the first match;
        // with no arguments the result is false.
        for (int i = 0; i < channels.length; i++) {
            if (TextUtils.equals(App.channel, channels[i].toString())) {
                isSpecial = true;
                break;
            }
        }
        return isSpecial;
    }
}
