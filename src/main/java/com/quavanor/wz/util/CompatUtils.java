/*
 * Runs code that depends on the Android version, treating API level 11 (HONEYCOMB) and below as
 * the compatible case.
 */
package com.quavanor.wz.util;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;
import android.view.ViewTreeObserver;

public class CompatUtils {

    /**
     * isCompatible is true when the device runs API 11 or lower.
     */
    public interface OnCompatListener {
        void action(boolean isCompatible, int sdkVersion);
    }

    /**
     * 分离代码
     *
     * @param listener 回调
     */
    public static void runAction(OnCompatListener listener) {
        // Calls the listener at once on every version; only the flag tells the caller which branch
        // to take.
        if (listener != null)
            listener.action(Build.VERSION_CODES.HONEYCOMB >= Build.VERSION.SDK_INT, Build.VERSION.SDK_INT);
    }

    /**
     * 兼容性处理方法。
     */
    public static void runAction(final View view, final OnCompatListener listener) {
        if (listener != null) {
            // On older devices the action runs immediately, without waiting for layout.
            final boolean isCompat = Build.VERSION_CODES.HONEYCOMB >= Build.VERSION.SDK_INT;
            if (isCompat) {
                listener.action(isCompat, Build.VERSION.SDK_INT);
            } else {
                // On newer devices the action waits for the first global layout in which the view
                // has a nonzero width.
                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int width = view.getWidth();
                        if (width != 0) {
                            // Removing the listener before calling it makes the action run once
                            // rather than on every later layout pass.
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            listener.action(isCompat, Build.VERSION.SDK_INT);
                        }
                    }
                });
            }
        }
    }


    /**
     * 根据show显示或隐藏view
     */
    public static void runViewVisibleAction(@NonNull final View view, final boolean show) {
        // Old versions switch visibility directly.
        boolean isCompat = Build.VERSION_CODES.HONEYCOMB >= Build.VERSION.SDK_INT;
        if (isCompat) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            // The view is made visible first so that a fade-in can be seen.
            view.setVisibility(View.VISIBLE);
            // The fade runs over 300 ms, and the final visibility is set when the animation ends,
            // so a hidden view becomes GONE only after fading out.
            ViewCompat.animate(view).alpha(show ? 1.0f : 0.0f).setDuration(300).setListener(new ViewPropertyAnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(View view) {
                    view.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        }
    }
}
