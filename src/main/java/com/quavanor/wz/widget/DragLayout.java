/*
 * FrameLayout that slides its second child right to reveal the first, moving it through a
 * ViewDragHelper. onInterceptTouchEvent filters gestures first. The helper keeps the main view
 * between 0 and mRange while dragging, and on release or open()/close() it animates to one end,
 * stepped frame by frame by mSettleRunnable. Each position change updates mMainLeft and mStatus
 * and reports progress to the listener. Both children must exist after inflation, because onLayout
 * uses the main view.
 */
package com.quavanor.wz.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑面板：第一个子 View 是左侧菜单，第二个是主内容.
 * 向右拖动主内容（或 open()）露出菜单，向左拖回（或 close()）关闭；setDrag(false) 时不响应拖动.
 */
public class DragLayout extends FrameLayout {

	public enum Status {
		Drag, Open, Close
	}

	public interface OnLayoutDragingListener {
		void onOpen();

		void onClose();

		/**
		 * @param percent 打开程度，0 为关闭，1 为完全打开
		 */
		void onDraging(float percent);
	}

	private ViewDragHelper mDragHelper;
	private View mMenuView;
	private View mMainView;
	// 主内容最多右移的距离：宽度的 0.6
	private int mRange;
	/**
	 * Left edge of the main view as last reported by the helper. onLayout and onSizeChanged use it
	 * to restore the position.
	 */
	private int mMainLeft;
	private boolean isDrag = true;
	private Status mStatus = Status.Close;
	private OnLayoutDragingListener mListener;
	/**
	 * Touch-down position; later MOVE events measure the gesture's direction against it.
	 */
	private float mDownX, mDownY;

	private final Runnable mSettleRunnable = new Runnable() {
		@Override
		public void run() {
			// continueSettling moves the view one step and returns true while animation remains,
			// so the runnable re-posts itself on each frame until the target is reached.
			if (mDragHelper.continueSettling(true)) {
				ViewCompat.postOnAnimation(DragLayout.this, this);
			}
		}
	};

	public DragLayout(Context context) {
		this(context, null);
	}

	public DragLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDragHelper = ViewDragHelper.create(this, new DragCallback());
	}

	private class DragCallback extends ViewDragHelper.Callback {
		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Only the main content can be dragged; the menu stays where layout put it.
			return child == mMainView;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// A non-zero range lets the helper treat horizontal motion as a drag.
			return mRange;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Clamps to [0, mRange]. With mRange 600, a drag to 700 stops at 600 and a drag to -50
			// stops at 0.
			return Math.max(0, Math.min(left, mRange));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			mMainLeft = left;
			dispatchDragEvent(left);
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// 向右甩开、向左甩关；松手时没有速度则按是否超过 0.3 决定
			if (xvel > 0 || (xvel == 0 && mMainLeft > mRange * 0.3f)) {
				// For example, with mRange 600 and no velocity, a release at 200 (over 180) opens
				// and a release at 150 closes. Any rightward velocity opens, and any leftward
				// velocity closes, wherever the view is.
				open();
			} else {
				close();
			}
		}
	}

	private void dispatchDragEvent(int left) {
		Status last = mStatus;
		// Status depends only on position: 0 means Close, mRange means Open, and anything between
		// means Drag. mStatus is updated before the listener check, so getStatus stays correct
		// even without a listener.
		mStatus = left <= 0 ? Status.Close : left >= mRange ? Status.Open : Status.Drag;
		if (mListener == null) {
			return;
		}
		// Progress is left / mRange, so 300 of 600 gives 0.5. It is 0 while no range has been set.
		mListener.onDraging(mRange > 0 ? left / (float) mRange : 0);
		// onOpen and onClose fire only when the state is entered, not on every step that stays at
		// an end.
		if (last != mStatus) {
			if (mStatus == Status.Close) {
				mListener.onClose();
			} else if (mStatus == Status.Open) {
				mListener.onOpen();
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children are taken by index: 0 is the menu and 1 is the main content.
		mMenuView = getChildAt(0);
		mMainView = getChildAt(1);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The range is 60% of the width, so a width of 1080 gives 648. An open panel adopts the
		// new range so it stays fully open.
		mRange = (int) (w * 0.6f);
		if (mStatus == Status.Open) {
			mMainLeft = mRange;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 重新布局时保持主内容当前的位置
		mMainView.offsetLeftAndRight(mMainLeft - mMainView.getLeft());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With dragging off, nothing is intercepted and the children receive every touch.
		if (!isDrag) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - mDownX;
				float dy = ev.getY() - mDownY;
				// 竖向滑动交给子 View；关闭时只接右滑，且手指下有能向右滚的子 View（如轮播图）时让给它
				if (Math.abs(dy) > Math.abs(dx)) {
					return false;
				}
				// The down point is converted into the main view's coordinates. A right swipe over
				// a child that can still scroll toward its start, such as a pager past its first
				// page, stays with that child.
				if (mStatus == Status.Close && (dx <= 0 || canScroll(mMainView, (int) dx, (int) mDownX - mMainView.getLeft(), (int) mDownY - mMainView.getTop()))) {
					return false;
				}
				break;
		}
		// DOWN always reaches the helper here, which it needs to start tracking. Once this returns
		// true, the rest of the gesture goes to onTouchEvent.
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isDrag) {
			return super.onTouchEvent(event);
		}
		mDragHelper.processTouchEvent(event);
		// Consuming every event keeps the gesture with this layout, so the helper sees the whole
		// stream.
		return true;
	}

	/**
	 * v 或它在 (x, y) 处的子 View 能否朝手指移动的反方向滚动
	 */
	private boolean canScroll(View v, int dx, int x, int y) {
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			int scrollX = v.getScrollX();
			int scrollY = v.getScrollY();
			// Children are checked from the top-most down, and only those that are visible and
			// under the point. The coordinates are shifted by the parent's scroll and then into
			// each child's own space.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				if (child.getVisibility() == View.VISIBLE
						&& x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
						&& y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
						&& canScroll(child, dx, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
					return true;
				}
			}
		}
		// Falls back to v itself. A direction of -dx asks whether v can scroll against the finger;
		// dx 40 checks toward the left, that is the start.
		return ViewCompat.canScrollHorizontally(v, -dx);
	}

	public void open() {
		// smoothSlideViewTo returns false when the view is already at the target, so nothing is
		// posted and no listener event fires.
		if (mDragHelper.smoothSlideViewTo(mMainView, mRange, 0)) {
			ViewCompat.postOnAnimation(this, mSettleRunnable);
		}
	}

	public void close() {
		if (mDragHelper.smoothSlideViewTo(mMainView, 0, 0)) {
			ViewCompat.postOnAnimation(this, mSettleRunnable);
		}
	}

	public Status getStatus() {
		return mStatus;
	}

	/**
	 * Affects only touch handling; a settle animation already running still finishes.
	 */
	public void setDrag(boolean isDrag) {
		this.isDrag = isDrag;
	}

	public void setOnLayoutDragingListener(OnLayoutDragingListener listener) {
		mListener = listener;
	}
}
