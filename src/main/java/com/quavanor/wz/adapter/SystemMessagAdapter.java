/*
 * Renders system messages through MyBaseAdapter and turns three seed ids into navigation. newView
 * builds rows from systemmessag_item, and initView hands the tagged holder to setMoreHolderData.
 * setMoreHolderData fills the title, content and time and wires two click listeners. Seed ids 101,
 * 102 and 103 show the type label and enable the row; any other id hides the label and disables
 * the row.
 */
package com.quavanor.wz.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavanor.wz.R;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.bean.SystemBean;
import com.quavanor.wz.ui.AppViewPage_Fragment;
import com.quavanor.wz.ui.ApprenticeFragment;
import com.quavanor.wz.ui.FragmentForwardMoney;
import com.quavanor.wz.ui.PlaceholderFragment;
import com.quavanor.wz.util.FragmentUtils;

import java.util.List;

public class SystemMessagAdapter extends MyBaseAdapter<SystemBean.SystemInfo> {

	/**
	 * Held as a FragmentActivity because every FragmentUtils call below is given it.
	 */
	private FragmentActivity context;

	public SystemMessagAdapter(FragmentActivity context, List<SystemBean.SystemInfo> list) {
		super(context, list);
		this.context = context;
	}

	@Override
	public View newView(int type, int position, View convertView, ViewGroup parent) {
		return initConvertView(parent, R.layout.systemmessag_item, new ViewHolder());
	}

	@Override
	public void initView(int type, int position, View convertView, ViewGroup parent) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		setMoreHolderData(type, position, convertView, holder);
	}

	private void setMoreHolderData(int type, final int position, View view, ViewHolder holder) {
		final SystemBean.SystemInfo data = items.get(position);
		holder.tv_system_content.setText(data.getInfo());
		holder.tv_system_time.setText(data.getAdd_time());
		holder.tv_system_title.setText(data.getTitle());
		// Uses the same three-id test as the next line, keeping the label's visibility and the
		// row's enabled state in step.
		holder.tv_system_type.setVisibility(data.getSeedid() == 101||data.getSeedid() == 102||data.getSeedid()==103?View.VISIBLE:View.GONE);
		// A disabled row does not dispatch clicks, so the row listener only runs for the three
		// handled ids.
		holder.ll_system_parent.setEnabled(data.getSeedid() == 101||data.getSeedid() == 102||data.getSeedid()==103);
		// Listeners are reset on each bind and capture this row's data, so a recycled row acts on
		// its current message.
		holder.ll_system_parent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (data.getSeedid()) {
				case 101:
					FragmentUtils.addFragment(context, FragmentForwardMoney.instance(), true);
					break;
				case 102:
					FragmentUtils.addFragment(context, AppViewPage_Fragment.instance(), true);
					break;
				case 103:
					// The bundle carries jpush_flag set to true into ApprenticeFragment. The
					// label's 103 path below does not open that fragment.
					Bundle bundle = new Bundle();
					bundle.putBoolean("jpush_flag", true);
					FragmentUtils.addFragment(context, ApprenticeFragment.instance(), true, bundle);
					break;
				}
				
			}
		});
		
		holder.tv_system_type.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (data.getSeedid()) {
					case 101:
						FragmentUtils.addFragment(context, FragmentForwardMoney.instance(), true);
						break;
					case 102:
						FragmentUtils.addFragment(context, AppViewPage_Fragment.instance(), true);
						break;
					case 103:
						// For 103 the label sends notifyAction to PlaceholderFragment with action
						// 8 and then removes the current fragment, unlike the row, which opens
						// ApprenticeFragment.
						FragmentUtils.notifyAction(context, PlaceholderFragment.class, 8, null);
						FragmentUtils.removeFragment(context);
						break;
				}
			}
		});
	}

	class ViewHolder {
		
		@ViewInject(id = R.id.ll_system_parent)
		private LinearLayout ll_system_parent;
		
		@ViewInject(id = R.id.tv_system_type)
		private TextView tv_system_type;
		
		@ViewInject(id = R.id.tv_system_content)
		private TextView tv_system_content;
		
		@ViewInject(id = R.id.tv_system_time)
		private TextView tv_system_time;
		
		@ViewInject(id = R.id.tv_system_title)
		private TextView tv_system_title;
	}
}
