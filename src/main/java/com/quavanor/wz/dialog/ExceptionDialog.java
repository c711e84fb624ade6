/*
 * Shows a message with a single acknowledge button. The layout comes from layoutId, and the
 * caller's listener handles the button.
 */
package com.quavanor.wz.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavanor.wz.R;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;

public class ExceptionDialog extends BaseDialog {

    public ExceptionDialog(Context context, String contentText, View.OnClickListener listener) {
        super(context);
        this.contentText = contentText;
        this.listener = listener;
    }


    @ViewInject(id = R.id.tv_content)
    private TextView tv_content;
    @ViewInject(click = true, id = R.id.tv_i_know)
    private TextView tv_i_know;

    private View.OnClickListener listener;
    private String contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewHelper.inject(this);
        initView();
    }


    private void initView() {

        tv_content.setText(contentText);
        // When a listener is given, it is set on the button after injection, so it replaces any
        // earlier click listener there. Nothing here dismisses the dialog; that is left to the
        // listener.
        if (listener != null) {
            tv_i_know.setOnClickListener(listener);

        }
    }

    @Override
    public int layoutId() {
        return R.layout.dialog_exception;
    }
}
