/*
 * Builds and sends the app's HTTP requests to endpoints under NetWorkConfig.ROOT_URL. Each method
 * collects its parameters in a TreeMap, which holds keys in alphabetical order. Read calls pass
 * that map to UrlUtils.getUrlParameter, append the result to the endpoint and call
 * HttpManager.get. Write calls turn the map into RequestParams with UrlUtils.postUrlParameter and
 * call HttpManager.post. Most calls send the device id from App and, where a user is involved, the
 * user id from App.getUserInfo(). postUpdateInfo and postFeedbackMessage only build the params and
 * hand them back for the caller to post.
 */
package com.quavanor.wz.network;

import android.text.TextUtils;

import com.quavanor.wz.App;
import com.quavanor.wz.bean.AppConfigBean;
import com.quavanor.wz.preference.PreferenceManager;
import com.quavanor.wz.util.JsonUtils;
import com.quavanor.wz.util.Logout;
import com.quavanor.wz.util.UrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 访问网路接口消息
 * 
 */
public class NetworkManager {

	/**
	 * 首页栏目
	 * 
	 * @param callBack
	 */
	public static void getArticleTitleCategory(RequestCallBack<String> callBack) {

		// The map stays empty, so this request carries only the endpoint plus whatever
		// UrlUtils.getUrlParameter returns for an empty map.
		TreeMap<String, String> maps = new TreeMap<String, String>();

		String URL = NetWorkConfig.ROOT_URL + "/v1/category/lists.json";
		URL += UrlUtils.getUrlParameter(maps);

		HttpManager.get(null, URL, callBack);
	}

	/**
	 * 首页栏目列表
	 * 
	 * @param catid
	 * @param page
	 * @param maxid
	 * @param action
	 * @param callBack
	 */
	public static HttpHandler<String> getCategoryList(int catid, String page, String maxid, String action, RequestCallBack<String> callBack) {

		// Whatever the put order, the TreeMap iterates keys alphabetically: action, app_code,
		// catid, device_id, id, page, userid.
		TreeMap<String, String> maps = new TreeMap<String, String>();

		String URL = NetWorkConfig.ROOT_URL + "/v3/article/lists.json";

		maps.put("catid", String.valueOf(catid));
		// A null or empty page falls back to the first page: page "" sends "1", while "3" is sent
		// unchanged.
		maps.put("page", TextUtils.isEmpty(page) ? "1" : page);
		// id and action are added only when non-empty, so a first load with both empty pages by
		// catid alone.
		if (!TextUtils.isEmpty(maxid)) {
			maps.put("id", maxid);
		}
		if (!TextUtils.isEmpty(action)) {
			maps.put("action", action);
		}
		maps.put("device_id", App.getDevice_id());
		maps.put("app_code", "1");
		maps.put("userid", App.getUserInfo().getUserid());

		URL += UrlUtils.getUrlParameter(maps);

		// Unlike most GETs here, this returns the HttpHandler from HttpManager.get, so the caller
		// keeps a handle on the running request.
		return HttpManager.get(null, URL, callBack);
	}

	/**
	 * 文章详情
	 * 
	 * @param catid
	 * @param article_id
	 * @param article_url
	 * @param callBack
	 */
	public static void getArticleStart(String catid, String article_id, String article_url, RequestCallBack<String> callBack) {

		TreeMap<String, String> maps = new TreeMap<>();

		String URL = NetWorkConfig.ROOT_URL + "/v1/article/detail.json";

		// catid and check_url are put even when null or empty, while article_id is left out when
		// empty.
		maps.put("catid", catid);
		if (!TextUtils.isEmpty(article_id)) {
			maps.put("article_id", article_id);
		}
		maps.put("check_url", article_url);
		maps.put("device_id", App.getDevice_id());
		maps.put("userid", App.getUserInfo().getUserid());

		URL += UrlUtils.getUrlParameter(maps);

		HttpManager.get(null, URL, callBack);
	}

