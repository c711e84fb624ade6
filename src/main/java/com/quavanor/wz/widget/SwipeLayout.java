/*
 * Swipe-back container built on ViewDragHelper with left-edge tracking: a drag only starts at the
 * left edge, the captured child moves right between 0 and the width carrying its siblings with it,
 * and on release the helper settles it fully open or back at 0. mSettleRunnable drives that settle
 * frame by frame and, when the content ends at the full width, finishes the Activity behind the
 * Context.
 */
package com.quavanor.wz.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 滑动返回：从左边缘向右拖动内容（所有子 View 一起移动），拖过宽度的 1/3 或向右甩出时内容滑出并关闭所在的 Activity.
 */
public class SwipeLayout extends FrameLayout {

	private ViewDragHelper mDragHelper;
	// 内容当前右移的距离
	private int mLeft;
	private boolean mSwipeEnable = true;

	private final Runnable mSettleRunnable = new Runnable() {
		@Override
		public void run() {
			// continueSettling returns true while the view is still moving, so the runnable
			// reposts itself each frame; once it stops, mLeft tells whether the content left the
			// screen.
			if (mDragHelper.continueSettling(true)) {
				ViewCompat.postOnAnimation(SwipeLayout.this, this);
			} else if (mLeft >= getWidth()) {
				finishActivity();
			}
		}
	};

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				return mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
			}

			@Override
			public int getViewHorizontalDragRange(View child) {
				// A nonzero horizontal range lets ViewDragHelper apply its touch-slop check
				// sideways and so take over drags that begin on clickable children.
				return getWidth();
			}

			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				return Math.max(0, Math.min(left, getWidth()));
			}

			@Override
			public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
				mLeft = left;
				for (int i = 0; i < getChildCount(); i++) {
					if (getChildAt(i) != changedView) {
						getChildAt(i).offsetLeftAndRight(dx);
					}
				}
			}

			@Override
			public void onViewReleased(View releasedChild, float xvel, float yvel) {
				// Any rightward fling goes back and any leftward fling returns; with no velocity
				// and a width of 900, the child must be past 300.
				boolean back = xvel > 0 || (xvel == 0 && releasedChild.getLeft() > getWidth() / 3);
				mDragHelper.settleCapturedViewAt(back ? getWidth() : 0, releasedChild.getTop());
				ViewCompat.postOnAnimation(SwipeLayout.this, mSettleRunnable);
			}
		});
		mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
	}

	public void setSwipeEnable(boolean enable) {
		mSwipeEnable = enable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mSwipeEnable && mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mSwipeEnable) {
			return super.onTouchEvent(event);
		}
		mDragHelper.processTouchEvent(event);
		return true;
	}

	private void finishActivity() {
		Context context = getContext();
		// Unwraps context wrappers until an Activity appears; if none does, nothing is finished.
		while (context instanceof ContextWrapper && !(context instanceof Activity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
