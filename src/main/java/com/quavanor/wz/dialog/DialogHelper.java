/*
 * Builds an ExceptionDialog with the given text and click listener and shows it in one call.
 */
package com.quavanor.wz.dialog;

import android.app.Activity;
import android.view.View;

public class DialogHelper {

    public static void showExceptionDialog(Activity activity, String content, View.OnClickListener listener) {
        new ExceptionDialog(activity, content, listener).show();
    }
}
