/*
 * Shows a newcomer panel: three progress counters filled from the signed-in user's info, tap
 * targets that open other screens, and a two-column grid of recommended goods fetched from the
 * server. The grid and its footer are built on the first isInitialize(true) call. The goods
 * request runs whenever the fragment becomes visible holding no goods. goodsLists is shared by the
 * visibility check and the request callbacks: initView starts it empty and each successful reply
 * replaces it. OnNavigation lets other screens ask for the counters to be redrawn.
 */
package com.quavanor.wz.ui.duobao;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.activity.ExchangeActivity;
import com.quavanor.wz.adapter.Adapter_Indiana1;
import com.quavanor.wz.adapter.GridAdapter;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.bean.GoodsListsBean;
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

public class GreenHandFragment extends MyBaseFragment implements OnNavigationLitener {
	
	/**
	 * initView turns pull-to-refresh off, so this list only scrolls and new data arrives only
	 * through url().
	 */
	@ViewInject(id=R.id.incom_listview2)
	private PullToRefreshListView2 incom_listview;
	
	@ViewInject(click=true,id=R.id.appren_ljjl_ll)
	private LinearLayout appren_ljjl_ll;
	
	@ViewInject(click=true,id=R.id.appren_ljst_ll)
	private LinearLayout appren_ljst_ll;
	
	@ViewInject(click=true,id=R.id.appren_ljtc_ll)
	private LinearLayout appren_ljtc_ll;
	
	@ViewInject(id=R.id.appren_ljst)
	private TextView appren_ljst;
	
	@ViewInject(id=R.id.appren_ljst_tv)
	private TextView appren_ljst_tv;
	
	@ViewInject(id=R.id.appren_ljjl)
	private TextView appren_ljjl;
	
	@ViewInject(id=R.id.appren_ljtc)
	private TextView appren_ljtc;
	
	@ViewInject(id=R.id.fv_frame)
	private LoadingFrameView mFrameView;
	
	private Adapter_Indiana1 adapter;
	
	/**
	 * Each successful reply replaces this list whole and never appends to it; its size then
	 * decides whether the content, retry or empty view is shown.
	 */
	private List<GoodsListsBean.GoodsLists> goodsLists;
	
	/**
	 * Shares its click case with greenhand_indiana_bt, the button in the list footer.
	 */
	@ViewInject(click=true,id=R.id.greenhand_item_bt)
	private LinearLayout greenhand_item_bt;
	
