/*
 * Static detail screen with an action bar back button and a guide text view that copies a fixed
 * string resource to the clipboard. Views are bound in onCreateView, and the action bar is set up
 * in onActivityCreated. The back tap and the copy tap are both handled in onClick.
 */
package com.quavanor.wz.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.util.ToastUtils;
import com.quavanor.wz.widget.ActionBar;

public class Million_Info1Fragment extends MyBaseFragment {
	public static Million_Info1Fragment instance() {
		return new Million_Info1Fragment();
	}

	@ViewInject(id = R.id.actionbar)
	private ActionBar actionbar;

	@ViewInject(click = true, id = R.id.tv_guide_info)
	private View tv_guide_info;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_million_info1,
				container, false);
		ViewHelper.inject(this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		actionbar.setTitleText(R.string.million_title1);
		actionbar.addLeftImageView(R.drawable.back);
		// With this fragment as the listener, the back tap reaches onClick under
		// actionbar_left_view_click.
		actionbar.setLeftViewListener(this);

	}

	@Override
	protected void isInitialize(boolean isVisible) {
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left_view_click:
			FragmentUtils.removeFragment(getActivity());
			break;
		case R.id.tv_guide_info:
			// Casts to android.text.ClipboardManager, the type imported in this file, and looks
			// the service up again on each tap.
			ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(App.getStr(R.string.million_info1_info3));
			ToastUtils.toastShort("复制成功~！");
			break;
		}
	}

}
