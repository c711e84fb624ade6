/*
 * Shows a paged list of apps for one category, fetched over HTTP and filtered against the apps
 * installed on the device. initView reads the category, creates an empty items list and wires the
 * pull and footer listeners. isInitialize(true) and OnNavigation each build a new AppAdapter and
 * reload page 1. url(p) requests a page; the success callback replaces items when the server
 * reports page 1 and appends otherwise, and stores the reported page in page so the next pull-up
 * asks for page + 1. setlist keeps every returned app for category 2 and drops installed ones for
 * any other category.
 */
package com.quavanor.wz.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.adapter.AppAdapter;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.bean.AppBean;
import com.quavanor.wz.bean.AppListBean;
import com.quavanor.wz.download.DownloadManager;
import com.quavanor.wz.litener.OnNavigationLitener;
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

public class AppFragment extends MyBaseFragment implements OnNavigationLitener {
    @ViewInject(id = R.id.fv_frame)
    private LoadingFrameView mFrameView;
    @ViewInject(id = R.id.incom_listview2)
    private PullToRefreshListView2 incom_listview;
    private AppAdapter adapter;
    private List<AppListBean> items;
    @ViewInject(click = true, id = R.id.app_share_bt)
    private TextView app_share_bt;
    /**
     * Last page number the server reported, not the last one asked for; it starts at 1, and
     * pull-down and retry reset it to 1.
     */
    private int page = 1;
    private int index;

    public static AppFragment instance(int index) {
        AppFragment fragment = new AppFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.incom_listview, container, false);
        ViewHelper.inject(this, rootView);
        return rootView;
    }


    /**
     * Page numbers below 1 are clamped, so url(0) or url(-3) both request page 1.
     */
    private void url(final int p) {
        int pa = p;
        if (pa <= 1) {
            pa = 1;
        }
        String url = UrlUtils.getApplists(pa, index);
        HttpManager.get(null, url, new SimpleRequestCallback<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                Logout.log("applists:" + responseInfo.result);
                AppBean appBean = JsonUtils.getObject(responseInfo.result, AppBean.class);
                if (appBean != null) {
                    if (appBean.isSuccess()) {
                        // Replace or append is decided by the page number in the reply, not by the
                        // requested p.
                        if (appBean.getPage() == 1) {
                            items = setlist(appBean.getItems());
                        } else {
                            items.addAll(setlist(appBean.getItems()));
                        }
                        // If the server answers a request for page 3 with page 3, the next pull-up
                        // or footer retry asks for page 4.
                        page = appBean.getPage();
                        adapter.notifyDataSetChanged(items);
                        incom_listview.setFooterShown(true);
                    } else if ("200001".equals(appBean.getError_code())) {
                        incom_listview.setFooterShowNoMore();
                        incom_listview.setLoadText(R.string.no_app);
                    } else {
                        incom_listview.setFooterShowNoMore();
                        ToastUtils.toastShort(appBean.getMessage());
                    }
                } else {
                    incom_listview.setFooterShowNoMore();
                    ToastUtils.toastShort(R.string.network_failure);
                }
                incom_listview.onRefreshComplete();
                // items is never null here: initView creates it, and setlist returns a list even
                // when the server sends none.
                if (items.size() > 0) {
                    incom_listview.setMode(PullToRefreshBase.Mode.BOTH);
                    mFrameView.delayShowContainer(true);
                } else {
                    // For category 2 the empty text depends on App.isSign; other categories show
                    // one fixed message.
                    if (index == 2) {
                        mFrameView.setEmptyInfo(App.isSign(getActivity(), true) ? "完成体验任务后开放..." : "登录后显示追加任务...");
                    } else {
                        mFrameView.setEmptyInfo("暂无体验任务...");
                    }
                    mFrameView.setEmptyShown(true);
                    mFrameView.setEmptyListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the empty view restarts from page 1.
                            page = 1;
                            url(page);
                        }
                    });
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                Logout.log(msg);
                incom_listview.setFooterShowNoMore();
                incom_listview.onRefreshComplete();
                if (items.size() > 0) {
                    incom_listview.setMode(PullToRefreshBase.Mode.BOTH);
                    mFrameView.delayShowContainer(true);
                } else {
                    // With nothing on screen after a failure, the frame gets a runnable that shows
                    // progress and reloads page 1.
                    mFrameView.setRepeatRunnable(new Runnable() {
                        public void run() {
                            mFrameView.setProgressShown(true);
                            page = 1;
                            url(page);
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds a new list instead of editing the source. Example: three apps, one installed, gives
     * two items for category 1 and three for category 2. A null source gives an empty list.
     */
    private List<AppListBean> setlist(List<AppListBean> source) {
        List<AppListBean> list = new ArrayList<AppListBean>();
        if (source != null) {
            for (int j = 0; j < source.size(); j++) {
                boolean installed = DownloadManager.isanzhuang(getActivity(), source.get(j).getPackagename());
                if (index == 2) {
                    list.add(source.get(j));
                } else {
                    if (!installed) {
                        list.add(source.get(j));
                    }
                }

            }
            return list;
        } else {
            return list;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_share_bt:
                break;
        }

    }

    /**
     * Both parameters are ignored. After 1000 ms the runnable checks that the fragment is still
     * attached and its views are injected, then resets to page 1 with a new adapter and reloads.
     */
    @Override
    public void OnNavigation(int index, Bundle bundle) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (isAdded() && getActivity() != null && mFrameView != null) {
                    mFrameView.setProgressShown(true);
                    page = 1;
                    // AppFragment.this.index is needed because the parameter named index hides the
                    // field.
                    adapter = new AppAdapter(getActivity(), AppFragment.this.index);
                    incom_listview.setAdapter(adapter);
                    url(page);
                }
            }
        }, 1000);

    }

    protected void isInitialize(boolean isInitialize) {
        if (isInitialize) {
            // Only reloads while no items are held, so a page that already shows data keeps it.
            if (items == null || items.size() <= 0) {
                mFrameView.setProgressShown(true);
                page = 1;
                adapter = new AppAdapter(getActivity(), index);
                incom_listview.setAdapter(adapter);
                url(page);

            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        index = getArguments().getInt("index");

        items = new ArrayList<AppListBean>();
        mFrameView.setProgressShown(true);

        incom_listview.setMode(PullToRefreshBase.Mode.DISABLED);
        incom_listview.setFooterShowNoMore();
        //上拉下拉更新
        incom_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                url(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up is skipped while a refresh is running, so only one request is started
                // from this gesture.
                if (!incom_listview.isRefreshing()) {
                    url(page + 1);
                }
            }
        });
        incom_listview.setFooterTryListener(new Runnable() {
            @Override
            public void run() {
                // The footer retry sets the loading text, then requests the page after the last
                // one the server reported.
                incom_listview.setLoadText(R.string.loadimg);
                url(page + 1);
            }
        });
    }
}
