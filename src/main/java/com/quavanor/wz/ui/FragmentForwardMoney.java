/*
 * Shows an article list with five fixed tabs and a fold-out grid of further channels, and
 * interleaves native ad entries into each loaded page. A tab click or a grid pick updates the
 * selection state and passes the chosen id to setDataChange. The loaded articles come back through
 * initAdapterData, which builds or updates HomeListAdapter after adInsert has spliced in ads taken
 * from the shared App.mNativeResponse pool. The menu open/closed state is read from menuLayout's
 * visibility. Its label is swapped between menuTitle and a fold-up string.
 */
package com.quavanor.wz.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.activity.MoreActivity;
import com.quavanor.wz.ad.util.BaiduNativeUtils;
import com.quavanor.wz.adapter.HomeListAdapter;
import com.quavanor.wz.adapter.RankingMenuAdapter;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.bean.Article;
import com.quavanor.wz.bean.ArticleTitleItem;
import com.quavanor.wz.util.CompatUtils;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.util.JsonUtils;
import com.quavanor.wz.util.Loger;
import com.quavanor.wz.web.ArticleDetailFragment;
import com.quavanor.wz.widget.ActionBar;
import com.quavanor.wz.widget.LoadingFrameView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * 外部转发
 */
@AbsListFragmentCompat.Action(layout = R.layout.fragment_forward_money)
public class FragmentForwardMoney extends AbsListFragmentCompat<HomeListAdapter>
        implements View.OnClickListener {

    /**
     * 菜单options
     */
    private RankingMenuAdapter adapter;
    /**
     * Header row whose click opens or closes the channel menu.
     */
    @ViewInject(id = R.id.rl_item_menu)
    private RelativeLayout rl_item_menu;
    /**
     * 折叠栏
     */
    @ViewInject(id = R.id.fv_menu_frame)
    private LoadingFrameView menuFrame;
    /**
     * Menu label; holds menuTitle while the menu is closed and the fold-up text while open, and
     * its selected state marks the menu as the active choice.
     */
    @ViewInject(id = R.id.tv_item)
    private TextView menuText;
    /**
     * Panel that folds in and out; its visibility is the only record of whether the menu is open.
     */
    @ViewInject(id = R.id.ll_main_layout)
    private View menuLayout;
    /**
     * Grid of channels from JsonUtils; a pick closes the menu and reloads the list.
     */
    @ViewInject(id = R.id.gv_item)
    private GridView mGridView;
    @ViewInject(id = R.id.action_bar)
    private ActionBar actionBar;

    /**
     * 折叠框的文字
     */
    private String menuTitle;

    /**
     * Takes no arguments; each call gives a new fragment with default state.
     */
    public static Fragment instance() {
        return new FragmentForwardMoney();
    }

    /**
     * The action bar and initView use the injected view fields, so they are set up only after the
     * base class has finished onActivityCreated.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        actionBar.addLeftImageView(R.drawable.back);
        actionBar.setLeftViewListener(this);
        actionBar.setTitleText(R.string.forward_app_money);
        actionBar.addRightTextView(R.string.title_right);
        actionBar.setRightTextListener(this);
        initView();
    }

    /**
     * tab栏
     */
    @ViewInject(click = true, id = R.id.tv_article_title_01)
    private TextView tv_article_title_01;
    @ViewInject(click = true, id = R.id.tv_article_title_02)
    private TextView tv_article_title_02;
    @ViewInject(click = true, id = R.id.tv_article_title_03)
    private TextView tv_article_title_03;
    @ViewInject(click = true, id = R.id.tv_article_title_04)
    private TextView tv_article_title_04;
    @ViewInject(click = true, id = R.id.tv_article_title_05)
    private TextView tv_article_title_05;

    /**
     * Tab captions come from articleTitle, which is filled when the instance is built, so indices
     * 0 to 4 exist as long as the array resource has at least five entries.
     */
    private void initView() {
        tv_article_title_01.setText(articleTitle[0]);
        tv_article_title_02.setText(articleTitle[1]);
        tv_article_title_03.setText(articleTitle[2]);
        tv_article_title_04.setText(articleTitle[3]);
        tv_article_title_05.setText(articleTitle[4]);
        // Both the header and the open panel toggle, so tapping the panel itself also folds it
        // away.
        rl_item_menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleMenu();
            }
        });
        menuLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleMenu();
            }
        });

        // 折叠框文字
        menuTitle = menuText.getText().toString();
        // 内容与折叠框的位置
        CompatUtils.runAction(menuLayout, new CompatUtils.OnCompatListener() {

            // Starts the menu closed: off the compat path it is shifted up by its own height, the
            // same offset setMenuClosed animates to on close, so the first open slides in from
            // there.
            @Override
            public void action(boolean isCompat, int version) {
                if (!isCompat) {
                    ViewHelper.setTranslationY(menuLayout, -menuLayout.getHeight());
                }
                menuLayout.setVisibility(View.GONE);
            }
        });
        loadChannels();

        // The first tab is marked selected here without loading it or calling initTabSpec.
        tv_article_title_01.setSelected(true);
    }

    /**
     * Drops the inherited item cache; a later use must handle mCacheItems being null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCacheItems != null) {
            mCacheItems.clear();
            mCacheItems = null;
        }
    }

    /**
     * The list given to the adapter is the same one read by position in the click handler, so grid
     * positions and catid lookups stay aligned.
     */
    private void loadChannels() {
        final List<ArticleTitleItem.ItemData> list = JsonUtils.toJsonList();
        adapter = new RankingMenuAdapter(getActivity(), list);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The menu is open at this point, so this closes it and sets the label back to the
                // old menuTitle; the next lines then replace it with the picked title.
                toggleMenu();
                adapter.setSelectPosition(position);
                ArticleTitleItem.ItemData data = adapter.getItem(position);
                menuText.setText(menuTitle = data.title);

                // Passing null clears all five tabs and selects the menu label, without starting a
                // load of its own.
                initTabSpec(null);

                // The load for a grid pick happens here and not in initTabSpec.
                setDataChange(list.get(position).catid, list.get(position).catid, null, null, null);
            }
        });
    }

    /**
     * Called with each loaded page: the first call builds the adapter, and later ones append (swap
     * true) or replace the list and scroll to the top (swap false).
     */
    @Override
    public void initAdapterData(boolean swap, ArrayList<Article> channelItem) {

        // Skips results that arrive after the fragment has left its activity.
        if (getActivity() == null) {
            return;
        }

        if (null == channelItem) {
            return;
        }

        // 初始化数据适配器
        if (null == mAdapter) {
            mAdapter = new HomeListAdapter(getActivity(), adInsert(channelItem));
            mAdapter
                    .setOnArticleClickListener(new HomeListAdapter.OnArticleClickListener() {

                        @Override
                        public void onArticleClick(View v, Article article) {
                            // Item type 2 marks entries made by adInsert; their clicks go to the
                            // ad response and not to the detail screen.
                            if (2 == article.item_type) {
                                if (article.nativeResponse != null) {
                                    article.nativeResponse.handleClick(v);
                                }
                            } else {
                                // Ordinary articles open ArticleDetailFragment, with the article
                                // passed as a Parcelable under the key "article".
                                Bundle bundle = new Bundle();
                                bundle.putString("actionBarTitle",
                                        App.getStr(R.string.article_title));
                                bundle.putParcelable("article", article);
                                MoreActivity.toActivity(getActivity(), ArticleDetailFragment.class,
                                        bundle);
                            }
                        }

                        @Override
                        public void delete(View v, int position, Article article) {

                        }

                    });
            // The list adapter is attached only once; later pages change its data in place.
            mListView.setAdapter(mAdapter);
            mListView.setLoadText("每日9时 ; 13时 ; 19时更新全网最热文章");
            mListView.setFooterShown(true);

            BaiduNativeUtils.fetchBaiDuAd(getActivity());

        } else {
            // Every branch calls the ad fetch helper after inserting, since adInsert takes
            // responses out of the pool.
            if (swap) {
                // 底部刷新
                mAdapter.addFootData(adInsert(channelItem));
                BaiduNativeUtils.fetchBaiDuAd(getActivity());
            } else {
                // 顶部刷新
                mAdapter.clear();
                mAdapter.swapDatas(adInsert(channelItem));
                mListView.getRefreshableView().setSelection(0);
                BaiduNativeUtils.fetchBaiDuAd(getActivity());
            }
        }
    }

    /**
     * Visible means open, so a tap closes it; GONE means closed, so a tap opens it.
     */
    private void toggleMenu() {
        setMenuClosed(menuLayout.getVisibility() == View.VISIBLE);
    }

    /**
     * @param menuClose true 收起菜单，false 展开菜单
     */
    private void setMenuClosed(boolean menuClose) {
        // 设置menu 按钮文字
        menuText.setText(menuClose ? menuTitle : App.getStr(R.string.pack_up));

        // menuClose true gives translationY of minus the height, which moves the panel up out of
        // place; false brings it back to 0.
        CompatUtils.runAction(new CompatUtils.OnCompatListener() {

            @Override
            public void action(boolean isCompat, int version) {
                if (isCompat) {
                    menuLayout.setVisibility(menuClose ? View.GONE : View.VISIBLE);
                } else {
                    // The panel is made visible before animating so that the slide is shown in
                    // both directions; the listener hides it only at the end of a close.
                    menuLayout.setVisibility(View.VISIBLE);
                    ViewPropertyAnimator
                            .animate(menuLayout)
                            .translationY(menuClose ? -menuLayout.getHeight() : 0)
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    menuLayout.clearAnimation();
                                    menuLayout.setVisibility(menuClose ? View.GONE : View.VISIBLE);
                                }
                            });
                }
            }
        });
    }

    /**
     * A null or empty id selects the menu label and loads nothing. Any other id selects the
     * matching tab and loads it, and it goes through Integer.parseInt, so ids in the array
     * resource have to be numeric.
     */
    private void initTabSpec(String articleId) {
        // 设置选中效果
        tv_article_title_01.setSelected(TextUtils.equals(articleId, articleTitleId[0]));
        tv_article_title_02.setSelected(TextUtils.equals(articleId, articleTitleId[1]));
        tv_article_title_03.setSelected(TextUtils.equals(articleId, articleTitleId[2]));
        tv_article_title_04.setSelected(TextUtils.equals(articleId, articleTitleId[3]));
        tv_article_title_05.setSelected(TextUtils.equals(articleId, articleTitleId[4]));
        // 第六个选项
        menuText.setSelected(TextUtils.isEmpty(articleId));
        if (!TextUtils.isEmpty(articleId)) {
            setDataChange(articleId, Integer.parseInt(articleId), null, null, null);
        }
    }

    /**
     * After a tab switch, closes an open menu and clears the grid highlight with -1, so no channel
     * stays marked.
     */
    private void clickChanage() {
        if (menuLayout.getVisibility() == View.VISIBLE) {
            setMenuClosed(true);
        }
        if (adapter != null) {
            adapter.setSelectPosition(-1);
        }
    }

    /**
     * tab栏标题
     */
    String articleTitle[] = App.getAppResource().getStringArray(R.array.article_title);
    /**
     * tab栏id
     */
    String articleTitleId[] = App.getAppResource().getStringArray(R.array.article_title_id);

    /**
     * 穿插百度广告
     */
    private ArrayList<Article> adInsert(ArrayList<Article> channelItem) {
        if (null == channelItem) {
            return channelItem;
        }

        if (null == getActivity()) {
            return channelItem;
        }

        // A pool holding one response or none is left untouched, so a lone ad is never placed.
        if (null == App.mNativeResponse || App.mNativeResponse.size() <= 1) {
            return channelItem;
        }

        // One ad per four articles, capped by the pool size; for example 20 articles and 3 pooled
        // ads give 3 insertions.
        int insertCount = channelItem.size() / 4;// 总共需要插入的广告数
        if (insertCount > App.mNativeResponse.size()) {
            insertCount = App.mNativeResponse.size();
        }

        int index = 0;
        // Positions go 4, 9, 14 and so on, so each ad follows four articles. Each position is
        // within the list as it has grown so far, so add never goes past the end. For example,
        // with 20 articles the fifth ad goes at 24, which just appends.
        for (int i = 0; i < insertCount; i++) {
            if (0 == i) {
                index = 4;
            } else {
                index = index + 4 + 1;
            }

            Loger.e("百度信息流分栏:开始插入广告，位置=" + index);
            // The head of the pool is used and then removed, so every response is placed once and
            // the pool shrinks by insertCount; channelItem itself is changed and returned.
            Article article = new Article(App.mNativeResponse.get(0));
            article.item_type = 2;
            channelItem.add(index, article);

            // 删除已插入的广告
            App.mNativeResponse.remove(0);
        }

        return channelItem;
    }

    /**
     * The five tab cases differ only by index: each reacts only when its tab is not already
     * selected, so tapping the current tab does not reload it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.actionbar_left_view_click:
                FragmentUtils.removeFragment(getActivity());
                break;

            case R.id.actionbar_right_text_click:
                FragmentUtils.addFragment(getActivity(), IntroductionFragment.instance(), true);
                break;

            case R.id.tv_article_title_01:
                // initTabSpec loads before clickChanage folds the menu.
                if (!tv_article_title_01.isSelected()) {
                    initTabSpec(articleTitleId[0]);
                    clickChanage();
                }

                break;

            case R.id.tv_article_title_02:
                if (!tv_article_title_02.isSelected()) {
                    initTabSpec(articleTitleId[1]);
                    clickChanage();
                }

                break;

            case R.id.tv_article_title_03:
                if (!tv_article_title_03.isSelected()) {
                    initTabSpec(articleTitleId[2]);
                    clickChanage();
                }

                break;

            case R.id.tv_article_title_04:
                if (!tv_article_title_04.isSelected()) {
                    initTabSpec(articleTitleId[3]);
                    clickChanage();
                }

                break;

            case R.id.tv_article_title_05:
                if (!tv_article_title_05.isSelected()) {
                    initTabSpec(articleTitleId[4]);
                    clickChanage();
                }

                break;

            default:
                break;
        }
    }

}
