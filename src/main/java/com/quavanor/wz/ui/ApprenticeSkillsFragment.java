/*
 * Shows a static skills page from a layout, with an action bar whose back button removes this
 * fragment through FragmentUtils.
 */
package com.quavanor.wz.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavanor.wz.R;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.widget.ActionBar;

public class ApprenticeSkillsFragment extends Fragment implements
        View.OnClickListener {

    public static ApprenticeSkillsFragment instance() {
        return new ApprenticeSkillsFragment();
    }

    @ViewInject(id = R.id.actionbar)
    private ActionBar actionBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apprenticeskills,
                container, false);
        // Binds actionBar, which onActivityCreated configures; it is null before this call.
        ViewHelper.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title reuses the label of the button that opens this page in ApprenticeFragment.
        actionBar.setTitleText(R.string.appren_bt1);
        actionBar.addLeftImageView(R.drawable.back);
        actionBar.setLeftViewListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                FragmentUtils.removeFragment(getActivity());
                break;
        }
    }
}
