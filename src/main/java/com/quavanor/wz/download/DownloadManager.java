/*
 * Keeps an in-memory list of download records mirrored to the database, and starts, resumes and
 * stops downloads through HttpManager. Each caller callback is wrapped in ManagerCallBack, which
 * updates and saves the record on every state change before forwarding the event. The constructor
 * loads saved records and marks any that were left running as cancelled; getDownloadInfo finds
 * records by appid. The class also checks, opens and installs apps, and reports a task through
 * UrlUtils.postTask.
 */
package com.quavanor.wz.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.quavanor.wz.network.HttpManager;
import com.quavanor.wz.network.SimpleRequestCallback;
import com.quavanor.wz.preference.PreferenceManager;
import com.quavanor.wz.util.UrlUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 应用下载管理: 记录保存在 DbUtils 里, 重启后仍在; 每条记录按 appid 查找
 */
public class DownloadManager {

    private List<DownloadInfo> downloadInfoList;

    private Context mContext;
    private DbUtils db;

    /**
     * Package-private, so the instance is created by DownloadService.
     */
    DownloadManager(Context appContext) {
        mContext = appContext;
        db = DbUtils.create(mContext);
        try {
            // A read error is only logged; the null check below then gives an empty list.
            downloadInfoList = db.findAll(DownloadInfo.class);
        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
        }
        // Covers both a failed read and a null result from findAll.
        if (downloadInfoList == null) {
            downloadInfoList = new ArrayList<DownloadInfo>();
        }
        // 上次进程里没下完的任务已经没有 handler 了, 显示为暂停, 点击可继续
        for (DownloadInfo downloadInfo : downloadInfoList) {
            if (isRunning(downloadInfo)) {
                // Changed in memory only; the CANCELLED state reaches the database on the record's
                // next save.
                downloadInfo.setState(HttpHandler.State.CANCELLED);
            }
        }
    }

