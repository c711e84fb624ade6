// Working replacement for the pull-to-refresh library (com.handmark.pulltorefresh, the app's fork): PullToRefreshListView2.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.internal.FooterView;

/**
 * 带底部 FooterView 的下拉刷新列表.
 * 底部状态为 RESET(显示"加载中") 时, 滚动停在最后一项即回调 onPullUpToRefresh 加载更多;
 * 出错状态下点击底部执行 setFooterTryListener 设置的任务.
 */
public class PullToRefreshListView2 extends PullToRefreshBase<ListView> {

	private final FooterView mFooterView;
	private AbsListView.OnScrollListener mOnScrollListener;
	private Runnable mFooterTryListener;
	/** 最近一次滚动时最后一项是否可见 */
	private boolean mLastItemVisible;

	public PullToRefreshListView2(Context context) {
		this(context, null);
	}

	public PullToRefreshListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooterView = new FooterView(context);
		mFooterView.setState(State.RESET);
		mFooterView.setRepeatListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFooterTryListener != null) {
					mFooterView.setState(State.REFRESHING);
					mFooterTryListener.run();
				}
			}
		});
		// like the library, the list's first row is the (here empty) header frame
		getRefreshableView().addHeaderView(new FrameLayout(context), null, false);
		getRefreshableView().addFooterView(mFooterView, null, false);
		getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible
						&& mFooterView.getState() == State.RESET && !isRefreshing()) {
					loadMore();
				}
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				ListView listView = getRefreshableView();
				// 有数据(不只是头部和底部)且最后一项可见
				mLastItemVisible = totalItemCount > listView.getHeaderViewsCount() + listView.getFooterViewsCount()
						&& firstVisibleItem + visibleItemCount >= totalItemCount - 1;
				if (mOnScrollListener != null) {
					mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		if (listView.getChildCount() == 0) {
			return true;
		}
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		if (listView.getChildCount() == 0) {
			return true;
		}
		return listView.getLastVisiblePosition() == listView.getCount() - 1
				&& listView.getChildAt(listView.getChildCount() - 1).getBottom()
						<= listView.getHeight() - listView.getPaddingBottom();
	}

	/** 在底部上拉: 底部没在加载时加载更多 */
	@Override
	protected void onPullFromEnd() {
		if (mFooterView.getState() != State.REFRESHING) {
			loadMore();
		}
	}

	private void loadMore() {
		mFooterView.setState(State.REFRESHING);
		callPullUpToRefresh();
	}

	/** 刷新完成; 底部加载中的状态回到可再次加载 */
	@Override
	public void onRefreshComplete() {
		super.onRefreshComplete();
		if (mFooterView.getState() == State.REFRESHING) {
			mFooterView.setState(State.RESET);
		}
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	/** 列表为空时显示 emptyView (放在列表所在的位置) */
	public void setEmptyView(View emptyView) {
		mRefreshableViewWrapper.addView(emptyView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		getRefreshableView().setEmptyView(emptyView);
	}

	/** true: 显示"加载中"底部(可加载更多); false: 隐藏底部 */
	public void setFooterShown(boolean shown) {
		mFooterView.setState(shown ? State.RESET : State.REFERENCE_DISABLED);
	}

	/** 底部显示"没有更多数据" */
	public void setFooterShowNoMore() {
		mFooterView.setState(State.NO_MORE_DATA);
	}

	/** 底部显示网络错误, 点击重试 */
	public void setFooterErrotShown() {
		mFooterView.setState(State.REFERENCE_ERROR);
	}

	public void setFooterTryListener(Runnable tryListener) {
		mFooterTryListener = tryListener;
	}

	public void setLoadText(int resId) {
		mFooterView.setFooterLoadText(resId);
	}

	public void setLoadText(String text) {
		mFooterView.setFooterLoadText(text);
	}
}
