/*
 * Binds a list of Indiana3ListBean entries to rows inflated through the shared ViewHolder helper.
 * Each row shows an avatar, up to three thumbnails taken from the entry's extra list, a cover
 * image, a name, a formatted time, the content and a title prefixed with the period number.
 * Tapping a thumbnail goes through MyOnclick to showpopup, which finds the entry from the view's
 * tag and opens a full-screen pager of its images at the tapped one. Tapping the row container
 * adds an IndianaInfoFragment for that entry.
 */
package com.quavanor.wz.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.bean.Indiana3ListBean;
import com.quavanor.wz.ui.duobao.IndianaInfoFragment;
import com.quavanor.wz.util.BtyeUtils;
import com.quavanor.wz.util.DisplayMetricsUtils;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.util.ImageLoaderHelper;
import com.quavanor.wz.widget.AdsShowView;
import com.quavanor.wz.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Indiana3 extends BaseAdapter {

	/**
	 * Starts empty so the adapter can be attached before data arrives, and is replaced by
	 * reference in notifyDataSetChanged(List).
	 */
	private List<Indiana3ListBean.Indiana3ListInfo> list;
	private Context context;
	/**
	 * Holds the most recently opened popup; the close listener inside a popup dismisses whatever
	 * this field holds at click time.
	 */
	private PopupWindow popupWindow;

	/**
	 * The context is cast to FragmentActivity when a row is tapped, so it must be one for that
	 * click to work.
	 */
	public Adapter_Indiana3(Context context) {
		this.context = context;
		list = new ArrayList<>();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(context, convertView, parent,
				R.layout.fragment_indiana3_item, position);
		ImageView indiana3_item_iv1 = viewHolder.getView(R.id.indiana3_item_iv1);
		ImageView indiana3_item_iv2 = viewHolder.getView(R.id.indiana3_item_iv2);
		ImageView indiana3_item_iv3 = viewHolder.getView(R.id.indiana3_item_iv3);
		ImageView indiana3_item_iv4 = viewHolder.getView(R.id.indiana3_item_iv4);
		CircleImageView indiana3_item_head = viewHolder
				.getView(R.id.indiana3_item_head);
		TextView indiana3_item_name = viewHolder.getView(R.id.indiana3_item_name);
		TextView indiana3_item_time = viewHolder.getView(R.id.indiana3_item_time);
		TextView indiana3_item_content = viewHolder
				.getView(R.id.indiana3_item_content);
		TextView indiana3_item_title = viewHolder.getView(R.id.indiana3_item_title);
		View indiana3_item_ll = viewHolder.getView(R.id.indiana3_item_ll);
		// The three thumbnails split the screen width left after 90dp of padding and margins; if
		// dip2px(90) returns 270 on a 1080px-wide screen, each side is (1080 - 270) / 3 = 270px.
		int w = (int) (App.widthPixels - DisplayMetricsUtils.dip2px(90)) / 3;
		// One params object is shared by the first three image views, giving each a square size
		// and a 10dp right margin; the fourth image keeps its layout's own params.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
		params.rightMargin = DisplayMetricsUtils.dip2px(10);
		indiana3_item_iv1.setLayoutParams(params);
		indiana3_item_iv2.setLayoutParams(params);
		indiana3_item_iv3.setLayoutParams(params);
		indiana3_item_iv1.setOnClickListener(new MyOnclick());
		indiana3_item_iv2.setOnClickListener(new MyOnclick());
		indiana3_item_iv3.setOnClickListener(new MyOnclick());
		// The tag carries the row position so showpopup can find the entry; it is rewritten on
		// every bind because recycled views move between positions.
		indiana3_item_iv1.setTag(position);
		indiana3_item_iv2.setTag(position);
		indiana3_item_iv3.setTag(position);
		final Indiana3ListBean.Indiana3ListInfo info = list.get(position);
		ImageLoaderHelper.get().disPlayCover(indiana3_item_head, info.getAvatar());
		// Visibility is set in every branch because a recycled row may carry another row's state.
		// The first thumbnail is never hidden. An empty list shows it blank; three or more images
		// take the last branch, which reads indexes 0 to 2.
		if (info.getExtra().size() == 0) {
			indiana3_item_iv2.setVisibility(View.GONE);
			indiana3_item_iv3.setVisibility(View.GONE);
			ImageLoaderHelper.get().disPlayImage(indiana3_item_iv1, null);
		} else if (info.getExtra().size() == 1) {
			indiana3_item_iv2.setVisibility(View.GONE);
			indiana3_item_iv3.setVisibility(View.GONE);
			ImageLoaderHelper.get().disPlayImage(indiana3_item_iv1,
					info.getExtra().get(0));
		} else if (info.getExtra().size() == 2) {
			indiana3_item_iv2.setVisibility(View.VISIBLE);
			indiana3_item_iv3.setVisibility(View.GONE);
			ImageLoaderHelper.get().disPlayImage(indiana3_item_iv1,
					info.getExtra().get(0));
			ImageLoaderHelper.get().disPlayImage(indiana3_item_iv2,
					info.getExtra().get(1));
		} else {
			indiana3_item_iv2.setVisibility(View.VISIBLE);
			indiana3_item_iv3.setVisibility(View.VISIBLE);
			ImageLoaderHelper.get().disPlayImage(indiana3_item_iv1,
					info.getExtra().get(0));
			ImageLoaderHelper.get().disPlayImage(indiana3_item_iv2,
					info.getExtra().get(1));
			ImageLoaderHelper.get().disPlayImage(indiana3_item_iv3,
					info.getExtra().get(2));
		}
		// The fourth image always shows the entry's thumb, separate from the extra images above.
		ImageLoaderHelper.get().disPlayImage(indiana3_item_iv4, info.getThumb());
		indiana3_item_name.setText(info.getNickname());
		indiana3_item_time.setText(BtyeUtils.convertToTime(info.getAdd_time(),
				"yyyy-MM-dd HH:mm:ss"));
		indiana3_item_content.setText(info.getContent());
		// The period label and the raw title are joined and parsed as HTML, so markup in either
		// part is rendered rather than shown as text.
		indiana3_item_title.setText(Html.fromHtml(App.getStr(R.string.bumber_periods,
				info.getStage_num()) + info.getTitle()));

		// The listener captures this row's info, so it is replaced on each bind to follow the
		// entry now shown.
		indiana3_item_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentUtils.addFragment((FragmentActivity) context, IndianaInfoFragment.instance(info.getId(), info.getStage_num()),true);
			}
		});
		return viewHolder.getConvertView();
	}

	/**
	 * Maps the tapped view's id to the image index 0, 1 or 2; any other id falls back to 0.
	 */
	public class MyOnclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int index = 0;
			if (v.getId() == R.id.indiana3_item_iv1) {
				index = 0;
			} else if (v.getId() == R.id.indiana3_item_iv2) {
				index = 1;
			} else if (v.getId() == R.id.indiana3_item_iv3) {
				index = 2;
			}
			showpopup(v, index);
		}
	}

	/**
	 * Parses the row position back out of the tag and passes that entry's whole extra list to the
	 * pager. The popup is shown before the pager is moved to the tapped index.
	 */
	public void showpopup(View v, int index) {
		AdsShowView adsShowView = new AdsShowView(context);
		adsShowView.setData(list.get(Integer.parseInt(v.getTag().toString()))
				.getExtra(), true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check skips the dismiss when no popup exists or it has already closed.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		adsShowView.setBackgroundColor(App.getResourcesColor(R.color.c_666666));
		// The width matches the parent. The height is the full screen height.
		popupWindow = new PopupWindow(adsShowView, ViewGroup.LayoutParams.MATCH_PARENT, (int) App.heightPixels);
		// Focusable lets the popup take key and touch input away from the list underneath.
		popupWindow.setFocusable(true);
		adsShowView.stop();
		// A no-argument ColorDrawable is transparent, so the popup's look comes from the grey
		// background set on the content view.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setAnimationStyle(R.style.animation_assist);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		adsShowView.getViewPager().setCurrentItem(index);
	}

	/**
	 * Keeps the caller's list instead of copying it, so later changes to that list show up on the
	 * next rebind; a null list makes getCount throw.
	 */
	public void notifyDataSetChanged(List<Indiana3ListBean.Indiana3ListInfo> list) {
		this.list = list;
		super.notifyDataSetChanged();
	}
}
