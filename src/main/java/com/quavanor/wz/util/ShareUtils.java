/*
 * Sends a page link with a title, summary and image to QQ, Qzone or WeChat through their SDKs.
 * Each send records its channel in App.Share_TYPE: 5 for QQ, 4 for Qzone, 2 for a WeChat chat and
 * 1 for the WeChat timeline. getShare reads that value to bump a per-channel share counter in
 * preferences, so a share method must set it first. getShare also posts share reports to every URL
 * that UrlUtils.postshare returns. For WeChat, an optional completion callback is stored in
 * WXAction, keyed by the request's transaction string.
 */
package com.quavanor.wz.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.network.HttpManager;
import com.quavanor.wz.network.SimpleRequestCallback;
import com.quavanor.wz.preference.PreferenceManager;
import com.quavanor.wz.wxapi.WXAction;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class ShareUtils {

	public static String Share_TYPE2;
	/**
	 * Edge length in pixels of the square WeChat thumbnail.
	 */
	public static final int THUMB_SIZE = 100;

	public static void setShareQqKongjian(Activity activity, Tencent mTencent,
			String Title, String Content, String ImgUrl, String TitleUrl,IUiListener qqSharelistener) {



		final Bundle params = new Bundle();
		// getShare counts type 4 under config slot 5.
		App.Share_TYPE = 4;
		params.putInt("req_type", 1);
		params.putString("title", Title);// 标题
		params.putString("summary", Content);// 摘要
		params.putString("targetUrl", TitleUrl);// 内容地址
		params.putString("appName", activity
				.getResources().getString(R.string.app_name));// 应用名称
		// Qzone takes its images as a list, so the single ImgUrl is wrapped in a one-element list.
		ArrayList<String> list = new ArrayList<String>();
		list.add(ImgUrl);
		params.putStringArrayList("imageUrl", list);
		mTencent.shareToQzone(activity, params, qqSharelistener);
	}

	public static void setShareQq(Activity activity, Tencent mTencent,
			String Title, String Content, String ImgUrl, String TitleUrl,IUiListener qqSharelistener) {
	

		Bundle params = new Bundle();
		// getShare counts only types 1 and 4, so QQ shares recorded as 5 are not counted.
		App.Share_TYPE = 5;

		params.putString("title", Title);
		params.putString("summary", Content);
		params.putString("targetUrl", TitleUrl);
		params.putString("imageUrl", ImgUrl);
		params.putInt("req_type", 1);
		params.putString("appName", activity.getResources()
				.getString(R.string.app_name));
		mTencent.shareToQQ(activity, params, qqSharelistener);

	}
	

	/**
	 * 分享wx
	 * @param toFriend true表示好友 false表示朋友圈
	 */
	public static void setShareWx(String Title, String Content, String TitleUrl,
			String ImgUrl,boolean toFriend,IWXAPI api,Runnable completeAction) {
		// A null api shows the same failure toast as a failed send. When WeChat is not installed,
		// a different prompt is shown and nothing is sent.
		if(api!=null){
		if (api.isWXAppInstalled()) {
			// A chat share records 2, which getShare does not count. A timeline share records 1,
			// which getShare counts under config slot 4.
			App.Share_TYPE = toFriend?2:1;
			WXWebpageObject webpage = new WXWebpageObject();
			WXMediaMessage msg = new WXMediaMessage(webpage);
			webpage.webpageUrl = TitleUrl;
			msg.title = Title;
			msg.description = Content;
			Bitmap thumbBmp = null;
			try {
				Bitmap bmp = null;
				// A non-empty ImgUrl is read as a key into the image loader's disk cache; an empty
				// one uses the bundled fallback drawable.
				if (!TextUtils.isEmpty(ImgUrl)) {
					bmp = readBitmapFromFile(ImgUrl);
				} else {
				         bmp = BitmapFactory.decodeResource(App
							.getAppResource(), R.drawable.share_fail_icon);
				}
				
				// If the cached image is absent, bmp is null and this call throws, so the catch
				// below supplies the fallback icon.
				thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
						THUMB_SIZE, true);
				// createScaledBitmap can return the source itself when it is already 100x100, so
				// only a distinct source is recycled and the thumbnail stays usable.
				if (thumbBmp != bmp) {
					bmp.recycle();
				}
				msg.thumbData = ImageUtils.bitmapToBytes(thumbBmp, true);
			} catch (Exception e) {
				// Any failure while decoding or scaling falls back to the bundled icon, unscaled.
				Bitmap bmp = BitmapFactory.decodeResource(App.getAppResource(),
						R.drawable.share_fail_icon);
				msg.thumbData = ImageUtils.bitmapToBytes(bmp, true);
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The timestamp is the key that WXAction uses to store completeAction.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// toFriend selects the chat session scene; otherwise the share goes to the timeline.
			req.scene = toFriend?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
			if(completeAction!=null){
			
				// The callback is stored before sendReq, so it is already registered when the
				// request goes out.
				WXAction.getInstance().append(req.transaction,completeAction);
			}
			boolean ret = api.sendReq(req);
			if (!ret) {
				ToastUtils.toastShort(R.string.fenxiangshibai);
			}
		} else {
			ToastUtils.toastShort(R.string.weianzhuangzuixinban);
		}
		}
		else{
		ToastUtils.toastShort(R.string.fenxiangshibai);
		}
	}

	public static void getShare() {

		// Counter errors are swallowed so the share reports below are still posted.
		try {
			int sharetype = App.Share_TYPE;
			// Only WeChat timeline shares (1) and Qzone shares (4) are counted: 1 goes to config
			// slot 4 and 4 to slot 5.
			if (sharetype == 1 || sharetype == 4) {
				int cfg = 4;// wx
				if (sharetype != 1) {
					cfg = 5;// qq
				}
				int count = PreferenceManager.getConfigNameInt(cfg);
				// A stored -1 means no count yet, so the first share stores 1; a stored 3 becomes
				// 4.
				count = count != -1 ? count + 1 : 1;
				PreferenceManager.setConfigNameInt(cfg,count);
			}
		} catch (Exception e) {
		}

		// Each entry maps a report URL to its post parameters; a null map posts nothing.
		Map<String, RequestParams> map = UrlUtils.postshare();

		if (map != null) {
			for (String url : map.keySet()) {
				HttpManager.post(map.get(url), url,
						new SimpleRequestCallback<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								Logout.log("getShare:" + msg);
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								super.onSuccess(responseInfo);
								Logout.log("getShare:" + responseInfo.result);
								// Navigation is requested only while the app's current activity
								// exists and is not finishing. It runs once for each successful
								// report, so several URLs trigger it several times.
								if (App.activity != null&&!App.activity.isFinishing()) {
									App.activity.OnNavigation(5, null);
								}
							}
						});
			}
		}

	}
	

	/**
	 * 从图片磁盘缓存中读取图片
	 */
	public static Bitmap readBitmapFromFile(String filePath) {

		Bitmap bitmap = null;

		// The cached file for this key is looked up and decoded only if it exists; otherwise the
		// method returns null.
		File file = ImageLoader.getInstance().getDiskCache()
				.get(filePath).getAbsoluteFile();

		if (file.exists()) {
			BitmapFactory.Options opt = new BitmapFactory.Options();

			// RGB_565 uses 2 bytes per pixel instead of 4, which halves the memory for an image
			// that is only scaled to a thumbnail.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;

			bitmap = BitmapFactory.decodeFile(file.toString(), opt);

		}

		return bitmap;
	}

	
}
