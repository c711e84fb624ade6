/*
 * A two-button prompt with a title, a message, and confirm and cancel labels; any null text falls
 * back to a string resource. The constructor only stores the texts. onCreate inflates the layout,
 * binds the annotated views and fills them in initView. Each button press, and every key press,
 * first dismisses the dialog and then notifies the optional OnDialogClick callback.
 */
package com.quavanor.wz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quavanor.wz.R;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;

public class DeleteDialog extends Dialog implements View.OnClickListener {

    @ViewInject(click = true, id = R.id.delete_quxiao)
    private TextView delete_quxiao;
    @ViewInject(click = true, id = R.id.delete_queding)
    private TextView delete_queding;
    @ViewInject(id = R.id.dialog_content)
    private TextView dialog_content;

    @ViewInject(id = R.id.dialog_title)
    private TextView dialog_title;


    private String content;
    private String title;
    private String qd;
    private String qx;
    /**
     * A type of 1 hides the cancel button, leaving a one-button prompt; any other value shows it.
     */
    private int type;

    /**
     * Callback for the two buttons and for key presses; the dialog has already dismissed itself
     * before any of these runs.
     */
    public interface OnDialogClick {
        void setOnqueding();

        void setOnquxiao();

        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    public OnDialogClick onDialogClick;

    public DeleteDialog(Context context, String title, String content, int type, String qd, String qx) {
        super(context, R.style.dialog);

        this.content = content;
        this.title = title;
        this.type = type;
        this.qd = qd;
        this.qx = qx;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_system);
        // Has to follow setContentView so the ids resolve inside the inflated layout; initView
        // relies on the fields this binds.
        ViewHelper.inject(this);

        initView();
    }

    private void initView() {
        // Only the buttons or a key press can close it, not a tap outside.
        setCanceledOnTouchOutside(false);
        dialog_content.setText(content);
        if (type == 1) {
            delete_quxiao.setVisibility(View.GONE);
        } else {
            delete_quxiao.setVisibility(View.VISIBLE);
        }
        if (title == null) {
            dialog_title.setText(R.string.system_prompt);
        } else {
            dialog_title.setText(title);
        }

        if (qd != null) {
            delete_queding.setText(qd);
        } else {
            delete_queding.setText(R.string.determine);
        }

        if (qx != null) {
            delete_quxiao.setText(qx);
        } else {
            delete_quxiao.setText(R.string.cancel);
        }
    }


    @Override
    protected void onStart() {
    }

    @Override
    public void show() {
        super.show();
    }


    public TextView getDelete_quxiao() {
        return delete_quxiao;
    }

    /**
     * Writes straight to the view, so it only works after onCreate has bound the field; earlier it
     * hits a null reference.
     */
    public void setDelete_quxiao(String delete_quxiao) {
        this.delete_quxiao.setText(delete_quxiao);
    }

    public TextView getDelete_queding() {
        return delete_queding;
    }

    public void setDelete_queding(String delete_queding) {

        this.delete_queding.setText(delete_queding);
    }


    public TextView getDialog_content() {
        return dialog_content;
    }

    /**
     * Replaces the reference only; the text on screen does not change.
     */
    public void setDialog_content(TextView dialog_content) {
        this.dialog_content = dialog_content;
    }

    public String getContent() {
        return content;
    }

    /**
     * Before onCreate this only stores the text, which initView shows later; after onCreate it
     * also updates the visible view at once.
     */
    public void setContent(String content) {
        this.content = content;
        if (dialog_content != null) {
            dialog_content.setText(this.content);
        }
    }

    public String getTitle() {
        return title;
    }

    /**
     * Same as setContent, except that a null title set after creation blanks the view instead of
     * falling back to the system prompt string.
     */
    public void setTitle(String title) {
        this.title = title;
        if (dialog_title != null) {
            dialog_title.setText(this.title);
        }

    }


    @Override
    public void onClick(View v) {

        // Receives clicks for the two fields marked click = true.
        switch (v.getId()) {

            case R.id.delete_queding:
                dismiss();
                if (onDialogClick != null) {
                    onDialogClick.setOnqueding();
                }
                break;

            case R.id.delete_quxiao:
                dismiss();
                if (onDialogClick != null) {
                    onDialogClick.setOnquxiao();
                }
                break;
        }
    }

    /**
     * Any key, not only back, dismisses the dialog. The callback's return value is ignored, and
     * false reports the event as unhandled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        dismiss();
        if (onDialogClick != null) {
            onDialogClick.onKeyDown(keyCode, event);
        }
        return false;
    }

    public void setOnDialogClick(OnDialogClick onDialogClick) {
        this.onDialogClick = onDialogClick;
    }
}
