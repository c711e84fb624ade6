/*
 * Single-line TextView that scrolls its text as a marquee without end, and does so without real
 * focus because isFocused always answers true.
 */
package com.quavanor.wz.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字：单行、无限循环，且总是视为有焦点，所以不需要获得焦点也会滚动.
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		this(context, null);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	/**
	 * TextView only runs the marquee for a focused view, so this override starts it on any screen.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
