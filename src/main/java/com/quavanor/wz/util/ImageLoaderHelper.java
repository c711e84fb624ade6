/*
 * Lazy singleton holding five Universal Image Loader option sets, one per image role, so every
 * display call reuses a prebuilt DisplayImageOptions. Four of them come from options(), with one
 * placeholder for loading, empty URL and failure. noneOptions keeps only the caching and RGB_565
 * settings. Each disPlay method hands the URL and view to the global ImageLoader, which must
 * already be initialised.
 */
package com.quavanor.wz.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quavanor.wz.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载，按用途使用不同的占位图；都使用内存和磁盘缓存
 */
public class ImageLoaderHelper {

    /**
     * Created on the first get(). Because get is synchronized, concurrent first calls still build
     * just one instance.
     */
    private static ImageLoaderHelper helper;

    private final DisplayImageOptions imageOptions;  // 列表图片
    private final DisplayImageOptions coverOptions;  // 头像
    private final DisplayImageOptions bigOptions;    // 轮播大图
    private final DisplayImageOptions noneOptions;   // 不要占位图
    private final DisplayImageOptions appOptions;    // 应用图标

    private ImageLoaderHelper() {
        imageOptions = options(R.drawable.img_default);
        coverOptions = options(R.drawable.default_head);
        bigOptions = options(R.drawable.img_default_top);
        noneOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        appOptions = options(R.drawable.ic_launcher);
    }

    /**
     * RGB_565 uses two bytes per pixel instead of ARGB_8888's four, at the cost of transparency.
     */
    private static DisplayImageOptions options(int drawable) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(drawable)
                .showImageForEmptyUri(drawable)
                .showImageOnFail(drawable)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public static synchronized ImageLoaderHelper get() {
        if (helper == null) {
            helper = new ImageLoaderHelper();
        }
        return helper;
    }

    public void disPlayImage(ImageView view, String url) {
        ImageLoader.getInstance().displayImage(url, view, imageOptions);
    }

    public void disPlayCover(ImageView view, String url) {
        ImageLoader.getInstance().displayImage(url, view, coverOptions);
    }

    public void disPlayBigImage(ImageView view, String url) {
        ImageLoader.getInstance().displayImage(url, view, bigOptions);
    }

    /**
     * No placeholder is set for loading, an empty URL or failure.
     */
    public void disPlayNoneImage(ImageView view, String url) {
        ImageLoader.getInstance().displayImage(url, view, noneOptions);
    }

    public void disPlayApp(ImageView view, String url) {
        ImageLoader.getInstance().displayImage(url, view, appOptions);
    }
}
