// Working replacement for the pull-to-refresh library (com.handmark.pulltorefresh, the app's fork): PullToRefreshBase.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新控件: 顶部一个文字头部, 下面是可刷新的view.
 * 在顶部向下拖过阈值并松开 -> onPullDownToRefresh; 在底部向上拖过阈值并松开 -> onPullUpToRefresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 拖动距离与头部显示高度之比 */
	private static final float FRICTION = 2.0f;
	/** 触发刷新的头部高度(dp) */
	private static final int THRESHOLD_DP = 50;

	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener;
	private boolean mRefreshing;

	private final T mRefreshableView;
	protected final FrameLayout mRefreshableViewWrapper;
	private final HeaderLayout mHeader;
	private final int mTouchSlop;
	private final int mThreshold;

	private float mInitialY;
	/** 正在拖动的方向: PULL_FROM_START 向下, PULL_FROM_END 向上, null 没有拖动 */
	private Mode mPullingFrom;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (THRESHOLD_DP * getResources().getDisplayMetrics().density);

		mHeader = new HeaderLayout(context);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		addView(mRefreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 创建可刷新的view (attrs 为本控件在布局中的属性) */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新的view是否已在顶部 */
	protected abstract boolean isReadyForPullStart();

	/** 可刷新的view是否已在底部 */
	protected abstract boolean isReadyForPullEnd();

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/** 是否正在下拉刷新 */
	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/**
	 * 进入刷新状态并回调 onPullDownToRefresh (模式允许下拉时).
	 */
	public final void setRefreshing(boolean doScroll) {
		// The doScroll argument is ignored here: the header simply appears at the threshold height
		// and the listener is called straight away, whereas in the Handmark library doScroll
		// decides whether the header is scrolled into view.
		if (!mRefreshing && mMode.permitsPullFromStart()) {
			startRefreshing();
		}
	}

	/** 刷新完成, 收起头部 */
	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.reset();
	}

	/**
	 * Both flags are ignored and the single top header is always returned, so the label setters
	 * reach only that header. In the Handmark library the flags choose which of the start and end
	 * loading layouts the returned proxy forwards to.
	 */
	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		return mHeader;
	}

	/** 在底部向上拖过阈值后调用 */
	protected void onPullFromEnd() {
		callPullUpToRefresh();
	}

	protected final void callPullUpToRefresh() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onPullUpToRefresh(this);
		}
	}

	private void startRefreshing() {
		mRefreshing = true;
		mHeader.refreshing(mThreshold);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onPullDownToRefresh(this);
		}
	}

	private void checkPullStart(float dy) {
		if (mRefreshing) {
			return;
		}
		if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			mPullingFrom = Mode.PULL_FROM_START;
		} else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			mPullingFrom = Mode.PULL_FROM_END;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mInitialY = ev.getY();
				mPullingFrom = null;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mPullingFrom == null) {
					checkPullStart(ev.getY() - mInitialY);
				}
				break;
		}
		return mPullingFrom != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float pulled = (ev.getY() - mInitialY) / FRICTION;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 子view没有消费按下事件(如空列表): 由本控件接收后续事件
				mInitialY = ev.getY();
				mPullingFrom = null;
				return mMode != Mode.DISABLED;
			case MotionEvent.ACTION_MOVE:
				if (mPullingFrom == null) {
					checkPullStart(ev.getY() - mInitialY);
				}
				if (mPullingFrom == Mode.PULL_FROM_START) {
					mHeader.pull((int) Math.max(pulled, 0), mThreshold);
				}
				return mPullingFrom != null;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				Mode pullingFrom = mPullingFrom;
				mPullingFrom = null;
				boolean release = ev.getAction() == MotionEvent.ACTION_UP;
				if (pullingFrom == Mode.PULL_FROM_START) {
					if (release && pulled >= mThreshold) {
						startRefreshing();
					} else {
						mHeader.reset();
					}
				} else if (pullingFrom == Mode.PULL_FROM_END && release && -pulled >= mThreshold) {
					onPullFromEnd();
				}
				return pullingFrom != null;
		}
		return false;
	}

	/**
	 * 下拉头部: 一行文字, 拖动时高度跟随手指.
	 */
	private static class HeaderLayout extends TextView implements ILoadingLayout {

		private CharSequence mPullLabel = "下拉刷新";
		private CharSequence mReleaseLabel = "松开刷新";
		private CharSequence mRefreshingLabel = "正在刷新...";

		HeaderLayout(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			setVisibility(GONE);
		}

		void pull(int height, int threshold) {
			setText(height >= threshold ? mReleaseLabel : mPullLabel);
			setHeight(height);
			setVisibility(VISIBLE);
		}

		void refreshing(int height) {
			setText(mRefreshingLabel);
			setHeight(height);
			setVisibility(VISIBLE);
		}

		void reset() {
			setVisibility(GONE);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			mPullLabel = pullLabel;
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			mRefreshingLabel = refreshingLabel;
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			mReleaseLabel = releaseLabel;
		}
	}

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/**
	 * 底部 FooterView 的状态
	 */
	public static enum State {
		RESET, REFRESHING, REFERENCE_ERROR, REFERENCE_DISABLED, NO_MORE_DATA
	}

	public static interface OnRefreshListener2<V extends View> {

		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}
}
