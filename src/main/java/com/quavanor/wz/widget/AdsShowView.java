/*
 * Shows an image carousel: a ViewPager with one ImageView per image address, a CircleNavigationBar
 * of dots at the bottom, and automatic paging. setData cancels the timer, stores the list and the
 * click listener, and when the list is non-empty calls initPromote. initPromote installs an
 * adapter, re-adds the dot bar sized to the list, wires the page-change and touch listeners, and
 * for two or more items starts a runnable that moves forward one page every 10 seconds. With more
 * than one item, the adapter reports Integer.MAX_VALUE pages and reduces every position modulo the
 * list size, so paging forward wraps round the list. stop cancels the pending advance; until then
 * the runnable keeps rescheduling itself.
 */
package com.quavanor.wz.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class AdsShowView extends FrameLayout {
	
	/**
	 * When false, pages are scaled with FIT_XY over a white background; when true, the ImageView
	 * defaults are kept.
	 */
	private boolean showimg;
	private ViewPager pager;
	/**
	 * Made on the constructing thread, so the automatic advance runs on that thread's looper.
	 */
	private Handler autoHandler = new Handler();
	private Runnable runnable;
	private OnClickListener pageClick;
	private OnTouchListener onGalleryTouchListener;
	private List<String> dataList;
	private CircleNavigationBar bar;
	private ViewPagerListener viewListener;
	
	public AdsShowView(Context context) {
		super(context);
		init();
	}
	
	public AdsShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public AdsShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	@SuppressWarnings("deprecation")
	private void init() {
		this.removeAllViews();
		pager = new ViewPager(getContext());
		// Keeps three pages on each side of the current one alive.
		pager.setOffscreenPageLimit(3);
		pager.setBackgroundColor(Color.TRANSPARENT);
		
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The bar is made here but only added in initPromote, with a size that depends on the item
		// count.
		bar = new CircleNavigationBar(getContext());
		this.addView(pager,layoutParams);
	}
	
	public void setview(int circleRadius,int defaultColor,int checkColor){
		bar.setview(circleRadius, defaultColor, checkColor);		
	}

	public void stop() {
		if (null != autoHandler && null != runnable) {
			autoHandler.removeCallbacks(runnable);
		}
	}
	
	public void setData(List<String> datas, Boolean showimg, OnClickListener click) {
		// Cancels any earlier timer first, so repeated setData calls do not stack several
		// advancing runnables.
		this.stop();
		dataList = datas;
		pageClick = click;
		this.showimg = showimg;
		
		// A null list is treated as empty: the pager and the dots are hidden and no timer starts.
		if(dataList == null){
			dataList = new ArrayList<String>();
		}
		if (null != dataList&&dataList.size()>0) {
			bar.setVisibility(dataList.size() > 1 ? View.VISIBLE : View.GONE);
			pager.setVisibility(View.VISIBLE);
			initPromote();
		} else {
			pager.setVisibility(View.GONE);
			bar.setVisibility(View.GONE);
		}
	}

	private void initPromote() {
		pager.setAdapter(new AdsAdapter());
		// Removing the bar before re-adding it lets setData run again without adding the bar
		// twice.
		this.removeView(bar);
		bar.setContentViewPager(dataList.size());
		bar.scrollToPosition(0, 5000);
		// Width is count × radius × 3 and height is 2 × radius; for example, 4 images with a 6 px
		// radius give 72 × 12 px, placed 5 dp above the bottom.
		LayoutParams params = new LayoutParams(dataList.size() * bar.getCircleRadius() * 3, bar.getCircleRadius() * 2);
		params.bottomMargin = (int) (5 * getResources().getDisplayMetrics().density);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		this.addView(bar, params);
		
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The listener and the dots get the position modulo the list size; for example,
				// page 7 of a 3-image list is reported as 1.
				if(null != viewListener)
					viewListener.onPageSelected(position % dataList.size());
				bar.scrollToPosition(position % dataList.size(), 5000);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Touches go to the outside listener when one is set, and its return value decides whether
		// the event counts as consumed.
		pager.setOnTouchListener(new OnTouchListener() {

			@Override
            public boolean onTouch(View v, MotionEvent event) {
				if (null != onGalleryTouchListener) {
					return onGalleryTouchListener.onTouch(v, event);
				}
				return false;
			}
		});
		
		if(dataList.size() > 1) {
			runnable = new Runnable() {
				@Override
				public void run() {
					pager.setCurrentItem(pager.getCurrentItem() + 1, true);
					// Reposts itself, so paging continues until stop removes it.
					autoHandler.postDelayed(runnable, 10000);
				}
			};
			autoHandler.postDelayed(runnable, 10000);
		}
	}
	
	
	public OnTouchListener getOnGalleryTouchListener() {
		return onGalleryTouchListener;
	}

	public void setOnGalleryTouchListener(OnTouchListener onGalleryTouchListener) {
		this.onGalleryTouchListener = onGalleryTouchListener;
	}

	public ViewPager getViewPager(){
		return pager;
	}
	private class AdsAdapter extends PagerAdapter {

		public AdsAdapter() {
		}
		
		@Override
		public int getCount() {
			// Integer.MAX_VALUE pages for two or more items allow a practically endless forward
			// scroll; a single image gives one page.
			return dataList.size() > 1 ? Integer.MAX_VALUE : dataList.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (null != object && null != container) {
				container.removeView((View) object);
			}
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = new ImageView(getContext());
			// The tag holds the list index, so the shared click listener can tell which image was
			// tapped.
			view.setTag(position % dataList.size());
			if(!showimg){
				view.setScaleType(ImageView.ScaleType.FIT_XY);
				view.setBackgroundColor(App.getResourcesColor(R.color.c_ffffff));
			}
			view.setContentDescription("");
			ImageLoaderHelper.get().disPlayBigImage(view, dataList.get(position % dataList.size()));
			view.setOnClickListener(pageClick);
			container.addView(view);
			return view;
		}
		
	}
	
	public void setOnViewPagerListener(ViewPagerListener listener) {
		viewListener = listener;
	}

	
	public interface ViewPagerListener {
		public void onPageSelected(int position);
	}
}
