/*
 * ImageView whose normal drawing, done by super.onDraw, is clipped to a rounded rectangle over the
 * full view bounds. The path is rebuilt on every draw, so it follows size changes.
 */
package com.quavanor.wz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：按控件边界裁成圆角矩形.
 */
public class CustomRoundImageView extends ImageView {

	// 圆角半径 5dp
	private final float mRadius;
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();

	public CustomRoundImageView(Context context) {
		this(context, null);
	}

	public CustomRoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomRoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Converts 5dp to pixels; at density 3 the corners get a 15px radius.
		mRadius = 5 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.reset();
		mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
		// save and restore limit the clip to this draw, so it does not carry over to later drawing
		// on the canvas.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
