/*
 * Hosts NicknameFragment in the shared activity_main layout, adding it only on a fresh start since
 * a restored fragment manager brings it back.
 */
package com.quavanor.wz.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.quavanor.wz.R;
import com.quavanor.wz.ui.NicknameFragment;
import com.quavanor.wz.util.FragmentUtils;

/**
 * 修改昵称: 结果由 NicknameFragment 设置
 */
public class Nickname_Activity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		if (savedInstanceState == null) {
			FragmentUtils.addFragment2(this, NicknameFragment.instance());
		}
	}
}
