/*
 * Shows a static screen from fragment_exchangerules with a title and a back arrow in the action
 * bar. Tapping back removes the fragment through FragmentUtils.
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

public class ExchangeRulesFragment extends MyBaseFragment{
	@ViewInject(id=R.id.actionbar)
	private ActionBar actionbar;
	public static Fragment instance(){
		return new ExchangeRulesFragment();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_exchangerules, container, false);
        ViewHelper.inject(this,rootView);  
		return rootView;       
	}           
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		actionbar.setTitleText(R.string.exchan_title);
		actionbar.addLeftImageView(R.drawable.back);      
		// The fragment receives the back tap in its own onClick.
		actionbar.setLeftViewListener(this);      
	}  
	@Override
	public void onClick(View v) {      
		switch (v.getId()) {
		case R.id.actionbar_left_view_click:
			// Unlike the exchange screen, back here removes the fragment through FragmentUtils
			// instead of finishing the activity.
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
