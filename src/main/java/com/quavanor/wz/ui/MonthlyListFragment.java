/*
 * Shows one paged ranking list, chosen by the index argument, and loads it the first time
 * MyBaseFragment reports it visible. url fetches a page from UrlUtils.getRanking. It replaces the
 * list when the server answers with page 1, appends otherwise, and stores the server's page number
 * so that pull-up and the footer retry ask for the next page. Pull-to-refresh stays disabled until
 * some items have loaded. With no items, the frame view shows an empty or retry state that
 * restarts from page 1.
 */
package com.quavanor.wz.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.adapter.MonthlyListAdapter;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.bean.MonthlyListBean;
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

public class MonthlyListFragment extends MyBaseFragment {
	@ViewInject(id = R.id.incom_listview2)
	private PullToRefreshListView2 incom_listview;

	/**
	 * The last page number the server returned; next-page requests use page + 1.
	 */
	private int page = 1;
	/**
	 * Created in isInitialize before the first request, because both callbacks call items.size().
	 */
	private List<MonthlyListBean.MonthlyListInfo> items;
	private MonthlyListAdapter adapter;
	/**
	 * The ranking kind from the arguments, read in initView and passed to both the URL and the
	 * adapter.
	 */
	private int index;
	@ViewInject(id = R.id.fv_frame)
	private LoadingFrameView mFrameView;

	public static Fragment instance(int index) {
		MonthlyListFragment f = new MonthlyListFragment();
		Bundle b = new Bundle();
		b.putInt("index", index);
		f.setArguments(b);
		return f;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.listview_top, container, false);
		ViewHelper.inject(this, rootView);
		return rootView;
	}

	/**
	 * The parameter shadows the field. Values below 1 become 1, so url(0) requests page 1.
	 */
	private void url(int page) {
		page = page <= 1 ? 1 : page;
		String rankingUrl = UrlUtils.getRanking(index, page);
		HttpManager.get(null, rankingUrl, new SimpleRequestCallback<String>() {
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				Logout.log("getRanking:" + responseInfo.result);
				mFrameView.setEmptyDrawable(App.getAppResource().getDrawable(R.drawable.no_data));

				mFrameView.setEmptyInfo(R.string.no_item);
				MonthlyListBean bean = JsonUtils.getObject(
						responseInfo.result, MonthlyListBean.class);

				if (bean != null) {
					if (bean.isSuccess()) {
						// Page 1 replaces the list, so a pull-down refresh drops later pages:
						// after pages 1 to 3 have loaded, a refresh leaves only page 1.
						if (bean.getPage() == 1) {
							items = bean.getItems();
						} else {
							items.addAll(bean.getItems());
						}
						// The field follows the page the server reports, not the page that was
						// requested.
						MonthlyListFragment.this.page = bean.getPage();
						adapter.notifyDataSetChanged(items);
						incom_listview.setFooterShown(true);
					} else if ("200001".equals(bean.getError_code())) {
						incom_listview.setFooterShowNoMore();
						incom_listview.setLoadText(R.string.monthly_list_info);
					} else if ("200003".equals(bean.getError_code())) {
						mFrameView.setEmptyDrawable(App.getAppResource().getDrawable(R.drawable.no_data2));
						mFrameView.setEmptyInfo("榜单次日开始更新 , 加油赚吧 ! ");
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
				// With items present, pulling in both directions is enabled; without items,
				// tapping the empty view shows progress and reloads page 1.
				if (items.size() > 0) {
					incom_listview.setMode(PullToRefreshBase.Mode.BOTH);
					mFrameView.delayShowContainer(true);
				} else {
					mFrameView.setEmptyShown(true);
					mFrameView.setEmptyListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mFrameView.setProgressShown(true);
							MonthlyListFragment.this.page = 1;
							url(MonthlyListFragment.this.page);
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
				// A failed request keeps any existing items on screen; with none, the frame view
				// gets a retry runnable for page 1.
				if (items.size() > 0) {
					incom_listview.setMode(PullToRefreshBase.Mode.BOTH);
					mFrameView.delayShowContainer(true);
				} else {
					mFrameView.setRepeatRunnable(new Runnable() {

						@Override
						public void run() {
							mFrameView.setProgressShown(true);
							MonthlyListFragment.this.page = 1;
							url(MonthlyListFragment.this.page);
						}
					});
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void isInitialize(boolean isVisible) {
		if (isVisible) {
			// Loads only when nothing is held yet, so later visibility changes do not fetch again;
			// when it does load, a fresh list and adapter are built.
			if (items == null || items.size() <= 0) {
				page = 1;
				items = new ArrayList<MonthlyListBean.MonthlyListInfo>();
				adapter = new MonthlyListAdapter(getActivity(), index);
				incom_listview.setAdapter(adapter);
				url(page);
			}
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Runs before isInitialize in MyBaseFragment.onActivityCreated, so index is set before the
		// first request is made.
		index = getArguments().getInt("index");
		mFrameView.setProgressShown(true);
		incom_listview.getLoadingLayoutProxy(true, false).setPullLabel(
				App.getStr(R.string.monthly_list_info));
		incom_listview.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				App.getStr(R.string.monthly_list_info));
		incom_listview.getLoadingLayoutProxy(true, false).setReleaseLabel(
				App.getStr(R.string.monthly_list_info));
		// Stays disabled until the first non-empty response switches it to BOTH.
		incom_listview.setMode(PullToRefreshBase.Mode.DISABLED);
		incom_listview.setFooterShowNoMore();

		incom_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						url(1);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Skips a next-page request while a refresh is running, such as a
						// pull-down still fetching page 1.
						if (!incom_listview.isRefreshing()) {
							Logout.log("onPullUpToRefresh");
							url(page + 1);
						}
					}

				});
		// The footer retry asks for the page after the last one received.
		incom_listview.setFooterTryListener(new Runnable() {

			@Override
			public void run() {
				url(page + 1);
			}
		});
	}
}
