/*
 * Shows a countdown in a TextView by driving a UtilsTimeCount toward a given end time, keeping a
 * running flag and an item position that callers can read back.
 */
package com.quavanor.wz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavanor.wz.litener.CountDownTimerLitener;
import com.quavanor.wz.util.UtilsTimeCount;

public class CountdownView extends TextView {
	private UtilsTimeCount timeCount;
	private boolean isstart = false;
	public CountDownTimerLitener litener;
	private int position;

	public CountdownView(Context context) {
		super(context);
	}

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CountdownView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	
	public CountdownView(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/** 开始计时
	 * 
	 * @param endTime 倒计时结束的时间点
	 * @param position 每个item设标记
	 * @param istime  是否开始计时
	 */
	public void setstart(long endTime, int position, boolean istime) {
		// The earlier timer is cancelled first so it does not keep running beside the new one.
		if (istime) {
			setstop();
			timeCount=null;
			// Remaining milliseconds; an end time already past gives zero or a negative value.
			long time=endTime-System.currentTimeMillis();
			timeCount = new UtilsTimeCount(this, time, 10);
			timeCount.start();
			this.isstart = true;
		} else {
			setstop();
		}
		this.position = position;

	}

	

	/**
	 * 添加回调（实现时间结束转换唯一的界面）
	 * 
	 * @param litener
	 */
	public void setlitener(CountDownTimerLitener litener) {
		this.litener = litener;
	}

	

	/**
	 * 停止计时
	 */
	public void setstop() {
		// With no timer created yet this does nothing, and isstart keeps its value.
		if (timeCount != null) {
			timeCount.cancel();
			isstart = false;
		}
	}

	public boolean isIsstart() {
		return isstart;
	}

	public void setIsstart(boolean isstart) {
		this.isstart = isstart;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
