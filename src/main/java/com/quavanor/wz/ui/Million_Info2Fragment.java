/*
 * Screen offering two fixed links and two server-supplied links for copying to the clipboard.
 * onActivityCreated sets up the action bar, labels the fixed links and calls seturl, which
 * requests UrlUtils.getMillion() and parses the reply into bean. setview then labels the two
 * fetched-link views or shows failure text and reveals the refresh text. onClick copies fixed URLs
 * directly and copies fetched ones only when bean holds a non-empty URL, otherwise it requests
 * again.
 */
package com.quavanor.wz.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavanor.wz.R;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.bean.MillionBean;
import com.quavanor.wz.network.HttpManager;
import com.quavanor.wz.network.NetWorkConfig;
import com.quavanor.wz.network.SimpleRequestCallback;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.util.JsonUtils;
import com.quavanor.wz.util.Logout;
import com.quavanor.wz.util.ToastUtils;
import com.quavanor.wz.util.UrlUtils;
import com.quavanor.wz.widget.ActionBar;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public class Million_Info2Fragment extends MyBaseFragment {
	public static Fragment instance() {
		return new Million_Info2Fragment();
	}

	@ViewInject(id = R.id.actionbar)
	private ActionBar actionbar;

	@ViewInject(click = true, id = R.id.million_info2_tv1)
	private TextView million_info2_tv1;

	@ViewInject(click = true, id = R.id.million_info2_tv2)
	private TextView million_info2_tv2;

	@ViewInject(click = true, id = R.id.million_info2_tv3)
	private TextView million_info2_tv3;

	@ViewInject(click = true, id = R.id.million_info2_tv4)
	private TextView million_info2_tv4;

	private final String MILLION_URL1 = "http://www.veryhuo.com/down/html/53818.html";
	/**
	 * Appends a path to NetWorkConfig.ROOT_URL, so it follows whatever root the app is configured
	 * with.
	 */
	private final String MILLION_URL2 = NetWorkConfig.ROOT_URL+"/protocol/usage";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_million_info2,
				container, false);
		ViewHelper.inject(this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		actionbar.setTitleText(R.string.million_title2);
		actionbar.addLeftImageView(R.drawable.back);
		actionbar.setLeftViewListener(this);
		actionbar.addRightTextView(R.string.refresh);
		actionbar.setRightTextListener(this);
		// Refresh starts hidden; setview shows it only after a failed or unsuccessful load.
		actionbar.setRightTextVisibility(false);
		million_info2_tv1
				.setText(Html.fromHtml("<u>" + MILLION_URL1 + "\t复制</u>"));
		million_info2_tv2
				.setText(Html.fromHtml("<u>" + MILLION_URL2 + "     复制</u>"));
		seturl();
	}

	/**
	 * Replaced with whatever JsonUtils.getObject returns on each successful HTTP response, so it
	 * may be null; it is null before the first reply.
	 */
	private MillionBean bean;

	private void seturl() {
		String url = UrlUtils.getMillion();
		// The request is asynchronous; each callback calls super first and then ends in exactly
		// one setview call.
		HttpManager.get(null, url, new SimpleRequestCallback<String>(true,
				getActivity()) {
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				Logout.log("million:" + msg);
				setview(false);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				Logout.log("million:" + responseInfo.result);
				bean = JsonUtils.getObject(responseInfo.result,
						MillionBean.class);
				// Only a parsed bean whose isSuccess() is true counts as loaded; a null parse or
				// an unsuccessful reply both show the failure view.
				if (bean != null) {
					if (bean.isSuccess()) {
						setview(true);
					} else {
						setview(false);
					}
				} else {
					setview(false);
				}
			}
		});
	}

	/**
	 * Failure text on both views, together with the visible refresh text, lets the user retry from
	 * the action bar or by tapping either view.
	 */
	private void setview(boolean loaded) {
		if (loaded) {
			actionbar.setRightTextVisibility(false);
			million_info2_tv3
					.setText(Html.fromHtml("<u>复制推广链接</u>"));
			million_info2_tv4
					.setText(Html.fromHtml("<u>复制推广链接</u>"));
		}
		else{
			actionbar.setRightTextVisibility(true);
			million_info2_tv3.setText(Html.fromHtml("<u>加载失败...</u>"));
			million_info2_tv4.setText(Html.fromHtml("<u>加载失败...</u>"));
		}
	}

	@Override
	protected void isInitialize(boolean isVisible) {
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
	}

	/**
	 * Looked up lazily on the first copy tap and reused afterwards.
	 */
	private ClipboardManager clipboard;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left_view_click:
			FragmentUtils.removeFragment(getActivity());
			break;
		case R.id.actionbar_right_text_click:
			seturl();
			break;
		case R.id.million_info2_tv1:
			if (clipboard == null) {
				clipboard = (ClipboardManager) getActivity().getSystemService(
						Context.CLIPBOARD_SERVICE);
			}
			clipboard.setText(MILLION_URL1);
			ToastUtils.toastShort("复制成功~！");
			break;
		case R.id.million_info2_tv2:
			if (clipboard == null) {
				clipboard = (ClipboardManager) getActivity().getSystemService(
						Context.CLIPBOARD_SERVICE);
			}
			clipboard.setText(MILLION_URL2);
			ToastUtils.toastShort("复制成功~！");
			break;
		case R.id.million_info2_tv3:
			if (clipboard == null) {
				clipboard = (ClipboardManager) getActivity().getSystemService(
						Context.CLIPBOARD_SERVICE);
			}
			// Copies url1 only when the last reply succeeded and url1 is non-null and non-empty; a
			// failed load or an empty URL starts a new request instead.
			if (bean != null && bean.isSuccess()) {
				if (bean.getItems() != null && bean.getItems().getUrl1() != null && !"".equals(bean.getItems().getUrl1())) {
					clipboard.setText(bean.getItems().getUrl1());
					ToastUtils.toastShort("复制成功~！");
				}
				else{
					seturl();
				}
			}
			else{
				seturl();
			}
			break;
		case R.id.million_info2_tv4:
			if (clipboard == null) {
				clipboard = (ClipboardManager) getActivity().getSystemService(
						Context.CLIPBOARD_SERVICE);
			}
			// Same rule as the tv3 case, applied to url2.
			if (bean != null && bean.isSuccess()) {
				if (bean.getItems() != null && bean.getItems().getUrl2() != null && !"".equals(bean.getItems().getUrl2())) {
					clipboard.setText(bean.getItems().getUrl2());
					ToastUtils.toastShort("复制成功~！");
				}
				else{
					seturl();
				}
			}
			else{
				seturl();
			}
			break;
		}
	}

}
