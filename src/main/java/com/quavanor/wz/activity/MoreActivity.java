/*
 * Generic container screen. The static helpers build an Intent that carries a fragment class name
 * and an optional argument Bundle. onCreate then rebuilds that fragment with Fragment.instantiate
 * and adds it. The overloads that take a Fragment only read its class and arguments, so nothing
 * else set on that instance reaches the new screen.
 */
package com.quavanor.wz.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.quavanor.wz.R;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.widget.SwipeBackActivity;

/**
 * 通用的 fragment 容器: Intent 带 fragment 类名和参数, 启动后把 fragment 放进 R.id.container
 */
public class MoreActivity extends SwipeBackActivity {

	private static final String FRAGMENT_NAME = "fragment_name";
	private static final String FRAGMENT_ARGS = "fragment_args";
	/** toActivityforResult(FragmentActivity, Class, Bundle) 使用的请求码 */
	private static final int REQUEST_CODE = 2;

	public static void toActivity(FragmentActivity activity, Fragment fragment) {
		activity.startActivity(getIntent(activity, fragment.getClass(), fragment.getArguments()));
	}

	public static void toActivity(Activity activity, Class<? extends Fragment> clazz, Bundle bundle) {
		activity.startActivity(getIntent(activity, clazz, bundle));
	}

	public static void toActivityforResult(FragmentActivity activity, Fragment fragment, int requestCode) {
		activity.startActivityForResult(getIntent(activity, fragment.getClass(), fragment.getArguments()), requestCode);
	}

	/**
	 * Uses REQUEST_CODE 2, which MainActivity treats as a successful login or exchange and answers
	 * by refreshing user info.
	 */
	public static void toActivityforResult(FragmentActivity activity, Class<? extends Fragment> clazz, Bundle bundle) {
		activity.startActivityForResult(getIntent(activity, clazz, bundle), REQUEST_CODE);
	}

	private static Intent getIntent(Activity activity, Class<? extends Fragment> clazz, Bundle bundle) {
		Intent intent = new Intent(activity, MoreActivity.class);
		// The name must belong to a Fragment with a public no-argument constructor, since
		// instantiate creates it by reflection.
		intent.putExtra(FRAGMENT_NAME, clazz.getName());
		// Without arguments the extra is left out, so getBundleExtra returns null in onCreate and
		// the fragment gets no arguments set.
		if (bundle != null) {
			intent.putExtra(FRAGMENT_ARGS, bundle);
		}
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 恢复时 FragmentManager 已经带回原来的 fragment
		if (savedInstanceState == null) {
			String name = getIntent().getStringExtra(FRAGMENT_NAME);
			Bundle args = getIntent().getBundleExtra(FRAGMENT_ARGS);
			FragmentUtils.addFragment2(this, Fragment.instantiate(this, name, args));
		}
	}
}
