/*
 * Lists prize draws in a two-column grid, loaded by cursor. A request with a null last_id fetches
 * the first batch and replaces the list, while pulling up sends the aid of the last item held and
 * appends the reply. The list, adapter and pull listeners are created on the first
 * isInitialize(true) call. The adapter's istime flag is true while the fragment is visible and
 * resumed and false when paused or hidden; each change is followed by notifyDataSetChanged.
 * OnIndiana writes a finished draw into the list in place.
 */
package com.quavanor.wz.ui.duobao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.adapter.Adapter_Indiana2;
import com.quavanor.wz.adapter.GridAdapter;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.bean.PrizeListsBean;
import com.quavanor.wz.bean.Prize_userBean;
import com.quavanor.wz.litener.OnNavigationLitener;
import com.quavanor.wz.network.HttpManager;
import com.quavanor.wz.network.SimpleRequestCallback;
import com.quavanor.wz.ui.MyBaseFragment;
import com.quavanor.wz.util.FragmentUtils;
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

public class IndianaFragment2 extends MyBaseFragment implements OnNavigationLitener {
	
	@ViewInject(id=R.id.incom_listview2)
	private PullToRefreshListView2 incom_listview;
	
	@ViewInject(id=R.id.fv_frame)
	private LoadingFrameView mFrameView;
	
	private Adapter_Indiana2 adapter;
	
	/**
	 * Allocated in isInitialize on the first visible call, so the url callbacks and OnIndiana
	 * depend on that call having happened.
	 */
	private List<PrizeListsBean.PrizeListsInfo> list;
	
	
	public static Fragment instance() {
		return new IndianaFragment2();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_indiana1, container, false);
		ViewHelper.inject(this, rootView);
		return rootView;
	}
	

	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The adapter is null until the first visible isInitialize, hence the check before
		// clearing istime and redrawing.
		if (adapter != null) {
			adapter.istime=false;
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Sets istime again and redraws only when an activity is attached and the adapter exists.
		if (getActivity()!=null) {
			if (adapter != null) {
				adapter.istime=true;
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * A null last_id asks for the first batch; any other value is the aid of the last held item,
	 * and the reply is appended.
	 */
	private void url(String last_id) {
		 Map<String, RequestParams> map = UrlUtils.postPrize_lists(last_id);
		 for (String url : map.keySet()) {
			 HttpManager.post(map.get(url), url, new SimpleRequestCallback<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					Logout.log("postPrize_lists:"+msg);
					incom_listview.setFooterShowNoMore();
					incom_listview.onRefreshComplete();
					// On failure with items held, the grid stays and pulling is enabled; with
					// none, the retry runnable reloads the first batch.
					if (list.size()>0) {
						incom_listview.setMode(PullToRefreshBase.Mode.BOTH);
						mFrameView.delayShowContainer(true);
					}else {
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
					Logout.log("postPrize_lists:"+responseInfo.result);
					PrizeListsBean bean = JsonUtils.getObject(responseInfo.result, PrizeListsBean.class);
					if (bean != null) {
						if (bean.isSuccess()) {
							// last_id is the parameter captured by this callback, so replacing or
							// appending follows the request that was sent, not the current list.
							if (last_id == null) {
								list = bean.getItems();
							}else {
								list.addAll(bean.getItems());
							}
							adapter.notifyDataSetChanged(list);
							incom_listview.setFooterShown(true);
						}else {
							incom_listview.setFooterShowNoMore();
						}
					}else {
						incom_listview.setFooterShowNoMore();
					}
					incom_listview.onRefreshComplete();
					// Pulling is enabled only once there is content; an empty result shows the
					// empty view, and tapping it reloads the first batch.
					if (list.size()>0) {
						incom_listview.setMode(PullToRefreshBase.Mode.BOTH);
						mFrameView.delayShowContainer(true);
					}else {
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
	}

	@Override
	public void OnNavigation(int type,Bundle bundle) {
		
	}
	
	/**
	 * If the signed-in user's id equals the prize user's uid, IndianaViewPagerFragment is notified
	 * with type 9 and index true. The first item whose stage_num matches then gets the prize user
	 * and status 3. The loop stops at that match, and the list is unchanged if nothing matches.
	 */
	public void OnIndiana(String stage_num,Prize_userBean prizeUser) {
		if (App.getUserInfo().getUserid().equals(prizeUser.getItems().getUid())) {
			Bundle bundle=new Bundle();
			bundle.putBoolean("index", true);
			FragmentUtils.notifyAction(getActivity(), IndianaViewPagerFragment.class, 9, bundle);
		}
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getStage_num().equals(stage_num)) {
				list.get(i).setUser(prizeUser.getItems());
				list.get(i).setStatus(3);
				break;
			}
		}
	}
	
	@Override
	protected void isInitialize(boolean isVisible) {
		if (isVisible) {
			// The first visible call builds the list, adapter and listeners with pulling disabled.
			// Later visible calls only set istime again, and a hidden call clears it.
			if (adapter==null) {
				list = new ArrayList<PrizeListsBean.PrizeListsInfo>();
				adapter = new Adapter_Indiana2(this);
				adapter.istime=true;
				GridAdapter<Adapter_Indiana2> mAdapter = new GridAdapter<Adapter_Indiana2>(getActivity(), adapter);
				mAdapter.setNumColumns(2);
				incom_listview.setAdapter(mAdapter);
				
				incom_listview.setMode(PullToRefreshBase.Mode.DISABLED);
				incom_listview.setFooterShowNoMore();
				incom_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						url(null);
					}
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						if (list.size()>0) {
							if (!incom_listview.isRefreshing()) {
								// The aid of the last held item is the cursor for the next batch.
								PrizeListsBean.PrizeListsInfo prizeListsInfo = list.get(list.size()-1);
								url(prizeListsInfo.getAid());
							}
						}
					}
				});
			}else {
				adapter.istime=true;
				adapter.notifyDataSetChanged();
			}
			// Reloads the first batch whenever the fragment becomes visible with nothing held.
			if (list.size()<=0) {
				mFrameView.setProgressShown(true);
				url(null);
			}
		}else {
			if (adapter != null) {
				adapter.istime=false;
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Only shows progress here; the list and adapter wait for isInitialize.
		mFrameView.setProgressShown(true);
	}

}
