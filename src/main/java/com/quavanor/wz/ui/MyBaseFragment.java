/*
 * Base class for the fragments here. It runs initView once the activity exists, then calls
 * isInitialize while the fragment is visible, either at once or later when setUserVisibleHint
 * turns visible.
 */
package com.quavanor.wz.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class MyBaseFragment extends Fragment implements View.OnClickListener {
	protected boolean isActivityCreated;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isActivityCreated = true;
		initView(savedInstanceState);
		if (getActivity() != null && getUserVisibleHint()) {
			isInitialize(getUserVisibleHint());
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isInitialize receives isActivityCreated, so a visible hint that arrives before
		// onActivityCreated passes false.
		if (getActivity() != null&&isVisibleToUser&&isVisible()) {
			isInitialize(isActivityCreated);
		}
	}
	protected abstract void isInitialize(boolean isVisible);
	protected abstract void initView(Bundle savedInstanceState);
}
