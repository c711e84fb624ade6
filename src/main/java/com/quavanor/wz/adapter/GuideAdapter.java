/*
 * Shows a guide list built from parallel title and info arrays. Row 0 opens AboutFragment through
 * MoreActivity. Every other row toggles its answer text. expandedPosition records the single
 * expanded row: a click sets or clears it, and notifyDataSetChanged rebinds all rows so getView
 * can work out arrow selection and answer visibility from it. Section headers appear at the fixed
 * positions 1, 6 and 11.
 */
package com.quavanor.wz.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wz.R;
import com.quavanor.wz.activity.MoreActivity;
import com.quavanor.wz.ui.AboutFragment;

public class GuideAdapter extends BaseAdapter {

	String[] title;
	/**
	 * Must be at least as long as title, because getCount uses title.length and getView reads
	 * info[position].
	 */
	String[] info;
	private LayoutInflater mInflater;
	/**
	 * Must be a FragmentActivity, because a click on row 0 casts it.
	 */
	private Context context;
	public GuideAdapter(Context context, String[] title, String[] info) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.title = title;
		this.info = info;
		this.context = context;
	}

	@Override
	public int getCount() {
		return title.length;
	}

	@Override
	public Object getItem(int position) {
		return title[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * -1 means no row is expanded. Expanding one row drops any other, so at most one is open.
	 */
	private int expandedPosition = -1;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the layout params on item_guide's root are not
			// applied.
			convertView = mInflater.inflate(R.layout.item_guide, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_guide_info = (TextView) convertView.findViewById(R.id.tv_guide_info);
			holder.ll_guide_top = convertView.findViewById(R.id.ll_guide_top);
			holder.tv_guide_top = (TextView) convertView.findViewById(R.id.tv_guide_top);
			holder.iv_guide = (ImageView) convertView.findViewById(R.id.iv_guide);
			holder.ll_guide_title = convertView.findViewById(R.id.ll_guide_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// holder is assigned in two branches, so it is not effectively final. This final copy lets
		// the anonymous listener read it.
		final ViewHolder holder1 = holder;
		// The listener is reattached on every bind so it captures this row's current position.
		holder.ll_guide_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(position == 0){
					MoreActivity.toActivity((FragmentActivity) context, AboutFragment.instance());
				}else{
					// A visible answer means this row is the expanded one, so it collapses.
					// Otherwise this row becomes expanded, which closes any previous one on the
					// next rebind.
					if (holder1.tv_guide_info.getVisibility() == View.VISIBLE) {
						expandedPosition = -1;
					} else {
						expandedPosition = position;
					}
					notifyDataSetChanged();
				}
			}
		});
		if(position == 0){
			holder.iv_guide.setImageResource(R.drawable.grey_arrow);
			holder.ll_guide_top.setVisibility(View.GONE);
			holder.tv_guide_info.setVisibility(View.GONE);
		}else{
			holder.iv_guide.setImageResource(R.drawable.guide_iv);
			// Every other row must hide the header explicitly, because a recycled view may still
			// show one.
			if(position == 1){
				holder.ll_guide_top.setVisibility(View.VISIBLE);
				holder.tv_guide_top.setText("赚钱方式 :");
			}else if(position == 6){
				holder.ll_guide_top.setVisibility(View.VISIBLE);
				holder.tv_guide_top.setText("夺宝玩法 :");
			}else if(position == 11){
				holder.ll_guide_top.setVisibility(View.VISIBLE);
				holder.tv_guide_top.setText("账号相关问题 :");
			}else{
				holder.ll_guide_top.setVisibility(View.GONE);
			}
		}
		
		// Both the arrow and the answer are reset on every bind, since recycled views carry the
		// last row's state.
		if (expandedPosition == position)
			holder.iv_guide.setSelected(true);
		else
			holder.iv_guide.setSelected(false);

		if (expandedPosition == position) {
			holder.tv_guide_info.setVisibility(View.VISIBLE);
		} else {
			holder.tv_guide_info.setVisibility(View.GONE);
		}

		holder.tv_title.setText(title[position]);
		holder.tv_guide_info.setText(info[position]);
		return convertView;
	}

	static class ViewHolder {
		public TextView tv_guide_info;
		public TextView tv_title;
		public TextView tv_guide_top;
		public View ll_guide_title;
		public View ll_guide_top;
		public ImageView iv_guide;
	}
}
