/*
 * Lists goods in a two-column grid loaded page by page. The first isInitialize(true) call sets up
 * the grid and the pull listeners. Pulling down reloads page 1, and pulling up asks for the page
 * after the one the server last reported. The page field and goodsLists are shared by the
 * listeners, the request callbacks and OnNavigation, which reloads from page 1 on type 9.
 */
package com.quavanor.wz.ui.duobao;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.quavanor.wz.R;
import com.quavanor.wz.adapter.Adapter_Indiana1;
import com.quavanor.wz.adapter.GridAdapter;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.bean.GoodsListsBean;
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

public class IndianaFragment1 extends MyBaseFragment implements OnNavigationLitener {
	
	@ViewInject(id=R.id.incom_listview2)
	private PullToRefreshListView2 incom_listview;
	
	@ViewInject(id=R.id.fv_frame)
	private LoadingFrameView mFrameView;
	
	private Adapter_Indiana1 adapter;
	
	/**
	 * initView creates this empty. isInitialize and the pull-up listener call size() on it without
	 * a null check, so initView must run before them.
	 */
	private List<GoodsListsBean.GoodsLists> goodsLists;
	
	/**
	 * The last page number the server reported, set only on a successful reply; each request
	 * carries its own page number as a parameter.
	 */
	private int page;

	public static IndianaFragment1 instance() {
		return new IndianaFragment1();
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

	private void url(int page) {
		 // Posts one request per map entry from UrlUtils.postGoodsLists, each handled by the
		 // callbacks below.
		 Map<String, RequestParams> map = UrlUtils.postGoodsLists(page);
		 for (String url : map.keySet()) {
			 HttpManager.post(map.get(url), url, new SimpleRequestCallback<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					Logout.log("GoodsListsBean:"+msg);
					incom_listview.setFooterShowNoMore();
					incom_listview.onRefreshComplete();
					// On failure with items held, both pull directions are enabled and the grid
					// stays; with none, the retry runnable restarts from page 1.
					if (goodsLists.size()>0) {
						incom_listview.setMode(PullToRefreshBase.Mode.BOTH);
						mFrameView.delayShowContainer(true);
					}else {
						mFrameView.setRepeatRunnable(new Runnable() {
							@Override
							public void run() {
								mFrameView.setProgressShown(true);
								IndianaFragment1.this.page=1;
								url(IndianaFragment1.this.page);
							}
						});
					}
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					Logout.log("GoodsListsBean:"+responseInfo.result);
					GoodsListsBean appBean = JsonUtils.getObject(responseInfo.result, GoodsListsBean.class);
					// This page is the method parameter captured by the callback, not the field. A
					// page-1 request replaces the list and any other page appends. Example: after
					// loading pages 1 and 2 the field is 2, pulling up calls url(3), its items are
					// appended, and the field takes the server's page.
					if (page == 1) {
						// Resetting first means a failed page-1 reply leaves an empty list and
						// falls through to the empty view.
						goodsLists = new ArrayList<GoodsListsBean.GoodsLists>();
					}
					if (appBean != null) {
						if (appBean.isSuccess()) {
							if (page == 1) {
								goodsLists = appBean.getItems();
							}else {
								goodsLists.addAll(appBean.getItems());
							}
							IndianaFragment1.this.page = appBean.getPage();
							adapter.notifyDataSetChanged(goodsLists);
							incom_listview.setFooterShown(true);
						}else {
							incom_listview.setFooterShowNoMore();
						}
					}else {
						incom_listview.setFooterShowNoMore();
					}
					incom_listview.onRefreshComplete();
					if (goodsLists.size()>0) {
						// Pulling is enabled only once content exists; until then the mode stays
						// DISABLED from isInitialize.
						incom_listview.setMode(PullToRefreshBase.Mode.BOTH);
						mFrameView.delayShowContainer(true);
					}else {
						mFrameView.setEmptyShown(true);
						mFrameView.setEmptyListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Tapping the empty view restarts from page 1.
								IndianaFragment1.this.page=1;
								url(IndianaFragment1.this.page);
							}
						});
					}
				}
			});
		}
	}

	@Override
	public void OnNavigation(int type,Bundle bundle) {
		if (type==9 && isAdded()) {
			mFrameView.setProgressShown(true);
			page=1;
			url(page);
		}
	}

	@Override
	protected void isInitialize(boolean isVisible) {
		if (isVisible) {
			// A null adapter marks the first visible call, so the listeners and adapter are set up
			// only then.
			if (adapter==null) {
				incom_listview.setMode(PullToRefreshBase.Mode.DISABLED);
				incom_listview.setFooterShowNoMore();
				incom_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						page=1;
						url(page);
					}
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Pulling up does nothing while the list is empty or a refresh is running.
						if (goodsLists.size()>0) {
							if (!incom_listview.isRefreshing()) {
								// page follows the server's reply, so a failed page is asked again.
								url(page + 1);
							}
						}
					}
				});
				mFrameView.setProgressShown(true);
				adapter = new Adapter_Indiana1(getActivity(),false);
				GridAdapter<Adapter_Indiana1> mAdapter = new GridAdapter<Adapter_Indiana1>(getActivity(), adapter);
				mAdapter.setNumColumns(2);
				incom_listview.setAdapter(mAdapter);
			}
		
			// Loads page 1 whenever the fragment becomes visible holding no goods.
			if (goodsLists.size()<=0) {
				mFrameView.setProgressShown(true);
				page=1;
				url(page);
			}
		}
		
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		goodsLists = new ArrayList<GoodsListsBean.GoodsLists>();
		
		mFrameView.setProgressShown(true);
		
	}

	

}
