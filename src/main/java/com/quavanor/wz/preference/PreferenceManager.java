/*
 * Static facade over the PreferencesUtils singleton that maps user info, device id, server config,
 * share url, push state and numbered ConfigName values onto keys in one preference file. Loading
 * the class first creates the external storage directories, then fetches the preference wrapper,
 * so App.getAppContext must already return a context. setAppConfig resets the share counters
 * whenever the server day advances. setSign_out clears the session store, HTTP and WebView cookies
 * and the stored user.
 */
package com.quavanor.wz.preference;

import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.jpush.android.api.JPushInterface;

import com.quavanor.wz.App;
import com.quavanor.wz.bean.AppConfigBean;
import com.quavanor.wz.bean.UserBean;
import com.quavanor.wz.network.HttpManager;
import com.quavanor.wz.util.BtyeUtils;

import java.io.File;

import org.apache.http.impl.client.DefaultHttpClient;

public class PreferenceManager {

	public static final File appFile = new File(Environment.getExternalStorageDirectory(), "/YZLM/");
	public static final File appDownload = new File(appFile, "/download/");
	public static final File appCache = new File(appFile, "/cache/");
	public static final File appTempFile = new File(appFile, "/temp/");
	public static final File appImageCache = new File(appFile, "/ImageCache/");

	static {
		// Runs on class load before preferencesUtils is assigned; the mkdirs result is ignored, so
		// a directory that cannot be created goes unreported.
		fileMkdirs(appFile, appDownload, appCache, appTempFile,appImageCache);
	}

	public static void fileMkdirs(File... fs) {
		if (fs != null) {
			for (int i = 0; i < fs.length; i++) {
				if (!fs[i].exists()) {
					fs[i].mkdirs();
				}
			}
		}
	}

    private static PreferencesUtils preferencesUtils;

    static{
    	preferencesUtils = PreferencesUtils.getPreferences(App.getAppContext());
    }

	/**
	 * Keys that were never stored give null strings and a draw_num of -1.
	 */
	public static UserBean.UserInfo getUserInfo(){
		UserBean.UserInfo userInfo = new UserBean.UserInfo();
		userInfo.setUserid(preferencesUtils.getString("userId_2.2"));
		userInfo.setNickname(preferencesUtils.getString("nickname_2.2"));
		userInfo.setAvatar(preferencesUtils.getString("avatar_2.2"));
		userInfo.setMoney(preferencesUtils.getString("money_2.2"));
		userInfo.setYesterday_money(preferencesUtils.getString("yesterday_money_2.2"));
		userInfo.setToday_money(preferencesUtils.getString("today_money_2.2"));
		userInfo.setAlipayaccount(preferencesUtils.getString("alipayaccount_2.2"));
		userInfo.setAlipayname(preferencesUtils.getString("alipayname_2.2"));
		userInfo.setUser_mobile(preferencesUtils.getString("user_mobile"));
		userInfo.setUser_grade(preferencesUtils.getString("user_grade"));
		userInfo.setDraw_num(preferencesUtils.getInt("draw_num"));
		return userInfo;
	}

	/**
	 * A null userInfo stores "" for each string, because PreferencesUtils writes "" for null, and
	 * 0 for draw_num; after this, getUserInfo returns empty strings rather than null.
	 */
	public static void setUserInfo(UserBean.UserInfo userInfo){
		preferencesUtils.put("userId_2.2", userInfo != null ? userInfo.getUserid() : null);
		preferencesUtils.put("nickname_2.2", userInfo != null ? userInfo.getNickname() : null);
		preferencesUtils.put("avatar_2.2", userInfo != null ? userInfo.getAvatar() : null);
		preferencesUtils.put("money_2.2", userInfo != null ? userInfo.getMoney() : null);
		preferencesUtils.put("yesterday_money_2.2", userInfo != null ? userInfo.getYesterday_money() : null);
		preferencesUtils.put("today_money_2.2", userInfo != null ? userInfo.getToday_money() : null);
		preferencesUtils.put("alipayaccount_2.2", userInfo != null ? userInfo.getAlipayaccount() : null);
		preferencesUtils.put("alipayname_2.2", userInfo != null ? userInfo.getAlipayname() : null);
		preferencesUtils.put("user_mobile", userInfo != null ? userInfo.getUser_mobile() : null);
		preferencesUtils.put("user_grade", userInfo != null ? userInfo.getUser_grade() : null);
		preferencesUtils.put("draw_num", userInfo != null ? userInfo.getDraw_num() : 0, PreferencesUtils.ParamType.INT);
	}

    private static final String DEVICE_ID ="device_id";

    public static String getDevice_id() {
		return preferencesUtils.getString(DEVICE_ID);
	}

	public static void setDevice_id(String device_id) {
		preferencesUtils.put(DEVICE_ID, device_id);
	}

	private static final String UPDATE_IS_UPDATE = "force_update";

	private static final String UPDATE_AD_SWITCH = "ad_switch";

	private static final String UPDATE_APP_STATUS = "app_status";

	private static final String UPDATE_TIME = "time";

