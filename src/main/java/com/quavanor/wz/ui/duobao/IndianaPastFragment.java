/*
 * Shows past records for one gid in a pull-to-refresh list under an action bar whose back button
 * closes the fragment. The gid comes from the arguments set by instance and is read in
 * onActivityCreated before the first request, because every call to url sends it. Set-up runs once
 * there and ends by loading the first page. Later pages are requested by pull-up or by tapping the
 * footer, and both use the last item's stage number as the cursor. Request callbacks share the
 * list field and choose between content, empty and retry states.
 */
package com.quavanor.wz.ui.duobao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.quavanor.wz.R;
import com.quavanor.wz.adapter.IndianaPastAdapter;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.bean.Ago_recordBean;
import com.quavanor.wz.bean.Ago_recordBean.Ago_recordInfo;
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
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IndianaPastFragment extends Fragment implements OnClickListener {

	/**
	 * Stores gid in the arguments bundle, which the framework keeps when it re-creates the
	 * fragment.
	 */
	public static Fragment instance(String gid) {
		IndianaPastFragment fragment = new IndianaPastFragment();
		Bundle args = new Bundle();
		args.putString("gid", gid);
		fragment.setArguments(args);
		return fragment;
	}

	@ViewInject(id = R.id.action_bar)
	private ActionBar action_bar;
	@ViewInject(id = R.id.incom_listview2)
	private PullToRefreshListView2 incom_listview;
	private IndianaPastAdapter adapter;
	private List<Ago_recordInfo> list;
	private String gid;
	@ViewInject(id = R.id.fv_frame)
	private LoadingFrameView mFrameView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.listview_top, container, false);
		ViewHelper.inject(this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Must be read before url runs, since url passes gid with every request.
		gid = getArguments().getString("gid");

		// 初始化操作
		action_bar.setVisibility(View.VISIBLE);

		mFrameView.setProgressShown(true);
		// Created before any request, so callbacks that read its size never find it null.
		list = new ArrayList<Ago_recordInfo>();
		// -- 设置属性
		action_bar.setTitleText(R.string.indiana_info1);
		// -- 设置左按钮
		action_bar.addLeftImageView(R.drawable.back);
		action_bar.setLeftViewListener(this);

		// listview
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
					// The cursor is the last record's stage number.
					url(list.get(list.size() - 1).getStage_num());
				}
			}

		});
		// 当滑到最后初始化再点击。。
		incom_listview.setFooterTryListener(new Runnable() {
			@Override
			public void run() {
				if (list.size() > 0 && !incom_listview.isRefreshing()) {
					url(list.get(list.size() - 1).getStage_num());
				}
			}
		});
		adapter = new IndianaPastAdapter(getActivity());
		incom_listview.setAdapter(adapter);

		// The first page loads right away at creation rather than waiting for visibility.
		url(null);
	}

	/**
	 * A null last_num fetches the first page of records for gid and replaces list; any other value
	 * appends the records after that stage number. One POST is sent per entry of the map UrlUtils
	 * builds.
	 */
	private void url(final String last_num) {
		Map<String, RequestParams> map = UrlUtils.postAgo_record(gid, last_num);
		for (String key : map.keySet()) {

			HttpManager.post(map.get(key), key, new SimpleRequestCallback<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					// Base failure handling runs first; then paging ends, the spinner stops, and
					// existing items stay on screen.
					super.onFailure(error, msg);
					Logout.log("postAgo_record:" + msg);
					incom_listview.setFooterShowNoMore();
					incom_listview.onRefreshComplete();
					if (list.size() > 0) {
						incom_listview.setMode(Mode.BOTH);

						mFrameView.delayShowContainer(true);
					} else {
						// With nothing loaded, the frame offers a retry that shows progress again
						// and reloads the first page.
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
					Logout.log("postAgo_record:" + responseInfo.result);
					Ago_recordBean bean = JsonUtils.getObject(responseInfo.result, Ago_recordBean.class);
					if (null != bean) {
						if (bean.isSuccess()) {
							if (last_num == null) {
								// A first-page result replaces the list object, so earlier pages
								// are dropped.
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
						// A response that cannot be parsed into a bean ends paging and toasts a
						// generic network failure.
						incom_listview.setFooterShowNoMore();
						ToastUtils.toastShort(R.string.network_failure);

					}
					incom_listview.onRefreshComplete(); // 关闭刷新...
					// Refresh gestures turn on once records exist; otherwise the empty view is
					// shown, and tapping it reloads the first page.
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
	public void onClick(View v) {
		// Only the action bar's left view is handled, and it removes the current fragment through
		// FragmentUtils.
		switch (v.getId()) {
		case R.id.actionbar_left_view_click:
			FragmentUtils.removeFragment(getActivity());
			break;
		default:
			break;
		}
	}
}
