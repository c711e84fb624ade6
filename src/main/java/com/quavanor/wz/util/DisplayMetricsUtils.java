/*
 * Reports screen size and converts dp to pixels, using the display metrics of App's resources or
 * of a given context.
 */
package com.quavanor.wz.util;

import android.content.Context;

import com.quavanor.wz.App;

public class DisplayMetricsUtils {

    public static float getWidthPixels() {
        return App.getAppResource().getDisplayMetrics().widthPixels;
    }

    public static float getHeightPixels() {
        return App.getAppResource().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 3dp at density 1.5
        // is 4.5, plus 0.5 gives 5, where plain truncation would give 4.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip2px(float dpValue) {
        return dip2px(App.getAppContext(), dpValue);
    }
}
