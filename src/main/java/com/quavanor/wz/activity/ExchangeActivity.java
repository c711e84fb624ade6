/*
 * Hosts an ExchangeFragment in the shared activity_main layout. The "index" extra, defaulting to
 * 1, picks the fragment's starting mode.
 */
package com.quavanor.wz.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.quavanor.wz.R;
import com.quavanor.wz.ui.ExchangeFragment;
import com.quavanor.wz.util.FragmentUtils;

/**
 * 兑换界面: "index" 选择 ExchangeFragment 的初始模式 (1-充值手机号 2-积分商城 3-支付宝; 首页不带 index, 从 1 开始)
 */
public class ExchangeActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Runs only on a fresh start, because after recreation the fragment manager restores the
		// fragment it already held.
		if (savedInstanceState == null) {
			int index = getIntent().getIntExtra("index", 1);
			FragmentUtils.addFragment2(this, ExchangeFragment.instance(index));
		}
	}
}
