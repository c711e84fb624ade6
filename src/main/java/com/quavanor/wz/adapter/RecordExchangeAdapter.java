/*
 * Displays exchange records as rows of time, amount with unit, and status. getView picks a unit
 * suffix from the record's type code and appends it to the amount. It then writes the three texts
 * into the incom_listview_item layout obtained through ViewHolder. Records come only from
 * notifyDataSetChanged(List).
 */
package com.quavanor.wz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavanor.wz.R;
import com.quavanor.wz.bean.RecordExchangeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换记录
 */
public class RecordExchangeAdapter extends BaseAdapter {

	private Context context;
	private List<RecordExchangeBean.RecordExchangeInfo> items;
	
	public RecordExchangeAdapter(Context context) {
		this.context=context;
		items=new ArrayList<RecordExchangeBean.RecordExchangeInfo>();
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
		ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.incom_listview_item, position);
		TextView incom_list_time=(TextView)holder.getView(R.id.incom_list_time);//兑换时间
		TextView incom_list_name=(TextView)holder.getView(R.id.incom_list_name);//兑换记录
		TextView incom_list_id=(TextView)holder.getView(R.id.incom_list_id);//兑换状态
		// Stays empty for any type other than 1, 2 or 3, so such a row shows only the bare amount.
		String unit="";
		//type     兑换类型    1=支付宝,2=话费,3=个夺宝币
		if(items.get(position).getType() == 1) {
			unit = "元支付宝";
		} else if(items.get(position).getType() == 2) {
			unit = "元话费";
		} else if(items.get(position).getType() == 3) {
			unit = "个夺宝币";
		}
		incom_list_time.setText(items.get(position).getTime());
		// For example, money 10 with type 2 gives "10元话费", and with type 3 gives "10个夺宝币".
		incom_list_name.setText(items.get(position).getMoney()+unit);
		incom_list_id.setText(items.get(position).getStatus());

		return holder.getConvertView();
	}

	/**
	 * Swaps in the caller's list by reference and redraws; it must be non-null.
	 */
	public void notifyDataSetChanged(List<RecordExchangeBean.RecordExchangeInfo> items){
		this.items=items;
		super.notifyDataSetChanged();
	}
}
