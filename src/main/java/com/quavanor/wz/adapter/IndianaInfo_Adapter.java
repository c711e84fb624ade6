/*
 * Renders participation records, one row each, with avatar, nickname, city and IP, a count shown
 * in a separate colour, and a timestamp. Rows are obtained through the shared ViewHolder.get
 * helper for indianainfo_list_item, and child views are found by id through holder.getView.
 * notifyDataSetChanged(List) replaces the whole list before refreshing.
 */
package com.quavanor.wz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavanor.wz.R;
import com.quavanor.wz.bean.IndianaInfoRecord;
import com.quavanor.wz.util.BtyeUtils;
import com.quavanor.wz.util.FontGRBUtils;
import com.quavanor.wz.util.ImageLoaderHelper;
import com.quavanor.wz.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 夺宝参与记录列表
 */
public class IndianaInfo_Adapter extends BaseAdapter {

	private List<IndianaInfoRecord.IndianaRecord> list;
	private Context context;

	public IndianaInfo_Adapter(Context context) {
		super();
		this.context = context;
		// Starts empty, so getCount is 0 until a list is supplied.
		list = new ArrayList<IndianaInfoRecord.IndianaRecord>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row returned at the end is holder.getConvertView(), not the convertView passed in.
		ViewHolder holder = ViewHolder.get(context, convertView, parent,
				R.layout.indianainfo_list_item, position);

		CircleImageView info_listitem_iv = holder.getView(R.id.info_listitem_iv);// 头像
		TextView info_listitem_name = holder.getView(R.id.info_listitem_name);// 昵称
		TextView info_listitem_ip = holder.getView(R.id.info_listitem_ip);// IP
		TextView info_listitem_berserk = holder
				.getView(R.id.info_listitem_berserk);// 人次
		TextView info_listitem_time = holder.getView(R.id.info_listitem_time);// 时间

		IndianaInfoRecord.IndianaRecord record = list.get(position);

		info_listitem_name.setText(record.getNickname());
		ImageLoaderHelper.get()
				.disPlayCover(info_listitem_iv, record.getAvatar());
		// City and IP are joined into one label with an " IP:" separator.
		info_listitem_ip.setText(record.getCity() + " IP:" + record.getIp());
		// 人次数字用不同颜色显示
		FontGRBUtils.setFontColorRED(info_listitem_berserk,context.getResources().getString(R.string.the_berserk), record.getNum(), "#eb6360");
		// add_time is passed to convertToTime unscaled and shown with millisecond precision.
		info_listitem_time.setText(BtyeUtils.convertToTime(record.getAdd_time(), "yyyy-MM-dd HH:mm:ss.SSS"));

		return holder.getConvertView();
	}

	/**
	 * This overload stores the new list reference and then calls the base notify, so the ListView
	 * requeries getCount and the rows.
	 */
	public void notifyDataSetChanged(List<IndianaInfoRecord.IndianaRecord> list) {
		this.list = list;
		super.notifyDataSetChanged();
	}

}
