/*
 * Hosts three MonthlyListFragment pages, with indexes 1 to 3, in a ViewPager with a tab strip
 * above it. Taps and swipes are kept in step: a tab click moves the pager, and a page change
 * selects the matching tab.
 */
package com.quavanor.wz.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class MonthlyViewPagerFragment extends MyBaseFragment {

	@ViewInject(id = R.id.action_bar)
	private ActionBar action_bar;
	@ViewInject(id = R.id.vPager)
	private MyViewPager vPager;
	@ViewInject(id = R.id.incom_csv)
	private ColumnHorizontalScrollView incom_csv;
	private List<Fragment> list;

	public static Fragment instance() {
		return new MonthlyViewPagerFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_incomestatistics_viewpager, container, false);
		ViewHelper.inject(this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		action_bar.addLeftImageView(R.drawable.back);
		action_bar.setLeftViewListener(this);
		action_bar.setTitleText(R.string.monthly_list);
		// Runs after MyBaseFragment's onActivityCreated, whose initView and isInitialize hooks are
		// empty here.
		initFragment();
	}

	private void initFragment() {
		incom_csv.setbg(R.color.c_ffffff);
		incom_csv.set_view((int) App.widthPixels,
				1,
				ConstantsUtils.getTop(), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The clicked tab's tag is parsed as a page position, so a tag of "2"
						// shows the third page, the list with index 3.
						int position = Integer.parseInt(v.getTag().toString());
						vPager.setCurrentItem(position);
						incom_csv.selectTab(position);
					}
				});
		list = new ArrayList<Fragment>();
		list.add(MonthlyListFragment.instance(1));
		list.add(MonthlyListFragment.instance(2));
		list.add(MonthlyListFragment.instance(3));
		// The child fragment manager makes this fragment the owner of the three list pages.
		MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager(), list);
		vPager.setAdapter(adapter);
		// With three pages, a limit of 3 keeps every page attached, so a list is not destroyed
		// when swiped away and back.
		vPager.setOffscreenPageLimit(3);
		vPager.setOnPageChangeListener(pageListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left_view_click:
			// The back arrow removes this screen.
			FragmentUtils.removeFragment(getActivity());
			break;
		default:
			break;
		}
	}

	@Override
	protected void isInitialize(boolean isVisible) {

	}

	@Override
	protected void initView(Bundle savedInstanceState) {

	}

	/**
	 * Only onPageSelected acts: it copies a swipe onto the tab strip.
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			vPager.setCurrentItem(position);
			incom_csv.selectTab(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
}
