/*
 * Activity base that, after onCreate has set the content, moves the window's content view into a
 * SwipeLayout; the flag is stored so setSwipeBackEnable works before or after that move.
 */
package com.quavanor.wz.widget;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 可滑动返回的 Activity：onPostCreate 时把内容包进 SwipeLayout，从左边缘右滑即 finish.
 * setSwipeBackEnable(false) 关闭滑动返回（在包装之前调用也有效）.
 */
public class SwipeBackActivity extends FragmentActivity {

	private SwipeLayout mSwipeLayout;
	private boolean mSwipeBackEnable = true;

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		ViewGroup decor = (ViewGroup) getWindow().getDecorView();
		View content = decor.getChildAt(0);
		// The content must leave the decor first, since a view that still has a parent can't be
		// added to another.
		decor.removeView(content);
		mSwipeLayout = new SwipeLayout(this);
		mSwipeLayout.addView(content);
		mSwipeLayout.setSwipeEnable(mSwipeBackEnable);
		decor.addView(mSwipeLayout);
	}

	public void setSwipeBackEnable(boolean enable) {
		mSwipeBackEnable = enable;
		if (mSwipeLayout != null) {
			mSwipeLayout.setSwipeEnable(enable);
		}
	}
}
