/*
 * Turns every download event, whatever its kind, into one refresh of the list row whose view
 * holder is held weakly in the user tag.
 */
package com.quavanor.wz.download;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 列表行的下载回调: userTag 是 DownloadItemViewHolder 的弱引用, 每次回调都刷新该行
 */
public class DownloadRequestCallBack extends RequestCallBack<File> {

    @SuppressWarnings("unchecked")
    private void refreshListItem() {
        // With no tag, no row is attached, so the event is ignored.
        if (getUserTag() == null) return;
        // Unchecked cast: a tag of any other type throws ClassCastException here.
        WeakReference<DownloadItemViewHolder> tag = (WeakReference<DownloadItemViewHolder>) getUserTag();
        DownloadItemViewHolder holder = tag.get();
        // The holder may already have been collected once the row's view is gone, and then nothing
        // is refreshed.
        if (holder != null) {
            holder.refresh();
        }
    }

    @Override
    public void onStart() {
        refreshListItem();
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        refreshListItem();
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        refreshListItem();
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        refreshListItem();
    }

    @Override
    public void onCancelled() {
        refreshListItem();
    }
}
