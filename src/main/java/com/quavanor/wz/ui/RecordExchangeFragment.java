/*
 * Shows a paged list of exchange records fetched from the server, with pull-to-refresh and
 * load-more. onActivityCreated sets up the action bar, the column header texts, the refresh
 * listeners and the adapter, then requests page 1 through seturl. Each reply either replaces items
 * (server page 1) or appends to them, then records the page number. It also switches
 * LoadingFrameView between progress, content, empty and retry states. The page and items fields
 * are shared by the listeners and the callbacks, so every later request is built from whatever the
 * last successful reply left there.
 */
package com.quavanor.wz.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.quavanor.wz.R;
import com.quavanor.wz.adapter.RecordExchangeAdapter;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.bean.RecordExchangeBean;
import com.quavanor.wz.network.HttpManager;
import com.quavanor.wz.network.SimpleRequestCallback;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.util.JsonUtils;
import com.quavanor.wz.util.Logout;
import com.quavanor.wz.util.ToastUtils;
import com.quavanor.wz.util.UrlUtils;
import com.quavanor.wz.widget.ActionBar;
import com.quavanor.wz.widget.LoadingFrameView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

public class RecordExchangeFragment extends MyBaseFragment {

    public static Fragment instance() {
        return new RecordExchangeFragment();
    }

    private RecordExchangeAdapter adapter;
    @ViewInject(id = R.id.action_bar)
    private ActionBar action_bar;
    @ViewInject(id = R.id.incom_listview2)
    private PullToRefreshListView2 incom_listview;
    @ViewInject(id = R.id.fv_frame)
    private LoadingFrameView mFrameView;
    @ViewInject(id = R.id.incom_list_name)
    private TextView incom_list_name;
    @ViewInject(id = R.id.incom_list_id)
    private TextView incom_list_id;
    @ViewInject(id = R.id.incom_list_time)
    private TextView incom_list_time;
    @ViewInject(id = R.id.record_ll)
    private View record_ll;
    /**
     * Replaced wholesale when the server reports page 1 and appended to otherwise. Its size after
     * each reply decides whether the content or the empty/retry state is shown.
     */
    private List<RecordExchangeBean.RecordExchangeInfo> items;
    /**
     * Last page number confirmed by a successful response. It starts at 1; a pull-down asks for
     * page 1 and the reply sets it.
     */
    private int page;// 页码 ；默认1

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.listview_top, container, false);
        ViewHelper.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        action_bar.setVisibility(View.VISIBLE);
        action_bar.setTitleText(R.string.cash_record);
        action_bar.addLeftImageView(R.drawable.back);
        action_bar.setLeftViewListener(this);

        incom_list_time.setText(R.string.time2);
        incom_list_id.setText(R.string.record_z);
        incom_list_name.setText(R.string.record_m);
        record_ll.setVisibility(View.VISIBLE);

        // Refresh gestures stay off until a reply leaves at least one item; both callbacks then
        // switch the mode to BOTH.
        incom_listview.setMode(PullToRefreshBase.Mode.DISABLED);
        incom_listview.setFooterShowNoMore();
        incom_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                seturl(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!incom_listview.isRefreshing()) {
                    // Load-more asks for the page after the last confirmed one, for example page 4
                    // after a reply for page 3.
                    seturl(page + 1);
                }
            }
        });

        incom_listview.setFooterTryListener(new Runnable() {
            @Override
            public void run() {
                // page only changes on a successful reply, so retrying after a failed load-more
                // requests the same page number again.
                seturl(page + 1);
            }
        });
        mFrameView.setProgressShown(true);
        page = 1;

        adapter = new RecordExchangeAdapter(getActivity());
        incom_listview.setAdapter(adapter);
        // items is created before the first request so the callbacks' items.size() checks have a
        // list to read.
        items = new ArrayList<RecordExchangeBean.RecordExchangeInfo>();
        seturl(page);
    }

    private void seturl(int page) {
        // Clamps the request to page 1 or higher; for example 0 or -3 both become 1.
        String url = UrlUtils.getLists(page <= 1 ? 1 : page);
        HttpManager.get(null, url, new SimpleRequestCallback<String>() {
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                incom_listview.setFooterShowNoMore();
                incom_listview.onRefreshComplete();
                // With records already shown, a failure keeps them visible and re-enables refresh.
                // With none, the frame offers a retry that starts again from page 1.
                if (items.size() > 0) {
                    incom_listview.setMode(PullToRefreshBase.Mode.BOTH);
                    mFrameView.delayShowContainer(true);
                } else
                    mFrameView.setRepeatRunnable(new Runnable() {
                        @Override
                        public void run() {
                            mFrameView.setProgressShown(true);
                            RecordExchangeFragment.this.page = 1;
                            seturl(RecordExchangeFragment.this.page);
                        }
                    });
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                Logout.log("getLists:" + responseInfo.result);
                RecordExchangeBean bean = JsonUtils.getObject(responseInfo.result, RecordExchangeBean.class);
                if(bean != null){
                    if (bean.isSuccess()) {
                        // The server's page number, not the requested one, decides the merge. A
                        // reply for page 1 (for example after a pull-down) drops older rows, while
                        // a reply for page 3 is appended.
                        if (bean.getPage() == 1) {
                            items = bean.getItems();
                        } else {
                            items.addAll(bean.getItems());
                        }
                        adapter.notifyDataSetChanged(items);
                        // Taking the page from the reply means the next load-more asks for
                        // bean.getPage() + 1.
                        RecordExchangeFragment.this.page = bean.getPage();
                        incom_listview.setFooterShown(true);
                    } else {
                        // Error code "200001" only switches the footer to no-more; any other error
                        // also shows the server's message.
                        if ("200001".equals(bean.getError_code())) {
                            incom_listview.setFooterShowNoMore();
                        } else {
                            incom_listview.setFooterShowNoMore();
                            ToastUtils.toastShort(bean.getMessage());
                        }
                    }
                }else{
                    // A reply that cannot be parsed into a bean is treated like a network failure.
                    incom_listview.setFooterShowNoMore();
                    ToastUtils.toastShort(R.string.network_failure);
                }
                // Runs after every branch above so the refresh indicator always stops once the
                // server has answered.
                incom_listview.onRefreshComplete();

                if (items.size() > 0) {
                    incom_listview.setMode(PullToRefreshBase.Mode.BOTH);
                    mFrameView.delayShowContainer(true);
                } else {
                    // An empty result shows the empty state, and tapping it reloads from page 1.
                    mFrameView.setEmptyShown(true);
                    mFrameView.setEmptyListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RecordExchangeFragment.this.page = 1;
                            seturl(RecordExchangeFragment.this.page);
                        }
                    });
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.actionbar_left_view_click:
            // The back arrow removes this fragment through FragmentUtils.
            FragmentUtils.removeFragment(getActivity());
            break;
        }
    }

    @Override
    protected void isInitialize(boolean isVisible) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }
}
