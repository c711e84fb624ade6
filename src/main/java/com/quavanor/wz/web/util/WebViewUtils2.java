/*
 * Static helpers that prepare a jsbridge BridgeWebView or a plain WebView for showing web content
 * inside the app. loadUrl installs the client pair built by initWebViewClient, unless the call is
 * a reload, and then loads the address. That client opens every non-empty http address and every
 * new-window request as a new ArticleDetailFragment screen through MoreActivity, instead of
 * navigating in place, and it drives the given progress bar. The progress callback reads the
 * shared static mShow map, keyed by the loaded address, to decide whether to run the caller's
 * Runnable. initWebviewSetting and setTextFontSize adjust WebSettings separately from loading.
 */
package com.quavanor.wz.web.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.quavanor.wz.App;
import com.quavanor.wz.activity.MoreActivity;
import com.quavanor.wz.util.Loger;
import com.quavanor.wz.web.ArticleDetailFragment;

import java.util.HashMap;
import java.util.LinkedList;

public class WebViewUtils2 {

	/**
	 * Shared by every caller and keyed by the loaded address. A missing entry (null) is what makes
	 * onProgressChanged treat the load as a cache load and run the callback.
	 */
	public static final HashMap<String, Boolean> mShow = new HashMap<String, Boolean>();
	public static final LinkedList<String> mList = new LinkedList<String>();

