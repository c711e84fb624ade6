/*
 * Shows a paged list loaded from the server the first time the fragment becomes visible, paging by
 * the last item's last_time. isInitialize sets up the refresh and item-click listeners, the list
 * and the adapter once. url then fetches pages whose callbacks replace or extend the shared list
 * and choose between content, empty and retry states. Tapping a row opens IndianaInfoFragment for
 * that entry's id and stage number when App.isSign allows it. OnNavigation lets other screens
 * force a reload with type 9, or mark entries in place with type 10 without a request.
 */
package com.quavanor.wz.ui.duobao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.adapter.Adapter_Indiana4;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.bean.My_listsBean;
import com.quavanor.wz.bean.My_listsBean.My_listsInfo;
import com.quavanor.wz.litener.OnNavigationLitener;
import com.quavanor.wz.network.HttpManager;
import com.quavanor.wz.network.SimpleRequestCallback;
import com.quavanor.wz.ui.MyBaseFragment;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.util.JsonUtils;
import com.quavanor.wz.util.Logout;
import com.quavanor.wz.util.ToastUtils;
import com.quavanor.wz.util.UrlUtils;
import com.quavanor.wz.widget.LoadingFrameView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IndianaFragment4 extends MyBaseFragment implements OnNavigationLitener {

	public static Fragment instance() {
		return new IndianaFragment4();
	}

	@ViewInject(id = R.id.incom_listview2)
	private PullToRefreshListView2 incom_listview;
	@ViewInject(id = R.id.fv_frame)
	private LoadingFrameView mFrameView;
	private Adapter_Indiana4 adapter;
	/**
	 * Loaded entries in server order; the last one's last_time is the cursor for the next page.
	 */
	private List<My_listsInfo> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_indiana1, container, false);
		ViewHelper.inject(this, rootView);
		return rootView;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * A null last_time loads the first page and replaces list; any other value appends the items
	 * that follow it.
	 */
	private void url(final String last_time) {
		Map<String, RequestParams> map = UrlUtils.postMy_lists(last_time);
		for (String key : map.keySet()) {

			HttpManager.post(map.get(key), key, new SimpleRequestCallback<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					Logout.log("postMy_lists:" + msg);
					// On failure, paging ends and the spinner stops; the list keeps whatever it
					// already held.
					incom_listview.setFooterShowNoMore();
					incom_listview.onRefreshComplete();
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
					Logout.log("postMy_lists:" + responseInfo.result);
					My_listsBean bean = JsonUtils.getObject(responseInfo.result, My_listsBean.class);
					if (null != bean) {
						if (bean.isSuccess()) {
							// Only the first-page path swaps the list object; appends keep the
							// same list the adapter was last given.
							if (last_time == null) {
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
						// A body that JsonUtils cannot turn into a bean ends paging and toasts a
						// generic network failure.
						incom_listview.setFooterShowNoMore();
						ToastUtils.toastShort(R.string.network_failure);

					}
					incom_listview.onRefreshComplete(); // 关闭刷新...
					// Refresh gestures are enabled only when there are items. With none, the empty
					// view is shown, and tapping it reloads the first page.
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
		// Type 9 reloads from the first page. The adapter check ensures isInitialize has already
		// created the list and adapter.
		if (type == 9 && isAdded() && adapter != null) {
			mFrameView.setProgressShown(true);
			url(null);
		}
		// 这里处理 刷新数据 缓存
		else if (type == 10 && isAdded() && adapter != null) {
			// Type 10 needs args holding "gid" and "qishu". Every entry whose id and stage
			// match, and whose status is 3, gets isshow set to "1". Entry ids and stage numbers
			// are dereferenced, so they must be non-null.
			String gid = args.getString("gid");
			String qishu = args.getString("qishu");
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getId().equals(gid) && list.get(i).getStage_num().equals(qishu)
						&& list.get(i).getStatus() == 3) {
					list.get(i).setIsshow("1");
					// Refreshes once per match inside the loop and keeps scanning, so every
					// matching entry is updated.
					adapter.notifyDataSetChanged(list);
				}
			}
		}
	}

	@Override
	protected void isInitialize(boolean isVisible) {
		if (isVisible) {
			// One-time set-up; later visible calls skip it because adapter is then non-null.
			if (adapter == null) {
				incom_listview.setMode(Mode.DISABLED);
				incom_listview.setFooterShowNoMore();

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
							// The cursor is the last item's last_time; with 10 items, item 9's
							// value is sent.
							url(list.get(list.size() - 1).getLast_time());
						}
					}

				});

				incom_listview.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// the list view's header takes the first position
						position = position - 1;

						// isSign gets the activity and true, and the detail fragment is added only
						// when it returns true.
						if (App.isSign(getActivity(), true)) {
							// The shifted position picks the entry, so a tap at position 3 opens
							// list item 2.
							FragmentUtils.addFragment(
									getActivity(),
									IndianaInfoFragment.instance(list.get(position).getId(), list.get(position)
											.getStage_num()), true);
						}
					}
				});

				mFrameView.setProgressShown(true);
				// The list and adapter are created at the end of this block; the listeners above
				// only read list when they are called, which is after set-up.
				list = new ArrayList<My_listsInfo>();
				adapter = new Adapter_Indiana4(getActivity());
				incom_listview.setAdapter(adapter);
			}

			// Reloads the first page whenever the fragment becomes visible with nothing loaded.
			if (list.size() <= 0) {
				mFrameView.setProgressShown(true);
				url(null);
			}
		}
	}
}
