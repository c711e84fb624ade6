/*
 * FrameLayout that shows one of three status views (progress, empty message, retry) in place of
 * the child views declared in XML, or shows those children with all three status views hidden.
 * Every state change goes through show(), which hides the content whenever a status is shown and
 * brings that status to the front. The status views are inflated in the constructor, before any
 * XML children exist, and onFinishInflate re-applies progress once the children are added.
 */
package com.quavanor.wz.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavanor.wz.R;

/**
 * 加载状态布局：进度、空数据、失败重试三种状态盖在内容之上，内容即布局里写的子控件。
 */
public class LoadingFrameView extends FrameLayout {

	/**
	 * Delay in milliseconds before delayShowContainer applies its change.
	 */
	private static final long DELAY = 300;

	private View progressContainer;
	private TextView emptyContainer;
	private View repeatContainer;
	private TextView loadInfo;
	/**
	 * The three status views kept in one array, so show() can toggle them together.
	 */
	private View[] states;
	private Runnable repeatRunnable;

	public LoadingFrameView(Context context) {
		this(context, null);
	}

	public LoadingFrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.loading_frame_layout, this);
		progressContainer = findViewById(R.id.progress_container);
		emptyContainer = (TextView) findViewById(R.id.empty_container);
		repeatContainer = findViewById(R.id.repeat_container);
		loadInfo = (TextView) findViewById(R.id.tv_load_info);
		states = new View[] { progressContainer, emptyContainer, repeatContainer };
		repeatContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (repeatRunnable != null) {
					repeatRunnable.run();
				}
			}
		});
		// At this point only the status views are children. XML content added later by inflation
		// is hidden in onFinishInflate.
		setProgressShown(true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setProgressShown(true);
	}

	/** 只显示其中一种状态；state 为 null 时显示内容 */
	private void show(View state) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Status views are recognised by identity; any other child counts as content.
			boolean isState = child == progressContainer || child == emptyContainer || child == repeatContainer;
			if (!isState) {
				child.setVisibility(state == null ? VISIBLE : GONE);
			}
		}
		for (View v : states) {
			v.setVisibility(v == state ? VISIBLE : GONE);
		}
		if (state != null) {
			// bringToFront moves the status view to the end of the child list, so it draws over
			// everything else.
			state.bringToFront();
		}
	}

	public void setProgressShown(boolean shown) {
		// false shows the content, not the empty or retry view.
		show(shown ? progressContainer : null);
	}

	public void setContainerShown(boolean shown) {
		// false shows progress, so setContainerShown(false) does the same as
		// setProgressShown(true).
		show(shown ? null : progressContainer);
	}

	public void delayShowContainer(final boolean shown) {
		// Each call posts its own runnable, and none are cancelled, so several calls within 300 ms
		// all apply, in order.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				setContainerShown(shown);
			}
		}, DELAY);
	}

	public void setEmptyShown(boolean shown) {
		// false shows the content, whichever state was showing before.
		show(shown ? emptyContainer : null);
	}

	/** 显示失败重试，点击后执行 runnable */
	public void setRepeatRunnable(Runnable runnable) {
		// The runnable is kept after a click, so each tap on the retry view runs it again.
		repeatRunnable = runnable;
		show(repeatContainer);
	}

	public void setEmptyListener(OnClickListener listener) {
		emptyContainer.setOnClickListener(listener);
	}

	public void setEmptyDrawable(Drawable drawable) {
		emptyContainer.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
	}

	public void setEmptyInfo(int resId) {
		emptyContainer.setText(resId);
	}

	public void setEmptyInfo(String info) {
		emptyContainer.setText(info);
	}

	public void setLoadInfo(int resId) {
		loadInfo.setText(resId);
	}
}
