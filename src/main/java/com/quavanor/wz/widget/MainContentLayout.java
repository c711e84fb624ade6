/*
 * Keeps touches away from the main content while a DragLayout, once given through setDragLayout,
 * is in any status but Close, and closes it when the finger lifts; otherwise it acts as a plain
 * FrameLayout.
 */
package com.quavanor.wz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * DragLayout 的主内容容器：侧滑面板没关时拦下所有触摸，点一下就关闭面板.
 */
public class MainContentLayout extends FrameLayout {

	private DragLayout mDragLayout;

	public MainContentLayout(Context context) {
		super(context);
	}

	public MainContentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainContentLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDragLayout(DragLayout dragLayout) {
		mDragLayout = dragLayout;
	}

	private boolean isPanelShown() {
		return mDragLayout != null && mDragLayout.getStatus() != DragLayout.Status.Close;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isPanelShown() || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isPanelShown()) {
			if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				mDragLayout.close();
			}
			// Consuming every event, ACTION_DOWN included, keeps the gesture routed here until its
			// ACTION_UP, so a drag that ends over the content also calls close().
			return true;
		}
		return super.onTouchEvent(event);
	}
}
