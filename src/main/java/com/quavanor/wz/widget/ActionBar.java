/*
 * Builds a title bar in code: a RelativeLayout whose child views are made on demand by the add
 * methods and placed at the left edge, the centre or the right edge. The constructor always adds a
 * centred title text and a centred title image and leaves only the text visible. Every other
 * element exists only after its add call, so the matching set, get and visibility methods need
 * that call first or they use a null field. Clickable elements carry fixed ids, and the listener
 * setters find them by id, so a listener can be attached only after its element has been added.
 * Child views are made through a chain of private helpers that set padding, text size and colour.
 */
package com.quavanor.wz.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.util.DisplayMetricsUtils;

/**
 * 自定义标题栏
 */
public class ActionBar extends RelativeLayout {

	/**
	 * Made by addLeftTextView(int); it carries the actionbar_left_text_click id.
	 */
	private TextView leftTextView;
	/**
	 * Made by addLeftTextView(int, int) as text plus a left icon; it shares the
	 * actionbar_left_view_click id with leftImageView.
	 */
	private TextView leftView;

	private ImageView leftImageView;
	/**
	 * Made by addRightImageView and shares the actionbar_right_view_click id; getRightImageView
	 * returns null until then.
	 */
	private ImageView rightImageView;
	private TextView rightCountView;
	private TextView rightTextView;

	private ImageView titleImageView;

	private TextView titleTextView;

