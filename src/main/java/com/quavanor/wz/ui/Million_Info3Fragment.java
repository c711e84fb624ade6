/*
 * Static detail screen with only a titled action bar and a back button. Views are bound in
 * onCreateView, the action bar is set up in onActivityCreated, and the back tap pops the fragment
 * in onClick.
 */
package com.quavanor.wz.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavanor.wz.R;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.widget.ActionBar;

public class Million_Info3Fragment extends MyBaseFragment {
	public static Fragment instance() {
		return new Million_Info3Fragment();
	}
	@ViewInject(id = R.id.actionbar)
	private ActionBar actionbar;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_million_info3,
				container, false);
		// Must run before onActivityCreated uses actionbar, which stays null until it is injected.
		ViewHelper.inject(this, rootView);
        return rootView;
    }
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		actionbar.setTitleText(R.string.million_title4);
		actionbar.addLeftImageView(R.drawable.back);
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
		// Only the action bar's left view is handled; any other id falls through with no effect.
		switch(v.getId()){
		case R.id.actionbar_left_view_click:
			FragmentUtils.removeFragment(getActivity());
			break;
		}
		
	}

}
