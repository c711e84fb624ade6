/*
 * Shows a three-column table of levels, requirements and privileges built from three string-array
 * resources, with a button that opens FragmentForwardMoney. onActivityCreated fills the fixed
 * header row and the action bar, then setlist inflates one row per level into description_ll. The
 * base-class hooks isInitialize and initView are left empty, so all setup happens in
 * onActivityCreated.
 */
package com.quavanor.wz.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.util.ToastUtils;
import com.quavanor.wz.widget.ActionBar;

public class DescriptionFragment extends MyBaseFragment {

    @ViewInject(id = R.id.actionbar)
    private ActionBar actionBar;

    @ViewInject(click = true, id = R.id.description_bt)
    private View description_bt;

    @ViewInject(id = R.id.description_ll)
    private LinearLayout description_ll;

    /**
     * Header-row cells; each inflated row reuses the same three ids for its own cells.
     */
    @ViewInject(id = R.id.incom_list_time)
    private TextView incom_list_time;
    @ViewInject(id = R.id.incom_list_name)
    private TextView incom_list_name;
    @ViewInject(id = R.id.incom_list_id)
    private TextView incom_list_id;

    public static DescriptionFragment instance() {
        return new DescriptionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_description, container,
                false);
        ViewHelper.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Header labels are set in code, so they do not follow the app's string resources.
        incom_list_time.setText("级别");
        incom_list_name.setText("要求");
        incom_list_id.setText("特权");
        actionBar.setTitleText(R.string.description);
        actionBar.addLeftImageView(R.drawable.back);
        actionBar.setLeftViewListener(this);
        setlist();
    }

    private void setlist() {
        // Clears old rows first so that calling setlist again does not duplicate the table.
        description_ll.removeAllViews();
        String[] item_level = App.getAppResource().getStringArray(R.array.item_level);
        String[] item_requirement = App.getAppResource().getStringArray(R.array.item_requirement);
        String[] item_privilege = App.getAppResource().getStringArray(R.array.item_privilege);
        // Row count comes from item_level alone; item_requirement and item_privilege must be at
        // least as long, or indexing them throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < item_level.length; i++) {
            // Inflated with no parent, then added with addView, so each row is attached in order
            // under description_ll.
            View view = View.inflate(getActivity(), R.layout.description_item, null);
            TextView list_time = (TextView) view.findViewById(R.id.incom_list_time);
            TextView list_name = (TextView) view.findViewById(R.id.incom_list_name);
            TextView list_id = (TextView) view.findViewById(R.id.incom_list_id);
            list_time.setText(item_level[i]);
            list_name.setText(item_requirement[i]);
            list_id.setText(item_privilege[i]);
            description_ll.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                FragmentUtils.removeFragment(getActivity());
                break;
            case R.id.description_bt:
                // A second tap that isFastClick flags is ignored, which keeps quick double taps
                // from stacking two FragmentForwardMoney screens.
                if (!ToastUtils.isFastClick()) {
                    FragmentUtils.addFragment(getActivity(), FragmentForwardMoney.instance(), true);
                }
                break;
        }
    }

    /**
     * Left empty because this screen loads nothing when it becomes visible.
     */
    @Override
    protected void isInitialize(boolean isMenuVisible) {
    }

    /**
     * Left empty, since onActivityCreated does all view setup.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
    }
}
