/*
 * Places a floating button labeled with a network-monitor caption over the activity's window.
 * Clicking it adds the HttpAnalysis fragment to the main container with the back stack enabled.
 */
package com.quavanor.wz.util;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.ui.HttpAnalysis;
import com.nineoldandroids.view.ViewHelper;

public class GuideManager {

    /**
     * 在界面上显示网络监控入口
     */
    public static void appAnalysisShow(final FragmentActivity activity) {
        // Adding the view to the decor view puts it above the activity's whole content, and each
        // call adds another button.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        TextView view = new TextView(activity);
        view.setText("监控");
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(19);
        view.setBackgroundResource(R.drawable.bg_orange_black);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.addFragment(activity, HttpAnalysis.instance(), true);
            }
        });
        // The button is a square 50dp on each side.
        int size = DisplayMetricsUtils.dip2px(50.0f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        view.setLayoutParams(params);
        decorView.addView(view);
        // It sits against the right screen edge, with its bottom 1.3 button heights above the
        // screen bottom; for example, 150 px buttons are placed 345 px up from the bottom edge.
        ViewHelper.setTranslationY(view, App.heightPixels - (int) (size * 2.3));
        ViewHelper.setTranslationX(view, App.widthPixels - size);
    }


}