    /**
     * Defaults to 0 when absent, unlike the other int getters here, which default to -1.
     */
    public static int getApp_status() {
		return preferencesUtils.getInt(UPDATE_APP_STATUS,0);
	}


	public static void setAppConfig(AppConfigBean.IsUpdateItem item){
		preferencesUtils.put(UPDATE_AD_SWITCH, item.getAd_switch(), PreferencesUtils.ParamType.INT);
		preferencesUtils.put(UPDATE_IS_UPDATE, item.getForce_update(), PreferencesUtils.ParamType.INT);
		// The server time is taken as seconds, multiplied by 1000 to milliseconds and formatted as
		// eight digits of year, month and day, so a later day parses to a larger integer.
		int time = Integer.parseInt(BtyeUtils.convertToTime(item.getTime()*1000L, "yyyyMMdd"));
		// reset the daily share counters once the server date moves on
		if(time > getAppConfigTime()) {
			setShareCountReset();
			preferencesUtils.put(UPDATE_TIME,time, PreferencesUtils.ParamType.INT);
		}
		preferencesUtils.put(UPDATE_APP_STATUS, item.getApp_status(), PreferencesUtils.ParamType.INT);
	}

	/**
	 * Both counters are set back to 1.
	 */
	public static void setShareCountReset(){
		setConfigNameInt(ConfigName.SHARE_WX_PYQ_COUNT,1);
		setConfigNameInt(ConfigName.SHARE_QZONE_COUNT,1);
	}

	/**
	 * Returns -1 when never stored, which ConfigNameUtils handles in its default branch.
	 */
	public static int getAppConfigAdSwitch(){
		return preferencesUtils.getInt(UPDATE_AD_SWITCH);
	}

    public static int getAppConfigForceUpdate(){
        return preferencesUtils.getInt(UPDATE_IS_UPDATE);
    }

	public static int getAppConfigTime(){
		return preferencesUtils.getInt(UPDATE_TIME);
	}

	/**
	 * The in-memory store is cleared, then the persisted user is cleared; the cast below requires
	 * HttpManager's client to be a DefaultHttpClient, otherwise a ClassCastException ends sign-out
	 * before any cookies or user data are cleared.
	 */
	public static void setSign_out(){
		App.getStore().clear();
		App.setStore(null);
		DefaultHttpClient client = (DefaultHttpClient) HttpManager.httpUtils.getHttpClient();
		client.getCookieStore().clear();
		// The legacy CookieSyncManager must be created before getInstance is called at the sync
		// step below.
		CookieSyncManager.createInstance(App.getAppContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();

		setUserInfo(null);
		App.setUserInfo(null);
	}

	private static final String SHARE_URL = "share_url";

    public static String getShareUrl() {
		return preferencesUtils.getString(SHARE_URL);
	}

	public static void setShareUrl(String url) {
		preferencesUtils.put(SHARE_URL, url);
	}

	private static final String PUSH_ON_OFF = "push_on_off";

	public static void setPushOnOff(){
		// The stored flag is true while push is stopped, so each call flips it: false leads to
		// stopPush and stores true.
		boolean stopPush = !getPushOnOff();
		try{
			if(stopPush) {
				JPushInterface.stopPush(App.getAppContext());
			} else {
				JPushInterface.resumePush(App.getAppContext());
			}
		} catch(Exception e){

		}
		preferencesUtils.put(PUSH_ON_OFF, stopPush, PreferencesUtils.ParamType.BOOLEAN);
	}

	public static boolean getPushOnOff(){
		return preferencesUtils.getBoolean(PUSH_ON_OFF);
	}

	public static boolean getBoolean(int key){
		return getConfigNameBoolean(key);
	}

	/**
	 * True until setBoolean or setConfigNameBoolean has run for the key.
	 */
	public static boolean getRvsBoolean(int key){
		// Negation of getConfigNameBoolean, so it reads true for a key that was never stored.
		return !getConfigNameBoolean(key);
	}

	public static void setBoolean(int key){
		setConfigNameBoolean(key);
	}

	public static boolean getConfigNameBoolean(int key){
		// Key 1 becomes "ConfigName_1"; an absent key reads false.
		return preferencesUtils.getBoolean("ConfigName_"+key);
	}

	public static void setConfigNameBoolean(int key){
		// Only true can be written through this method.
		preferencesUtils.put("ConfigName_"+key, true, PreferencesUtils.ParamType.BOOLEAN);
	}

	public static int getConfigNameInt(int key){
		// An absent key reads -1.
		return preferencesUtils.getInt("ConfigName_"+key);
	}

	public static void setConfigNameInt(int key, int val){
		preferencesUtils.put("ConfigName_"+key, val, PreferencesUtils.ParamType.INT);
	}

	/**
	 * Deletes on a new thread and returns at once; the result of the delete is discarded.
	 */
	public static void deleteFile(final String path) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				deletefile(path);
			}
		}).start();
	}

	/**
	 * Returns false when the file is missing, the delete fails or an exception is caught;
	 * File.delete removes a directory only when it is empty.
	 */
	public static boolean deletefile(String path) {
		boolean deleted = false;
		try {
			File file = new File(path);
			if (file.exists()) {
				deleted = file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deleted;
	}
}
