/*
 * Drives the app's home tab: a list of articles with a header of earnings figures, a user card, a
 * banner carousel and shortcut tiles that open other screens. The host calls initView(Bundle) once
 * to build the list and header and start the first page load. It calls isInitialize each time the
 * tab becomes visible, which refreshes the header and fetches the banner until some banner items
 * have loaded. Each page of articles passes through adInsert, which splices cached native ads from
 * the shared App.mNativeResponse list into it before the page reaches the adapter. Pulling up
 * loads the next page, anchored on the last article's id.
 */
package com.quavanor.wz.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.activity.ExchangeActivity;
import com.quavanor.wz.activity.MainActivity;
import com.quavanor.wz.activity.MoreActivity;
import com.quavanor.wz.ad.util.BaiduNativeUtils;
import com.quavanor.wz.adapter.HomeListAdapter;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.bean.Article;
import com.quavanor.wz.bean.ArticleItem;
import com.quavanor.wz.bean.ViewpagerItem;
import com.quavanor.wz.dialog.RedDialog;
import com.quavanor.wz.dialog.RegisterDialog;
import com.quavanor.wz.litener.OnNavigationLitener;
import com.quavanor.wz.network.HttpManager;
import com.quavanor.wz.network.NetworkManager;
import com.quavanor.wz.network.SimpleRequestCallback;
import com.quavanor.wz.preference.PreferenceManager;
import com.quavanor.wz.ui.duobao.IndianaTaskFragment;
import com.quavanor.wz.ui.duobao.IndianaViewPagerFragment;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.util.ImageLoaderHelper;
import com.quavanor.wz.util.JsonUtils;
import com.quavanor.wz.util.Loger;
import com.quavanor.wz.util.Logout;
import com.quavanor.wz.util.MatchesUtils;
import com.quavanor.wz.util.PackageUtil;
import com.quavanor.wz.util.ToastUtils;
import com.quavanor.wz.util.UmengUpdateUtils;
import com.quavanor.wz.util.UrlUtils;
import com.quavanor.wz.web.ArticleDetailFragment;
import com.quavanor.wz.widget.AdsShowView;
import com.quavanor.wz.widget.CircleImageView;
import com.quavanor.wz.widget.number_textview.RiseNumberTextView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the navigation listener (to refresh the user card after a navigation event) and the
 * list's refresh listener; header clicks all come back through onClick.
 */
