/*
 * Static front for all HTTP traffic. get and post send string requests and download fetches a
 * file, each through the one shared HttpUtils, so every call carries the cookies held in
 * App.getStore(). Each method returns the xUtils handler so the caller can keep hold of the
 * request.
 */
package com.quavanor.wz.network;

import com.quavanor.wz.App;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;

/**
 * 所有网络请求都经过这里，共用一个 HttpUtils
 */
public class HttpManager {

	// 使用持久化的 cookie 存储，重启后仍会带上登录时保存的 cookie
	public static HttpUtils httpUtils = new HttpUtils().configCookieStore(App.getStore());

	public static HttpHandler<String> get(RequestParams params, String url, RequestCallBack<String> callBack) {
		return httpUtils.send(HttpMethod.GET, url, params, callBack);
	}

	public static HttpHandler<String> post(RequestParams params, String url, RequestCallBack<String> callBack) {
		return httpUtils.send(HttpMethod.POST, url, params, callBack);
	}

	/**
	 * target is the local file path; autoResume and autoRename go straight to HttpUtils.download,
	 * and the resulting File arrives in callBack.
	 */
	public static HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
		return httpUtils.download(url, target, autoResume, autoRename, callBack);
	}
}
