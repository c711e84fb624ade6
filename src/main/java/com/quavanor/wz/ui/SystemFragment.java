/*
 * Hosts three SystemInfoList pages, created with ids 1, 2 and 3, in a ViewPager under a horizontal
 * tab strip. The action bar's left button leaves the screen and its right button opens feedback.
 * The fragment arguments choose the initial tab through a 1-based catid, and an exit flag decides
 * whether leaving finishes the whole activity. Tab clicks and page swipes each update both the
 * pager and the tab highlight, so the two stay in step whichever one the user touches.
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
import com.quavanor.wz.activity.MoreActivity;
import com.quavanor.wz.adapter.MyPagerAdapter;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.util.ConstantsUtils;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.widget.ActionBar;
import com.quavanor.wz.widget.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class SystemFragment extends Fragment implements View.OnClickListener {

    @ViewInject(id = R.id.view_pager)
    private ViewPager view_pager;
    @ViewInject(id = R.id.incom_csv)
    private ColumnHorizontalScrollView incom_csv;
    private List<Fragment> list;

    public static Fragment instance() {
        return new SystemFragment();
    }

    @ViewInject(id = R.id.action_bar)
    private ActionBar action_bar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_system_info, container, false);
        ViewHelper.inject(this, rootView);
        return rootView;
    }

    private boolean exit;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle mBundle = getArguments();
        // Without arguments exit is false, so the back arrow only removes the fragment.
        exit = mBundle != null ? mBundle.getBoolean("exit") : false;
        // Falls back to the first tab when there are no arguments or catid is -1; for example
        // catid 3 opens the tab at index 2.
        int catid = mBundle != null && mBundle.getInt("catid") != -1 ? mBundle.getInt("catid") : 1;
        action_bar.setTitleText(R.string.system_message);
        action_bar.addLeftImageView(R.drawable.back);
        action_bar.setLeftViewListener(this);
        action_bar.addRightTextView(R.string.consulting);
        action_bar.setRightTextListener(this);
        initFragment(catid);
    }

    private void initFragment(int catid) {
        incom_csv.setbg(R.color.c_ffffff);
        incom_csv.set_view((int) App.widthPixels, 1, ConstantsUtils.getSystemInfoTitle(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab's tag holds its index as text. The index is parsed, then used to move
                // the pager and to highlight that tab.
                int index = Integer.parseInt(v.getTag().toString());
                view_pager.setCurrentItem(index);
                incom_csv.selectTab(index);
            }
        });
        list = new ArrayList<Fragment>();
        list.add(SystemInfoList.instance(1));
        list.add(SystemInfoList.instance(2));
        list.add(SystemInfoList.instance(3));
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager(), list);
        view_pager.setAdapter(adapter);
        // A limit of 3 with only three pages keeps every page alive, so switching tabs does not
        // rebuild their lists.
        view_pager.setOffscreenPageLimit(3);
        view_pager.addOnPageChangeListener(pageListener);
        // catid is 1-based while pager positions start at 0.
        view_pager.setCurrentItem(catid - 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actionbar_left_view_click:
            // When exit is set, the back arrow finishes the activity; otherwise it removes only
            // this fragment. Both paths are skipped if the fragment is no longer attached.
            if (exit) {
                if (getActivity() != null)
                    getActivity().finish();
            } else {
                if (getActivity() != null)
                    FragmentUtils.removeFragment(getActivity());
            }
            break;
        case R.id.actionbar_right_text_click:
            // The feedback screen opens only when App.isSign returns true.
            if (App.isSign(getActivity(), true))
                MoreActivity.toActivity(getActivity(), FeedbackFragmentNew.instance());
            break;

        }

    }

    /**
     * Swipes update the tab highlight. Tab clicks drive the pager from the tab strip's listener in initFragment.
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            view_pager.setCurrentItem(position);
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
