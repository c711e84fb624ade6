/*
 * Shows a monthly leaderboard, one row per entry, reusing rows through a ViewHolder kept in the
 * row's tag. The index passed at construction picks the caption and number format for every row.
 * Index 2 and index 3 each have their own label and string resource, and any other value falls
 * back to the forwarding-income wording. Rows are ranked by list position, and data arrives only
 * through notifyDataSetChanged(List).
 */
package com.quavanor.wz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.bean.MonthlyListBean;
import com.quavanor.wz.util.ImageLoaderHelper;
import com.quavanor.wz.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 月榜列表适配器
 */
public class MonthlyListAdapter extends BaseAdapter {

	private Context context;
	private List<MonthlyListBean.MonthlyListInfo> items;
	/**
	 * Fixed for the adapter's lifetime and compared against 2 and 3 in getView.
	 */
	private int index;
	
	public MonthlyListAdapter(Context context, int index) {
		this.context=context;
		items=new ArrayList<MonthlyListBean.MonthlyListInfo>();
		this.index = index;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A null convertView means a new row: inflate it, look up its views once and store the
		// holder in the tag. Otherwise the tag already holds them.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(this.context, R.layout.monthly_list_item, null);
			holder.monthly_iv=(CircleImageView)convertView.findViewById(R.id.monthly_iv);
			holder.monthly_ranking=(TextView)convertView.findViewById(R.id.monthly_ranking);
			holder.monthly_name=(TextView)convertView.findViewById(R.id.monthly_name);
			holder.monthly_number=(TextView)convertView.findViewById(R.id.monthly_number);
			holder.monthly_money=(TextView)convertView.findViewById(R.id.monthly_money);
			holder.monthly_list_tv =(TextView)convertView.findViewById(R.id.monthly_list_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoaderHelper.get().disPlayCover(holder.monthly_iv, items.get(position).getAvatar());
		// Rank is position plus one, so position 0 shows rank 1 and position 9 shows rank 10.
		holder.monthly_ranking.setText(App.getStr(R.string.ranking, position+1));
		holder.monthly_name.setText(items.get(position).getNickname());
		if(index == 2) {
			holder.monthly_list_tv.setText("收徒奖励");
			holder.monthly_number.setText(App.getStr(R.string.monthly_number2, items.get(position).getField_2()));
		} else if(index == 3) {
			holder.monthly_list_tv.setText("获奖价值");
			holder.monthly_number.setText(App.getStr(R.string.monthly_number3, items.get(position).getField_2()));
		} else {
			holder.monthly_list_tv.setText("转发收入");
			holder.monthly_number.setText(App.getStr(R.string.monthly_number1, items.get(position).getField_2()));
		}
		// Field_1 is shown as is, while Field_2 goes through the index-specific string resource.
		holder.monthly_money.setText(items.get(position).getField_1());
		return convertView;
	}

	private class ViewHolder {
		CircleImageView monthly_iv;
		TextView monthly_ranking, monthly_name, monthly_number, monthly_money, monthly_list_tv;
	}
	
	/**
	 * Replaces the list by reference and redraws. The list must be non-null because getCount reads
	 * its size.
	 */
	public void notifyDataSetChanged(List<MonthlyListBean.MonthlyListInfo> items){
		this.items=items;
		super.notifyDataSetChanged();
	}
}
