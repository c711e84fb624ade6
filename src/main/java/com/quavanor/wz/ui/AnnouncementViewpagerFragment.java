/*
 * Hosts three announcement lists in a pager under an action bar, with a tab strip kept in step
 * with the pager. onActivityCreated sets up the bar's back button and right-hand text, then
 * initFragment builds the tabs and the pages. Tab taps and page swipes both call setCurrentItem
 * and selectTab, so either control moves the other.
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

public class AnnouncementViewpagerFragment extends Fragment implements View.OnClickListener {
    @ViewInject(id = R.id.incom_csv)
    private ColumnHorizontalScrollView incom_csv;
    @ViewInject(id = R.id.view_pager)
    private MyViewPager vPager;
    @ViewInject(id = R.id.action_bar)
    private ActionBar action_bar;

    public static Fragment instance() {
        return new AnnouncementViewpagerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_system_info, container, false);
        ViewHelper.inject(this, rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        action_bar.addLeftImageView(R.drawable.back);
        action_bar.setTitleText(R.string.announcement_title);
        action_bar.setLeftViewListener(this);
        action_bar.addRightTextView(R.string.announcement_right);
        action_bar.setRightTextListener(this);


        initFragment();
    }

    private void initFragment() {
        incom_csv.setbg(R.color.c_ffffff);
        // The tap handler reads each tab view's tag as its position in text form; Integer.parseInt
        // throws if the tag is not a number.
        incom_csv.set_view((int) App.widthPixels, 1, ConstantsUtils.getAnnouncement(), new View.OnClickListener() {
            public void onClick(View v) {
                int pos = Integer.parseInt(v.getTag().toString());
                vPager.setCurrentItem(pos);
                incom_csv.selectTab(pos);
            }
        });


        List<Fragment> list = new ArrayList<Fragment>();

        // Categories 1, 2 and 3 sit at pager positions 0, 1 and 2, matching the tab positions.
        list.add(AnnouncementFragment.instance(1));
        list.add(AnnouncementFragment.instance(2));
        list.add(AnnouncementFragment.instance(3));

        // The child fragment manager makes the pages belong to this fragment, so they are handled
        // along with it rather than with the activity.
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager(), list);
        vPager.setAdapter(adapter);
        // With three pages, a limit of 3 keeps every page alive, so switching tabs does not
        // rebuild a list or repeat its first load.
        vPager.setOffscreenPageLimit(3);
        vPager.addOnPageChangeListener(pageListener);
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
        // Back removes this fragment through FragmentUtils; the right-hand text pushes
        // ExchangeRulesFragment, with the true flag passed on as given.
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                FragmentUtils.removeFragment(getActivity());
                break;
            case R.id.actionbar_right_text_click:
                FragmentUtils.addFragment(getActivity(), ExchangeRulesFragment.instance(), true);
                break;
        }

    }

}
