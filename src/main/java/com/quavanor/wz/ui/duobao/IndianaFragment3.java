/*
 * Shows a paged list from the server in a pull-to-refresh list view, loading it the first time the
 * fragment becomes visible. isInitialize creates the list, adapter and refresh listeners once and
 * then calls url for the first page. Pull-down reloads from scratch, while pull-up asks for the
 * page after the last item's sid. Both request callbacks share the list field and use its size to
 * choose between showing content with refresh enabled and showing an empty or retry state. Other
 * screens can start a pull-down refresh through OnNavigation with type 10.
 */
package com.quavanor.wz.ui.duobao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.quavanor.wz.R;
import com.quavanor.wz.adapter.Adapter_Indiana3;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.bean.Indiana3ListBean;
import com.quavanor.wz.litener.OnNavigationLitener;
import com.quavanor.wz.network.HttpManager;
import com.quavanor.wz.network.SimpleRequestCallback;
import com.quavanor.wz.ui.MyBaseFragment;
import com.quavanor.wz.util.JsonUtils;
import com.quavanor.wz.util.Logout;
import com.quavanor.wz.util.UrlUtils;
import com.quavanor.wz.widget.LoadingFrameView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IndianaFragment3 extends MyBaseFragment implements OnNavigationLitener {

	public static Fragment instance() {
		return new IndianaFragment3();
	}

	@ViewInject(id = R.id.incom_listview2)
	private PullToRefreshListView2 incom_listview;
	@ViewInject(id = R.id.fv_frame)
	private LoadingFrameView mFrameView;
	/**
	 * Stays null until the first visible call to isInitialize, so a null adapter also means set-up
	 * has not run yet.
	 */
	private Adapter_Indiana3 adapter;
	/**
	 * Holds every loaded item in server order; the last element's sid is the cursor for the next
	 * page.
	 */
	private List<Indiana3ListBean.Indiana3ListInfo> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_indiana1, container, false);
		// Fills the @ViewInject fields from the inflated tree; the list view and frame view stay
		// null until this runs.
		ViewHelper.inject(this, rootView);
		return rootView;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// The loading indicator stays up until a response replaces it with content, an empty view
		// or a retry prompt.
		mFrameView.setProgressShown(true);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Fetches one page. A null last_sid asks for the first page and the result replaces list; any
	 * other value asks for items after that sid and the result is appended. UrlUtils returns
	 * request parameters in a map, and one POST is sent per entry with the entry's key as the
	 * second argument.
	 */
	private void url(final String last_sid) {

		Map<String, RequestParams> map = UrlUtils.postShow_lists(last_sid);
		for (String key : map.keySet()) {
			HttpManager.post(map.get(key), key, new SimpleRequestCallback<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					Logout.log("postShow_lists:" + msg);
					// A failed request always ends paging in the footer and stops the refresh
					// spinner, whatever the list holds.
					incom_listview.setFooterShowNoMore();
					incom_listview.onRefreshComplete();
					// Items already on screen stay visible; with none, the frame offers a retry
					// that shows progress again and reloads the first page.
					if (list.size() > 0) {
						incom_listview.setMode(Mode.BOTH);
						mFrameView.delayShowContainer(true);
					} else {
						mFrameView.setRepeatRunnable(new Runnable() {
							@Override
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
					Logout.log("postShow_lists:" + responseInfo.result);
					Indiana3ListBean bean = JsonUtils.getObject(responseInfo.result, Indiana3ListBean.class);
					if (bean != null) {
						if (bean.isSuccess()) {
							if (last_sid == null) {
								// A first-page result replaces the whole list object, so items
								// from earlier pages are dropped.
								list = bean.getItems();
							} else {
								list.addAll(bean.getItems());
							}
							adapter.notifyDataSetChanged(list);
							// The footer is shown again so that another page can be requested.
							incom_listview.setFooterShown(true);
						} else {
							incom_listview.setFooterShowNoMore();
						}
					} else {
						incom_listview.setFooterShowNoMore();
					}

					incom_listview.onRefreshComplete();
					// The mode only moves from DISABLED to BOTH once there are items. For example,
					// a first page with 0 items leaves the empty view showing, and tapping it
					// reloads the first page.
					if (list.size() > 0) {
						incom_listview.setMode(Mode.BOTH);
						mFrameView.delayShowContainer(true);
					} else {
						mFrameView.setEmptyShown(true); // 处理空白点击事件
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

	}

	@Override
	public void OnNavigation(int type, Bundle args) {
		// Type 10 starts a pull-down refresh, but only while attached and not already
		// refreshing.
		if (type == 10 && !incom_listview.isRefreshing() && isAdded()) {
			incom_listview.setRefreshing(true);
		}
	}

	/**
	 * Runs on visibility changes. Set-up happens only once, guarded by adapter being null, and the
	 * first page reloads whenever the fragment becomes visible with no items, so an empty result
	 * is retried on the next show.
	 */
	@Override
	protected void isInitialize(boolean isVisible) {
		if (isVisible) {

			if (adapter == null) {
				// Refresh gestures stay off until the first page arrives.
				incom_listview.setMode(Mode.DISABLED);
				incom_listview.setFooterShowNoMore();

				list = new ArrayList<Indiana3ListBean.Indiana3ListInfo>();
				adapter = new Adapter_Indiana3(getActivity());
				incom_listview.setAdapter(adapter);
				incom_listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新...
						url(null);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// 上拉刷新...
						if (list.size() > 0 && !incom_listview.isRefreshing()) {
							// The cursor is the last item's sid; with 20 items, item 19's sid is
							// sent.
							url(list.get(list.size() - 1).getSid());
						}
					}
				});
			}

			if (list.size() <= 0) {
				mFrameView.setProgressShown(true);
				url(null);
			}
		}
	}
}