	/**
	 * Text sizes in sp, the TextView.setTextSize default unit: SIZE_MAX for the title and SIZE_MIN
	 * for the side text items.
	 */
	private int SIZE_MAX = 18;
	private int SIZE_MIN = 15;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttribute();
	}

	/**
	 * The title text and the title image are both centred on top of each other; passing false
	 * below leaves the text showing and hides the image.
	 */
	private void initAttribute() {
		addTitleView(R.string.app_name);
		addTitleImageView(R.drawable.bg_title);
		setBackgroundResource(R.color.red);

		setTitleViewVisibility(false);
	}

	/**
	 * resId is a colour resource id, turned into a colour value before it is applied.
	 */
	public void setBackground(int resId) {
		setBackgroundColor(getContext().getResources().getColor(resId));
	}

	private ImageView addImageViewMenu(int viewId, int resId) {
		// 10 dp of horizontal padding on each side, converted to pixels.
		int px = DisplayMetricsUtils.dip2px(10);
		return setImageViewMenu(viewId, resId, px, 0, px, 0);
	}

	private TextView addCountViewMenu(int viewId, int count) {
		return setCountViewMenu(viewId, count, 0, 0, 0, 0);
	}

	private TextView setCountViewMenu(int viewId, int count, int left, int top, int right, int bottom) {
		TextView view = new TextView(getContext());
		view.setId(viewId);
		view.setPadding(left, top, right, bottom);
		// Badge rule: zero or a negative count hides the badge, 1 to 9 shows the number, and any
		// count above 9 is shown as "9". For example, 12 shows "9".
		if (count > 0) {
			if (count > 9) {
				view.setText("9");
			} else {
				view.setText(count + "");
			}
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
		view.setTextColor(App.getResourcesColor(R.color.red));
		view.setBackgroundResource(R.drawable.count_bg);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(10);
		return view;
	}

	private ImageView setImageViewMenu(int viewId, int resId, int left, int top, int right, int bottom) {
		ImageView view = new ImageView(getContext());
		view.setId(viewId);
		view.setPadding(left, top, right, bottom);
		view.setImageResource(resId);
		return view;
	}

	private TextView addTextViewMenu(int viewId, int resId, int textSize, int img) {
		int px = DisplayMetricsUtils.dip2px(10);
		return setTextViewMenu(viewId, resId, px, 0, px, 0, textSize, img);
	}

	private TextView addTitleView(int viewId, int resId, int textSize, int img) {

		return setTextViewMenu(viewId, resId, 0, 0, 0, 0, textSize, img);
	}

	/**
	 * -1 means "not given" for both viewId and img. With an icon, the left padding becomes 10 dp
	 * whatever left was passed, and the drawable is given bounds of its minimum size, because
	 * setCompoundDrawables needs explicit bounds.
	 */
	private TextView setTextViewMenu(int viewId, int resId, int left, int top, int right, int bottom, int textSize, int img) {
		TextView tv = new TextView(getContext());
		if (-1 != viewId) {
			tv.setId(viewId);
		}
		if (-1 != img) {
			Drawable drawable = getResources().getDrawable(img);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv.setCompoundDrawables(drawable, null, null, null);
			tv.setPadding(DisplayMetricsUtils.dip2px(10), top, right, bottom);
		} else {
			tv.setPadding(left, top, right, bottom);
		}

		tv.setText(resId);
		tv.setTextSize(textSize);
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	public void setLeftTextListenner(OnClickListener listener) {
		// findViewById returns null until addLeftTextView(int) has run, so calling this earlier
		// throws.
		findViewById(R.id.actionbar_left_text_click).setOnClickListener(listener);
	}

	public void setLeftViewListener(OnClickListener listener) {
		// leftView and leftImageView share this id; if both are added, findViewById returns the
		// first match in child order, so only that view gets the listener.
		findViewById(R.id.actionbar_left_view_click).setOnClickListener(listener);
	}

	public void setRightTextListener(OnClickListener listener) {
		findViewById(R.id.actionbar_right_text_click).setOnClickListener(listener);
	}

	public void setRightViewListener(OnClickListener listener) {
		findViewById(R.id.actionbar_right_view_click).setOnClickListener(listener);
	}

	/**
	 * Wrap-content width and full bar height, placed by the given RelativeLayout rule.
	 */
	private void addLocalView(View view, int rule) {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(rule);
		addView(view, lp);
	}

	/**
	 * Wraps both dimensions and keeps 2 dp top and right margins; it is used for the corner count
	 * badge.
	 */
	private void addLocalView2(View view, int rule) {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(rule);
		lp.topMargin = DisplayMetricsUtils.dip2px(2);
		lp.rightMargin = DisplayMetricsUtils.dip2px(2);
		addView(view, lp);
	}

	/**
	 * 增加title text
	 */
	public void addTitleView(int resId) {
		// -1 for both the view id and the icon, so the title has no id and no icon.
		titleTextView = addTitleView(-1, resId, SIZE_MAX, -1);
		addLocalView(titleTextView, RelativeLayout.CENTER_IN_PARENT);
	}

	public String getTitleText() {
		return titleTextView.getText().toString();
	}

	public void setTitleText(int resId) {
		titleTextView.setText(resId);
	}

	public void setTitleText(String text) {
		titleTextView.setText(text);
	}

	/**
	 * 增加title image
	 */
	public void addTitleImageView(int resId) {
		titleImageView = addImageViewMenu(-1, resId);
		addLocalView(titleImageView, RelativeLayout.CENTER_IN_PARENT);
	}

	/**
	 * Exactly one of the two is visible: true shows the image, and false shows the text.
	 */
	public void setTitleViewVisibility(Boolean visibility) {
		titleImageView.setVisibility(visibility ? View.VISIBLE : View.GONE);
		titleTextView.setVisibility(visibility ? View.GONE : View.VISIBLE);
	}

	/**
	 * 增加左边 text
	 */
	public void addLeftTextView(int resId) {
		leftTextView = addTextViewMenu(R.id.actionbar_left_text_click, resId, SIZE_MIN, -1);
		addLocalView(leftTextView, RelativeLayout.ALIGN_PARENT_LEFT);
	}

	public void setLeftTextVisibility(Boolean visibility) {
		leftTextView.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	/**
	 * 增加左边 textview
	 */

	public void addLeftTextView(int textResId, int imgResId) {
		// Padding comes from addTextViewMenu; with an icon, setTextViewMenu sets the left padding
		// to 10 dp.
		leftView = addTextViewMenu(R.id.actionbar_left_view_click, textResId, SIZE_MIN, imgResId);
		addLocalView(leftView, RelativeLayout.ALIGN_PARENT_LEFT);
	}

	public void setLeftViewVisibility(Boolean visibility) {
		leftView.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	public String getLeftViewText() {
		return leftView.getText().toString();
	}

	public void setLeftViewText(int textResId) {
		leftView.setText(textResId);
	}

	/**
	 * Replaces both the icon and the text of leftView, using the same minimum-size bounds as at
	 * creation.
	 */
	public void setLeftViewChange(int textResId, int imgResId) {
		Drawable drawable = getResources().getDrawable(imgResId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		leftView.setCompoundDrawables(drawable, null, null, null);
		leftView.setText(textResId);
	}

	/**
	 * 增加左边 ImageView
	 */
	public void addLeftImageView(int resid) {
		leftImageView = addImageViewMenu(R.id.actionbar_left_view_click, resid);
		addLocalView(leftImageView, RelativeLayout.ALIGN_PARENT_LEFT);
	}

	public void setLeftImageVisibility(Boolean visibility) {
		leftImageView.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}
	

	/**
	 * Sets the drawable level, which changes the picture only when the left image's resource is a
	 * level-list drawable.
	 */
	public void setLeftImageDrawable(int level) {
		leftImageView.setImageLevel(level);
	}
	
	public void setRightImageDrawable(int resId){
		rightImageView.setImageResource(resId);
	}

	/**
	 * 增加右边 ImageView
	 */
	public void addRightImageView(int resId) {
		rightImageView = addImageViewMenu(R.id.actionbar_right_view_click, resId);
		addLocalView(rightImageView, RelativeLayout.ALIGN_PARENT_RIGHT);
	}

	public void addRightCountView(int count) {
		// With the margins from addLocalView2, the badge sits in the top-right corner, over any
		// right image.
		rightCountView = addCountViewMenu(R.id.actionbar_right_count_click, count);
		addLocalView2(rightCountView, RelativeLayout.ALIGN_PARENT_RIGHT);
	}

	/**
	 * Follows the same badge rule as setCountViewMenu, on the badge that addRightCountView made.
	 */
	public void setRightCountView(int count) {
		if (count > 0) {
			if (count > 9) {
				rightCountView.setText("9");
			} else {
				rightCountView.setText(count + "");
			}
			rightCountView.setVisibility(View.VISIBLE);
		} else {
			rightCountView.setVisibility(View.GONE);
		}
	}

	public void setRightImageVisibility(Boolean visibility) {
		rightImageView.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	public ImageView getRightImageView() {
		return rightImageView;
	}

	/**
	 * 增加右边 TextView
	 */

	public void addRightTextView(int resId) {
		rightTextView = addTextViewMenu(R.id.actionbar_right_text_click, resId, SIZE_MIN, -1);
		// Uses the same right alignment as rightImageView, so the two overlap if both are added.
		addLocalView(rightTextView, RelativeLayout.ALIGN_PARENT_RIGHT);
	}

	public void setRightTextVisibility(Boolean visibility) {
		rightTextView.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	public String getRightText() {
		return rightTextView.getText().toString();
	}

	public void setRightText(int resId) {
		rightTextView.setText(resId);
	}

	public void setRightText(String text) {
		rightTextView.setText(text);
	}
}
