/*
 * A loading dialog shown while a request runs; when it is cancelled, for example by Back, it
 * passes the text 请求已取消 to the task.
 */
package com.quavanor.wz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.quavanor.wz.R;
import com.quavanor.wz.litener.Task;

/**
 * 请求进行中的加载框；用户按返回取消时交给 task 处理
 */
public class RequestCallbackDialog extends Dialog {

    private Task<String> task;

    public RequestCallbackDialog(Context context, Task<String> task) {
        super(context, R.style.dialog);
        this.task = task;
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // task may be null, and then cancelling only closes the dialog.
                if (RequestCallbackDialog.this.task != null) {
                    RequestCallbackDialog.this.task.run("请求已取消");
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_request);
    }

    /**
     * Plain wrapper around Dialog.isShowing.
     */
    public boolean isShow() {
        return isShowing();
    }
}
