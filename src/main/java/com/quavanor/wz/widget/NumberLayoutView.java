/*
 * Quantity picker: the minus and plus buttons step the number in the box by one through setNum,
 * which clamps it into the min and max given to setview. Typing is only checked against max, so a
 * typed value below min stays until a button is pressed. getNum and the watcher both read the box
 * through parse.
 */
package com.quavanor.wz.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavanor.wz.R;

/**
 * 数量选择：减号（number_jian）、数量框（number_tv，可输入）、加号（number_jia），布局 numberlayout.
 * 数量限制在 [min, max] 内；max 小于 min 时（如已没有可购买的次数）数量为 max.
 */
public class NumberLayoutView extends LinearLayout implements View.OnClickListener {

	private TextView number_tv;
	private int min;
	private int max;

	public NumberLayoutView(Context context) {
		this(context, null);
	}

	public NumberLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.numberlayout, this, true);
		number_tv = (TextView) findViewById(R.id.number_tv);
		findViewById(R.id.number_jian).setOnClickListener(this);
		findViewById(R.id.number_jia).setOnClickListener(this);
		// 输入超过上限时改回上限
		number_tv.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Before setview runs, min and max are both 0, so any typed number above 0 is
				// reset to 0.
				int num = parse(s.toString());
				if (num > max) {
					setNum(max);
				}
			}
		});
	}

	/**
	 * @param num 初始数量
	 * @param min 最少数量
	 * @param max 最多数量
	 */
	public void setview(int num, int min, int max) {
		this.min = min;
		this.max = max;
		setNum(num);
	}

	/**
	 * 当前数量；数量框为空时是 0
	 */
	public int getNum() {
		return parse(number_tv.getText().toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.number_jian:
				setNum(getNum() - 1);
				break;
			case R.id.number_jia:
				setNum(getNum() + 1);
				break;
		}
	}

	private void setNum(int num) {
		// Max is applied last, so it wins over min: with min 1 and max 5, 0 becomes 1 and 7
		// becomes 5; with min 1 and max 0, every value becomes 0.
		num = Math.min(Math.max(num, min), max);
		number_tv.setText(String.valueOf(num));
		if (number_tv instanceof EditText) {
			((EditText) number_tv).setSelection(number_tv.length());
		}
	}

	/**
	 * Empty or non-digit text, a leading minus sign included, gives 0; digits too long for an int
	 * give Integer.MAX_VALUE, which the watcher then lowers to max.
	 */
	private static int parse(String text) {
		if (TextUtils.isEmpty(text) || !TextUtils.isDigitsOnly(text)) {
			return 0;
		}
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return Integer.MAX_VALUE;
		}
	}
}
