/*
 * Feeds a list with ten identical rows, each inflated from the forward-money layout and holding
 * three thumbnail images. Rows are recycled through a Holder kept as the view tag, and every bind
 * gives all three images the size 154 by 106 through ArticleThumbUtils and the same background, so
 * position never changes what a row shows.
 */
package com.quavanor.wz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavanor.wz.R;
import com.quavanor.wz.util.ArticleThumbUtils;

public class ForwardMoney extends BaseAdapter {

	private LayoutInflater mInflater;
	
	public ForwardMoney(Context context) {
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// Fixed at ten rows with no backing list, so getItem and getItemId both just return the
		// position.
		return 10;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (null == convertView) {
			holder = new Holder();
			// Inflating with a null parent means layout params on the layout's root are not
			// resolved against the list.
			convertView = mInflater.inflate(R.layout.layout_forward_money, null);
			
			holder.iv_url_01 = (ImageView) convertView.findViewById(R.id.iv_article_thumb1);
			holder.iv_url_02 = (ImageView) convertView.findViewById(R.id.iv_article_thumb2);
			holder.iv_url_03 = (ImageView) convertView.findViewById(R.id.iv_article_thumb3);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// Size and background are reapplied on every call, for fresh and recycled rows alike, so
		// changes to the row look belong in this unconditional block.
		ArticleThumbUtils.setImageItemSize(holder.iv_url_01, 154, 106, false);
		holder.iv_url_01.setBackgroundResource(R.drawable.bg_duihuan);
		ArticleThumbUtils.setImageItemSize(holder.iv_url_02, 154, 106, false);
		holder.iv_url_02.setBackgroundResource(R.drawable.bg_duihuan);
		ArticleThumbUtils.setImageItemSize(holder.iv_url_03, 154, 106, false);
		holder.iv_url_03.setBackgroundResource(R.drawable.bg_duihuan);
		
		return convertView;
	}

	static class Holder {
		public ImageView iv_url_01;
		public ImageView iv_url_02;
		public ImageView iv_url_03;
	}

}
