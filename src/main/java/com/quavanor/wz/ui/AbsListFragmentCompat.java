/*
 * Base fragment for paged article lists on a pull-to-refresh ListView. A subclass names its layout
 * through the nested Action annotation, supplies mAdapter, and turns fetched Articles into adapter
 * content in initAdapterData. setDataChange leads to initStart, which either restores a tab's
 * cached items or calls loadData. loadData sends getCategoryList, cancels any earlier request, and
 * updates mPage, the list footer and the loading frame. mParam keys the per-tab cache, and catid
 * is kept for pull refreshes. Pulling down reloads page 1; pulling up sends the page and the last
 * item's id with action "up".
 */
package com.quavanor.wz.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.quavanor.wz.R;
import com.quavanor.wz.adapter.MyBaseAdapter;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.bean.Article;
import com.quavanor.wz.bean.ArticleItem;
import com.quavanor.wz.bean.ListCacheData;
import com.quavanor.wz.network.NetworkManager;
import com.quavanor.wz.network.SimpleRequestCallback;
import com.quavanor.wz.util.JsonUtils;
import com.quavanor.wz.widget.LoadingFrameView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * mAdapter is never assigned in this class. The subclass must create it, typically from
 * initAdapterData.
 */
public abstract class AbsListFragmentCompat<T extends MyBaseAdapter> extends
		MyFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	// ListView控件
	@ViewInject(id = R.id.prlv_listview)
	protected PullToRefreshListView2 mListView;
	// 适配数据
	protected T mAdapter;
	// 页码
	protected int mPage = 1;

	// load view
	@ViewInject(id = R.id.fv_frame)
	protected LoadingFrameView mFrameView;
	// 标识符
	protected Object mParam;

	// cache
	protected HashMap<String, ListCacheData> mCacheItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// -1 is only a placeholder. The first initStart runs with an empty adapter, so it
		// overwrites mParam without caching anything under -1.
		mParam = -1;
		mCacheItems = new HashMap<String, ListCacheData>();
	}

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	@interface Action {
		/**
		 * 布局文件layout
		 */
		int layout();

	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		Action action = getClass().getAnnotation(Action.class);
		View rootView = inflater.inflate(action.layout(), container, false);
		mListView = (PullToRefreshListView2) rootView
				.findViewById(R.id.prlv_listview);
		mFrameView = (LoadingFrameView) rootView.findViewById(R.id.fv_frame);
		ViewHelper.inject(this, rootView);
		return rootView;
	}

	/**
	 * 初始化显示数据方法.
	 *
	 * <ol>
	 * <li>1.添加方法 {@link #initAdapterData(boolean ,ArrayList)} 进行数据处理并添加到mAdapter中.</li>
	 * <li>2.覆写{@link #loadData(boolean,int,String,String,String)}方法调用请求接口并添加缓存.</li>
	 * <li>3.{@link #setDataChange(Object, int, String, String, String)}本方法进行数据加载.</li>
	 * </ol>
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Mode.BOTH enables both pull directions, which arrive at onPullDownToRefresh and
		// onPullUpToRefresh below.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);
		mListView.getRefreshableView().setDividerHeight(0);
		mFrameView.setProgressShown(true);

		// The first load uses key 0, catid 0, and no page, anchor or action.
		setDataChange(0, 0, null, null, null);
	}

	/**
	 * The category of the last initStart. Both pull callbacks reuse it.
	 */
	private int catid = 0;// 栏目id

	/**
	 * Only the latest request is kept. Each new loadData cancels the previous one so that stale
	 * responses are dropped.
	 */
	private HttpHandler<String> httpHandler;

	protected void loadData(final boolean swap, final int catid,
			final String page, final String articleId, final String action) {
		if (httpHandler != null) {
			httpHandler.cancel();
		}

		httpHandler = NetworkManager.getCategoryList(catid, page, articleId, action,
				new SimpleRequestCallback<String>() {
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						ArticleItem items = JsonUtils.getObject(
								responseInfo.result, ArticleItem.class);
						if (items != null && items.isSuccess()) {
							// 数据处理
							initAdapterData(swap, items.getItems());
							// 分页码增加
							mFrameView.delayShowContainer(true);
							// The next page is one past the page the server returned. For example,
							// "2" gives mPage 3, and a null page keeps mPage. A non-numeric page
							// makes parseInt throw.
							mPage = items.getPage() != null ? (Integer.parseInt(items.getPage()) + 1) : mPage;
							mListView.setFooterShown(true);
						} else {
							// Without usable items, an empty list shows the empty view, whose tap
							// repeats the same request. A list that already has data only marks
							// the footer as having no more.
							if (mAdapter == null || mAdapter.isEmpty()) {
								mFrameView.setEmptyShown(true);
								mFrameView
										.setEmptyListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												loadData(swap, catid,
														page, articleId, action);
											}
										});
							} else {
								mListView.setFooterShowNoMore();
							}
						}
						mListView.onRefreshComplete();
					}

					public void onFailure(HttpException error, String msg) {
						// When the fragment is detached, nothing is updated, and onRefreshComplete
						// is skipped as well.
						if (getActivity() == null) {
							return;
						}

						// With nothing shown yet, the frame's retry action shows progress and
						// repeats the call with identical arguments.
						if (mAdapter == null || mAdapter.isEmpty()) {
							mFrameView.setRepeatRunnable(new Runnable() {
								@Override
								public void run() {
									mFrameView.setProgressShown(true);
									loadData(swap, catid, page, articleId,action);
								}
							});
						} else if (mListView != null) {
							// With items on screen, the failure only shows the footer error and
							// keeps the list visible.
							if (mAdapter.getCount() > 0) {
								mListView.setFooterErrotShown();
							} else {
								mFrameView.setContainerShown(true);
								mListView
										.setFooterTryListener(new Runnable() {
											@Override
											public void run() {

												loadData(swap, catid,
														page,articleId, action);
											}
										});
							}
						}
						mListView.onRefreshComplete();
					}
				});
	}

	public void setDataChange(final Object param, final int catid, final String page,
			final String articleId, final String action) {
		// While mAdapter is null, the start is deferred once by 200 ms on the current thread's
		// looper. The check is not repeated, so initStart then runs even if the adapter is still
		// missing.
		if (mAdapter == null) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					initStart(param, catid, page, articleId, action);
				}
			}, 200);
		} else {
			initStart(param, catid, page, articleId, action);
		}
	}

	private void initStart(Object param, int catid, String page,
			String articleId, String action) {
		// A detached fragment starts nothing.
		if (getActivity() == null) {
			return;
		}

		// 切换标签时，缓存上一个标签界面的数据
		if (mAdapter != null && !mAdapter.isEmpty()) {
			String lastKey = mParam.toString();

			ListCacheData data = mCacheItems.get(lastKey);
			if (data == null) {// 上一个标签没有缓存数据
				data = new ListCacheData();
				mCacheItems.put(lastKey, data);
			}

			// The cache list is refilled from the adapter rather than sharing the adapter's list.
			ArrayList currentItems = mAdapter.getItems();
			// The cached list is replaced by the items shown now.
			data.datas.clear();
			data.datas.addAll(currentItems);
			data.page = mPage;
			data.position = mListView.getRefreshableView()
					.getFirstVisiblePosition();

			// 恢复当前标签的缓存数据
			String currKey = param.toString();
			ListCacheData currCache = mCacheItems.get(currKey);

			mListView.setFooterShown(true);

			// A cached tab is restored from memory, with page, items and scroll position, and no
			// request is sent.
			if (currCache != null) {
				mPage = currCache.page;
				ArrayList<Article> datas = currCache.datas;
				if (datas != null) {
					mAdapter.swapDatas(datas);
					mListView.getRefreshableView().setSelection(
							currCache.position);
				} else {
					mFrameView.setProgressShown(true);
					loadData(false, catid, page, articleId, action);
				}
			} else {
				mFrameView.setProgressShown(true);
				loadData(false, catid, page, articleId, action);
			}
			// mParam and catid are updated only after the switch, so the next switch saves under
			// this tab's key.
			mParam = param;
			this.catid = catid;
		} else {// 界面是被清空的，可能是刚进入，可能是睡眠被回收
			mFrameView.setProgressShown(true);
			mListView.setFooterShown(true);
			loadData(true, catid, page, articleId, action);
			mParam = param;
			this.catid = catid;
		}
	}

	/**
	 * 数据处理.
	 * 
	 */
	public abstract void initAdapterData(boolean swap,
			ArrayList<Article> datas);

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Loads more only when the list holds more than 10 items; otherwise the pull-up ends at
		// once. The last item's id is sent as the anchor with action "up".
		if (mAdapter != null && !mAdapter.isEmpty() && mAdapter.getCount() > 10) {
			// For example, with 25 items the anchor is item 24. If that item has no id or carries
			// a nativeResponse, item 23 is used instead. The count > 10 check guarantees that
			// index count - 2 exists.
			Article lastItem = (Article) mAdapter.getItems().get(
					mAdapter.getCount() - 1);
			if (lastItem.id != null && lastItem.nativeResponse == null) {
				loadData(true, catid, String.valueOf(mPage), lastItem.id, "up");
			} else {// 最后一条不可用时取倒数第二条
				lastItem = (Article) mAdapter.getItems().get(
						mAdapter.getCount() - 2);
				loadData(true, catid, String.valueOf(mPage),
						lastItem.id, "up");
			}
		} else {
			mListView.onRefreshComplete();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down always asks for page "1" with no anchor or action and with swap false,
		// whatever page the list has reached.
		loadData(false, catid, String.valueOf(1), null, null);
	}

}
