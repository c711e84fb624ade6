/*
 * Switch drawn on a canvas with one shared Paint: a track outline, a check-colored fill whose
 * alpha follows mProgress, and a round knob whose x position also follows mProgress. setChecked
 * jumps straight to a side, while toggle flips mChecked at once and animates mProgress over 200 ms
 * from wherever the knob is, so a toggle during a running slide reverses it smoothly. Both cancel
 * a running animator first so its updates can't overwrite the new position.
 */
package com.quavanor.wz.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quavanor.wz.R;

/**
 * 画出来的开关：关时是 sv_unCheckColor 描边（宽 sv_unCheckWidth）的空槽，开时槽填 sv_checkColor；
 * 圆钮填 sv_fillColor，描边 sv_strokeColor / sv_strokeWidth，切换时滑过去.
 * 点击只调用点击监听，由监听决定是否 toggle()（推送开关要先确认）.
 */
public class SwitchView extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	private float mStrokeWidth;
	private int mStrokeColor;
	private int mFillColor;
	private float mUnCheckWidth;
	private int mUnCheckColor;
	private int mCheckColor;

	private boolean mChecked;
	// 圆钮位置：0 在左（关），1 在右（开）
	private float mProgress;
	private ValueAnimator mAnimator;

	public SwitchView(Context context) {
		this(context, null);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchView, defStyle, 0);
		// Unset sizes default to 1dp for the knob outline and 1.5dp for the track outline.
		mStrokeWidth = a.getDimension(R.styleable.SwitchView_sv_strokeWidth, density);
		mStrokeColor = a.getColor(R.styleable.SwitchView_sv_strokeColor, 0xffdddddd);
		mFillColor = a.getColor(R.styleable.SwitchView_sv_fillColor, Color.WHITE);
		mUnCheckWidth = a.getDimension(R.styleable.SwitchView_sv_unCheckWidth, 1.5f * density);
		mUnCheckColor = a.getColor(R.styleable.SwitchView_sv_unCheckColor, 0xffe5e5e5);
		mCheckColor = a.getColor(R.styleable.SwitchView_sv_checkColor, 0xff4cd864);
		a.recycle();
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setChecked(boolean checked) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mChecked = checked;
		mProgress = checked ? 1 : 0;
		invalidate();
	}

	/**
	 * 切换开关，圆钮滑到另一边
	 */
	public void toggle() {
		mChecked = !mChecked;
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(mProgress, mChecked ? 1 : 0);
		mAnimator.setDuration(200);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mProgress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 默认 50dp x 30dp
		float density = getResources().getDisplayMetrics().density;
		// resolveSize keeps the 50 by 30 dp default unless the parent imposes an exact size or a
		// smaller limit.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		float radius = (bottom - top) / 2f;

		// 槽：关的描边，开的填色随位置渐显
		float half = mUnCheckWidth / 2f;
		// The outline is inset by half its stroke width so the whole stroke stays inside the
		// padded bounds.
		mRect.set(left + half, top + half, right - half, bottom - half);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mUnCheckWidth);
		mPaint.setColor(mUnCheckColor);
		canvas.drawRoundRect(mRect, radius - half, radius - half, mPaint);
		mRect.set(left, top, right, bottom);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mCheckColor);
		// setColor has just reset alpha, so the fill's alpha is the color's own alpha scaled by
		// progress: 255 at progress 0.5 gives 127.
		mPaint.setAlpha((int) (Color.alpha(mCheckColor) * mProgress));
		canvas.drawRoundRect(mRect, radius, radius, mPaint);

		// 圆钮
		float knobRadius = radius - mUnCheckWidth;
		// The knob center travels from left + radius to right - radius; with a 150 by 90 px area
		// and no padding, radius is 45 and cx goes from 45 to 105.
		float cx = left + radius + (right - left - 2 * radius) * mProgress;
		float cy = top + radius;
		// setColor also brings back the fill color's own alpha, so the knob is never faded by the
		// track's setAlpha.
		mPaint.setColor(mFillColor);
		canvas.drawCircle(cx, cy, knobRadius, mPaint);
		if (mStrokeWidth > 0) {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(mStrokeWidth);
			mPaint.setColor(mStrokeColor);
			// The knob outline is pulled in by half its width so it lies on the knob's edge
			// instead of outside it.
			canvas.drawCircle(cx, cy, knobRadius - mStrokeWidth / 2f, mPaint);
		}
	}
}
