/*
 * A service whose static field holds one DownloadManager, created on the first request; the
 * service itself refuses binding.
 */
package com.quavanor.wz.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 持有进程内唯一的 DownloadManager; 第一次取用时启动本服务
 */
public class DownloadService extends Service {

    private static DownloadManager DOWNLOAD_MANAGER;

    public static DownloadManager getDownloadManager(Context context) {
        // Not synchronized, so creating the manager assumes calls come from one thread.
        if (DOWNLOAD_MANAGER == null) {
            // Uses the application context so the manager does not keep the caller's Activity
            // alive.
            DOWNLOAD_MANAGER = new DownloadManager(context.getApplicationContext());
            // 下载期间保持进程存活
            context.startService(new Intent(context, DownloadService.class));
        }
        return DOWNLOAD_MANAGER;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
