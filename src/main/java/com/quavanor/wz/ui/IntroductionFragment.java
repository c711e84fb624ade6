/*
 * Shows a back-navigable list screen. onCreateView inflates the layout and lets ViewHelper bind
 * the annotated action bar and list, then onActivityCreated sets up the action bar and fills the
 * list. The list pairs two parallel string arrays through GuideAdapter and ends with a centred
 * grey footer line. Tapping the action bar's left view pops this fragment through FragmentUtils.
 */
package com.quavanor.wz.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.adapter.GuideAdapter;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.widget.ActionBar;

public class IntroductionFragment extends MyBaseFragment {
	public static IntroductionFragment instance() {
		return new IntroductionFragment();
	}

	@ViewInject(id = R.id.action_bar)
	private ActionBar action_bar;

	@ViewInject(id = R.id.list_view)
	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_introduction,
				container, false);
		// Injection must run before onActivityCreated, which dereferences action_bar and listView;
		// both stay null until this call.
		ViewHelper.inject(this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		action_bar.setTitleText(R.string.home_top6);
		action_bar.addLeftImageView(R.drawable.back);
		// The fragment itself is the listener, so left-view taps arrive in onClick below.
		action_bar.setLeftViewListener(this);
		initView();
	}

	private void initView() {
		String[] title = App.getAppResource().getStringArray(R.array.wanfa_title);
		String[] info = App.getAppResource().getStringArray(R.array.wanfa_info);
		// The footer is added before setAdapter, the order older ListView versions require for
		// footer views.
		TextView tv = new TextView(getActivity());
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(App.getResourcesColor(R.color.c_999999));
		tv.setTextSize(14);
		tv.setPadding(0, 15, 0, 13);
		tv.setText(App.getStr(R.string.introd_title5));
		listView.addFooterView(tv);
		listView.setAdapter(new GuideAdapter(getActivity(), title, info));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left_view_click:
			FragmentUtils.removeFragment(getActivity());
			break;
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
	}

	@Override
	protected void isInitialize(boolean isVisible) {
	}

}
