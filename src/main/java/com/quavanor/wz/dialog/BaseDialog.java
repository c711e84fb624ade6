/*
 * Base for dialogs in the app's dialog style: the subclass supplies a layout id, onCreate sets it
 * as content, and subclasses may override the empty onClick.
 */
package com.quavanor.wz.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.quavanor.wz.R;

/**
 * 对话框基类：子类给出布局，点击由子类处理
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    public BaseDialog(Context context) {
        super(context, R.style.dialog);
        // Only an Activity context can be set as owner; with any other context getOwnerActivity
        // stays null.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
    }

    public abstract int layoutId();

    @Override
    public void onClick(View v) {
    }
}
