/*
 * ListView that toggles the row part with id view_expandable_contentLayout on item clicks, leaving
 * at most one on-screen row open, and collapses rows as they go to the scrap heap so a reused view
 * never arrives already open.
 */
package com.quavanor.wz.widget.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.quavanor.wz.R;

/**
 * 点击可展开的列表：每行里 id 为 view_expandable_contentLayout 的部分默认收起，
 * 点击一行展开它（再点收起），同时收起其它行；行被回收时也收起.
 */
public class ExpandableLayoutListView extends ListView {

	public ExpandableLayoutListView(Context context) {
		this(context, null);
	}

	public ExpandableLayoutListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public ExpandableLayoutListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setRecyclerListener(new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				setExpanded(view, false);
			}
		});
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		View content = view.findViewById(R.id.view_expandable_contentLayout);
		if (content != null) {
			// The state is read before every row is collapsed; read afterwards it would always
			// look collapsed, and a second click could not close the row.
			boolean expand = content.getVisibility() != View.VISIBLE;
			for (int i = 0; i < getChildCount(); i++) {
				setExpanded(getChildAt(i), false);
			}
			setExpanded(view, expand);
		}
		// The super call still runs, so an OnItemClickListener fires even for rows without the
		// expandable part.
		return super.performItemClick(view, position, id);
	}

	private static void setExpanded(View row, boolean expanded) {
		View content = row.findViewById(R.id.view_expandable_contentLayout);
		if (content != null) {
			content.setVisibility(expanded ? View.VISIBLE : View.GONE);
		}
	}
}