	public static Fragment instance() {
		return new GreenHandFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_greenhand, container, false);
		ViewHelper.inject(this, rootView);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Every branch is wrapped in ToastUtils.isFastClick, so taps it reports as too quick are
		// ignored.
		switch (v.getId()) {
		case R.id.appren_ljjl_ll:
			if (!ToastUtils.isFastClick()) {
				Intent intent = new Intent(getActivity(),ExchangeActivity.class);
				intent.putExtra("index", 2);
				// Because it is started from the hosting activity, the result for request code 2
				// goes to the activity's onActivityResult, not to this fragment.
				getActivity().startActivityForResult(intent, 2);
			}
			break;
		case R.id.appren_ljtc_ll:
			if (!ToastUtils.isFastClick()) {
				FragmentUtils.addFragment(getActivity(), IndianaViewPagerFragment.instance(3),true);
			}
			break;
		case R.id.appren_ljst_ll:
			if (!ToastUtils.isFastClick()) {
				FragmentUtils.addFragment(getActivity(), IndianaTaskFragment.instance(),true);
			}
			break;
		// greenhand_indiana_bt sits in the footer inflated in isInitialize, which registers this
		// fragment as its listener. Both buttons need App.isSign to pass before
		// IndianaViewPagerFragment.instance(0) is added.
		case R.id.greenhand_item_bt:
		case R.id.greenhand_indiana_bt:
			if (App.isSign(getActivity(), true)) {
				if (!ToastUtils.isFastClick()) {
					FragmentUtils.addFragment(getActivity(), IndianaViewPagerFragment.instance(0),true);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts one request per map entry, with the key as the URL and the value as the parameters;
	 * each reply runs these callbacks on its own.
	 */
	private void url() {
		Map<String, RequestParams> map = UrlUtils.postTuijian_lists();
		for (String url : map.keySet()) {
			HttpManager.post(map.get(url), url, new SimpleRequestCallback<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					Logout.log("GoodsListsBean:"+msg);
					
					incom_listview.onRefreshComplete();
					
					// If goods are already shown, a failed reload keeps them on screen; with none,
					// the frame gets a retry runnable that shows progress and calls url() again.
					if (goodsLists.size()>0) {
						mFrameView.delayShowContainer(true);
					}else {
						mFrameView.setRepeatRunnable(new Runnable() {
							@Override
							public void run() {
								mFrameView.setProgressShown(true);
								url();
							}
						});
					}
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					Logout.log("GoodsListsBean:"+responseInfo.result);
					GoodsListsBean appBean = JsonUtils.getObject(responseInfo.result, GoodsListsBean.class);
					// A null or unsuccessful bean leaves goodsLists as it was, so the earlier
					// goods stay visible.
					if (appBean != null) {
						if (appBean.isSuccess()) {
							goodsLists = appBean.getItems();
							adapter.notifyDataSetChanged(goodsLists);
						}
					}
					
					incom_listview.onRefreshComplete();
					
					// An empty result shows the empty view, and tapping it calls url() again
					// without first showing progress.
					if (goodsLists.size()>0) {
						mFrameView.delayShowContainer(true);
					}else {
						mFrameView.setEmptyShown(true);
						mFrameView.setEmptyListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								url();
							}
						});
					}
				}
			});
		}
	}
	
	/**
	 * Fills the counters. Any positive getSurplus_draw reads 0/1, while zero or less reads 1/1
	 * with the two text colours swapped. The draw and winning counts follow. When signed out, it
	 * shows the 0/1 state and zeros.
	 */
	private void setview(){
		if (App.isSign(getActivity(), false)) {
			if (App.getUserInfo().getSurplus_draw()>0) {
				//未完成
				appren_ljst.setTextColor(App.getResourcesColor(R.color.c_999999));
				appren_ljst.setText("0/1");
				appren_ljst_tv.setTextColor(App.getResourcesColor(R.color.red));
			}else {
				//完成
				appren_ljst.setTextColor(App.getResourcesColor(R.color.red));
				appren_ljst.setText("1/1");
				appren_ljst_tv.setTextColor(App.getResourcesColor(R.color.c_999999));
			}
			appren_ljjl.setText(App.getUserInfo().getDraw_num()+"");
			appren_ljtc.setText(App.getUserInfo().getWinning_num()+"");
		}else {
			appren_ljst.setTextColor(App.getResourcesColor(R.color.c_999999));
			appren_ljst.setText("0/1");
			appren_ljjl.setText("0");
			appren_ljtc.setText("0");
			appren_ljst_tv.setTextColor(App.getResourcesColor(R.color.red));
		}
	}

	@Override
	public void OnNavigation(int type,Bundle bundle) {
		// Type 5 redraws every counter and type 9 updates only the draw count; neither runs unless
		// the fragment is added.
		if (type == 5 && isAdded()) {
			setview();
		}else if (type == 9 && isAdded()) {
			appren_ljjl.setText(App.getUserInfo().getDraw_num()+"");
		}
	}

	@Override
	protected void isInitialize(boolean isVisible) {
		if (isVisible) {
			setview();
			// A null adapter marks the first visible call, so the grid adapter and the footer are
			// created and attached only once.
			if (adapter == null) {
				mFrameView.setProgressShown(true);
				adapter = new Adapter_Indiana1(getActivity(),true);
				// The item adapter is wrapped in a GridAdapter set to two columns.
				GridAdapter<Adapter_Indiana1> mAdapter = new GridAdapter<Adapter_Indiana1>(getActivity(), adapter);
				mAdapter.setNumColumns(2);
				incom_listview.setAdapter(mAdapter);
			
				View view=View.inflate(getActivity(), R.layout.greenhand_item, null);
				view.findViewById(R.id.greenhand_indiana_bt).setOnClickListener(this);
				incom_listview.getRefreshableView().addFooterView(view);
			}
		
			// goodsLists can still be null here if initView has not run, hence the null check
			// before loading.
			if (goodsLists == null || goodsLists.size()<=0) {
				mFrameView.setProgressShown(true);
				url();
			}
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		goodsLists = new ArrayList<GoodsListsBean.GoodsLists>();
		
		mFrameView.setProgressShown(true);
		
		// With the footer hidden and pull mode disabled, this screen never pages or refreshes by
		// pulling.
		incom_listview.setFooterShown(false);
		
		incom_listview.setMode(PullToRefreshBase.Mode.DISABLED);
		
		setview();
	}

	

}
