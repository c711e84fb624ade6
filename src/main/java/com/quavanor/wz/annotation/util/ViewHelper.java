/*
 * Binds annotated fields of a holder object to views found under a root view, using reflection.
 * The one-argument overloads use an activity's or dialog's decor view, or the view itself, with
 * the caller as holder. The two-argument form walks the holder's class and its superclasses.
 */
package com.quavanor.wz.annotation.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.quavanor.wz.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * 按 @ViewInject 绑定控件；click 为 true 且持有者是 OnClickListener 时同时设置点击监听
 */
public class ViewHelper {

    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(Dialog dialog) {
        inject(dialog, dialog.getWindow().getDecorView());
    }

    public static void inject(View view) {
        inject(view, view);
    }

    public static void inject(Object holder, View root) {
        Class<?> cls = holder.getClass();
        // 父类里声明的控件也要绑定，直到框架的类为止
        while (cls != null && !cls.getName().startsWith("android.") && !cls.getName().startsWith("java.")) {
            for (Field field : cls.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = root.findViewById(inject.id());
                // An id missing from this layout leaves the field unchanged rather than failing.
                if (view == null) {
                    continue;
                }
                // Required for private fields, and any access failure is rethrown unchecked.
                field.setAccessible(true);
                try {
                    field.set(holder, view);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
                // The listener is set only when the holder itself implements OnClickListener;
                // otherwise click has no effect.
                if (inject.click() && holder instanceof View.OnClickListener) {
                    view.setOnClickListener((View.OnClickListener) holder);
                }
            }
            cls = cls.getSuperclass();
        }
    }
}
