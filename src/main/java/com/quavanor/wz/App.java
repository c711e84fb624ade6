/*
 * Sets up process-wide static state when the application starts: context, screen size, meta-data
 * flags, device id, saved user and cookie store. It also starts the ad fetch, the image loader,
 * push and the SIM read. Other code reads these through static getters. Some getters build
 * defaults lazily, while the resource helpers need onCreate to have run first.
 */
package com.quavanor.wz;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobad.feeds.NativeResponse;
import com.quavanor.wz.activity.MainActivity;
import com.quavanor.wz.activity.MoreActivity;
import com.quavanor.wz.ad.util.BaiduNativeUtils;
import com.quavanor.wz.bean.UserBean;
import com.quavanor.wz.bean.UserBean.UserInfo;
import com.quavanor.wz.cookie.PersistentCookieStore;
import com.quavanor.wz.network.HttpManager;
import com.quavanor.wz.network.NetworkManager;
import com.quavanor.wz.preference.ConfigName;
import com.quavanor.wz.preference.PreferenceManager;
import com.quavanor.wz.sim.CTelephoneBean;
import com.quavanor.wz.sim.CTelephoneManager;
import com.quavanor.wz.ui.user.LoginFragment;
import com.quavanor.wz.util.ChannelUtils;
import com.quavanor.wz.util.DeviceInfoUtils;
import com.quavanor.wz.util.DisplayMetricsUtils;
import com.quavanor.wz.util.PackageUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

public class App extends Application {

	public static LinkedList<NativeResponse> mNativeResponse;
	public static MainActivity activity;
	private static Context appContext = null;
	private static boolean isDebug;
	public static String channel;
	public static String device_id;
	private static UserInfo userInfo;
	private static PersistentCookieStore store;

	public static float widthPixels;// 手机屏幕宽度像素
	public static float heightPixels;// 手机屏幕高度像素

	public static int Share_TYPE;

	public static CTelephoneBean sim;

	@Override
	public void onCreate() {
		super.onCreate();

		// Assigned first because every later step reaches the context through getAppContext.
		appContext = getApplicationContext();

		widthPixels = DisplayMetricsUtils.getWidthPixels();
		heightPixels = DisplayMetricsUtils.getHeightPixels();

		isDebug = PackageUtil.getBooleanMetaData("IS_DUBUG");
		channel = PackageUtil.getStringMetaData("UMENG_CHANNEL");

		device_id = PreferenceManager.getDevice_id();
		userInfo = PreferenceManager.getUserInfo();

		store = new PersistentCookieStore(getAppContext());

		mNativeResponse = new LinkedList<NativeResponse>();

		BaiduNativeUtils.fetchBaiDuAd(getAppContext());

		initImageLoader(getAppContext());

		initJPush();

		initSIMRead();
	}

	private void initSIMRead() {
		//手机卡信息只读取一次
		if (ChannelUtils.isSpecialChannel(ConfigName.CHANNEL_ST_01, ConfigName.CHANNEL_ST_02, ConfigName.CHANNEL_YYB01)) {
			try {
				sim = CTelephoneManager.getIMSInfo(getAppContext());
			} catch (Exception e) {

			}
		}

	}

	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * The context is null until onCreate has run, so this helper and the two below cannot be
	 * called before it.
	 */
	public static Resources getAppResource() {
		return appContext.getResources();
	}

	public static int getResourcesColor(int colorId) {
		return appContext.getResources().getColor(colorId);
	}

	public static String getStr(int resId, Object... formatArgs) {
		return appContext.getString(resId, formatArgs);
	}

	public static boolean isDebug() {
		return isDebug;
	}

	private void initJPush() {
		JPushInterface.setDebugMode(BuildConfig.DEBUG);
		JPushInterface.init(App.this);
		JPushInterface.setAlias(this, DeviceInfoUtils.getDeviceIMEI(), null);

		// Push runs only for a user with a non-empty id, and is stopped for anonymous users.
		if (userInfo == null || TextUtils.isEmpty(userInfo.getUserid()))
			JPushInterface.stopPush(getAppContext());
		else
			JPushInterface.resumePush(getAppContext());
	}

	public static void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCache(
						new UnlimitedDiskCache(PreferenceManager.appImageCache))
				.diskCacheSize(50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();

		ImageLoader.getInstance().init(config);
	}

	public static String getDevice_id() {
		// An empty id triggers registration, but the current, possibly empty, value is returned at
		// once.
		if (TextUtils.isEmpty(device_id)) {
			NetworkManager.postAppRegistered();
		}
		return device_id;
	}

	public static void setDevice_id(String device_id) {
		App.device_id = device_id;
	}

	public static UserInfo getUserInfo() {
		// This getter never returns null, even after setUserInfo(null), because it replaces a
		// missing value with an empty UserInfo.
		if (userInfo == null)
			userInfo = new UserInfo();
		return userInfo;
	}

	public static void setUserInfo(UserInfo userInfo) {
		App.userInfo = userInfo;
	}

	/**
	 * A user counts as signed in only with a non-null, non-empty id. Otherwise, when asked, the
	 * login screen opens with request code 2.
	 */
	public static boolean isSign(FragmentActivity context, boolean isToActivity) {
		if (userInfo == null || userInfo.getUserid() == null
				|| "".equals(userInfo.getUserid())) {
			if (context != null && isToActivity) {
				MoreActivity.toActivityforResult(context,
						LoginFragment.instance(), 2);
			}
			return false;
		}
		return true;
	}

	public static PersistentCookieStore getStore() {
		if (store == null)
			store = new PersistentCookieStore(getAppContext());
		return store;
	}

	public static void setStore(PersistentCookieStore store) {
		App.store = store;
	}

	// 用户登陆存储sessionid和userInfo
	public static void setsign(UserBean userBean, boolean isStore) {
		// The shared HTTP client's cookies are copied into the persistent store so the session
		// outlives the process; the cast needs that client to be a DefaultHttpClient.
		if (isStore) {
			// 存储cookie
			DefaultHttpClient defaultHttpClient = (DefaultHttpClient) HttpManager.httpUtils
					.getHttpClient();
			List<Cookie> cookies = defaultHttpClient.getCookieStore()
					.getCookies();
			for (int i = 0; i < cookies.size(); i++) {
				getStore().addCookie(cookies.get(i));
			}
		}
		setUserInfo(userBean.getItems());
		// Saves through getUserInfo, so a null from getItems is stored as an empty UserInfo.
		PreferenceManager.setUserInfo(App.getUserInfo());
	}
}
