/*
 * Loads one category of income records, page by page, into a pull-to-refresh list. initView reads
 * the category and wires the pull and retry listeners. The first time the page becomes visible,
 * isInitialize creates the adapter and the item list and asks for page 1; the other handlers
 * depend on both. seturl sends every request. Its success handler replaces the list when the
 * server returns page 1, appends later pages, and stores the server's page number. Failures and
 * empty results switch the frame view to a retry or empty state.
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
import com.quavanor.wz.adapter.Adapter_IncomeStatistics;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.bean.IncomeBean;
import com.quavanor.wz.network.HttpManager;
import com.quavanor.wz.network.SimpleRequestCallback;
import com.quavanor.wz.util.JsonUtils;
import com.quavanor.wz.util.Logout;
import com.quavanor.wz.util.UrlUtils;
import com.quavanor.wz.widget.LoadingFrameView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 收入统计
 *
 */
@SuppressWarnings("deprecation")
public class IncomeStatisticsItmeFragment extends MyBaseFragment {
	
	public static Fragment instance(int index){
		IncomeStatisticsItmeFragment f = new IncomeStatisticsItmeFragment();
		Bundle b=new Bundle();
		b.putInt("index", index);
		f.setArguments(b);
		return f;
	}

	
	@ViewInject(id = R.id.incom_listview2)
	private PullToRefreshListView2 incom_listview;
	@ViewInject(id = R.id.fv_frame)
	private LoadingFrameView mFrameView;
	private Adapter_IncomeStatistics adapter;

	/** 分页加载 */
	private int page;
	private List<IncomeBean.IncomeInfo> items;

	/**
	 * Category 1 to 4 from the arguments. It goes to UrlUtils.getIncome and picks the empty-list
	 * message.
	 */
	private int index;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.incom_listview, container, false);
		ViewHelper.inject(this, view);
		
		return view;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Arguments must be set, as instance() does, since getArguments() is not null-checked.
		index=getArguments().getInt("index");
		

		mFrameView.setProgressShown(true);// 默认加载

		// Pulling stays off until a load succeeds, or fails while rows are already shown. Both of
		// those cases switch the mode to BOTH.
		incom_listview.setMode(PullToRefreshBase.Mode.DISABLED);// 禁用下拉刷新
		incom_listview.setFooterShowNoMore();// 显示空信息
		incom_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				seturl(page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!incom_listview.isRefreshing())
					seturl(page + 1);
			}
		});
		incom_listview.setFooterTryListener(new Runnable() {
			@Override
			public void run() {
				seturl(page + 1);
			}
		});
	}

	@Override
	protected void isInitialize(boolean isVisible) {
		// The adapter == null check makes this first load happen only once; later visibility
		// changes do nothing.
		if (isVisible && adapter == null) {
			adapter = new Adapter_IncomeStatistics(getActivity());
			incom_listview.setAdapter(adapter);
			mFrameView.setProgressShown(true);// 默认加载
			page = 1;
			items = new ArrayList<IncomeBean.IncomeInfo>();
			seturl(page);
		}

	}

	// 收入列表
	private void seturl(int page) {
		// The parameter shadows the field. Values below 1, such as 0 or -2, become 1 for the URL,
		// but the field changes only when a successful response arrives.
		if (page <= 1)
			page = 1;
		String url = UrlUtils.getIncome(index,page);

		HttpManager.get(null, url, new SimpleRequestCallback<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				incom_listview.setFooterShowNoMore();
				incom_listview.onRefreshComplete();
				// With rows on screen, the list stays and pulling is enabled. With no rows, the
				// frame offers a retry that restarts from page 1.
				if (items.size() > 0) {
					incom_listview.setMode(PullToRefreshBase.Mode.BOTH);
					mFrameView.delayShowContainer(true);
				} else
					mFrameView.setRepeatRunnable(new Runnable() {
						@Override
						public void run() {
							IncomeStatisticsItmeFragment.this.page = 1;
							seturl(IncomeStatisticsItmeFragment.this.page);
						}
					});
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				Logout.log("getLists:" + responseInfo.result);
				IncomeBean bean = JsonUtils.getObject(responseInfo.result, IncomeBean.class);
				if (bean != null) {
					if (bean.isSuccess() && bean.getItems() != null) {
						// The server's page number decides: page 1 replaces the rows, so a
						// pull-down reload drops old data, while page 3 is appended after pages 1
						// and 2.
						if (bean.getPage() == 1)
							items = bean.getItems();
						else
							items.addAll(bean.getItems());

						adapter.notifyDataSetChanged(items);

						// Example: if the server answers with page 2, the next pull-up asks for
						// page 3.
						IncomeStatisticsItmeFragment.this.page = bean.getPage();
						incom_listview.setFooterShown(true);
						
						incom_listview.setMode(PullToRefreshBase.Mode.BOTH);
						mFrameView.delayShowContainer(true);
					} else {
						incom_listview.setFooterShowNoMore();
						// Only this error code shows the empty view, with a message chosen by
						// index and a tap that reloads page 1. Other unsuccessful results only
						// mark the footer.
						if (200005 == bean.getError_code()) {
							if(index==1)
								mFrameView.setEmptyInfo("暂无文章收入 , 快去赚吧！");
							else if(index==2)
								mFrameView.setEmptyInfo("暂无体验收入 , 快去赚吧！");
							else if(index==3)
								mFrameView.setEmptyInfo("暂无收徒收入 , 快去赚吧！");
							else if(index==4)
								mFrameView.setEmptyInfo("暂无其他收入 , 快去赚吧！");
							
							mFrameView.setEmptyShown(true);
							mFrameView.setEmptyListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									IncomeStatisticsItmeFragment.this.page = 1;
									seturl(IncomeStatisticsItmeFragment.this.page);
								}
							});
						}
					}
				} else {
					// When JsonUtils.getObject returns null, only the footer is marked.
					incom_listview.setFooterShowNoMore();
				}
				// Reached in every success outcome, so the pull indicator always stops.
				incom_listview.onRefreshComplete();
			}
		});
	}

	@Override
	public void onClick(View v) {

	}
}