	/**
	 * 销毁删除服务器文章
	 * 
	 * @param rid
	 * @param callBack
	 */
	public static void getArticleDestroy(String rid, RequestCallBack<String> callBack) {

		TreeMap<String, String> maps = new TreeMap<String, String>();

		String URL = NetWorkConfig.ROOT_URL + "/v1/article/times.json";

		// Only rid and the device id are sent; no user id goes with this call.
		maps.put("rid", rid);
		maps.put("device_id", App.getDevice_id());

		URL += UrlUtils.getUrlParameter(maps);

		HttpManager.get(null, URL, callBack);
	}

	/**
	 * 分享接口域名
	 * 
	 * @param callBack
	 */
	public static void getShare(RequestCallBack<String> callBack) {

		TreeMap<String, String> maps = new TreeMap<String, String>();
		String URL = NetWorkConfig.ROOT_URL + "/v1/app/get_share_url.json";

		maps.put("device_id", App.getDevice_id());
		maps.put("userid", App.getUserInfo().getUserid());

		URL += UrlUtils.getUrlParameter(maps);

		HttpManager.get(null, URL, callBack);
	}

	/**
	 * App安装注册
	 */
	public static void postAppRegistered() {
		// The URL is the key of a one-entry map, so the loop below makes exactly one POST; the
		// other post methods repeat this pattern.
		Map<String, RequestParams> params = new HashMap<String, RequestParams>();
		// No parameters are added, so the body holds only what UrlUtils.postUrlParameter gives for
		// an empty map.
		TreeMap<String, String> maps = new TreeMap<String, String>();

		String key = NetWorkConfig.ROOT_URL + "/v1/app/int.json";
		params.put(key, UrlUtils.postUrlParameter(maps));
		for (final String url : params.keySet()) {
			// The no-argument SimpleRequestCallback constructor creates no dialog, so this
			// registration runs without visible progress.
			HttpManager.post(params.get(url), url, new SimpleRequestCallback<String>() {

				public void onSuccess(ResponseInfo<String> responseInfo) {
					// super.onSuccess records the reply in debug builds and closes any dialog, so
					// it must run before the reply is parsed here.
					super.onSuccess(responseInfo);
					Logout.log("Registered:" + responseInfo.result);
					AppConfigBean bean = JsonUtils.getObject(responseInfo.result, AppConfigBean.class);
					// A reply that fails to parse, or one that does not report success, leaves the
					// stored device id and config unchanged.
					if (bean != null && bean.isSuccess()) {
						// The returned device id goes to both App and PreferenceManager, and
						// getItems() replaces the stored app config.
						App.setDevice_id(bean.getDevice_id());
						PreferenceManager.setDevice_id(bean.getDevice_id());
						PreferenceManager.setAppConfig(bean.getItems());
					}
				}

				// Because this override does not call super, a failed registration shows no toast
				// and is not recorded in debug builds.
				public void onFailure(HttpException error, String msg) {

				}
			});
		}
	}

