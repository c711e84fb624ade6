/*
 * Hosts a four-page pager of IndianaFragment1 to 4 with a horizontal tab strip that stays in step
 * both ways: a tab tap sets the pager item, and selecting a page highlights its tab. The starting
 * page comes from the "index" argument that instance(flag) stores, which initFragment reads. A
 * bottom button's label and tap target depend on the current user's surplus draw value, and a text
 * line shows the draw count. OnNavigation forwards type 9 and type 10 updates to specific child
 * pages by list position and closes this screen on type 8.
 */
package com.quavanor.wz.ui.duobao;

import android.content.Intent;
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
import com.quavanor.wz.activity.ExchangeActivity;
import com.quavanor.wz.adapter.MyPagerAdapter;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.litener.OnNavigationLitener;
import com.quavanor.wz.ui.IntroductionFragment;
import com.quavanor.wz.util.ConstantsUtils;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.widget.ActionBar;
import com.quavanor.wz.widget.ColumnHorizontalScrollView;
import com.quavanor.wz.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 用途:夺宝 viewpager
 */
public class IndianaViewPagerFragment extends Fragment implements View.OnClickListener, OnNavigationLitener {

    @ViewInject(id = R.id.action_bar)
    private ActionBar action_bar;

    @ViewInject(id = R.id.vPager)
    private MyViewPager vPager;
    @ViewInject(id = R.id.incom_csv)
    private ColumnHorizontalScrollView incom_csv;
    @ViewInject(id = R.id.indiana_tv)
    private TextView indiana_tv;
    @ViewInject(click = true, id = R.id.app_bt)
    private TextView app_bt;
    @ViewInject(id = R.id.app_ll)
    private View app_ll;
    /**
     * Holds the pages in pager order. OnNavigation addresses them by position 0 to 3 and casts
     * each one to OnNavigationLitener, so every page must implement it.
     */
    private List<Fragment> list;

    /**
     * flag is the position of the page to show first, from 0 to 3.
     */
    public static Fragment instance(int flag) {
        Fragment fragment = new IndianaViewPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", flag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_incomestatistics_viewpager, container, false);
        ViewHelper.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        action_bar.addLeftImageView(R.drawable.back);
        action_bar.setTitleText(R.string.title_indiana);
        action_bar.setLeftViewListener(this);
        action_bar.setTitleViewVisibility(false);
        action_bar.addRightTextView(R.string.title_right);
        action_bar.setRightTextListener(this);
        // Runs after inject, because it needs incom_csv and vPager bound.
        initFragment();
        app_ll.setVisibility(View.VISIBLE);
        setduobao();
    }

    private void setduobao() {
        // The same surplus test also decides what app_bt does in onClick, so the label and the
        // action always match.
        if (App.getUserInfo().getSurplus_draw() == 1) {//1 可以抽奖 ，0 不可以
            app_bt.setText(R.string.indiana1);
        } else {
            app_bt.setText(R.string.indiana2);
        }
        // Fills the indiana_tv format string with the user's draw count.
        indiana_tv.setText(App.getStr(R.string.indiana_tv,App.getUserInfo().getDraw_num()));
    }


    private void initFragment() {
        incom_csv.setbg(R.color.c_ffffff);
        //初始话导航
        incom_csv.set_view((int) App.widthPixels, 1, ConstantsUtils.getIndana(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = Integer.parseInt(v.getTag().toString());
                vPager.setCurrentItem(index);
            }
        });
        list = new ArrayList<Fragment>();
        list.add(IndianaFragment1.instance());
        list.add(IndianaFragment2.instance());
        list.add(IndianaFragment3.instance());
        list.add(IndianaFragment4.instance());

        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager(), list);
        vPager.setAdapter(adapter);
        // A limit equal to the page count, 4, keeps every page retained rather than destroying
        // pages far from the current one.
        vPager.setOffscreenPageLimit(list.size());
        vPager.addOnPageChangeListener(pageListener);
        // Set after the listener is added, so the listener is already in place when this selection
        // happens.
        vPager.setCurrentItem(getArguments().getInt("index"));

    }

    /***
     * 这里是滑动viewpager时候的监听操作
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        public void onPageSelected(int position) {
            // Keeps the highlighted tab matching the page reached by swiping.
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
            case R.id.app_bt:
                // A value of 1 opens IndianaTaskFragment. Otherwise ExchangeActivity opens with
                // index 2, started for request code 2 on the activity, so the result goes to the
                // activity's onActivityResult and not to this fragment.
                if (App.getUserInfo().getSurplus_draw() == 1) {//1 可以抽奖 ，0 不可以

                    FragmentUtils.addFragment(getActivity(), IndianaTaskFragment.instance(), true);
                } else {

                    Intent intent = new Intent(getActivity(), ExchangeActivity.class);
                    intent.putExtra("index", 2);
                    getActivity().startActivityForResult(intent, 2);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void OnNavigation(int type, Bundle bundle) {
        // A non-null bundle updates only the fourth page. A null bundle updates pages 1, 2 and 4
        // and then refreshes this screen's button label and count.
        if (type == 9) {
            if (bundle != null) {//更新4
                ((OnNavigationLitener) list.get(3)).OnNavigation(type, bundle);
            } else {//更新所有
                ((OnNavigationLitener) list.get(0)).OnNavigation(type, bundle);
                ((OnNavigationLitener) list.get(1)).OnNavigation(type, bundle);
                ((OnNavigationLitener) list.get(3)).OnNavigation(type, bundle);
                setduobao();
            }
        } else if (type == 10) {
            ((OnNavigationLitener) list.get(2)).OnNavigation(type, bundle);
            ((OnNavigationLitener) list.get(3)).OnNavigation(type, bundle);
        } else if (type == 8) {
            // Type 8, for example from the row 3 tap in IndianaTaskFragment, removes this screen.
            FragmentUtils.removeFragment(getActivity());
        }

    }
}
