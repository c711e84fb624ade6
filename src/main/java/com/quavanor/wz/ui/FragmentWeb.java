/*
 * Shows a web page in a WebView, with an action bar for back and refresh, a progress bar and a
 * share bar. onCreateView injects the views first; onViewCreated then reads the URL, title, exit
 * flag, type and share data from the arguments, appends device and user ids to the URL, installs
 * the clients and loads the page. Links whose URL contains NetWorkConfig.ROOT_URL open in a new
 * FragmentWeb pushed over this one, and so do pop-up windows before KitKat. Each page start runs
 * urlChange, which slides the share bar away on pages outside the root URL. Back steps through the
 * WebView history before leaving.
 */
package com.quavanor.wz.ui;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.dialog.DeleteDialog;
import com.quavanor.wz.network.NetWorkConfig;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.util.IntentUtils;
import com.quavanor.wz.util.MatchesUtils;
import com.quavanor.wz.util.UrlUtils;
import com.quavanor.wz.web.util.WebViewUtils2;
import com.quavanor.wz.widget.ActionBar;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.TreeMap;

public class FragmentWeb extends Fragment implements View.OnClickListener {

	@ViewInject(id = R.id.progress_bar)
	private ProgressBar progressBar;
	@ViewInject(click = true, id = R.id.action_bar)
	private ActionBar actionBar;
	@ViewInject(id = R.id.web_view)
	private WebView webView;

	@ViewInject(id = R.id.web_ll)
	private View web_ll;
	@ViewInject(click = true, id = R.id.app_share_bt)
	private TextView app_share_bt;

	private String WEB_URL;// 地址
	private String TITLE_NAME;// 标题
	private boolean exit;// 退出标示
	/**
	 * A value of 0 shows the share bar and lets urlChange animate it and change the title. Any
	 * other value keeps the bar hidden and leaves the title alone during navigation.
	 */
	private int TYPE;// 是否是广告

	/**
	 * titles, imgurl and article_id come from the arguments and go to IntentUtils.getShare when
	 * the share button is tapped. article_id passes through UrlUtils.getArticle first.
	 */
	private String titles, imgurl, article_id,rid;// 分享

	public static Fragment instance() {
		return new FragmentWeb();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_web, container, false);
		ViewHelper.inject(this, rootView);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (getArguments() != null) {
			WEB_URL = getArguments().getString("WebUrl");
			TITLE_NAME = getArguments().getString("title");
			exit = getArguments().getBoolean("exit");
			TYPE = getArguments().getInt("type");// 是否是广告
			// Bundle.getInt gives 0 for a missing key, so callers that pass no "type" get the
			// share bar.
			web_ll.setVisibility(TYPE == 0 ? View.VISIBLE : View.GONE);

			titles = getArguments().getString("titles");
			imgurl = getArguments().getString("imgurl");
			article_id = getArguments().getString("article_id");
			
		}

		actionBar.setTitleText(TextUtils.isEmpty(TITLE_NAME) ? getString(R.string.app_name) : TITLE_NAME);
		actionBar.addLeftImageView(R.drawable.back);
		actionBar.setLeftViewListener(this);
		actionBar.addRightTextView(R.string.refresh);
		actionBar.setRightTextListener(this);

		// 拼接用户信息
		if (!TextUtils.isEmpty(WEB_URL)) {
			// The TreeMap keeps the keys sorted, so UrlUtils.getUrlParameter receives device_id
			// before userid.
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("device_id", App.getDevice_id());
			map.put("userid", App.getUserInfo().getUserid());
			WEB_URL += UrlUtils.getUrlParameter(map);
		}