    /**
     * 是否已安装
     */
    public static boolean isanzhuang(Context context, String packageName) {
        try {
            // Throws NameNotFoundException for a package that is not installed, which is the false
            // case.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开已安装的应用, 没有启动界面时返回 false
     */
    public static boolean openApk(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        // NEW_TASK is needed because the context passed in may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * 上报任务(打开了任务应用)
     */
    public void setOnTask(Context context, String appid) {
        Map<String, RequestParams> map = UrlUtils.postTask(appid);
        // Each map entry is a url with its params; every entry is posted, and only failures are
        // logged.
        for (String url : map.keySet()) {
            HttpManager.post(map.get(url), url, new SimpleRequestCallback<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    LogUtils.e("setOnTask:" + msg, error);
                }
            });
        }
    }

    /**
     * 新建下载, 文件保存为 download 目录下的 包名.apk
     */
    public void addNewDownload(Context context, String url, String appid, String packagename, String thumb, String name,
                               boolean autoResume, boolean autoRename, RequestCallBack<File> callback) throws DbException {
        // The path depends only on packagename; for example, a.b is saved as a.b.apk under
        // PreferenceManager.appDownload.
        String target = new File(PreferenceManager.appDownload, packagename + ".apk").getAbsolutePath();
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setDownloadUrl(url);
        downloadInfo.setAppid(appid);
        downloadInfo.setPackagename(packagename);
        downloadInfo.setThumb(thumb);
        downloadInfo.setFileName(name);
        downloadInfo.setFileSavePath(target);
        downloadInfo.setAutoResume(autoResume);
        downloadInfo.setAutoRename(autoRename);
        // WAITING is set before the download is created, so isRunning treats the record as running
        // even before onStart arrives.
        downloadInfo.setState(HttpHandler.State.WAITING);
        HttpHandler<File> handler = HttpManager.download(url, target, autoResume, autoRename, new ManagerCallBack(downloadInfo, callback));
        downloadInfo.setHandler(handler);
        // The record must be in downloadInfoList, or ManagerCallBack.save will skip it;
        // saveBindingId then fills in its id.
        downloadInfoList.add(downloadInfo);
        db.saveBindingId(downloadInfo);
    }

    /**
     * 按 appid 查找下载记录, 没有时返回 null
     */
    public DownloadInfo getDownloadInfo(String appid) {
        for (DownloadInfo downloadInfo : downloadInfoList) {
            // Linear scan in which the first record with a matching appid wins; a null appid
            // matches nothing.
            if (appid != null && appid.equals(downloadInfo.getAppid())) {
                return downloadInfo;
            }
        }
        return null;
    }

    public void resumeDownload(DownloadInfo downloadInfo, RequestCallBack<File> callback) throws DbException {
        downloadInfo.setState(HttpHandler.State.WAITING);
        // Reuses the stored url, path and flags with a new handler; the id is unchanged, so
        // saveOrUpdate rewrites the same row.
        HttpHandler<File> handler = HttpManager.download(downloadInfo.getDownloadUrl(), downloadInfo.getFileSavePath(),
                downloadInfo.isAutoResume(), downloadInfo.isAutoRename(), new ManagerCallBack(downloadInfo, callback));
        downloadInfo.setHandler(handler);
        db.saveOrUpdate(downloadInfo);
    }

    public void stopDownload(DownloadInfo downloadInfo) throws DbException {
        // stop sets CANCELLED even when there is no handler, and the record is saved afterwards.
        stop(downloadInfo);
        db.saveOrUpdate(downloadInfo);
    }

    public void stopAllDownload() throws DbException {
        for (DownloadInfo downloadInfo : downloadInfoList) {
            // Only records in WAITING, STARTED or LOADING are cancelled and saved; finished ones
            // are left unchanged.
            if (isRunning(downloadInfo)) {
                stop(downloadInfo);
                db.saveOrUpdate(downloadInfo);
            }
        }
    }

    /**
     * 删除全部下载记录; deleteFile 为 true 时同时删除下载的文件
     */
    public void removeDownloadall(boolean deleteFile) throws DbException {
        for (DownloadInfo downloadInfo : downloadInfoList) {
            if (isRunning(downloadInfo)) {
                stop(downloadInfo);
            }
            if (deleteFile) {
                // The result of delete is ignored, so a missing file does not stop the loop.
                new File(downloadInfo.getFileSavePath()).delete();
            }
        }
        downloadInfoList.clear();
        db.deleteAll(DownloadInfo.class);
    }

    /**
     * 安装下载好的 apk
     */
    public void anzhuang(DownloadInfo downloadInfo) {
        anzhuang(downloadInfo.getFileSavePath());
    }

    public void anzhuang(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // mContext is the application context, so NEW_TASK is required to start the installer.
        mContext.startActivity(intent);
    }

    private static boolean isRunning(DownloadInfo downloadInfo) {
        HttpHandler.State state = downloadInfo.getState();
        // SUCCESS, FAILURE and CANCELLED all count as not running, so stopping them or marking
        // them on restart leaves them unchanged.
        return state == HttpHandler.State.WAITING || state == HttpHandler.State.STARTED || state == HttpHandler.State.LOADING;
    }

    private void stop(DownloadInfo downloadInfo) {
        HttpHandler<File> handler = downloadInfo.getHandler();
        if (handler != null) {
            handler.cancel();
        }
        // The state is set here as well, so a record that has no handler still shows as cancelled.
        downloadInfo.setState(HttpHandler.State.CANCELLED);
    }

    private void save(DownloadInfo downloadInfo) {
        // 已被 removeDownloadall 删除的记录不再写回
        if (!downloadInfoList.contains(downloadInfo)) {
            return;
        }
        try {
            // Errors are logged rather than thrown, because this runs inside download callbacks.
            db.saveOrUpdate(downloadInfo);
        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
        }
    }

    /**
     * 随下载进度更新 DownloadInfo(并保存), 再把每个回调转给 baseCallBack
     */
    public class ManagerCallBack extends RequestCallBack<File> {
        private DownloadInfo downloadInfo;
        private RequestCallBack<File> baseCallBack;

        private ManagerCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
            this.downloadInfo = downloadInfo;
            this.baseCallBack = baseCallBack;
        }

        public RequestCallBack<File> getBaseCallBack() {
            return baseCallBack;
        }

        public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
            this.baseCallBack = baseCallBack;
        }

        /**
         * Tag reads and writes go to baseCallBack, so calling setBaseCallBack also changes the
         * tag; with no base callback, the tag is dropped and null is returned.
         */
        @Override
        public Object getUserTag() {
            if (baseCallBack == null) return null;
            return baseCallBack.getUserTag();
        }

        @Override
        public void setUserTag(Object userTag) {
            if (baseCallBack == null) return;
            baseCallBack.setUserTag(userTag);
        }

        @Override
        public void onStart() {
            // Each callback updates and saves the record before forwarding, so a forwarded
            // listener that reads the record sees the new state.
            downloadInfo.setState(HttpHandler.State.STARTED);
            save(downloadInfo);
            if (baseCallBack != null) {
                baseCallBack.onStart();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            downloadInfo.setState(HttpHandler.State.LOADING);
            // For example, onLoading(1000, 250) stores fileLength 1000 and progress 250, which is
            // a quarter done; the record is saved on every progress tick.
            downloadInfo.setFileLength(total);
            downloadInfo.setProgress(current);
            save(downloadInfo);
            if (baseCallBack != null) {
                baseCallBack.onLoading(total, current, isUploading);
            }
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            downloadInfo.setState(HttpHandler.State.SUCCESS);
            save(downloadInfo);
            if (baseCallBack != null) {
                baseCallBack.onSuccess(responseInfo);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            downloadInfo.setState(HttpHandler.State.FAILURE);
            save(downloadInfo);
            if (baseCallBack != null) {
                baseCallBack.onFailure(error, msg);
            }
        }

        @Override
        public void onCancelled() {
            downloadInfo.setState(HttpHandler.State.CANCELLED);
            save(downloadInfo);
            if (baseCallBack != null) {
                baseCallBack.onCancelled();
            }
        }
    }
}
