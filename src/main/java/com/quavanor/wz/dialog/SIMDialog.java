/*
 * A one-button dialog that forwards its confirm click to the caller's listener. It never dismisses
 * itself, so the listener decides whether to close it.
 */
package com.quavanor.wz.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavanor.wz.R;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;

public class SIMDialog extends BaseDialog {



    public SIMDialog(Context context, View.OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Marked click = true so that its clicks reach onClick below.
     */
    @ViewInject(click = true, id = R.id.tv_dialog_confirm)
    private TextView tv_dialog_confirm;
    private View.OnClickListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewHelper.inject(this);

    }

    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_dialog_confirm:
                // With no listener, the confirm button does nothing and the dialog stays open.
                if (listener!=null){
                    listener.onClick(v);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public int layoutId() {
        return R.layout.dialog_sim;
    }
}
