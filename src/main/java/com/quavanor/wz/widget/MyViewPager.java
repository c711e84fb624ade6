/*
 * Adds only the two standard constructors to ViewPager, so it behaves like ViewPager wherever
 * layouts name it.
 */
package com.quavanor.wz.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 各个分页界面用的 ViewPager
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
