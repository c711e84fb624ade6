/*
 * Shows a list footer with one of two rows, a loading row or a network-error row, or hides both.
 * setState picks the row and its text from a pull-to-refresh State. The show and hide helpers set
 * visibility and record the state that getState later returns. States that setState does not list
 * change neither the views nor the stored state.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.R;

/**
 * @title: FooterView
 * @description:下拉刷新的底部布局
 */
public class FooterView extends LinearLayout{
	
	private LinearLayout ll_footer_loading,ll_footer_network_error;
	private TextView tv_footer_loading,tv_footer_network_error;
	
	private State mState;
	
	
	public FooterView(Context context) {
		this(context, null);
	}
	
	public FooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.initView(context);
		
	}
	
	/**
	 * init views
	 */
	private void initView(Context context){
		final LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.listview_footer, this);
		
		ll_footer_loading = (LinearLayout) findViewById(R.id.ll_footer_loading);
		ll_footer_network_error = (LinearLayout) findViewById(R.id.ll_footer_network_error);
		tv_footer_loading = (TextView) findViewById(R.id.tv_footer_loading);
		tv_footer_network_error = (TextView) findViewById(R.id.tv_footer_network_error);
		
		// Only the stored state is reset here; row visibility stays as the inflated layout defines
		// it until a state is set.
		mState = State.RESET;
	}
	
	/**
	 * set view loading state
	 */
	public void setState(State state){
		switch (state) {
			case RESET:
			// RESET and REFRESHING share one branch, so both show the loading row with the loading
			// text.
			case REFRESHING:
				tv_footer_loading.setText(R.string.footer_network_loading); 
				showLoadLayout(state); //显示加载view
			break;
			case REFERENCE_ERROR:
				showErrorLayout(state); //显示出错view
			break;
			case REFERENCE_DISABLED:
				hideLayout(state); //隐藏所有view
			break;
			case NO_MORE_DATA:
				// NO_MORE_DATA reuses the loading row and only swaps its text, so the error row is
				// hidden for it as well.
				tv_footer_loading.setText(R.string.footer_no_more_data); 
				showLoadLayout(state); //显示加载view
			break;
		}
	}
	
	/**
	 * get view loading state
	 */
	public State getState() {
		return mState;
	}
	
	/**
	 * set load loading text
	 */
	public void setFooterLoadText(String footer_loading_text){
		tv_footer_loading.setText(footer_loading_text);
	}
    
	/**
	 * set load loading text
	 */
	public void setFooterLoadText(int footer_loading_text){
		tv_footer_loading.setText(footer_loading_text);
	}
	
	/**
	 * set network error text
	 */
	public void setFooterNetworkText(String footer_network_text){
		tv_footer_network_error.setText(footer_network_text);
	}
	
	/**
	 * set network error text
	 */
	public void setFooterNetworkText(int footer_network_text){
		tv_footer_network_error.setText(footer_network_text);
	}
	
	public void showLoadLayout(State state){
		ll_footer_loading.setVisibility(View.VISIBLE);
		ll_footer_network_error.setVisibility(View.GONE);
		mState = state;
	}
	
	public void showErrorLayout(State state){
		ll_footer_loading.setVisibility(View.GONE);
		ll_footer_network_error.setVisibility(View.VISIBLE);
		mState = state;
	}
	
	public void hideLayout(State state){
		ll_footer_loading.setVisibility(View.GONE);
		ll_footer_network_error.setVisibility(View.GONE);
		mState = state;
	}
	
	/**
	 * Clicks register only on the error row, which is the row that setState shows for
	 * REFERENCE_ERROR.
	 */
	public void setRepeatListener(OnClickListener onClickListener){
		if(ll_footer_network_error != null){
			ll_footer_network_error.setOnClickListener(onClickListener);
		}
	}
	
}
