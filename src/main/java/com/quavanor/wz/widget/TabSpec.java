/*
 * Bottom tab built in code as a vertical, centered LinearLayout holding a 24dp icon over a 12sp
 * label, both read from styled attributes. Selection state flows from the tab to its children,
 * which is how the icon's drawable and the label's ColorStateList change together.
 */
package com.quavanor.wz.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavanor.wz.R;

/**
 * 底部标签按钮：上图标（spec_res）下文字（spec_text），背景 spec_bg_res.
 * setSelected 会传给图标和文字：图标用 selector 切换，文字选中时为 spec_item_select 颜色；spec_select 为初始选中.
 */
public class TabSpec extends LinearLayout {

	private static final int NORMAL_TEXT_COLOR = 0xff999999;

	public TabSpec(Context context) {
		this(context, null);
	}

	public TabSpec(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		float density = context.getResources().getDisplayMetrics().density;

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabSpec);
		ImageView icon = new ImageView(context);
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		icon.setImageDrawable(a.getDrawable(R.styleable.TabSpec_spec_res));
		addView(icon, new LayoutParams((int) (24 * density), (int) (24 * density)));

		TextView text = new TextView(context);
		text.setText(a.getText(R.styleable.TabSpec_spec_text));
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		// With spec_item_select unset, the selected color equals the normal gray, so the label
		// doesn't change on selection.
		int selectColor = a.getColor(R.styleable.TabSpec_spec_item_select, NORMAL_TEXT_COLOR);
		// A ColorStateList uses the first state set that matches, so the selected entry must come
		// before the empty set, which matches every state.
		text.setTextColor(new ColorStateList(
				new int[][] { new int[] { android.R.attr.state_selected }, new int[0] },
				new int[] { selectColor, NORMAL_TEXT_COLOR }));
		LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.topMargin = (int) (2 * density);
		addView(text, textParams);

		if (a.hasValue(R.styleable.TabSpec_spec_bg_res)) {
			setBackgroundDrawable(a.getDrawable(R.styleable.TabSpec_spec_bg_res));
		}
		// Set after both children are added, so they receive the initial selected state too.
		setSelected(a.getBoolean(R.styleable.TabSpec_spec_select, false));
		a.recycle();
	}
}
