/*
 * Entry screen with three tappable items and a banner image, where each item opens its own detail
 * fragment. ViewHelper binds the views, and the fields marked click = true are the ones onClick
 * handles, adding Million_Info1Fragment, Million_Info2Fragment or Million_Info3Fragment through
 * FragmentUtils.
 */
package com.quavanor.wz.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.litener.OnNavigationLitener;
import com.quavanor.wz.util.FragmentUtils;

public class MillionFragment extends MyBaseFragment implements
		OnNavigationLitener {
	public static MillionFragment instance() {
		return new MillionFragment();
	}

	@ViewInject(click = true, id = R.id.million_item1)
	private View million_item1;

	@ViewInject(click = true, id = R.id.million_item2)
	private View million_item2;
	
	@ViewInject(click = true, id = R.id.million_item3)
	private View million_item3;

	@ViewInject(id = R.id.million_iv)
	private ImageView million_iv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_million, container,
				false);
		ViewHelper.inject(this, rootView);
		// Sets the banner height to a third of App.widthPixels, so a width of 1080 px gives 360;
		// this relies on inject having already set million_iv.
		million_iv.getLayoutParams().height = (int) (App.widthPixels / 3.0f);
		return rootView;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
	}

	@Override
	protected void isInitialize(boolean isVisible) {
	}

	/**
	 * Required by OnNavigationLitener; navigation messages are ignored here.
	 */
	@Override
	public void OnNavigation(int message, Bundle data) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.million_item1:
			FragmentUtils.addFragment(getActivity(),
					Million_Info1Fragment.instance(), true);
			break;
		case R.id.million_item2:
			FragmentUtils.addFragment(getActivity(),
					Million_Info2Fragment.instance(), true);
			break;
		case R.id.million_item3:
			FragmentUtils.addFragment(getActivity(),
					Million_Info3Fragment.instance(), true);
			break;
		}
	}

}
