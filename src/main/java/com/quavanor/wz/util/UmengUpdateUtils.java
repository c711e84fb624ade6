/*
 * Checks for an app update through the Umeng update agent and handles the result for one
 * FragmentActivity. The method first configures the agent, then registers the result,
 * dialog-button and download listeners, and only then calls forceUpdate, so the listeners are in
 * place when the result arrives. A null activity skips the check and shows a toast instead.
 */
package com.quavanor.wz.util;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.quavanor.wz.R;
import com.quavanor.wz.preference.PreferenceManager;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class UmengUpdateUtils {

    /**
     * isToast only controls the "no update" toast; the non-Wi-Fi toast for status 2 is shown
     * either way.
     */
    public static void isUmengUpdate(final FragmentActivity fragmentActivity, final boolean isToast) {
        if (fragmentActivity != null) {
            UmengUpdateAgent.setUpdateOnlyWifi(false);
            // With auto popup off, the update dialog appears only through the explicit
            // showUpdateDialog call for status 0.
            UmengUpdateAgent.setUpdateAutoPopup(false);
            UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                @Override
                public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                    switch (updateStatus) {
                        case 0: // has update
                            UmengUpdateAgent.showUpdateDialog(fragmentActivity, updateInfo);
                            break;
                        case 1: // has no update
                            if (isToast) {
                                ToastUtils.toastShort(R.string.not_update);
                            }
                            break;
                        case 2: // none wifi
                            ToastUtils.toastShort(R.string.not_update_wifi);
                            break;
                    }
                }
            });
            UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
                @Override
                public void onClick(int status) {
                    switch (status) {
                        // When the app config force-update flag equals 1, cancelling the dialog
                        // finishes the activity, so declining the update ends this screen.
                        case 6: // 取消
                            if (PreferenceManager.getAppConfigForceUpdate() == 1 && fragmentActivity != null) {
                                fragmentActivity.finish();
                            }
                            break;
                    }
                }
            });
            // Download progress, start and end are only logged; nothing is shown to the user.
            UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {
                @Override
                public void OnDownloadUpdate(int percent) {
                    Log.e("OnDownloadUpdate", "download progress : " + percent + "%");
                }

                @Override
                public void OnDownloadStart() {
                    Log.e("OnDownloadStart", "download start");
                }

                @Override
                public void OnDownloadEnd(int result, String file) {
                    Log.e("DownloadEnd", "download file path : " + file);
                }
            });
            UmengUpdateAgent.forceUpdate(fragmentActivity);
        } else {
            ToastUtils.toastShort("检查更新失败，稍后再试");
        }
    }
}
