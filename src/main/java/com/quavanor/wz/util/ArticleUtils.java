/*
 * Fills the image loader's disk-cache file for a cover URL by downloading the cover there when no
 * file exists yet. Both outcomes are only logged.
 */
package com.quavanor.wz.util;

import com.quavanor.wz.network.HttpManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class ArticleUtils {

    /**
     * 下载封面
     *
     * @param cover 封面地址
     */
    public static void downCover(final String cover) {
        // The target path comes from ImageLoader's disk cache, so a later ImageLoader lookup of
        // the same URL finds the downloaded file.
        final File coverFile = ImageLoader.getInstance().getDiskCache().get(cover).getAbsoluteFile();
        // An existing cached file means nothing is downloaded.
        if (coverFile != null && !coverFile.exists()) {
            HttpManager.download(cover, coverFile.toString(), false, false, new RequestCallBack<File>() {

                @Override
                public void onFailure(HttpException error, String msg) {
                    Loger.appendInfo("下载封面失败");
                }

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    // Success is logged as a real result only after checking that the file
                    // actually exists on disk.
                    Loger.appendInfo("下载封面完成_result:" + (FileHelper.isExists(coverFile.toString()) ? "成功" : "失败"));
                }
            });
        }
    }

}