	/**
	 * 启动
	 */
	public static void postAppStart() {
		Map<String, RequestParams> params = new HashMap<String, RequestParams>();
		TreeMap<String, String> maps = new TreeMap<String, String>();

		maps.put("device_id", App.getDevice_id());
		maps.put("userid", App.getUserInfo().getUserid());

		String key = NetWorkConfig.ROOT_URL + "/v1/count/start.json";
		params.put(key, UrlUtils.postUrlParameter(maps));
		for (final String url : params.keySet()) {
			HttpManager.post(params.get(url), url, new SimpleRequestCallback<String>() {

				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					Logout.log("启动" + responseInfo.result);

					// Unlike registration, a successful start reply only refreshes the app config
					// and leaves the device id alone.
					AppConfigBean bean = JsonUtils.getObject(responseInfo.result, AppConfigBean.class);
					if (bean != null && bean.isSuccess()) {
						PreferenceManager.setAppConfig(bean.getItems());
					}
				}

				// This also skips super, so a failed start call stays silent.
				public void onFailure(HttpException error, String msg) {

				}
			});
		}
	}

	/**
	 * 获取验证码
	 */
	public static void postSend(String phone, String type, RequestCallBack<String> callBack) {
		Map<String, RequestParams> params = new HashMap<String, RequestParams>();
		TreeMap<String, String> maps = new TreeMap<String, String>();

		maps.put("device_id", App.getDevice_id());
		maps.put("mobile", phone);
		maps.put("type", type);

		String key = NetWorkConfig.ROOT_URL + "/v3/mobile/send.json";
		params.put(key, UrlUtils.postUrlParameter(maps));
		for (final String url : params.keySet()) {
			HttpManager.post(params.get(url), url, callBack);
		}
	}

	/**
	 * @param index
	 *            0 登录, 1 注册, 2 修改密码
	 * @param phone
	 * @param key
	 * @param pass
	 * @param invite_userid
	 * @param type
	 *            验证码类型
	 * @param callBack
	 */
	public static void postPhone(int index, String phone, String key, String pass, String invite_userid, int type, RequestCallBack<String> callBack) {
		Map<String, RequestParams> params = new HashMap<String, RequestParams>();
		TreeMap<String, String> maps = new TreeMap<String, String>();

		String URL = "";
		maps.put("device_id", App.getDevice_id());
		maps.put("mobile", phone);

		// Index 0 sends the code type and no key. Indexes 1 and 2 send key, and only index 1 adds
		// invite_userid. For example, index 1 yields the keys device_id, invite_userid, key,
		// mobile and password.
		if (index == 0) {
			maps.put("type", type + "");
		} else {
			maps.put("key", key);
		}
		if (index == 1) {
			maps.put("invite_userid", invite_userid);
		}
		maps.put("password", pass);

		// Only 0, 1 and 2 select an endpoint; any other index leaves URL as the empty string.
		switch (index) {
		case 0:
			URL = NetWorkConfig.ROOT_URL + "/v3/mobile/login.json";
			break;
		case 1:
			URL = NetWorkConfig.ROOT_URL + "/v3/mobile/register.json";
			break;
		case 2:
			URL = NetWorkConfig.ROOT_URL + "/v3/mobile/changepass.json";
			break;
		}

		// The chosen URL becomes the map key, so the loop below posts once to it.
		params.put(URL, UrlUtils.postUrlParameter(maps));

		for (final String url : params.keySet()) {
			HttpManager.post(params.get(url), url, callBack);
		}
	}

	/**
	 * 用户基本信息修改 ,只能修改昵称或者头像其中一个 头像上传
	 */
	public static Map<String, RequestParams> postUpdateInfo(String name, File head) {
		Map<String, RequestParams> params = new HashMap<String, RequestParams>();
		TreeMap<String, String> maps = new TreeMap<String, String>();

		String URL = NetWorkConfig.ROOT_URL + "/v3/user/update.json";

		maps.put("device_id", App.getDevice_id());
		maps.put("userid", App.getUserInfo().getUserid());

		RequestParams httpParam;
		// A non-empty name sends nickname and ignores head. A null or empty name instead attaches
		// head as the "file" body parameter.
		if (name != null && !"".equals(name)) {
			maps.put("nickname", name);
			httpParam = UrlUtils.postUrlParameter(maps);
		} else {
			httpParam = UrlUtils.postUrlParameter(maps);
			httpParam.addBodyParameter("file", head);
		}
		params.put(URL, httpParam);

		// Nothing is sent here; the caller must post each entry of the returned map.
		return params;
	}

	/**
	 * 获取用户基本信息
	 * 
	 * @param callBack
	 */
	public static void getUserInfo(RequestCallBack<String> callBack) {
		TreeMap<String, String> maps = new TreeMap<String, String>();

		maps.put("device_id", App.getDevice_id());
		maps.put("userid", App.getUserInfo().getUserid());

		String URL = NetWorkConfig.ROOT_URL + "/v3/user/info.json";
		URL += UrlUtils.getUrlParameter(maps);

		HttpManager.get(null, URL, callBack);
	}

	/**
	 * 系统消息
	 * 
	 * @param catid
	 * @param page
	 * @param callBack
	 */
	public static HttpHandler<String> getSystemMessage(int catid, String page, RequestCallBack<String> callBack) {
		TreeMap<String, String> maps = new TreeMap<String, String>();
		String URL = NetWorkConfig.ROOT_URL + "/v3/userMessage/lists.json";

		maps.put("catid", String.valueOf(catid));
		maps.put("page", TextUtils.isEmpty(page) ? "1" : page);
		maps.put("device_id", App.getDevice_id());
		maps.put("userid", App.getUserInfo().getUserid());

		URL += UrlUtils.getUrlParameter(maps);

		return HttpManager.get(null, URL, callBack);
	}

	/**
	 * 用户留言反馈
	 * 
	 * @param action
	 * @param id
	 *            -1 表示不传
	 * @param callBack
	 */
	public static HttpHandler<String> getFeedbackList(String action, int id, RequestCallBack<String> callBack) {
		TreeMap<String, String> maps = new TreeMap<String, String>();
		String URL = NetWorkConfig.ROOT_URL + "/v3/feedback/lists.json";

		maps.put("device_id", App.getDevice_id());
		maps.put("userid", App.getUserInfo().getUserid());
		// action is skipped only when null, so an empty string is still sent. id is skipped only
		// for -1. For example, getFeedbackList(null, -1, cb) sends just device_id and userid.
		if (action != null) {
			maps.put("action", action);
		}
		if (id != -1) {
			maps.put("id", String.valueOf(id));
		}
		URL += UrlUtils.getUrlParameter(maps);

		return HttpManager.get(null, URL, callBack);
	}

	/**
	 * 用户提交反馈
	 * 
	 * @param content
	 */
	public static Map<String, RequestParams> postFeedbackMessage(String content) {
		Map<String, RequestParams> params = new HashMap<String, RequestParams>();
		TreeMap<String, String> maps = new TreeMap<String, String>();

		maps.put("device_id", App.getDevice_id());
		maps.put("userid", App.getUserInfo().getUserid());
		// type is fixed to "text", so this call submits text-only feedback.
		maps.put("type", "text");
		maps.put("content", content);

		String URL = NetWorkConfig.ROOT_URL + "/v3/feedback/submit.json";
		params.put(URL, UrlUtils.postUrlParameter(maps));

		// As with postUpdateInfo, the POST is left to the caller.
		return params;
	}

	/**
	 * 用户结算额度查询
	 * 
	 * @param type
	 * @param callBack
	 */
	public static void getDuiHuan(String type, RequestCallBack<String> callBack) {
		TreeMap<String, String> maps = new TreeMap<String, String>();
		String URL = NetWorkConfig.ROOT_URL + "/v3/cash/callback.json";

		maps.put("device_id", App.getDevice_id());
		maps.put("userid", App.getUserInfo().getUserid());
		// type is passed through as given, with no empty check or default.
		maps.put("type", type);
		URL += UrlUtils.getUrlParameter(maps);

		HttpManager.get(null, URL, callBack);
	}

	/**
	 * 用户提交兑换申请
	 * 
	 * @param gold
	 * @param type
	 * @param name
	 * @param account
	 * @param tel
	 * @param callBack
	 */
	public static void postDuiHuan(int gold, String type, String name, String account, String tel, RequestCallBack<String> callBack) {
		Map<String, RequestParams> params = new HashMap<String, RequestParams>();
		TreeMap<String, String> maps = new TreeMap<String, String>();

		maps.put("device_id", App.getDevice_id());
		maps.put("userid", App.getUserInfo().getUserid());
		// Arguments are renamed on the wire: gold goes out as money and tel as mobile. For
		// example, gold 500 sends money "500".
		maps.put("money", String.valueOf(gold));
		maps.put("type", type);
		maps.put("username", name);
		maps.put("account", account);
		maps.put("mobile", tel);

		String URL = NetWorkConfig.ROOT_URL + "/v3/cash/take2.json";
		params.put(URL, UrlUtils.postUrlParameter(maps));
		for (final String url : params.keySet()) {
			HttpManager.post(params.get(url), url, callBack);
		}
	}

}
