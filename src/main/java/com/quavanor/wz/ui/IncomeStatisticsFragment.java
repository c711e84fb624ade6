/*
 * Hosts four income list pages in a pager, under a horizontal tab strip and a row of column
 * headings. initFragment builds the tabs and pages, then opens the page named by the "index"
 * argument. Tab clicks, page swipes and that first selection all go through setView, which moves
 * the pager, highlights the tab and relabels the headings. Here the index is a 0-based pager
 * position, while the child pages are numbered 1 to 4.
 */
package com.quavanor.wz.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.adapter.MyPagerAdapter;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.util.ConstantsUtils;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.widget.ActionBar;
import com.quavanor.wz.widget.ColumnHorizontalScrollView;
import com.quavanor.wz.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class IncomeStatisticsFragment extends MyBaseFragment {



	/**
	 * index is a pager position from 0 to 3. initFragment reads the arguments without a null
	 * check, so the fragment must be created through this factory.
	 */
	public static Fragment instance(int index){
		IncomeStatisticsFragment f = new IncomeStatisticsFragment();
		Bundle b=new Bundle();
		b.putInt("index", index);
		f.setArguments(b);
		return f;
	}
	@ViewInject(id = R.id.action_bar)
	private ActionBar action_bar;
	
	@ViewInject(id = R.id.vPager)
    private MyViewPager vPager;
	
	@ViewInject(id = R.id.incom_csv)
    private ColumnHorizontalScrollView incom_csv;
	
	
	@ViewInject(id = R.id.incom_list_time)
	private TextView incom_list_time;
	@ViewInject(id = R.id.incom_list_name)
	private TextView incom_list_name;
	@ViewInject(id = R.id.incom_list_id)
	private TextView incom_list_id;
	@ViewInject(id = R.id.incom_list_id2)
	private TextView incom_list_id2;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v= inflater.inflate(R.layout.fragment_incomestatistics, container, false);
		ViewHelper.inject(this, v);
		return v;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		action_bar.addLeftImageView(R.drawable.back);
		action_bar.setTitleText(R.string.income_statistics);
		// Passing this sends back-arrow taps to onClick.
		action_bar.setLeftViewListener(this);
		action_bar.setTitleViewVisibility(false);
		initFragment();
	}
	

   
  
    /**
     * 设置点击事件
     * 
     * @param position
     */
    public void setView(int position) {
    	// When this moves the pager to a new page, onPageSelected calls setView again with the
    	// same position. That second call finds the pager already on that page, so the loop stops
    	// there.
    	vPager.setCurrentItem(position);
		incom_csv.selectTab(position);
		incom_list_time.setText(R.string.time1);
		incom_list_id2.setVisibility(View.VISIBLE);
		// Positions 0, 1 and 2 each have their own headings. Any other value, including 3, gets
		// the fourth set.
		if(position==0){
			incom_list_name.setText(R.string.income_statistics1);
			incom_list_id.setText(R.string.income_statistics2);
			incom_list_id2.setText(R.string.income_statistics3);
		}else if(position==1){
			incom_list_name.setText(R.string.income_statistics4);
			incom_list_id.setText(R.string.income_statistics55);
			incom_list_id2.setText(R.string.income_statistics6);
		}else if(position==2){
			incom_list_name.setText(R.string.income_statistics7);
			incom_list_id.setText(R.string.income_statistics8);
			incom_list_id2.setText(R.string.income_statistics9);
		}else{
			incom_list_name.setText(R.string.income_statistics10);
			incom_list_id.setText(R.string.income_statistics11);
			incom_list_id2.setText(R.string.income_statistics12);
		}
		
    }
    private void initFragment() {
    	
		
		
		
		
		//标签栏
		incom_csv.setbg(R.color.c_ffffff);
		// Each tab's tag must hold its position as decimal text, because the click handler parses
		// it with Integer.parseInt.
		incom_csv.set_view((int) App.widthPixels, 1, ConstantsUtils.getIncom(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = Integer.parseInt(v.getTag().toString());
				setView(position);
			}
		});
		
		
		List<Fragment> list = new ArrayList<Fragment>();
		// List order maps pager position to category: position 0 shows category 1, and so on up to
		// position 3, which shows category 4.
		list.add(IncomeStatisticsItmeFragment.instance(1));
		list.add(IncomeStatisticsItmeFragment.instance(2));
		list.add(IncomeStatisticsItmeFragment.instance(3));
		list.add(IncomeStatisticsItmeFragment.instance(4));
		
		//fragment适配器
		MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager(), list);
		vPager.setAdapter(adapter);
		// With four pages, a limit of 4 keeps every created child alive, so switching tabs does
		// not rebuild a child's view.
		vPager.setOffscreenPageLimit(4);
		vPager.addOnPageChangeListener(pageListener);
		
		setView(getArguments().getInt("index"));
	}
    /**
	 * 滚动切换监听
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			setView(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageScrollStateChanged(int state) {}
	};



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left_view_click:
			// The back arrow removes this fragment through FragmentUtils.
			FragmentUtils.removeFragment(getActivity());
			break;
		default:
			break;
		}
	}


	/**
	 * Both base-class hooks are left empty; this fragment does its setup in onActivityCreated.
	 */
	@Override
	protected void isInitialize(boolean isVisible) {}
	@Override
	protected void initView(Bundle savedInstanceState) {}
}
