/*
 * Shows one category of system notices as a list that grows page by page. The category id comes
 * from the "index" argument. onActivityCreated reads the category, allows only pull-up loading,
 * creates an empty adapter and requests nextPage, which starts at 1. Each successful reply appends
 * its items and sets nextPage to the reply's page plus one, and a page with fewer than 20 items
 * marks the end. Failures show a footer error when rows already exist or a frame-level retry when
 * none do. Every retry requests nextPage unchanged.
 */
package com.quavanor.wz.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.quavanor.wz.R;
import com.quavanor.wz.adapter.SystemMessagAdapter;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.bean.SystemBean;
import com.quavanor.wz.network.NetworkManager;
import com.quavanor.wz.network.SimpleRequestCallback;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.util.JsonUtils;
import com.quavanor.wz.util.ToastUtils;
import com.quavanor.wz.widget.LoadingFrameView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;

/**
 * 通知公告
 */
public class SystemInfoList extends MyBaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * The id is stored under "index", which onActivityCreated reads back as catid.
     */
    public static Fragment instance(int id) {
        SystemInfoList fragment = new SystemInfoList();
        Bundle bundle = new Bundle();
        bundle.putInt("index", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @ViewInject(id = R.id.incom_listview2)
    private PullToRefreshListView2 listView;
    @ViewInject(id = R.id.fv_frame)
    private LoadingFrameView mFrameView;

    private int catid;
    /**
     * The page to request next. It is advanced only by a successful reply, so failed loads and
     * their retries ask for the same page.
     */
    private int nextPage = 1;
    private boolean exit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_list, container, false);
        ViewHelper.inject(this, rootView);
        return rootView;
    }

    private SystemMessagAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle mBundle = getArguments();
        // Without arguments the category becomes -1.
        catid = mBundle != null ? mBundle.getInt("index") : -1;
        // Only pulling from the end triggers a refresh, which here means loading the next page.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(this);
        listView.setFooterTryListener(new Runnable() {
            @Override
            public void run() {
                // The footer stays shown only when at least one full page of 20 rows is present.
                listView.setFooterShown(adapter.getCount() >= 20);
                listView.setLoadText(R.string.loadimg);
                initUrl(catid, nextPage);
            }
        });
        adapter = new SystemMessagAdapter(getActivity(), new ArrayList<>());
        listView.setAdapter(adapter);
        mFrameView.setProgressShown(true);
        initUrl(catid, nextPage);
    }

    private void initUrl(final int catid, final int page) {
        NetworkManager.getSystemMessage(catid, String.valueOf(page), new SimpleRequestCallback<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                SystemBean data = JsonUtils.getObject(responseInfo.result, SystemBean.class);
                if (data != null && data.isSuccess()) {
                    // Rows are appended to what the adapter already holds; nothing in this class
                    // clears them.
                    adapter.addDatas(data.getItems());
                    // For example, a reply for page 2 makes the next request ask for page 3.
                    nextPage = data.getPage() + 1;
                    mFrameView.delayShowContainer(true);
                    // A short page is taken as the last one; for example 7 items switches the
                    // footer to no-more.
                    if (data.getItems().size() < 20)
                        listView.setFooterShowNoMore();
                } else if (data != null && !data.isSuccess()) {
                    // Code 200001 marks the end of the list and 200005 shows the frame's empty
                    // message. Any other code shows a footer error plus the server message when
                    // rows exist, or a retry when none do.
                    switch (data.getError_code()) {
                    case 200001:
                        listView.setFooterShowNoMore();
                        listView.setLoadText(R.string.no_app);
                        break;
                    case 200005:
                        mFrameView.setEmptyShown(true);
                        mFrameView.setLoadInfo(R.string.no_item);
                        break;
                    default:
                        if (adapter.getCount() > 0) {
                            listView.setFooterErrotShown();
                            ToastUtils.toastShort(data.getMessage());
                        } else {
                            mFrameView.setRepeatRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    mFrameView.setProgressShown(true);
                                    // The retry reuses nextPage, which was not advanced, so the same
                                    // page is requested again.
                                    initUrl(catid, nextPage);
                                }
                            });
                        }
                        break;
                    }
                } else {
                    // A reply that did not parse is handled like a failure: a footer error and
                    // toast when rows exist, otherwise a retry.
                    if (adapter.getCount() > 0) {
                        listView.setFooterErrotShown();
                        ToastUtils.toastShort(R.string.network_failure);
                    } else {
                        mFrameView.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                mFrameView.setProgressShown(true);
                                initUrl(catid, nextPage);
                            }
                        });
                    }
                }
                // Stops the refresh indicator for every branch of a reply the server answered.
                listView.onRefreshComplete();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure shows no toast. It only marks the footer as failed, or
                // offers a full-frame retry when the list is empty.
                listView.onRefreshComplete();
                if (adapter.getCount() > 0) {
                    listView.setFooterErrotShown();
                } else {
                    mFrameView.setRepeatRunnable(new Runnable() {
                        @Override
                        public void run() {
                            mFrameView.setProgressShown(true);
                            initUrl(catid, nextPage);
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
            if (exit) {
                if (getActivity() != null)
                    getActivity().finish();
            } else
                FragmentUtils.removeFragment(getActivity());
            break;
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Only logs; the list mode set in onActivityCreated does not allow pulling from the start.
        Log.e("down", "down");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        Log.e("up", "up");
        // Load-more requests nextPage, the page after the last successful response.
        initUrl(catid, nextPage);
    }

    @Override
    protected void isInitialize(boolean isVisible) {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

}