public class FragmentHomeNew extends MyBaseFragment implements OnNavigationLitener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewInject(id = R.id.prlv_listview)
    protected PullToRefreshListView2 mListView;

    @ViewInject(click = true, id = R.id.list_top)
    private ImageView list_top;

    private HomeListAdapter mAdapter;

    private RiseNumberTextView tv_money;
    private RiseNumberTextView tv_today_money;
    private RiseNumberTextView tv_yesterday_money;
    private LinearLayout home_ll_user;
    private CircleImageView home_user_head;
    private TextView home_user_name;
    private TextView home_user_dj;

    protected LinearLayout home_topll;

    /**
     * Banner items from the last successful banner request; the click handler in viewpager indexes
     * into this list.
     */
    private List<ViewpagerItem.ViewPagerBean> data;
    /**
     * Page number to request next: one past the page the server last reported.
     */
    private int mPage;

    private AdsShowView adsShowView;

    private RegisterDialog registerDialog;

    private RedDialog dialog;

    public static Fragment instance() {
        return new FragmentHomeNew();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_new, container, false);
        ViewHelper.inject(this, rootView);
        return rootView;
    }

    /**
     * Must run before initHeadView, because the header's scroll listener and the first loadData
     * callback both use mAdapter.
     */
    private void initView() {
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setOnRefreshListener(this);
        mAdapter = new HomeListAdapter(getActivity(), null);
        mAdapter.setOnArticleClickListener(new HomeListAdapter.OnArticleClickListener() {
            @Override
            public void onArticleClick(View view, Article article) {
                // item_type 2 marks an ad row built by adInsert; its click goes to the ad's own
                // handler, and any other row opens the article detail screen with the article in
                // the bundle.
                if (2 == article.item_type) {
                    if (article.nativeResponse != null)
                        article.nativeResponse.handleClick(view);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("actionBarTitle", App.getStr(R.string.article_title));
                    bundle.putParcelable("article", article);
                    MoreActivity.toActivity(getActivity(), ArticleDetailFragment.class, bundle);
                }
            }

            @Override
            public void delete(View view, int index, Article article) {

            }
        });
        mListView.setAdapter(mAdapter);
        BaiduNativeUtils.fetchBaiDuAd(getActivity());
    }

    private void initHeadView() {
        // Builds the list header from a separate layout and adds it as a ListView header view, so
        // it scrolls with the articles and counts in totalItemCount.
        View view = View.inflate(getActivity(), R.layout.home_listtop, null);
        if (MatchesUtils.isContain(PackageUtil.getStringMetaData("UMENG_CHANNEL"), "jfq")) {
            view.findViewById(R.id.home_ll78).setVisibility(PreferenceManager.getApp_status() == 1 ? View.VISIBLE : View.GONE);
        } else {
            view.findViewById(R.id.home_ll78).setVisibility(PreferenceManager.getApp_status() == 1 ? View.VISIBLE : View.GONE);
        }
        view.findViewById(R.id.home_ll1).setOnClickListener(this);
        view.findViewById(R.id.home_ll2).setOnClickListener(this);
        view.findViewById(R.id.home_ll3).setOnClickListener(this);
        view.findViewById(R.id.home_ll4).setOnClickListener(this);
        view.findViewById(R.id.home_ll5).setOnClickListener(this);
        view.findViewById(R.id.home_ll6).setOnClickListener(this);
        view.findViewById(R.id.home_ll7).setOnClickListener(this);
        view.findViewById(R.id.home_ll8).setOnClickListener(this);
        home_topll = (LinearLayout) view.findViewById(R.id.home_topll);
        home_topll.setOnClickListener(this);
        // Kept hidden until the first page of articles loads successfully in loadData.
        home_topll.setVisibility(View.GONE);
        adsShowView = (AdsShowView) view.findViewById(R.id.adsshouview);
        LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) adsShowView.getLayoutParams();
        // Banner height is one third of the screen width, e.g. 1080 px wide gives a 360 px banner.
        bannerParams.height = (int) (App.widthPixels / 3f);
        tv_money = (RiseNumberTextView) view.findViewById(R.id.tv_money);
        tv_yesterday_money = (RiseNumberTextView) view.findViewById(R.id.tv_yesterday_money);
        tv_today_money = (RiseNumberTextView) view.findViewById(R.id.tv_jmoney);
        home_ll_user = (LinearLayout) view.findViewById(R.id.home_ll_user);
        home_ll_user.setOnClickListener(this);
        home_user_head = (CircleImageView) view.findViewById(R.id.home_user_head);
        home_user_head.setOnClickListener(this);
        home_user_name = (TextView) view.findViewById(R.id.home_user_name);
        home_user_name.setOnClickListener(this);
        home_user_dj = (TextView) view.findViewById(R.id.home_user_dj);
        home_user_dj.setOnClickListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Shows the back-to-top button once the first visible row is at least a third of
                // the way down; with 30 rows (header included) it appears from row 10 on, because
                // of integer division.
                if (mAdapter != null && mAdapter.getCount() > 0 && totalItemCount > 0
                        && firstVisibleItem >= totalItemCount / 3) {
                    list_top.setVisibility(View.VISIBLE);
                } else {
                    list_top.setVisibility(View.GONE);
                }
            }

        });
        mListView.getRefreshableView().addHeaderView(view);

        // First load: category 0, page "0", no anchor article and no action.
        loadData(true, 0, "0", null, null);
    }

    /**
     * Requests one page of a category; with swap true the items are appended, otherwise they
     * replace the list, and articleId with action "up" asks for items after that article.
     */
    private void loadData(final boolean swap, int catid, String page, String articleId, String action) {
        NetworkManager.getCategoryList(catid, page, articleId, action, new SimpleRequestCallback<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // Skips the result if the fragment has been detached while the request was in
                // flight, since getActivity() would be null.
                if (getActivity() != null) {
                    ArticleItem data = JsonUtils.getObject(responseInfo.result, ArticleItem.class);
                    if (data != null && data.isSuccess()) {
                        initAdapterData(swap, data.getItems());
                        home_topll.setVisibility(View.VISIBLE);
                        // Advances the page counter from the server's page value, e.g. page "2"
                        // sets mPage to 3; a missing page leaves mPage unchanged.
                        mPage = data.getPage() != null ? Integer.parseInt(data.getPage()) + 1 : mPage;
                        mListView.setFooterShown(true);
                    } else {
                        mListView.setFooterShown(false);
                    }
                    // Called on every outcome so a pending pull-up indicator always finishes.
                    mListView.onRefreshComplete();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (getActivity() != null) {
                    mListView.setFooterShown(false);
                    mListView.onRefreshComplete();
                }
            }
        });
    }

    public void initAdapterData(boolean swap, ArrayList<Article> channelItem) {
        if (getActivity() == null && channelItem == null) {
            return;
        }
        // swap true appends the page after the existing rows; false clears the adapter, shows the
        // new rows and scrolls back to the top. Either way fetchBaiDuAd is called again after
        // adInsert has taken entries from App.mNativeResponse.
        if (swap) {
            mAdapter.addFootData(adInsert(channelItem));
            BaiduNativeUtils.fetchBaiDuAd(getActivity());// 百度信息流广告-- 添加新的广告
        } else {
            mAdapter.clear();
            mAdapter.swapDatas(adInsert(channelItem));
            mListView.getRefreshableView().setSelection(0);
            BaiduNativeUtils.fetchBaiDuAd(getActivity());// 百度信息流广告-- 添加新的广告
        }
    }

    private ArrayList<Article> adInsert(ArrayList<Article> channelItem) {
        // Returns the page unchanged when there are fewer than two cached ads; otherwise it
        // modifies the given list in place and returns it.
        if (channelItem == null || getActivity() == null || App.mNativeResponse == null || App.mNativeResponse.size() <= 1)
            return channelItem;

        // Puts one ad per four articles, limited by the number of ads in the cache.
        int insertCount = channelItem.size() / 4;
        int adCount;
        if (insertCount <= App.mNativeResponse.size())
            adCount = insertCount;
        else
            adCount = App.mNativeResponse.size();

        // Ads go at index 4 and then every 5 positions, so four articles sit before each ad. For
        // example, 12 articles and 5 cached ads give 3 ads at indices 4, 9 and 14; index 14 equals
        // the list size at that point, so the last ad is appended.
        int startInsert = 0;
        for (int i = 0; i < adCount; i++) {
            if (i == 0)
                startInsert = 4;
            else
                startInsert = startInsert + 4 + 1;
            Loger.e("百度信息流分栏:开始插入广告，位置=" + startInsert);
            // Always takes the head of the shared cache and removes it, so each ad is shown in
            // only one row.
            Article article = new Article(App.mNativeResponse.get(0));
            article.item_type = 2;
            channelItem.add(startInsert, article);
            App.mNativeResponse.remove(0);
        }
        return channelItem;
    }

    /**
     * Refreshes the header's user card and the three animated money figures from
     * App.getUserInfo(), or shows zero figures and the not-signed-in label when the user is not
     * signed in.
     */
    private void setview() {
        if(!isAdded())
            return ;
        // The number animation starts 800 ms later; isAdded is checked again inside the runnable
        // because the fragment may be detached during the delay.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if(!isAdded())
                    return ;
                if (App.isSign(getActivity(), false)) {
                    tv_money.withNumber(Float.parseFloat(App.getUserInfo().getMoney())).start();
                    tv_today_money.withNumber(Float.parseFloat(App.getUserInfo().getToday_money())).start();
                    tv_yesterday_money.withNumber(Float.parseFloat(App.getUserInfo().getYesterday_money())).start();
                } else {
                    tv_money.withNumber(Float.parseFloat("0.00")).start();
                    tv_today_money.withNumber(Float.parseFloat("0.00")).start();
                    tv_yesterday_money.withNumber(Float.parseFloat("0.00")).start();
                }
            }
        }, 800);

        if (App.isSign(getActivity(), false)) {
            try {
                ImageLoaderHelper.get().disPlayCover(home_user_head, App.getUserInfo().getAvatar());
            } catch (Exception e) {
                e.printStackTrace();
            }
            home_user_name.setText(App.getUserInfo().getNickname());
            home_user_dj.setVisibility(View.VISIBLE);
            home_user_dj.setText(App.getUserInfo().getUser_grade());
        } else {
            // An empty URL is passed for the avatar when no user is signed in.
            ImageLoaderHelper.get().disPlayCover(home_user_head, "");
            home_user_name.setText(R.string.no_sign);
            home_user_dj.setVisibility(View.GONE);
        }
    }

    private void viewpager() {
        // Does nothing when no banner items have loaded; otherwise it passes the thumbnail URLs to
        // the banner view in the same order as data.
        if (data != null && data.size() > 0) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                list.add(data.get(i).getThumb());
            }

            adsShowView.setData(list, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The banner view tags each clicked page with its index, which is used to look
                    // up the matching item in data.
                    int index = Integer.parseInt(v.getTag().toString());
                    // Type 1 opens announcements, type 2 opens the IndianaViewPagerFragment
                    // screen, and type 3 opens the item's URL in an external browser; any other
                    // type does nothing.
                    if (data.get(index).getType() == 1) {
                        FragmentUtils.addFragment(getActivity(), AnnouncementViewpagerFragment.instance(), true);
                    } else if (data.get(index).getType() == 2) {
                        FragmentUtils.addFragment(getActivity(), IndianaViewPagerFragment.instance(0), true);
                    } else if (data.get(index).getType() == 3) {
                        try {
                            Uri uri = Uri.parse(data.get(index).getUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // NEW_TASK lets the system browser start in its own task; any
                            // exception, such as no app handling the URI, ends in a short toast.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivity().startActivity(intent);
                        } catch (Exception e) {
                            ToastUtils.toastShort("打开系统浏览器失败~！");
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    private void set_viewpager() {
        // Resets data to an empty list before the request, so a failed or unsuccessful response
        // leaves it empty and the next isInitialize call tries again.
        data = new ArrayList<>();
        String url = UrlUtils.getViewPager();
        HttpManager.get(null, url, new SimpleRequestCallback<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                Logout.log("getViewPager:" + responseInfo.result);
                ViewpagerItem item = JsonUtils.getObject(responseInfo.result, ViewpagerItem.class);

                if (item != null && item.isSuccess()) {
                    data = item.getItems();
                    viewpager();
                }
            }
        });
    }

    /**
     * Dismisses any previous red-packet dialog before creating a new one, so only one is held in
     * the dialog field; confirming it refreshes the header through setview.
     */
    private void setReceive() {
        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
        dialog = new RedDialog(getActivity());
        dialog.setOnDialogClick(new RedDialog.OnDialogClick() {

            @Override
            public void setOnqueding() {
                setview();
            }
        });
        if (!dialog.isShowing())
            dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Most tiles first require a signed-in user through App.isSign(activity, true) and return
        // early otherwise; ToastUtils.isFastClick suppresses rapid repeated taps.
        switch (v.getId()) {
        case R.id.home_user_head:
        case R.id.home_user_name:
            if (!App.isSign(getActivity(), true))
                return;
            if (!ToastUtils.isFastClick()) {
                FragmentUtils.addFragment(getActivity(), ModifyingDataFragment.instance(), true);
            }
            break;
        case R.id.list_top:
            mListView.getRefreshableView().setSelection(0);
            break;
        case R.id.home_ll_user:
            if (!App.isSign(getActivity(), true))
                return;
            if (!ToastUtils.isFastClick()) {
                FragmentUtils.addFragment(getActivity(), IncomeStatisticsFragment.instance(0), true);
            }
            break;
        case R.id.home_user_dj:
            if (!App.isSign(getActivity(), true))
                return;
            if (!ToastUtils.isFastClick()) {
                FragmentUtils.addFragment(getActivity(), DescriptionFragment.instance(), true);
            }
            break;
        case R.id.home_ll1:
            if (!App.isSign(getActivity(), true))
                return;
            if (!ToastUtils.isFastClick()) {
                FragmentUtils.addFragment(getActivity(), IndianaTaskFragment.instance(), true);
            }
            break;
        case R.id.home_ll2:
            if (!App.isSign(getActivity(), true))
                return;
            if (!ToastUtils.isFastClick()) {
                setReceive();
            }
            break;
        // The top bar and tile 3 open the same screen, and neither needs a signed-in user.
        case R.id.home_topll:
        case R.id.home_ll3:
            if (!ToastUtils.isFastClick()) {
                FragmentUtils.addFragment(getActivity(), FragmentForwardMoney.instance(), true);
            }
            break;
        case R.id.home_ll4:
            if (!ToastUtils.isFastClick()) {
                FragmentUtils.addFragment(getActivity(), IntroductionFragment.instance(), true);
            }
            break;
        case R.id.home_ll6:
            if (!App.isSign(getActivity(), true))
                return;
            if (!ToastUtils.isFastClick()) {
                Intent intent = new Intent(getActivity(), ExchangeActivity.class);
                // Started through the activity rather than the fragment, with request code 2, so
                // the result is delivered to the host activity.
                getActivity().startActivityForResult(intent, 2);
            }
            break;
        case R.id.home_ll8:
            if (!ToastUtils.isFastClick()) {
                FragmentUtils.addFragment(getActivity(), MonthlyViewPagerFragment.instance(), true);
            }
            break;
        case R.id.home_ll5:
            if (!ToastUtils.isFastClick()) {
                FragmentUtils.addFragment(getActivity(), AppViewPage_Fragment.instance(), true);
            }
            break;
        case R.id.home_ll7:
            if (!App.isSign(getActivity(), true))
                return;
            // Unlike the other tiles, this one has no fast-click check.
            MoreActivity.toActivity(getActivity(), BaiduWall.instance());
            break;


        default:
            break;
        }
    }

    @Override
    public void OnNavigation(int index, Bundle bundle) {
        // Called after a navigation event, e.g. sign-in; it refreshes the user card and closes the
        // register prompt if it is open.
        setview();
        if (registerDialog != null && registerDialog.isShowing())
            registerDialog.dismiss();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * 上拉加载更多: 以最后一篇文章为起点追加下一页
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Only loads more once the adapter holds more than 10 rows.
        if (mAdapter != null && !mAdapter.isEmpty() && mAdapter.getCount() > 10) {
            Article data = mAdapter.getItems().get(mAdapter.getCount() - 1);
            // The anchor must be a real article; when the last row is an ad (it has a
            // nativeResponse) or has no id, the second-to-last row's id is used instead.
            if (data.id != null && data.nativeResponse == null)// 最后一项是文章而非广告
                loadData(true, 0, String.valueOf(mPage), data.id, "up");
            else {
                data = mAdapter.getItems().get(mAdapter.getCount() - 2);
                loadData(true, 0, String.valueOf(mPage), data.id, "up");
            }
        }

    }

    @Override
    protected void isInitialize(boolean isVisible) {
        if (isVisible) {
            if (App.isSign(getActivity(), false)) {
                if(isAdded())
                    ((MainActivity) getActivity()).OnNavigation(5, null);
            }
            setview();
            // The banner is requested only while no banner items have loaded, so later visits
            // reuse the loaded carousel.
            if (data == null || data.size() <= 0)
                set_viewpager();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initView();

        initHeadView();

        // Without a signed-in user, a register dialog that cannot be cancelled appears after 1.6
        // s; with one, an update check runs after the same delay.
        if (!App.isSign(null, false)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Guards against the fragment having been detached during the 1.6 s delay.
                    if (getActivity() != null) {
                        registerDialog = new RegisterDialog(getActivity());
                        registerDialog.setCancelable(false);
                        registerDialog.show();
                    }
                }
            }, 1600);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    UmengUpdateUtils.isUmengUpdate(getActivity(), false);
                }
            }, 1600);
        }
    }

}
