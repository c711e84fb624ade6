/*
 * Ties one list row's download button to a download tracked by DownloadManager. update() stores
 * the DownloadInfo and AppListBean, recomputes isanzhuang, installs a click listener when app_xziv
 * is set, then binds the progress callback and calls refresh(). A click picks its action from the
 * download state, or from isanzhuang when there is no DownloadInfo, and each path ends by
 * rebinding the callback. refresh() turns the state, and for index 2 the bean's task status, into
 * the label text and the bar's max, progress and enabled state. The view fields are public and
 * must be assigned before update(), because refresh() uses app_xziv without a null check.
 */
package com.quavanor.wz.download;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.bean.AppListBean;
import com.quavanor.wz.dialog.DeleteDialog;
import com.quavanor.wz.util.UrlUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownloadItemViewHolder {

    /**
     * Row data for the app; the click paths read its package name, id and download fields.
     */
    private AppListBean appBean;

    public View app_xiazai_ll;

    public ProgressBar app_xiazai_pb;

    public TextView app_xziv;

    /**
     * Stays null until the manager has a record for this app; download() fills it in after adding
     * a new download.
     */
    public DownloadInfo downloadInfo;
    /**
     * Made at most once per holder by bindDownloadListener and handed to the manager when a
     * download is added or resumed.
     */
    public DownloadRequestCallBack downloadRequestCallBack;
    private DownloadManager downloadManager;
    private FragmentActivity context;
    /**
     * Only the value 2 changes behaviour: it turns on task-status labels and setOnTask after
     * openApk.
     */
    private int index;
    /**
     * Recomputed on every update() from the package name, so a reused holder never keeps the
     * previous row's value.
     */
    private boolean isanzhuang;

    public DownloadItemViewHolder(FragmentActivity context, int index) {
        this.context = context;
        this.index = index;
        downloadManager = DownloadService.getDownloadManager(context);
    }

    public void update(DownloadInfo downloadInfo, AppListBean appBean) {
        this.downloadInfo = downloadInfo;
        this.appBean = appBean;
        // This is read before refresh() so the label logic sees the current app.
        isanzhuang = DownloadManager.isanzhuang(context, this.appBean.getPackagename());
        if (app_xziv != null) {
            app_xiazai_ll.setClickable(true);
            app_xiazai_ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // ignore clicks within 500 ms of the previous one
                    if (app_xiazai_ll.getTag() != null) {
                        String lastClickTime = app_xiazai_ll.getTag().toString();
                        if (lastClickTime != null && !"".equals(lastClickTime)) {
                            // The tag holds the last accepted click time in ms. A click at 1000
                            // sets the gate to 1500, so a click at 1300 returns here and one at
                            // 1500 passes.
                            long nextClickTime = Long.parseLong(lastClickTime) + 500;
                            if (System.currentTimeMillis() < nextClickTime) {
                                return;
                            }
                        }
                    }
                    // The time is stamped before any branch runs, so every accepted click starts a
                    // new 500 ms window, whatever it does next.
                    app_xiazai_ll.setTag(System.currentTimeMillis());
                    // Read through the outer instance at click time, so a DownloadInfo set later
                    // by download() is seen by the next click.
                    if (DownloadItemViewHolder.this.downloadInfo != null) {
                        HttpHandler.State state = DownloadItemViewHolder.this.downloadInfo.getState();
                        switch (state) {
                            case WAITING:
                            case STARTED:
                            case LOADING:
                                try {
                                    // A failed stop is only logged, and refresh() still redraws
                                    // from whatever state the info reports.
                                    downloadManager.stopDownload(DownloadItemViewHolder.this.downloadInfo);
                                } catch (DbException e) {
                                    LogUtils.e(e.getMessage(), e);
                                }
                                refresh();
                                break;
                            case FAILURE:
                            case CANCELLED:
                                try {
                                    // Passes the holder's callback so progress keeps reaching this
                                    // row. It is null if no ManagerCallBack handler was bound
                                    // earlier.
                                    downloadManager.resumeDownload(DownloadItemViewHolder.this.downloadInfo, downloadRequestCallBack);
                                } catch (DbException e) {
                                    LogUtils.e(e.getMessage(), e);
                                }
                                refresh();
                                break;
                            case SUCCESS:
                                // Once the download has finished, isanzhuang chooses between
                                // openApk and anzhuang on the stored info.
                                if (isanzhuang) {
                                    if (DownloadManager.openApk(context, DownloadItemViewHolder.this.appBean.getPackagename())) {
                                        // setOnTask runs only when openApk returned true and this
                                        // row has index 2.
                                        if (index == 2) {
                                            downloadManager.setOnTask(context, DownloadItemViewHolder.this.appBean.getId());
                                        }
                                    }
                                } else {
                                    downloadManager.anzhuang(DownloadItemViewHolder.this.downloadInfo);
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        // With no record yet, the same isanzhuang test decides between openApk and
                        // starting a new download.
                        if (isanzhuang) {
                            if (DownloadManager.openApk(context, DownloadItemViewHolder.this.appBean.getPackagename())) {
                                if (index == 2) {
                                    downloadManager.setOnTask(context, DownloadItemViewHolder.this.appBean.getId());
                                }
                            }
                        } else {
                            download();
                        }
                    }
                    // Rebinding after the action lets a handler created by resume or download get
                    // this holder as its user tag.
                    bindDownloadListener();
                }
            });
        }
        bindDownloadListener();// 需要监听
        refresh();
    }

    /**
     * Attaches this holder's callback to the current handler. setBaseCallBack is called only when
     * the holder has no DownloadRequestCallBack yet, so a second bind leaves the earlier one in
     * place.
     */
    private void bindDownloadListener() {
        if (downloadInfo != null) {

            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                RequestCallBack<File> callBack = handler.getRequestCallBack();
                if (callBack instanceof DownloadManager.ManagerCallBack) {
                    DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callBack;
                    if (downloadRequestCallBack == null) {
                        downloadRequestCallBack = new DownloadRequestCallBack();
                        managerCallBack.setBaseCallBack(downloadRequestCallBack);
                    }
                }
                // The user tag is a WeakReference, so the callback can reach this holder without
                // keeping it strongly reachable.
                callBack.setUserTag(new WeakReference<DownloadItemViewHolder>(this));
            }
        }
    }

    /**
     * When App.isSign(context, false) is true, the download is added at once. Otherwise the
     * dialog's setOnquxiao runs the same add-and-look-up steps, and setOnqueding calls
     * App.isSign(context, true) instead.
     */
    public void download() {
        if (App.isSign(context, false)) {
            try {
                String downloadpath = UrlUtils.getAppdownload(appBean.getAppurl(), appBean.getPackagename());
                downloadManager.addNewDownload(context, downloadpath, appBean.getId(), appBean.getPackagename(), appBean.getThumb(), appBean.getName(), true, false, downloadRequestCallBack);
                // The DownloadInfo is looked up by app id after adding, so refresh() and later
                // clicks work on the new record.
                downloadInfo = downloadManager.getDownloadInfo(appBean.getId());
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
            refresh();
            bindDownloadListener();
        } else {
            DeleteDialog dialog = new DeleteDialog(context,
                    null,
                    App.getAppResource().getString(R.string.share_login_hint2),
                    2, "登录体验",
                    "直接体验");
            dialog.setOnDialogClick(new DeleteDialog.OnDialogClick() {
                @Override
                public void setOnquxiao() {
                    try {
                        String downloadpath = UrlUtils.getAppdownload(appBean.getAppurl(), appBean.getPackagename());
                        downloadManager.addNewDownload(context, downloadpath, appBean.getId(), appBean.getPackagename(), appBean.getThumb(), appBean.getName(), true, false, downloadRequestCallBack);
                        downloadInfo = downloadManager.getDownloadInfo(appBean.getId());
                    } catch (DbException e) {
                        LogUtils.e(e.getMessage(), e);
                    }
                    refresh();
                    bindDownloadListener();
                }

                @Override
                public void setOnqueding() {
                    App.isSign(context, true);
                }

                @Override
                public boolean onKeyDown(int keyCode, KeyEvent event) {
                    return false;
                }

            });
            dialog.show();
        }
    }

    /**
     * Used for fixed states: max 1 with progress 1 fills the bar, and progress 0 empties it.
     * enabled also sets whether the row reacts to clicks.
     */
    public void setPb(int max, int progress, boolean enabled) {
        if (app_xiazai_pb != null) {
            app_xiazai_pb.setMax(max);
            app_xiazai_pb.setProgress(progress);
        }
        if (app_xiazai_ll != null) {
            app_xiazai_ll.setEnabled(enabled);
        }
    }

    /**
     * Used for live and cancelled progress. It leaves the row's enabled flag as the last refresh
     * set it and narrows both values to int.
     */
    public void setPb(long max, long progress) {
        if (app_xiazai_pb != null) {
            app_xiazai_pb.setMax((int) max);
            app_xiazai_pb.setProgress((int) progress);
        }
    }

    /**
     * Redraws the label and bar from downloadInfo and isanzhuang. It reads appBean, so update()
     * must have run first.
     */
    public void refresh() {
        if (downloadInfo == null) {
            if (isanzhuang) {
                app_xziv.setText(R.string.dakai);
                // For index 2, task status "1" gives an enabled full bar, and "2", "3" and "4"
                // give a disabled empty one. Any other status keeps the dakai text and leaves the
                // bar unchanged.
                if (index == 2) {// 任务
                    if ("1".equals(appBean.getTask_status())) {
                        app_xziv.setText(R.string.weiwancheng);
                        setPb(1, 1, true);
                    } else if ("2".equals(appBean.getTask_status())) {
                        app_xziv.setText(R.string.yiwancheng);
                        setPb(1, 0, false);// 一完成
                    } else if ("3".equals(appBean.getTask_status())) {
                        app_xziv.setText(R.string.mingriqi);
                        setPb(1, 0, false);
                    } else if ("4".equals(appBean.getTask_status())) {
                        app_xziv.setText(R.string.jinxingzhong);
                        setPb(1, 0, false);
                    }
                } else {
                    // For other indexes, the label is cleared and the row is disabled.
                    app_xziv.setText("");
                    setPb(1, 0, false);
                }
            } else {
                // Without a record and without isanzhuang, the row shows the xiazai text with a
                // full, enabled bar.
                app_xziv.setText(R.string.xiazai);
                setPb(1, 1, true);
            }
        } else {
            // The default text comes first, so a state the switch skips still shows xiazai.
            app_xziv.setText(R.string.xiazai);
            HttpHandler.State state = downloadInfo.getState();
            switch (state) {
                case WAITING:
                case STARTED:
                case LOADING:
                    // The bar is scaled to the file length. For example, 2,000,000 of 5,000,000
                    // bytes shows 40%.
                    setPb(downloadInfo.getFileLength(), downloadInfo.getProgress());
                    app_xziv.setText(R.string.zanting);
                    break;
                // A failure resets the row to the full, enabled bar of a fresh download rather
                // than showing partial progress.
                case FAILURE: {
                    app_xziv.setText(R.string.xiazai);
                    setPb(1, 1, true);
                    break;
                }
                // Cancelled keeps the partial progress and switches the label to jixu.
                case CANCELLED: {
                    setPb(downloadInfo.getFileLength(), downloadInfo.getProgress());
                    app_xziv.setText(R.string.jixu);
                    break;
                }
                // This repeats the no-record mapping, except that an unmatched task status here
                // keeps the xiazai text set above, not dakai.
                case SUCCESS:
                    if (isanzhuang) {
                        if (index == 2) {// 任务
                            if ("1".equals(appBean.getTask_status())) {
                                setPb(1, 1, true);
                                app_xziv.setText(R.string.weiwancheng);
                            } else if ("2".equals(appBean.getTask_status())) {
                                setPb(1, 0, false);// 一完成
                                app_xziv.setText(R.string.yiwancheng);
                            } else if ("3".equals(appBean.getTask_status())) {
                                app_xziv.setText(R.string.mingriqi);
                                setPb(1, 0, false);
                            } else if ("4".equals(appBean.getTask_status())) {
                                app_xziv.setText(R.string.jinxingzhong);
                                setPb(1, 0, false);
                            }
                        } else {
                            app_xziv.setText("");
                            setPb(1, 0, false);
                        }
                    } else {
                        app_xziv.setText(R.string.xiazai);
                        setPb(1, 1, true);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
