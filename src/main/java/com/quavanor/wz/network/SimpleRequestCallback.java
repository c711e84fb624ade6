/*
 * Gives requests a shared follow-up. Success and failure both record the reply when App.isDebug()
 * is true and close the progress dialog, and failure also shows the network_failure toast.
 * Overrides that skip super, as in NetworkManager's registration callback, lose this behaviour.
 */
package com.quavanor.wz.network;

import android.content.Context;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.db.DBHelper;
import com.quavanor.wz.dialog.RequestCallbackDialog;
import com.quavanor.wz.litener.Task;
import com.quavanor.wz.util.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class SimpleRequestCallback<T> extends RequestCallBack<T> {

	private RequestCallbackDialog dialog;

	public SimpleRequestCallback() {
		this(false, null);
	}

	// 创建dialog
	public SimpleRequestCallback(boolean isCreateDialog, Context context) {
		// A dialog is built only for true plus a non-null context. Otherwise dialog stays null and
		// closeRequestDialog does nothing.
		if (isCreateDialog && context != null) {
			dialog = new RequestCallbackDialog(context, task());
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	private Task<String> task() {
		return new Task<String>() {

			@Override
			public void run(String msg) {
				ToastUtils.toastShort(msg);
				// Going through onCancelled runs the cancel hook as well as closing the dialog.
				SimpleRequestCallback.this.onCancelled();
			}
		};
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		closeRequestDialog();
	}

	@Override
	public void onSuccess(ResponseInfo<T> responseInfo) {
		saveNetWorkState("接口名称", responseInfo.result.toString(), true);
		closeRequestDialog();
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		saveNetWorkState("接口名称", msg, false);
		closeRequestDialog();
		ToastUtils.toastShort(R.string.network_failure);
	}

	public void closeRequestDialog() {
		if (dialog != null && dialog.isShow()) {
			dialog.dismiss();
		}
	}

	/** Debug builds record each reply for the network monitor (HttpAnalysis). */
	private void saveNetWorkState(String name, String msg, boolean success) {
		if (App.isDebug()) {
			// The label is the same for every request, so the URL from getRequestUrl() is what
			// tells rows apart.
			DBHelper.saveData(name, getRequestUrl(), "", msg, success);
		}
	}
}
