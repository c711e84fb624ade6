/*
 * TextView that counts up from 0 to a stored target with a ValueAnimator: withNumber and
 * setDuration only store values and return this for chaining, and start builds a fresh animator
 * from them, so they must come before start. Each frame and the final value go through format, in
 * the mode the last withNumber call chose.
 */
package com.quavanor.wz.widget.number_textview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 数字从 0 滚动到目标值：withNumber(float) 显示两位小数（如 12.50），withNumber(int) 显示整数.
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {

	public interface EndListener {
		void onEndFinish();
	}

	private static final DecimalFormat FLOAT_FORMAT = new DecimalFormat("##0.00");

	private float number;
	private boolean isInt;
	private long duration = 1000;
	private EndListener mEndListener;
	private ValueAnimator mAnimator;

	public RiseNumberTextView(Context context) {
		super(context);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public RiseNumberTextView withNumber(float number) {
		this.number = number;
		isInt = false;
		return this;
	}

	@Override
	public RiseNumberTextView withNumber(int number) {
		this.number = number;
		isInt = true;
		return this;
	}

	@Override
	public RiseNumberTextView setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	@Override
	public void setOnEnd(EndListener callback) {
		mEndListener = callback;
	}

	/**
	 * 重新从 0 开始滚动；上一次没滚完的动画会被取消
	 */
	@Override
	public void start() {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(0, number);
		mAnimator.setDuration(duration);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(format((Float) animation.getAnimatedValue()));
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			// Cancelling a ValueAnimator also calls onAnimationEnd, so this per-run flag keeps a
			// superseded run from writing its final text or calling the end listener.
			private boolean canceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				canceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (canceled) {
					return;
				}
				setText(format(number));
				if (mEndListener != null) {
					mEndListener.onEndFinish();
				}
			}
		});
		mAnimator.start();
	}

	private String format(float value) {
		// The int cast truncates frames such as 7.9 to 7; the pattern keeps two decimals and at
		// least one integer digit, so 0.5 shows as 0.50.
		return isInt ? String.valueOf((int) value) : FLOAT_FORMAT.format(value);
	}
}
