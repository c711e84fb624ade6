/*
 * Hosts the Baidu offers wall inside a fragment. Once the activity exists, it sets up the action
 * bar, registers the current user id with OffersManager and adds a full-size OffersView to the
 * ll_baidu_main container. Back finishes the whole activity, while the right-hand text opens
 * IntroductionFragment.
 */
package com.quavanor.wz.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mobads.appoffers.OffersManager;
import com.baidu.mobads.appoffers.OffersView;
import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.widget.ActionBar;

public class BaiduWall extends Fragment implements View.OnClickListener {

    @ViewInject(id = R.id.action_bar)
    private ActionBar actionBar; //标题头部, 包括返回键和标题

    @ViewInject(id = R.id.ll_baidu_main)
    private LinearLayout ll_baidu_main; //百度墙所在的布局

    /**
     * Created in initView and released in onDestroy.
     */
    private OffersView offersView; //百度墙view

    public static Fragment instance() {
        return new BaiduWall();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_baidu_wall, container, false);
        ViewHelper.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        actionBar.setTitleText(R.string.xianshi_zhuanqian);
        actionBar.addLeftImageView(R.drawable.back);
        actionBar.setLeftViewListener(this);
        actionBar.addRightTextView(R.string.title_right);
        actionBar.setRightTextListener(this);
        // Runs after the action bar is set because it needs getView(), which only exists once
        // onCreateView has returned.
        initView();
    }

    private void initView() {
        // The user id is given to the offers SDK before the wall view is built, so the wall is
        // tied to the signed-in account.
        OffersManager.setUserName(getView().getContext(), App.getUserInfo().getUserid());
        offersView = new OffersView(getView().getContext(), false, "YOUR_BAIDU_OFFERS_ID");

        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The BELOW rule is placed on RelativeLayout params, but the container is a LinearLayout.
        rllp.addRule(RelativeLayout.BELOW, 100);
        ll_baidu_main.addView(offersView, rllp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (offersView != null) {
            // Only drops this fragment's reference to the view; nothing else is torn down here.
            offersView = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                // Finishes the whole activity instead of popping the fragment as the other screens
                // do, so this screen is treated as the activity's only content.
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.actionbar_right_text_click:
                FragmentUtils.addFragment(getActivity(), IntroductionFragment.instance(), true);
                break;
        }
    }
}
