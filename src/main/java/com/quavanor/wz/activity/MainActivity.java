/*
 * Main screen that shows PlaceholderFragment and keeps itself in App.activity while alive.
 * Navigation events are passed to that fragment through FragmentUtils.notifyAction. Event 5 means
 * refresh the user. When the user is signed in, the profile is fetched first, stored with
 * App.setsign, and only then is 5 forwarded. When not signed in, 5 is forwarded at once. A
 * RESULT_OK return for request code 2 starts the same refresh.
 */
package com.quavanor.wz.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.bean.UserBean;
import com.quavanor.wz.litener.OnNavigationLitener;
import com.quavanor.wz.network.NetworkManager;
import com.quavanor.wz.network.SimpleRequestCallback;
import com.quavanor.wz.ui.PlaceholderFragment;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.util.GuideManager;
import com.quavanor.wz.util.JsonUtils;
import com.quavanor.wz.util.Logout;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 主界面: 承载 PlaceholderFragment(标签 "PlaceholderFragment", notifyAction 靠它查找)
 */
public class MainActivity extends FragmentActivity implements OnNavigationLitener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.activity = this;
		setContentView(R.layout.activity_main);
		// 恢复时 FragmentManager 已经带回原来的 PlaceholderFragment
		if (savedInstanceState == null) {
			FragmentUtils.addFragment2(this, PlaceholderFragment.instance());
		}
		// 调试版显示网络监控入口
		if (App.isDebug()) {
			GuideManager.appAnalysisShow(this);
		}
	}

	@Override
	public void OnNavigation(int what, Bundle b) {
		// Every code other than 5 is forwarded unchanged, and b may be null, as it is when this is
		// called from onActivityResult.
		switch (what) {
			case 5:// 刷新用户信息
				if (App.isSign(this, false)) {
					getUserInfo(b);
				} else {
					FragmentUtils.notifyAction(this, PlaceholderFragment.class, what, b);
				}
				break;
			default:
				FragmentUtils.notifyAction(this, PlaceholderFragment.class, what, b);
				break;
		}
	}

	/**
	 * 拉取用户信息, 成功后保存并通知 PlaceholderFragment(5)
	 */
	private void getUserInfo(final Bundle b) {
		NetworkManager.getUserInfo(new SimpleRequestCallback<String>() {
			// A failed request is only logged, so the fragment gets no notification of 5.
			@Override
			public void onFailure(HttpException error, String msg) {
				Logout.log("getUserInfo:" + msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				Logout.log("getUserInfo:" + responseInfo.result);
				UserBean bean = JsonUtils.getObject(responseInfo.result, UserBean.class);
				// If the reply cannot be parsed or reports success false, nothing is saved and no
				// notification is sent.
				if (bean != null && bean.isSuccess()) {
					App.setsign(bean, false);
					FragmentUtils.notifyAction(MainActivity.this, PlaceholderFragment.class, 5, b);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super 把 fragment 发起的请求结果交还给 fragment
		super.onActivityResult(requestCode, resultCode, data);
		// 2: 登录/注册(MoreActivity) 或 兑换(ExchangeActivity) 成功返回
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			OnNavigation(5, null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference only while it still points here, so a newer MainActivity
		// that has already replaced it stays registered.
		if (App.activity == this) {
			App.activity = null;
		}
	}
}
