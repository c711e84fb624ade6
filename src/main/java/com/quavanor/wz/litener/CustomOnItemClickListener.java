package com.quavanor.wz.litener;

import android.view.View;
import android.widget.AdapterView;

/**
 * 防重复点击: passes an item click on to the wrapped listener unless it comes within INTERVAL ms
 * of the last click this instance passed on.
 */
public class CustomOnItemClickListener implements AdapterView.OnItemClickListener {
    private static final long INTERVAL = 800;
    private final AdapterView.OnItemClickListener listener;
    private long lastClickTime;

    public CustomOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < INTERVAL) {
            return;
        }
        lastClickTime = now;
        listener.onItemClick(parent, view, position, id);
    }
}
