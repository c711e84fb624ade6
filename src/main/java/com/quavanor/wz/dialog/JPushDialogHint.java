/*
 * Asks the user to confirm closing, with each button's role the opposite of its id.
 * tv_dialog_cancel is labelled as confirming the close and forwards the click to the caller's
 * listener. tv_dialog_confirm is labelled as cancelling and only dismisses the dialog.
 */
package com.quavanor.wz.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavanor.wz.R;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;

public class JPushDialogHint extends BaseDialog {



    public JPushDialogHint(Context context, View.OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    private View.OnClickListener listener;


    @ViewInject(click = true, id = R.id.tv_dialog_cancel)
    private TextView tv_dialog_cancel;
    @ViewInject(click = true, id = R.id.tv_dialog_confirm)
    private TextView tv_dialog_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewHelper.inject(this);
        // These labels, set in code, override whatever the layout declares, which is why the roles
        // are swapped relative to the ids.
        tv_dialog_cancel.setText("确认关闭");
        tv_dialog_confirm.setText("取消关闭");

    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_dialog_cancel:


                // The dialog is not dismissed here, so the listener must close it if needed. With
                // no listener, this button does nothing.
                if (listener != null) {
                    listener.onClick(v);
                }
                break;

            case R.id.tv_dialog_confirm:
                dismiss();

                break;
            default:
                break;
        }
    }


    @Override
    public int layoutId() {
        return R.layout.dialog_jpush_hint;
    }


}
