/*
 * Lists ranking menu titles on top of MyBaseAdapter, tinting the selected entry green and the rest
 * text_99.
 */
package com.quavanor.wz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.bean.ArticleTitleItem;

import java.util.List;

public class RankingMenuAdapter extends MyBaseAdapter<ArticleTitleItem.ItemData> {

	/**
	 * Selected position; -1 means nothing is highlighted.
	 */
	private int mPosition = -1;

	public RankingMenuAdapter(Context context, List<ArticleTitleItem.ItemData>channelItem) {
		super(context, channelItem);
	}

	@Override
	public View newView(int type, int position, View convertView, ViewGroup parent) {
		return initConvertView(parent, R.layout.item_ranking, new ViewHolder());
	}

	@Override
	public void initView(int type, int position, View convertView, ViewGroup parent) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		ArticleTitleItem.ItemData channelItem = getItem(position);
		holder.title.setText(channelItem.title);
		// Only the row whose position equals mPosition turns green, so with mPosition at -1 every
		// row uses text_99.
		holder.title.setTextColor(App.getResourcesColor(mPosition == position ? R.color.green : R.color.text_99));
	}
	
	public void setSelectPosition(int position) {
		// Skips the redraw only when both the old and new values are -1. For example, -1 to 3
		// redraws, and so does 3 to 3.
		if (mPosition != -1 || position != -1) {
			mPosition = position;
			notifyDataSetChanged();
		}
	}

	private static class ViewHolder {

		/**
		 * ViewInject ties this field to the view with id iv_title.
		 */
		@ViewInject(id = R.id.iv_title)
		private TextView title;

	}
}
