/*
 * Draws a row of dots, one per page, as a page indicator. The count comes from
 * setContentViewPager, the current page and a fractional offset come from scrollToPosition, and
 * the colours and radius come from XML attributes or setview; each of these setters asks for a
 * redraw. Without the animation attribute, the current dot uses defaultColor and the others use
 * checkColor. With it, every dot uses defaultColor and one extra checkColor dot is drawn, shifted
 * by offset slice widths.
 */
package com.quavanor.wz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quavanor.wz.R;
import com.quavanor.wz.util.DisplayMetricsUtils;

public class CircleNavigationBar extends LinearLayout{

	private Paint paint = null;// 画笔
	private int defaultColor;
	private int checkColor;
	/**
	 * In pixels; the XML attribute is given in dp and defaults to 3 dp.
	 */
	private int circleRadius;
	private boolean showAnimation;
	private int count;
	private int position;
	private float offset;

	public CircleNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A LinearLayout skips onDraw by default, so this turns drawing back on.
		setWillNotDraw(false);
		paint = new Paint();
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleNavigationBar);
		showAnimation = ta.getBoolean(R.styleable.CircleNavigationBar_showAnimation, false);

		int radiusDp = ta.getInt(R.styleable.CircleNavigationBar_circleRadius, -1);
		if (-1 != radiusDp) {
			circleRadius = DisplayMetricsUtils.dip2px(radiusDp);
		} else {
			circleRadius = DisplayMetricsUtils.dip2px(3f);
		}

		int defaultColorId = ta.getResourceId(R.styleable.CircleNavigationBar_defaultCircle, -1);
		if (-1 != defaultColorId) {
			defaultColor = getResources().getColor(defaultColorId);
		} else {
			defaultColor = getResources().getColor(R.color.red);
		}

		int checkColorId = ta.getResourceId(R.styleable.CircleNavigationBar_checkCircle, -1);
		if (-1 != checkColorId) {
			checkColor = getResources().getColor(checkColorId);
		} else {
			checkColor = getResources().getColor(R.color.red66);
		}
		
		ta.recycle();
	}
	
	public CircleNavigationBar(Context context) {
		this(context, null);
	}

	public void setContentViewPager(int count) {
		this.count = count;
		this.invalidate();
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A zero count draws nothing and also avoids dividing by zero below.
		if(count == 0){
			return;
		}
		// Each dot is centred in an equal slice. For example, a 72 px width with 4 dots gives 18
		// px slices with centres at 9, 27, 45 and 63, all at half the height.
		int width = getWidth()/count;
		int height = getHeight()/2;
		paint.setAntiAlias(true);
		int color;
		for(int i = 0;i<count;i++){
			if (showAnimation) {
				color = defaultColor;
			} else {
				if (i == position) {
					color = defaultColor;
				} else {
					color = checkColor;
				}
			}
			paint.setColor(color);
			canvas.drawCircle(width*i+width/2, height, circleRadius, paint);
		}
		
		if (showAnimation) {
			color = checkColor;
			paint.setColor(color);
			// offset is measured in slice widths, so 0.5 puts the moving dot halfway between the
			// current dot and the next one.
			canvas.drawCircle(width * position + width / 2 + width * offset, height,circleRadius, paint);
		}
		
		paint.reset();
	}
	
	public void scrollToPosition(int position,float positionOffset){
		this.position = position;
		this.offset = positionOffset;
		this.invalidate();
	}
	
	public void setview(int circleRadius,int defaultColor,int checkColor){
		// -1 keeps the current value, and the radius here is taken as pixels, not dp. As an int,
		// -1 is also opaque white, so white cannot be set as a colour through this method.
		if(circleRadius!=-1)
			this.circleRadius = circleRadius;
		if(defaultColor!=-1)
			this.defaultColor = defaultColor;
		if(checkColor!=-1)
			this.checkColor = checkColor;
		
		postInvalidate();
	}
	
	public int getCircleRadius(){
		return circleRadius;
	}
}
