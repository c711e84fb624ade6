/*
 * Requests a batch of Baidu native feed ads and appends whatever arrives to the shared list
 * App.mNativeResponse. One BaiduNative client is created on the first call and reused afterwards.
 * Each call builds fresh request parameters and fires a request, and the results reach the app
 * only through the listener attached when the client was made. Other code reads the ads from
 * App.mNativeResponse.
 */
package com.quavanor.wz.ad.util;

import android.content.Context;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.quavanor.wz.App;
import com.quavanor.wz.util.ArticleThumbUtils;
import com.quavanor.wz.util.Loger;

import java.util.EnumSet;
import java.util.List;

public class BaiduNativeUtils {
    /**
     * Created lazily on the first call with a non-null context and kept for the life of the
     * process, so later calls reuse the first caller's context and listener.
     */
    private static BaiduNative baiduNative;

    /**
     * Synchronized so that two concurrent first calls cannot both create a client.
     */
    public static synchronized void fetchBaiDuAd(Context context) {
        if (context == null) {
            return;
        }
        if (baiduNative == null) {
            baiduNative = new BaiduNative(context, "YOUR_BAIDU_AD_PLACE_ID", new BaiduNative.BaiduNativeNetworkListener() {

                @Override
                public void onNativeLoad(List<NativeResponse> responses) {
                    // Ads are kept only when the batch is non-empty and App.mNativeResponse
                    // already exists; otherwise the batch is dropped. Each batch adds to the list
                    // rather than replacing it.
                    if (null != responses && !responses.isEmpty() && App.mNativeResponse != null) {
                        App.mNativeResponse.addAll(responses);
                        Loger.e("百度信息流分栏: 获取" + responses.size() + " 条广告");
                    }
                }

                // Failures are ignored, so a failed request leaves the shared list unchanged.
                @Override
                public void onNativeFail(NativeErrorCode errorCode) {
                }

            });
        }
        // A single comma-separated keyword string handed to the request builder.
        String wordsStr = "游戏,职场,金融,微信,健康,职场,旅游,育儿,教育,科技,财经,汽车,体育,星座,时尚,情感,娱乐,生活,探索,宠物,社会";
        // Each call asks for up to 30 ads, with the image size of one list thumbnail at scale 1.
        RequestParameters requestParameters = new RequestParameters.Builder()
                .keywords(wordsStr)
                .picWidth(ArticleThumbUtils.getAdWidth(1)).picHeight(ArticleThumbUtils.getAdHeight(1))
                .setAdCount(30)
                .setAdsType(3)
                .desiredAssets(EnumSet.of(RequestParameters.NativeAdAsset.TITLE, RequestParameters.NativeAdAsset.DESC,
                        RequestParameters.NativeAdAsset.ICON_IMAGE, RequestParameters.NativeAdAsset.MAIN_IMAGE))
                .confirmDownloading(false)
                .build();

        // Returns no ads itself; any results arrive later through onNativeLoad above.
        baiduNative.makeRequest(requestParameters);
    }
}
