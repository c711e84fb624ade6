/*
 * Shows one paged announcement list inside a LoadingFrameView, fetched over HTTP for the category
 * number passed in at creation. initView reads that number from the arguments. isInitialize(true)
 * builds the adapter and the refresh listeners once, then starts a first load whenever no items
 * are held. Every load goes through url(id): a null id replaces the list with the first page,
 * while the id of the last loaded item fetches the next page and appends it. The callbacks then
 * choose between showing the list, an empty view or a retry hook, depending on whether any items
 * are held.
 */
package com.quavanor.wz.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.quavanor.wz.R;
import com.quavanor.wz.adapter.Adapter_Announcement;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.bean.AnnouncenBean;
import com.quavanor.wz.network.HttpManager;
import com.quavanor.wz.network.SimpleRequestCallback;
import com.quavanor.wz.util.JsonUtils;
import com.quavanor.wz.util.Logout;
import com.quavanor.wz.util.ToastUtils;
import com.quavanor.wz.util.UrlUtils;
import com.quavanor.wz.widget.LoadingFrameView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementFragment extends MyBaseFragment {
    @ViewInject(id = R.id.fv_frame)
    private LoadingFrameView mFrameView;
    @ViewInject(id = R.id.incom_listview2)
    private PullToRefreshListView2 incom_listview;
    private Adapter_Announcement adapter;
    private List<AnnouncenBean.AnnouncenInfo> list;
    /**
     * Category number read from the arguments in initView and passed to UrlUtils.getAnnouncen;
     * AnnouncementViewpagerFragment creates pages with 1, 2 and 3.
     */
    private int index;

    /**
     * The index goes into the argument bundle rather than a field, so it is still there when the
     * framework recreates the fragment; initView reads it back.
     */
    public static Fragment instance(int index) {
        Fragment fragment = new AnnouncementFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.incom_listview, container, false);
        ViewHelper.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * id is a paging cursor. With items A to J loaded, pull-up passes J's id and the reply is
     * appended; null asks for the first page and the reply replaces the list.
     */
    private void url(String id) {
        String url = UrlUtils.getAnnouncen(index, id);
        Logout.log(url);
        HttpManager.get(null, url, new SimpleRequestCallback<String>() {
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                Logout.log("getAnnouncen:" + msg);
                incom_listview.setFooterShowNoMore();
                incom_listview.onRefreshComplete();
                // On failure, items already shown stay visible and both pull directions are
                // enabled. With nothing loaded, the frame gets a runnable that shows progress and
                // reloads from the first page.
                if (list.size() > 0) {
                    incom_listview.setMode(PullToRefreshBase.Mode.BOTH);
                    mFrameView.delayShowContainer(true);
                } else {
                    mFrameView.setRepeatRunnable(new Runnable() {
                        public void run() {
                            mFrameView.setProgressShown(true);
                            url(null);
                        }
                    });
                }

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                Logout.log("getAnnouncen:" + responseInfo.result);
                // A reply that cannot be parsed into AnnouncenBean takes the same path as a
                // network failure: no-more footer plus a network-failure toast.
                AnnouncenBean bean = JsonUtils.getObject(responseInfo.result, AnnouncenBean.class);
                if (bean != null) {
                    if (bean.isSuccess()) {
                        // A null id swaps the field to the list returned by the bean, so later
                        // appends go into that list.
                        if (id == null) {
                            list = bean.getItems();
                        } else {
                            list.addAll(bean.getItems());
                        }
                        adapter.notifyDataSetChanged(list);
                        incom_listview.setFooterShown(true);
                    } else if ("200001".equals(bean.getError_code())) {
                        incom_listview.setFooterShowNoMore();
                    } else {
                        incom_listview.setFooterShowNoMore();
                        ToastUtils.toastShort(bean.getMessage());
                    }
                } else {
                    incom_listview.setFooterShowNoMore();
                    ToastUtils.toastShort(R.string.network_failure);
                }
                incom_listview.onRefreshComplete();
                // Pull modes stay DISABLED until a load leaves items in the list. With none,
                // tapping the empty view reloads from the first page.
                if (list.size() > 0) {
                    incom_listview.setMode(PullToRefreshBase.Mode.BOTH);
                    mFrameView.delayShowContainer(true);
                } else {
                    mFrameView.setEmptyShown(true);
                    mFrameView.setEmptyListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            url(null);
                        }
                    });
                }
            }
        });
    }


    protected void isInitialize(boolean isInitialize) {
        if (isInitialize) {
            if (adapter == null) {//初始化
                // Pull gestures stay off until the first non-empty result turns on Mode.BOTH.
                incom_listview.setMode(PullToRefreshBase.Mode.DISABLED);
                incom_listview.setFooterShowNoMore();
                //上拉下拉更新
                incom_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        url(null);
                    }

                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Pull-up is ignored while a refresh is running, and when the list is
                        // empty, because the next page is keyed on the last item's id.
                        if (!incom_listview.isRefreshing() && list.size() > 0) {
                            url(list.get(list.size() - 1).getId());
                        }
                    }
                });
                // The footer's retry resumes from the last loaded item, just as pull-up does.
                incom_listview.setFooterTryListener(new Runnable() {
                    @Override
                    public void run() {
                        if (list.size() > 0) {
                            url(list.get(list.size() - 1).getId());
                        }
                    }
                });
                adapter = new Adapter_Announcement(getActivity());
                incom_listview.setAdapter(adapter);

            }
            // The empty list is created before url(null) because both callbacks call list.size().
            // This block also runs again on later initialisations while nothing is held, which
            // retries the first load.
            if (list == null || list.size() <= 0) {
                mFrameView.setProgressShown(true);
                list = new ArrayList<AnnouncenBean.AnnouncenInfo>();
                url(null);
            }

        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // index must be set here, before isInitialize calls url, which reads it.
        mFrameView.setProgressShown(true);
        index = getArguments().getInt("index");
    }
}
