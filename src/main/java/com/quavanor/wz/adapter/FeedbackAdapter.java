/*
 * Renders a feedback conversation with two row layouts, chosen per item from getIs_admin in
 * getItemViewType: type 0 uses the right-side layout and MyHolder, and type 1 uses the left-side
 * layout and YouHolder. newView inflates the layout for a type. initView casts the view's tag to
 * the matching holder and fills it. Times are stored in seconds and scaled to milliseconds before
 * formatting. Clicks act only on items whose is_status is 1: right rows show a toast, left rows
 * hide the keyboard and open IntroductionFragment.
 */
package com.quavanor.wz.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavanor.wz.R;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.bean.FeedbackInfo;
import com.quavanor.wz.ui.IntroductionFragment;
import com.quavanor.wz.util.BtyeUtils;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.util.ImageLoaderHelper;
import com.quavanor.wz.util.InputMethodUtils;
import com.quavanor.wz.util.ToastUtils;
import com.quavanor.wz.widget.CustomRoundImageView;

import java.util.List;

public class FeedbackAdapter extends MyBaseAdapter<FeedbackInfo> {
	
	private static final int DEFAULT_VIEW_TYPE = 0;
	private static final int MY = 0;
	private static final int YOU = 1;
	/**
	 * getViewTypeCount returns this value, so every type must stay in 0..1. Adding a third layout
	 * needs this raised and a new case in both switches.
	 */
	private static final int ITEM_COUNT = 2;
	private FragmentActivity activity;
	
	private  long TIME = -1;
	
	public FeedbackAdapter(FragmentActivity context, List<FeedbackInfo> list) {
	    super(context, list);
	    activity = context;
	}
	/**
	 * 创建View
	 */
	@Override
	public View newView(int type, int position, View convertView,ViewGroup parent) {
	    // type comes from getItemViewType. Any value without a case returns convertView unchanged.
	    switch (type) {
	         case MY:
	            convertView = initConvertView(parent, R.layout.layout_feedback_right, new MyHolder(), true);
	            break;
	        case YOU:
	            convertView = initConvertView(parent, R.layout.layout_feedback_left, new YouHolder(), true);
	            break;
	    }  
	    return convertView;
	}
	/**
	 * 设置 控件数据
	 */
	@Override
	public void initView(int type, int position, View convertView,ViewGroup parent) {
	    switch (type) {
	         case MY:
	            // The cast only holds because newView paired the right layout with a MyHolder for
	            // the same type.
	            setMyMessageItem(convertView, position, (MyHolder) convertView.getTag());
	            break;
	        case YOU:
	        	setYouMessageItem(convertView, position, (YouHolder) convertView.getTag());
	            break;
	    }
	}
	/**
	 * 布局是我的
	 */
	private void setMyMessageItem(View convertView, int position, MyHolder myHolder) {
	    final FeedbackInfo data = getItem(position);
	    myHolder.feedback_item_right_tv.setText(data.getContent());
	    // Multiplying by 1000L turns seconds into milliseconds in long arithmetic. For example,
	    // 1500000000 seconds becomes 1500000000000 ms, which would overflow an int.
	    myHolder.tv_message_time.setText(BtyeUtils.convertToTime(data.getTime() * 1000L, "yyyy-MM-dd-hh-mm"));
	    ImageLoaderHelper.get().disPlayCover(myHolder.criv_my_head_right, data.getImage());
	    myHolder.ll_feedback_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// data is final, so the listener keeps the item bound at this time. Rebinding the
				// row replaces the listener.
				if(data.getIs_status() == 1) ToastUtils.toastLong("可以被点击");
			}
		});
	}
	/**
	 * 布局是你的
	 */
	private void setYouMessageItem(View convertView, int position, YouHolder youHolder) {
		final FeedbackInfo data = getItem(position); 
		
		youHolder.feedback_item_left_tv.setText(data.getContent());
		// Only left rows hide the time, and only on the first position. Right rows always show it.
		youHolder.tv_message_time.setVisibility(position != 0 ? View.VISIBLE : View.GONE);
		youHolder.tv_message_time.setText(BtyeUtils.convertToTime(data.getTime() * 1000L, "yyyy-MM-dd-hh-mm"));
		ImageLoaderHelper.get().disPlayCover(youHolder.criv_my_head_left, data.getImage());
		youHolder.ll_feedback_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(data.getIs_status() == 1) {
					// The soft keyboard is hidden before the fragment is added on top.
					InputMethodUtils.hideSoftInput(activity);
					FragmentUtils.addFragment(activity, IntroductionFragment.instance(), true);
				}
			}
		});
	}
	
	
	public static class MyHolder {
	    @ViewInject( id = R.id.feedback_item_right_tv)
	    TextView feedback_item_right_tv;
	    
	    @ViewInject (id = R.id.criv_my_head_right)
	    CustomRoundImageView criv_my_head_right;
	    
	    @ViewInject (id = R.id.ll_feedback_layout)
	    LinearLayout ll_feedback_layout;
	    
	    @ViewInject (id = R.id.tv_message_time)
	    TextView tv_message_time;
	}
	public static class YouHolder {
	    @ViewInject( id = R.id.feedback_item_left_tv)
	    TextView feedback_item_left_tv;
	    
	    @ViewInject (id = R.id.criv_my_head_left)
	    CustomRoundImageView criv_my_head_left;
	    
	    @ViewInject (id = R.id.ll_feedback_layout)
	    LinearLayout ll_feedback_layout;
	    
	    @ViewInject (id = R.id.tv_message_time)
	    TextView tv_message_time;
	}
	
	/**
	 * Returns the id of the first item whichever value action has, so items must be non-empty.
	 */
	public int getItemId(boolean action) {
	    return action ? items.get(DEFAULT_VIEW_TYPE).getId():items.get(DEFAULT_VIEW_TYPE).getId();
	}
	
	@Override
	public int getItemViewType(int position) {
	    // is_admin 0 selects MY and 1 selects YOU. Values of 2 or more fall back to
	    // DEFAULT_VIEW_TYPE, so 5 becomes 0.
	    int type = getItem(position).getIs_admin();
	    if (type >= getViewTypeCount()) {
	        type = DEFAULT_VIEW_TYPE;
	    }
	    return type;
	}
	
	@Override
	public int getViewTypeCount() {
	    return ITEM_COUNT;
	}

}
