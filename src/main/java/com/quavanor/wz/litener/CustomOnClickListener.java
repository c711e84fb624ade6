package com.quavanor.wz.litener;

import android.view.View;

/**
 * 防重复点击: passes a click on to the wrapped listener unless it comes within INTERVAL ms of the
 * last click this instance passed on.
 */
public class CustomOnClickListener implements View.OnClickListener {
    private static final long INTERVAL = 800;
    private final View.OnClickListener listener;
    private long lastClickTime;

    public CustomOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < INTERVAL) {
            return;
        }
        lastClickTime = now;
        listener.onClick(v);
    }
}
