/*
 * Wraps another adapter and shows its items as rows of numColumns cells. Row count and cell
 * indexes are derived from the inner adapter on each call, and its change events are forwarded
 * through a registered observer.
 */
package com.quavanor.wz.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 把一个适配器按 numColumns 列排成 ListView 的行：每行是横向 LinearLayout，
 * 每格等宽放内层适配器的一个条目视图，点击由内层视图自己处理.
 */
public class GridAdapter<T extends BaseAdapter> extends BaseAdapter {

	private Context context;
	private T adapter;
	private int numColumns = 1;

	public GridAdapter(Context context, T adapter) {
		this.context = context;
		this.adapter = adapter;
		// 内层数据变化时刷新行
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	/**
	 * Must be at least 1, since getCount divides by it.
	 */
	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Rounds up: 7 items in 3 columns gives (7+2)/3 = 3 rows, the last holding one item.
		return (adapter.getCount() + numColumns - 1) / numColumns;
	}

	/**
	 * 行的第一个条目
	 */
	@Override
	public Object getItem(int position) {
		return adapter.getItem(position * numColumns);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		// A recycled row is rebuilt when the column count has changed since it was made.
		if (row == null || row.getChildCount() != numColumns) {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < numColumns; i++) {
				row.addView(new FrameLayout(context), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
		}
		for (int i = 0; i < numColumns; i++) {
			FrameLayout cell = (FrameLayout) row.getChildAt(i);
			// With 3 columns, row 2 covers inner items 6, 7 and 8.
			int index = position * numColumns + i;
			if (index < adapter.getCount()) {
				// The cell's current child is offered to the inner adapter for reuse, and it is
				// replaced only when a different view comes back.
				View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
				View item = adapter.getView(index, old, cell);
				if (item != old) {
					cell.removeAllViews();
					cell.addView(item);
				}
				cell.setVisibility(View.VISIBLE);
			} else {
				// 最后一行不满时空格占位
				cell.setVisibility(View.INVISIBLE);
			}
		}
		return row;
	}
}
