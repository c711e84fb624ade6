/*
 * Turns a list of number strings and a max string into dialog rows. The first row shows how many
 * numbers there are, each middle row holds two numbers, and the last row shows the max text. Row
 * count and the number index both come from the position, so getCount and getView must agree on
 * that mapping.
 */
package com.quavanor.wz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavanor.wz.App;
import com.quavanor.wz.R;

import java.util.List;

public class Adapter_IndianaInfoDialog extends BaseAdapter {

	private Context context;
	private List<String> list;
	/**
	 * Shown only in the last row, through the indiana_info5 string.
	 */
	private String max;

	public Adapter_IndianaInfoDialog(Context context, List<String> list,
			String max) {
		this.context = context;
		this.list = list;
		this.max = max;
	}

	@Override
	public int getCount() {
		// One header row plus one footer row plus a row per pair. Four numbers give 4 / 2 + 2 = 4
		// rows. Five numbers give 5 / 2 + 3 = 5 rows, the extra row holding the odd number.
		if (list.size() % 2 == 0) {
			return list.size() / 2 + 2;
		}
		return list.size() / 2 + 3;
	}

	@Override
	public Object getItem(int position) {

		// The item is the position itself; no list entry is returned.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, convertView, parent,
				R.layout.dialog_indianainfo_item, position);
		TextView dialog_indiana_item_tv1 = holder
				.getView(R.id.dialog_indiana_item_tv1);
		TextView dialog_indiana_item_tv2 = holder
				.getView(R.id.dialog_indiana_item_tv2);

		if (position == 0) {
			dialog_indiana_item_tv1.setVisibility(View.VISIBLE);
			dialog_indiana_item_tv1.setText(App.getStr(
					R.string.participate_person, list.size() + "\n"));
			// The second column is cleared because a recycled row may still hold numbers.
			dialog_indiana_item_tv2.setText("");
		} else if (position == 1) {
			dialog_indiana_item_tv1.setVisibility(View.VISIBLE);
			dialog_indiana_item_tv1.setText(R.string.indiana_info4);
			// Row p starts at index (p - 1) * 2 and adds the next number only if one exists; with
			// five numbers, row 3 starts at index 4 and, since 4 < 4 fails, shows one number.
			String str = list.get((position - 1) * 2);
			if ((position - 1) * 2 < list.size() - 1) {
				str = str + "      " + list.get((position - 1) * 2 + 1);
			}
			dialog_indiana_item_tv2.setText(str);
		} else if (position == this.getCount() - 1) {
			dialog_indiana_item_tv1.setVisibility(View.VISIBLE);
			dialog_indiana_item_tv1.setText("\n"
					+ App.getStr(R.string.indiana_info5, max));
			dialog_indiana_item_tv2.setText("");
		} else {
			// INVISIBLE keeps the label's space, so numbers on later rows line up under the first
			// row's numbers.
			dialog_indiana_item_tv1.setVisibility(View.INVISIBLE);
			dialog_indiana_item_tv1.setText(R.string.indiana_info4);
			String str = list.get((position - 1) * 2);
			if ((position - 1) * 2 < list.size() - 1) {
				str = str + "      " + list.get((position - 1) * 2 + 1);
			}
			dialog_indiana_item_tv2.setText(str);
		}
		return holder.getConvertView();
	}
}
