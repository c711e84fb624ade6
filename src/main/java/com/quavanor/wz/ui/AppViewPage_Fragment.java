/*
 * Hosts two app lists in a pager, with a tab strip and an action bar, and passes navigation events
 * on to them. onActivityCreated shows app_ll and configures the bar, then initFragment creates
 * AppFragment pages for categories 1 and 2 and keeps tabs and pager in step. OnNavigation forwards
 * an event to both pages only for index 7 or 5, and each page then reloads from page 1 after its
 * delay.
 */
package com.quavanor.wz.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.activity.MoreActivity;
import com.quavanor.wz.adapter.MyPagerAdapter;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.litener.OnNavigationLitener;
import com.quavanor.wz.util.ConstantsUtils;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.widget.ActionBar;
import com.quavanor.wz.widget.ColumnHorizontalScrollView;
import com.quavanor.wz.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class AppViewPage_Fragment extends Fragment implements View.OnClickListener, OnNavigationLitener {
    @ViewInject(id = R.id.app_ll)
    private View app_ll;
    @ViewInject(id = R.id.incom_csv)
    private ColumnHorizontalScrollView incom_csv;
    @ViewInject(id = R.id.vPager)
    private MyViewPager vPager;
    @ViewInject(id = R.id.action_bar)
    private ActionBar action_bar;
    @ViewInject(click = true, id = R.id.app_bt)
    private View app_bt;
    /**
     * Kept as a field so OnNavigation can reach the pages; it is null until initFragment runs.
     */
    private List<Fragment> list;

    public static AppViewPage_Fragment instance() {
        return new AppViewPage_Fragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_incomestatistics_viewpager, container, false);
        ViewHelper.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        app_ll.setVisibility(View.VISIBLE);
        action_bar.addLeftImageView(R.drawable.back);
        action_bar.setTitleText(R.string.forwarding_application2);
        action_bar.setLeftViewListener(this);
        action_bar.setTitleViewVisibility(false);
        action_bar.addRightTextView(R.string.title_right);
        action_bar.setRightTextListener(this);
        initFragment();
    }

    private void initFragment() {
        incom_csv.setbg(R.color.c_ffffff);
        incom_csv.set_view((int) App.widthPixels, 1, ConstantsUtils.getApp(), new View.OnClickListener() {
            public void onClick(View v) {
                // The tab's tag must hold its position as text; this matches the pager order,
                // category 1 at 0 and category 2 at 1.
                int pos = Integer.parseInt(v.getTag().toString());
                vPager.setCurrentItem(pos);
                incom_csv.selectTab(pos);
            }
        });

        list = new ArrayList<Fragment>();

        list.add(AppFragment.instance(1));
        list.add(AppFragment.instance(2));

        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager(), list);
        vPager.setAdapter(adapter);
        // A limit of 2 keeps both pages alive, so each can still receive forwarded navigation
        // events.
        vPager.setOffscreenPageLimit(2);
        // setOnPageChangeListener sets one listener and replaces any earlier one, unlike
        // addOnPageChangeListener.
        vPager.setOnPageChangeListener(pageListener);
    }

    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        public void onPageSelected(int position) {
            vPager.setCurrentItem(position);
            incom_csv.selectTab(position);
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                FragmentUtils.removeFragment(getActivity());
                break;
            case R.id.actionbar_right_text_click:
                FragmentUtils.addFragment(getActivity(), IntroductionFragment.instance(), true);
                break;
            // The wall screen opens in MoreActivity only when App.isSign returns true for the
            // current activity.
            case R.id.app_bt:
                if (App.isSign(getActivity(), true)) {
                    MoreActivity.toActivity(getActivity(), BaiduWall.instance());
                }
                break;
        }
    }

    @Override
    public void OnNavigation(int index, Bundle bundle) {
        // The null and size checks guard list.get(1) before initFragment has run. The casts work
        // because both pages are AppFragment, which implements OnNavigationLitener.
        if ((index == 7 || index == 5) && list != null && list.size() > 1) {
            ((OnNavigationLitener) list.get(0)).OnNavigation(index, bundle);
            ((OnNavigationLitener) list.get(1)).OnNavigation(index, bundle);
        }
    }
}
