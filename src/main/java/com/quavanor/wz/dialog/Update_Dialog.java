/*
 * Shows an update prompt with the given text, a cancel button and a confirm button that calls
 * download(). While a download runs, isupdate disables both buttons and the back key;
 * UpdateRequestCallBack sets it when built and clears it on cancel, failure or success, with
 * update() syncing the buttons each time. Progress is written into the confirm button, and the
 * finished file's path goes to the DownloadManager from DownloadService.
 */
package com.quavanor.wz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quavanor.wz.R;
import com.quavanor.wz.download.DownloadManager;
import com.quavanor.wz.download.DownloadService;
import com.quavanor.wz.util.BtyeUtils;
import com.quavanor.wz.util.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class Update_Dialog extends Dialog {
    private DownloadManager downloadManager;
    private TextView dialog_content;
    private TextView delete_quxiao;
    private TextView delete_queding;
    private TextView dialog_title;
    private String content;
    public OnDialogClick onDialogClick;
    /**
     * True only between building an UpdateRequestCallBack and its cancel, failure or success
     * callback.
     */
    private boolean isupdate;

    public Update_Dialog(Context context, String content) {
        super(context, R.style.dialog);
        this.content = content;
        downloadManager = DownloadService.getDownloadManager(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_system);
        initView();
    }

    private void initView() {
        // Together with onKeyDown this keeps the prompt up until a button or back is used.
        this.setCanceledOnTouchOutside(false);// 点击外部不消失
        dialog_content = (TextView) findViewById(R.id.dialog_content);

        delete_quxiao = (TextView) findViewById(R.id.delete_quxiao);
        delete_queding = (TextView) findViewById(R.id.delete_queding);

        dialog_title = (TextView) findViewById(R.id.dialog_title);
        delete_quxiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses first, then tells the listener, if one is set, that cancel was chosen.
                dismiss();
                if (onDialogClick != null) {
                    onDialogClick.setOnquxiao();
                }
            }
        });

        delete_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });


        dialog_content.setText(content);
        dialog_title.setText(R.string.update);
    }

    public void download() {
    }

    /**
     * Enables both buttons exactly when no download runs, and when one has ended restores the
     * confirm label over the progress text.
     */
    private void update() {
        delete_quxiao.setEnabled(!isupdate);
        delete_queding.setEnabled(!isupdate);
        if (!isupdate) {
            delete_queding.setText(R.string.updates);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses and forwards the key to the listener only while no download runs;
        // returning false reports the key as unhandled in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isupdate) {
            dismiss();
            if (onDialogClick != null) {
                onDialogClick.onKeyDown(keyCode, event);
            }
        }
        return false;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onStart() {
    }

    public TextView getDelete_quxiao() {
        return delete_quxiao;
    }

    public void setDelete_quxiao(TextView delete_quxiao) {
        this.delete_quxiao = delete_quxiao;
    }

    public TextView getDelete_queding() {
        return delete_queding;
    }

    public void setDelete_queding(TextView delete_queding) {
        this.delete_queding = delete_queding;
    }

    public TextView getDialog_content() {
        return dialog_content;
    }

    public void setDialog_content(TextView dialog_content) {
        this.dialog_content = dialog_content;
    }

    public String getContent() {
        return content;
    }

    /**
     * Also refreshes the shown text once the view exists; before onCreate only the field is
     * stored, and initView displays it.
     */
    public void setContent(String content) {
        this.content = content;
        if (dialog_content != null) {
            dialog_content.setText(this.content);
        }
    }

    public void setOnDialogClick(OnDialogClick onDialogClick) {
        this.onDialogClick = onDialogClick;
    }

    /**
     * Callbacks for the dialog's owner, notified on back and on cancel.
     */
    public interface OnDialogClick {
        public boolean onKeyDown(int keyCode, KeyEvent event);

        public void setOnquxiao();

        public void setOnqueding();
    }

    public class UpdateRequestCallBack extends RequestCallBack<File> {

        /**
         * Building the callback is what locks the dialog, so create it right before the download
         * starts and on the UI thread, since it touches the buttons.
         */
        public UpdateRequestCallBack() {
            super();
            isupdate = true;
            update();
        }

        @Override
        public void onStart() {
            super.onStart();
            // Progress starts at 0.0% in the confirm button.
            delete_queding.setText("0.0%");
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            super.onLoading(total, current, isUploading);
            // Each progress report replaces the label with BtyeUtils.bytesize of total and
            // current.
            delete_queding.setText(BtyeUtils.bytesize(total, current));
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            ToastUtils.toastShort(R.string.fenxiangquxiao);
            isupdate = false;
            update();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            ToastUtils.toastShort(R.string.network_failure);
            isupdate = false;
            update();
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            // The lock is lifted before the downloaded file's absolute path is handed to anzhuang.
            isupdate = false;
            update();
            downloadManager.anzhuang(responseInfo.result.getAbsolutePath());
        }

    }

}