	/**
	 * loadUrl and r are captured by the anonymous clients, so the values from the first setup stay
	 * in force for every later load into the same webview.
	 */
	private static void initWebViewClient(final Activity activity, BridgeWebView webview, final String loadUrl,
                                          final ProgressBar progressBar, final Runnable r) {
		if (null != webview) {
			webview.setBridgeWebViewClient(new WebViewClient() {

				@Override
                public void onPageFinished(WebView view, String url) {
				}

				@Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (!TextUtils.isEmpty(url)) {
						if (url.startsWith("http")) {
							Bundle bundle = new Bundle();
							bundle.putString("WebUrl", url);
							MoreActivity.toActivity(activity, ArticleDetailFragment.class, bundle);
						}
					}
					// True is returned for every address, including empty and non-http ones, so
					// the webview never follows a link itself; only http addresses open a new
					// screen, with the address under the "WebUrl" key.
					return true;
				}
			});

			webview.setBridgeWebChromeClient(new WebChromeClient() {

				@Override
                public void onProgressChanged(WebView view, final int newProgress) {
					super.onProgressChanged(view, newProgress);
					// Adds 10 so the bar moves early. For example, a reported 62 becomes 72, which
					// passes the above-70 check below, and a reported 90 already reaches 100.
					int progress = newProgress + 10;
					final Boolean show = mShow.get(loadUrl);
					// r runs on each progress callback whose adjusted value is above 70, so it can
					// run more than once for one load.
					final boolean isLoadCache = show == null;
					if (isLoadCache && progress > 70 && r != null) {
						r.run();
					}
					
					// The bar only moves forward; a lower value from a later callback is ignored.
					if (progressBar.getProgress() < progress) {
						progressBar.setProgress(progress);
					}
					// At 100 or more the bar fades to transparent over 300 ms but stays in the
					// layout; on older platforms it is removed with GONE instead.
					if (progress >= 100) {
					    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {  
					        ViewCompat.animate(progressBar).alpha(0).setDuration(300);  
					    } else {  
					        progressBar.setVisibility(View.GONE);  
					    }  
					}
				}
				
				@Override
                public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                    // The hit test's extra holds the link under the user's touch; an http address
                    // is opened in ArticleDetailFragment, the same way as a normal link click.
                    WebView.HitTestResult result = view.getHitTestResult();
                    String data = result.getExtra();
                    if (!TextUtils.isEmpty(data) && data.startsWith("http")) {
                    	Bundle bundle = new Bundle();
						bundle.putString("WebUrl", data);
						MoreActivity.toActivity(activity, ArticleDetailFragment.class, bundle);
                    }
                    // The message goes back without a WebView set on its transport; the link
                    // itself has already been routed to an in-app screen above.
                    resultMsg.sendToTarget();
                    return true;
                }
			});
		}
	}
	
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public static void loadDataWithBaseURL(
			final Activity activity,
			BridgeWebView webView, 
			String url, 
			String content, 
			ProgressBar progressBar,
			final Runnable r,
			final boolean isReload) {

	}
	
	@SuppressLint("JavascriptInterface")
	public static void loadUrl(
			final Activity activity,
			BridgeWebView webview,
			final String loadUrl,
			final ProgressBar progressBar,
			final Runnable r, 
			final boolean isReload) {
		// A null webview makes the call do nothing. With isReload true the existing clients are
		// kept; an empty address still installs the clients but loads nothing.
		if (null != webview) {
			if (!isReload) {
				initWebViewClient(activity, webview, loadUrl, progressBar, r);
			}
			if (!TextUtils.isEmpty(loadUrl)) {
				webview.loadUrl(loadUrl);
			}
		}
	}

	// 初始化Web_setting
	@SuppressLint("SetJavaScriptEnabled")
	public static void initWebviewSetting(WebView webview) {
		if (null == webview) {
			return;
		}
		App.getAppContext();
		WebSettings webviewSettings = webview.getSettings();
		// Turns on JavaScript, file access, app cache and DOM storage, and makes pages fit the
		// screen width through overview mode plus a wide viewport, as the comment below explains.
		if (webviewSettings != null) {
			webviewSettings.setJavaScriptEnabled(true);// 启用JavaScript
			webviewSettings.setAllowFileAccess(true);// 设置是否允许访问文件数据
			webviewSettings.setAppCacheEnabled(true);
			/**
			 * setLoadWithOverviewMode和setUseWideViewPort方法的设置:
			 * 这两个方法是为了支持html页面的"viewport"标签。对于正常使用了该标签的页面： 如果LayoutAlgorithm是NARROW_COLUMNS
			 * ，viewport标签的设置不起作用； 如果LayoutAlgorithm是SINGLE_COLUMN，viewport标签设置会起作用；
			 * viewport中的initial-scale项会决定页面缩放到屏幕的比例；
			 * 对于没有使用该标签的页面：如果调用了setLoadWithOverviewMode(true)，无论
			 * LayoutAlgorithm的值是什么，页面都会缩放到适合窗体的大小； 如果调用了setUseWideViewPort(true);
			 * 如果LayoutAlgorithm是SINGLE_COLUMN，则会使用原始页面大小；
			 * 如果LayoutAlgorithm是NARROW_COLUMNS，则会放大到默认的宽度； 如果setLoadWithOverviewMode(false);
			 * 则会在初始时使用原始页面大小，但在转动手机后，会放大到默认宽度;
			 */
			// 设置布局方式
			webviewSettings.setLoadWithOverviewMode(true);
			webviewSettings.setUseWideViewPort(true);
			webviewSettings.setPluginState(WebSettings.PluginState.ON);
			webviewSettings.setDomStorageEnabled(true);
			webviewSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			Loger.appendInfo("初始化Web_setting结束");
		}
	}

	public static void setDownloadListener(Context context, WebView webView) {

	}

	// 初始化文字大小
	public static void setTextFontSize(WebView mWebView, int mTextSizeNum) {
		if (null != mWebView) {
			// Before Android 4.0, levels 0 to 3 map to SMALLER, NORMAL, LARGER and LARGEST, and
			// any other value falls back to NORMAL. On 4.0 and later the level changes nothing and
			// only the log line runs.
			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {// (android4.0以前版本使用)
				switch (mTextSizeNum) {
				case 0:
					mWebView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);// 较小
					break;
				case 1:
					mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);// 正常
					break;
				case 2:
					mWebView.getSettings().setTextSize(WebSettings.TextSize.LARGER);// 较大
					break;
				case 3:
					mWebView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);// 最大
					break;
				default:
					mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);// 正常
					break;
				}
			} else {
				switch (mTextSizeNum) {
				default:
					break;
				}
			}
			Loger.appendInfo("初始化文字大小完毕");
		}
	}

}
