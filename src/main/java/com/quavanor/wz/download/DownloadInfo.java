/*
 * One download record: source url, target path, app ids, thumbnail, progress counters and the
 * resume and rename flags, with its state stored as the name of an HttpHandler.State constant.
 */
package com.quavanor.wz.download;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * 一条下载记录, 由 DbUtils 保存(id 为主键); handler 只在本进程内有效, 不保存
 */
public class DownloadInfo {

    /**
     * Primary key, 0 until db.saveBindingId in DownloadManager.addNewDownload writes the generated
     * id back.
     */
    private long id;

    /**
     * Marked transient. DownloadManager.stop null-checks it, because a record loaded from the
     * database has no handler until resumeDownload sets one.
     */
    private transient HttpHandler<File> handler;

    // HttpHandler.State 的名称
    private String state;

    private String appid;

    private String packagename;

    private String thumb;

    private String downloadUrl;

    private String fileName;

    private String fileSavePath;

    /**
     * Bytes received so far and total length, both copied from onLoading; fileLength stays 0 until
     * the first progress callback.
     */
    private long progress;

    private long fileLength;

    /**
     * Both flags are passed to HttpManager.download on the first start and again on every resume.
     */
    private boolean autoResume;

    private boolean autoRename;

    public DownloadInfo() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public HttpHandler<File> getHandler() {
        return handler;
    }

    public void setHandler(HttpHandler<File> handler) {
        this.handler = handler;
    }

    /**
     * Enum.valueOf throws NullPointerException if state was never set, and
     * IllegalArgumentException for a name that is not a State constant; DownloadManager sets a
     * state before it saves each record.
     */
    public HttpHandler.State getState() {
        return HttpHandler.State.valueOf(state);
    }

    /**
     * Stores the constant's name, e.g. LOADING becomes the text LOADING, so the column is a plain
     * string.
     */
    public void setState(HttpHandler.State state) {
        this.state = state.name();
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }
}