		WebViewUtils2.initWebviewSetting(webView);
		setListener();
		webView.loadUrl(TextUtils.isEmpty(WEB_URL) ? "" : WEB_URL);
	}

	private void setListener() {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Runs on every page start, including redirects, so the share bar and title follow
				// the URL now loading.
				urlChange(url);
			}

			// Returning true keeps this WebView on its current page while the new FragmentWeb
			// loads the root-URL link. Other URLs go to the default WebViewClient, which lets this
			// WebView load them itself.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean shouldOverride = true;
				if (MatchesUtils.isContain(url, NetWorkConfig.ROOT_URL) && !TextUtils.isEmpty(url)) {
					Bundle bundle = new Bundle();
					bundle.putString("WebUrl", url);
					boolean type = !MatchesUtils.isContain(url, NetWorkConfig.ROOT_URL);
					bundle.putString("title", type ? App.getStr(R.string.sponsor_title) : App.getStr(R.string.article_title));
					bundle.putInt("type", type ? 1 : 0);
					FragmentUtils.addFragment(getActivity(), FragmentWeb.instance(), true, bundle);
				} else
					shouldOverride = super.shouldOverrideUrlLoading(view, url);
				return shouldOverride;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
				// Before KitKat, a pop-up request gets a new WebView that is never added to the
				// screen. It is handed to the opener through WebViewTransport and resultMsg, and
				// its client turns the first URL it is asked to load into a new FragmentWeb.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					WebView newWebView = new WebView(view.getContext());
					WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
					transport.setWebView(newWebView);
					resultMsg.sendToTarget();
					newWebView.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							Bundle bundle = new Bundle();
							bundle.putString("WebUrl", url);
							boolean type = !MatchesUtils.isContain(url, NetWorkConfig.ROOT_URL);
							bundle.putString("title", type ? App.getStr(R.string.sponsor_title) : App.getStr(R.string.article_title));
							bundle.putInt("type", type ? 1 : 0);
							FragmentUtils.addFragment(getActivity(), FragmentWeb.instance(), true, bundle);
							return true;
						}
					});
					return true;
				}
				// From KitKat on, the default WebChromeClient handling applies, and that creates
				// no window.
				return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
			}

			// Example: progress 40 makes a hidden bar visible and sets it to 40. Progress 100
			// hides it until a later value below 100 arrives.
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					if (progressBar.getVisibility() == View.GONE) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		WebViewUtils2.setDownloadListener(getActivity(), webView);
	}

	/**
	 * Does nothing unless TYPE is 0. Leaving the root URL sets the sponsor title and slides the
	 * share bar down by its own height over 500 ms, then hides it when the slide ends. Coming back
	 * shows the bar as the slide starts, moves it back to 0 and restores TITLE_NAME. Returns true
	 * only in the leaving case.
	 */
	private boolean urlChange(String url) {
		if (TYPE == 0) {
			if (!MatchesUtils.isContain(url, NetWorkConfig.ROOT_URL)) {
				actionBar.setTitleText(R.string.sponsor_title);
				// 下移动画
				ViewPropertyAnimator.animate(web_ll).translationY(web_ll.getHeight()).setDuration(500).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						web_ll.setVisibility(View.GONE);
					}
				});
				return true;
			} else {
				actionBar.setTitleText(TITLE_NAME);
				// 上移动画
				ViewPropertyAnimator.animate(web_ll).translationY(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						web_ll.setVisibility(View.VISIBLE);
					}
				});
			}
		}
		return false;
	}

	/**
	 * 退出
	 */
	private void exit() {
		// Back first walks the WebView history. Only when that history is empty does it finish the
		// whole activity (exit true) or pop this fragment (exit false).
		if (exit) {
			if (webView.canGoBack())
				webView.goBack();
			else
				getActivity().finish();
		} else {
			if (webView.canGoBack())
				webView.goBack();
			else
				FragmentUtils.removeFragment(getFragmentManager());
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Swaps in a blank page once the view is gone, so the old page is no longer loaded in the
		// WebView.
		webView.loadUrl("about:blank");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left_view_click:
			exit();
			break;
		case R.id.actionbar_right_text_click:
			webView.reload();
			break;
		case R.id.app_share_bt:
			// A signed-in user shares at once. Anyone else gets a two-button dialog: setOnquxiao
			// shares without signing in, and setOnqueding calls App.isSign again, this time with
			// true.
			if (App.isSign(getActivity(), false))
				IntentUtils.getShare(getActivity(), " ", titles, imgurl, UrlUtils.getArticle(article_id), 2);
			else {
				DeleteDialog dialog = new DeleteDialog(getActivity(), null, App.getStr(R.string.share_login_hint), 2, "登录转发", "直接转发");
				dialog.setOnDialogClick(new DeleteDialog.OnDialogClick() {
					@Override
					public void setOnquxiao() {
						IntentUtils.getShare(getActivity(), " ", titles, imgurl, UrlUtils.getArticle(article_id), 2);
					}

					@Override
					public void setOnqueding() {
						App.isSign(getActivity(), true);
					}

					@Override
					public boolean onKeyDown(int keyCode, KeyEvent event) {
						return false;
					}
				});

				dialog.show();
			}
			break;
		default:
			break;
		}
	}
}
