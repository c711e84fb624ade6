/*
 * Builds a horizontally scrolling row of tabs, one per NewsClassify title, with a 1-pixel divider
 * between neighbours, and tracks which tab is selected. set_view must be called first: it stores
 * the screen width, width mode, list and shared click listener, then rebuilds the row. selectTab
 * recolors the tabs and scrolls the strip to the chosen one, relying on tabs sitting at even child
 * indexes. settv rewrites titles with counts through the TextViews kept from the last build.
 */
package com.quavanor.wz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.util.DisplayMetricsUtils;
import com.quavanor.wz.util.NewsClassify;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换新闻的 tab
 * 
 */
public class ColumnHorizontalScrollView extends LinearLayout {
	private Context context;

	private LinearLayout mRadioGroup_content;

	private HorizontalScrollView mColumnHorizontalScrollView;
	private int mScreenWidth;

	private int mItemWidthMode;


	private List<NewsClassify> newsClassify = new ArrayList<NewsClassify>();

	private OnClickListener pageClick;

	/**
	 * Index of the highlighted tab; it survives rebuilds, so initTabColumn colors this index green
	 * even after set_view supplies a new list.
	 */
	private int columnSelectIndex = 0;

	

	/**
	 * Title views in tab order, filled by initTabColumn and read by settv.
	 */
	private List<TextView> textViews=new ArrayList<TextView>();

	

	public ColumnHorizontalScrollView(Context context) {
		super(context);
		this.context=context;
		init();
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}

	private void init() {
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.columnhorizontalscrollview, this);

		mColumnHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.mc);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);

	}
	
	/** 设置horizontalScrollView的背景色
	 * 不设置0 为透明  其他为自己的颜色
	 * */
	public void setbg(int colorResId){
		// Zero means no color was chosen, so a transparent color resource is used instead.
		if(colorResId==0){
			colorResId=R.color.c_00000000;
		}
		mColumnHorizontalScrollView.setBackgroundColor(getResources().getColor(colorResId));
	}
	/**
	 * 初始化Column栏目项
	 */
	private void initTabColumn() {
		mRadioGroup_content.removeAllViews();
		textViews.clear();
		LayoutParams params;
		int count = newsClassify.size();
		// With an empty list the loop never runs, so no width is divided by a zero count.
		for (int i = 0; i < count; i++) {
			if (mItemWidthMode == 2) {
				params = new LayoutParams(mScreenWidth / count, LayoutParams.MATCH_PARENT);
			} else if (mItemWidthMode == 3) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			} else{
				// The default mode leaves room for count-1 one-pixel dividers: a width of 1080
				// with 4 tabs gives (1080-4+1)/4 = 269 pixels per tab, where mode 2 gives 270.
				params = new LayoutParams((mScreenWidth - count+1) / count, LayoutParams.MATCH_PARENT);
			}
			LinearLayout view=(LinearLayout) View.inflate(getContext(), R.layout.columnhorizontalscroll_item, null);
			TextView tv=(TextView) view.findViewById(R.id.chv_tv);
			View divider = new View(context);
			LayoutParams dividerParams=new LayoutParams(1, LayoutParams.MATCH_PARENT);
			divider.setBackgroundColor(App.getResourcesColor(R.color.c_cccccc));
			dividerParams.bottomMargin=DisplayMetricsUtils.dip2px(10);
			dividerParams.topMargin=DisplayMetricsUtils.dip2px(10);
			divider.setLayoutParams(dividerParams);
			// The tag is the tab index as a string, so the shared click listener can tell which
			// tab was tapped.
			view.setTag(i + "");
			tv.setText(newsClassify.get(i).getTitle());
			if (columnSelectIndex == i) {
				tv.setTextColor(getResources().getColor(R.color.green));
			} else {
				tv.setTextColor(getResources().getColor(R.color.c_999999));
			}
			view.setOnClickListener(pageClick);
			view.setLayoutParams(params);
			textViews.add(tv);
			mRadioGroup_content.addView(view);
			// A divider follows every tab but the last, so tab i ends up at child index 2*i.
			if(i!=count-1){
				mRadioGroup_content.addView(divider);
			}
			
			
		}
		postInvalidate();
	}

	/**
	 * 选择的Column里面的Tab
	 */
	public void selectTab(int tab_postion) {
		// A negative w means the selection moved right, a positive one left, and zero skips
		// scrolling.
		int w=columnSelectIndex - tab_postion;
		columnSelectIndex = tab_postion;
		// An index outside the list makes getChildAt return null and the next line throws.
		View checkView =mRadioGroup_content.getChildAt(tab_postion*2);
		int l=checkView.getLeft();
		int r=checkView.getRight();
		int s=mColumnHorizontalScrollView.getScrollX();
		if(w<0){
			// Moving right, it scrolls only when the tab's right edge lies past the visible end,
			// taken as mScreenWidth wide, and leaves 10dp after it.
			if(mScreenWidth+s<r){
				mColumnHorizontalScrollView.smoothScrollTo(r-mScreenWidth+DisplayMetricsUtils.dip2px(10), 0);
			}
		}else if(w>0){
			// Moving left, it scrolls only when the left edge is hidden before the scroll
			// position, and leaves 10dp before it.
			if(l-s<0){
				mColumnHorizontalScrollView.smoothScrollTo(l-DisplayMetricsUtils.dip2px(10), 0);
			}
		}
		for (int j = 0; j < newsClassify.size(); j++) {
			TextView chv_tv=(TextView) mRadioGroup_content.getChildAt(j*2).findViewById(R.id.chv_tv);
			if(j==tab_postion){
				chv_tv.setTextColor(getResources().getColor(R.color.green));
			}else{
				chv_tv.setTextColor(getResources().getColor(R.color.c_999999));
			}
			}
	}
	
	public void set_view(int screenWidth,int itemWidthMode,List<NewsClassify> classifies,View.OnClickListener click){
		mScreenWidth=screenWidth;
		mItemWidthMode=itemWidthMode;
		newsClassify=classifies;
		pageClick=click;
		initTabColumn();
	}
	

	public void settv(int...counts){
		for (int j = 0; j < textViews.size(); j++) {
			// counts must hold at least one count per tab, in tab order, or indexing throws.
			textViews.get(j).setText(newsClassify.get(j).getTitle()+"("+counts[j]+")");
		}
	}
	
	
	public int getColumnSelectIndex() {
		return columnSelectIndex;
	}

	
}
