/*
 * Shows one article in a bridged web view and links the page to native screens. The article and
 * the action-bar title arrive in the fragment arguments. onActivityCreated sets up the bar, and
 * initData then configures the web view, registers the bridge handlers and clients, loads the
 * article url and reports the start to the server. The rid the server returns is sent back when
 * the view is destroyed. Page scripts call the bridge handlers to open another article, to share,
 * or to supply article data, and sharing and the cover download both read the shared mArticle
 * field.
 */
package com.quavanor.wz.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.activity.MoreActivity;
import com.quavanor.wz.activity.SplashActivity;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.bean.Article;
import com.quavanor.wz.bean.WebBean;
import com.quavanor.wz.litener.OperatListener;
import com.quavanor.wz.network.NetWorkConfig;
import com.quavanor.wz.network.NetworkManager;
import com.quavanor.wz.network.SimpleRequestCallback;
import com.quavanor.wz.ui.FragmentWeb;
import com.quavanor.wz.ui.MyFragment;
import com.quavanor.wz.util.ArticleUtils;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.util.IntentUtils;
import com.quavanor.wz.util.JsonUtils;
import com.quavanor.wz.util.Loger;
import com.quavanor.wz.util.MatchesUtils;
import com.quavanor.wz.util.ShareUtils;
import com.quavanor.wz.util.UrlUtils;
import com.quavanor.wz.web.util.WebViewUtils2;
import com.quavanor.wz.widget.ActionBar;
import com.quavanor.wz.widget.LoadingFrameView;
import com.quavanor.wz.widget.SwipeBackActivity;
import com.quavanor.wz.widget.SwipeLayout;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Implements OperatListener so the back action goes through onOperate, and View.OnClickListener
 * for the two action-bar buttons.
 */
public class ArticleDetailFragment extends MyFragment implements OperatListener, View.OnClickListener {
    @ViewInject(id = R.id.action_bar)
    private ActionBar actionBar;
    @ViewInject(id = R.id.bwv_article_detail)
    private BridgeWebView mWebView;
    @ViewInject(id = R.id.pb_progress)
    private ProgressBar mProgressBar;
    @ViewInject(id = R.id.fv_frame)
    private LoadingFrameView mFrame;
    @ViewInject(id = R.id.rl_container)
    private SwipeLayout mLayout;
    @ViewInject(id = R.id.rl_baidu_banner2)
    private RelativeLayout rl_baidu_banner;

    /**
     * Record id from the article-start response; it stays null until that call succeeds with a
     * non-empty id.
     */
    private String rid;
    /**
     * Article being shown. It is set from the arguments and may later be replaced by data that a
     * page script passes to articleInit or openShare.
     */
    private Article mArticle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_article_detail, container, false);
        // Binds the ViewInject-annotated fields above to views in the inflated layout; they stay
        // null until this runs.
        ViewHelper.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are already bound by onCreateView, so actionBar is usable here; both keys are
        // optional, and an empty title falls back to the app name.
        Bundle args = getArguments();
        String actionBarTitle = null;
        if (args != null) {
            actionBarTitle = args.getString("actionBarTitle");
            mArticle = args.getParcelable("article");
        }
        actionBar.setTitleText(TextUtils.isEmpty(actionBarTitle) ? getString(R.string.app_name) : actionBarTitle);
        actionBar.addLeftImageView(R.drawable.back);
        actionBar.setLeftViewListener(this);
        actionBar.addRightImageView(R.drawable.share_right);
        actionBar.setRightViewListener(this);
        // initData reads mArticle, so it must run after the arguments are unpacked above.
        initData();
        // 初始化百度
        initBaiDuBanner();
    }

    /**
     * Banner ad view; it stays null until initBaiDuBanner runs, and onDestroy checks for that
     * before tearing it down.
     */
    private AdView BaiDuAdView;

    /**
     * Needs getView(), so it only works after onCreateView has returned a view, as it has by
     * onActivityCreated.
     */
    private void initBaiDuBanner() {
        // 创建广告View
        BaiDuAdView = new AdView(getView().getContext(), "YOUR_BAIDU_AD_PLACE_ID");
        // 设置监听器
        BaiDuAdView.setListener(new AdViewListener() {
            public void onAdSwitch() {
                Loger.i("BaiDuBannerOnAdSwitch");
            }

            public void onAdShow(JSONObject info) {
                // The container is shown only when an ad is actually displayed; the ready and
                // failed callbacks both keep it hidden.
                rl_baidu_banner.setVisibility(View.VISIBLE);
                Loger.i("BaiDuBannerOnAdShow=" + info.toString());
            }

            public void onAdReady(AdView adView) {
                Loger.i("BaiDuBannerOnAdReady=" + adView);
                rl_baidu_banner.setVisibility(View.GONE);
            }

            public void onAdFailed(String reason) {
                Loger.i("BaiDuBannerOnAdFailed=" + reason);
                rl_baidu_banner.setVisibility(View.GONE);
            }

            public void onAdClick(JSONObject info) {
                Loger.i("BaiDuBannerOnAdClick=" + info.toString());
            }
        });
        // 将广告View加入容器，贴底显示
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pins the banner to the bottom of its container at full width.
        rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rl_baidu_banner.addView(BaiDuAdView, rllp);
    }

    private void initData() {
        // Exposes JavaSpriptInterface to page scripts as window.listener, which is how a page
        // reports its content height through resize.
        mWebView.addJavascriptInterface(new JavaSpriptInterface(), "listener");
        WebViewUtils2.initWebviewSetting(mWebView);
        initJsBridgeHandler();
        FragmentActivity activity = getActivity();
        // Turns off swipe-back on the host activity while this page is shown.
        if (activity != null && activity instanceof SwipeBackActivity) {// 禁用滑动返回
            ((SwipeBackActivity) activity).setSwipeBackEnable(false);
        }
        setListener();
        // mArticle must already be set from the arguments here. Only pages on the root host get
        // the device and user parameters. TreeMap orders the keys, so device_id comes before
        // userid in the query.
        // The parameters go on a copy, so the article's own url stays as it came.
        String url = mArticle.url;
        if (!TextUtils.isEmpty(url) && isRootUrl(url)) {
            TreeMap<String, String> map = new TreeMap<String, String>();
            map.put("device_id", App.getDevice_id());
            map.put("userid", App.getUserInfo().getUserid());
            url += UrlUtils.getUrlParameter(map);
        }
        // An empty article url loads the site root instead, but the start report below still
        // receives the empty url.
        mWebView.loadUrl(TextUtils.isEmpty(url) ? NetWorkConfig.ROOT_URL : url);
        // Reports the opened article; the rid it returns is kept for the matching destroy report.
        articleStart(mArticle.catid, mArticle.id, url);
    }

    private static boolean isRootUrl(String url) {
        // Both checks must pass: the url must contain the root url text, and its parsed host must
        // equal the root host, ignoring case. A url on another host whose query merely contains
        // the root url text gives false, and so does a url without a host.
        if (!MatchesUtils.isContain(url, NetWorkConfig.ROOT_URL)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String rootHost = Uri.parse(NetWorkConfig.ROOT_URL).getHost();
        return host != null && rootHost != null && host.equalsIgnoreCase(rootHost);
    }

    private void articleStart(String catid, String article_id, String article_url) {
        // The callback only writes rid, so it may arrive at any point without touching views.
        NetworkManager.getArticleStart(catid, article_id, article_url, new SimpleRequestCallback<String>() {
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                WebBean json = JsonUtils.getObject(responseInfo.result, WebBean.class);
                // Keeps the previous rid unless the response parses, reports success and carries a
                // non-empty rid; failures are ignored.
                if (json != null && json.isSuccess() && !TextUtils.isEmpty(json.getItems().getRid())) {
                    ArticleDetailFragment.this.rid = json.getItems().getRid();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The web view is destroyed here; the end-of-article report goes out only while the
        // fragment is still attached to an activity.
        mWebView.destroy();
        if (getActivity() != null) {
            articleDestroy();
        }
    }

    private void articleDestroy() {
        // Without a rid, for example when the start request failed or has not answered yet, no
        // destroy report is sent.
        if (!TextUtils.isEmpty(rid))
            NetworkManager.getArticleDestroy(rid,
                    null);
    }

    private void setListener() {
        // Handles navigation inside the page. A link containing the root url opens in a new
        // FragmentWeb and the current page stays put. Any other url gets the default handling, so
        // the web view loads it in place.
        mWebView.setBridgeWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            };

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = true;
                if (MatchesUtils.isContain(url,
                        NetWorkConfig.ROOT_URL)
                        && !TextUtils.isEmpty(url)) {
                    Bundle b = new Bundle();
                    // FragmentWeb reads the url, title and type from these keys.
                    b.putString("WebUrl", url);
                    boolean isBaidu = !MatchesUtils.isContain(url, NetWorkConfig.ROOT_URL);
                    b.putString("title", isBaidu ? App.getStr(R.string.sponsor_title) : App.getStr(R.string.article_title));
                    b.putInt("type", isBaidu ? 1 : 0);
                    FragmentUtils.addFragment(ArticleDetailFragment.this.getActivity(), FragmentWeb.instance(), true, b);
                } else result = super.shouldOverrideUrlLoading(view, url);
                return result;
            }
        });
        mWebView.setBridgeWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Below KitKat, a popup request is answered with a throwaway WebView handed back
                // through the transport message. Its first navigation is caught and opened as a
                // new FragmentWeb instead of being loaded. On newer versions the default handling
                // runs, which creates no window.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    WebView newWebView = new WebView(view.getContext());
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(newWebView);
                    resultMsg.sendToTarget();
                    newWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            Bundle b = new Bundle();
                            b.putString("WebUrl", url);
                            boolean isBaidu = !MatchesUtils.isContain(url, NetWorkConfig.ROOT_URL);
                            b.putString("title", isBaidu ? App.getStr(R.string.sponsor_title) : App.getStr(R.string.article_title));
                            b.putInt("type", isBaidu ? 1 : 0);
                            FragmentUtils.addFragment(ArticleDetailFragment.this.getActivity(), FragmentWeb.instance(), true, b);
                            return true;
                        }
                    });
                    return true;
                }
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Shifts the reported progress up by 10 and never moves the bar backward. A report
                // of 30 sets the bar to 40 unless it is already higher, and any report of 90 or
                // more counts as finished.
                newProgress += 10;
                if (mProgressBar.getProgress() < newProgress) mProgressBar.setProgress(newProgress);
                if (newProgress >= 100) {
                    // When loading is finished, the bar fades to transparent over 300 ms; on API
                    // level 11 and below it is hidden outright.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                        ViewCompat.animate(mProgressBar).alpha(0.0F).setDuration(300);
                    } else mProgressBar.setVisibility(View.GONE);
                }
                // The base class receives the shifted value, not the one the web view reported.
                super.onProgressChanged(view, newProgress);
            }
        });
        WebViewUtils2.setDownloadListener(getActivity(), mWebView);
        // Runs once at setup with the article from the arguments; the bridge handlers call it
        // again after they replace mArticle.
        downloadCoverIfMissing();
    }

    /**
     * Makes sure the cover image is on disk. It downloads the thumb when the image loader's disk
     * cache has no file for it.
     */
    private void downloadCoverIfMissing() {
        // 下载封面图
        if (mArticle != null && !TextUtils.isEmpty(mArticle.thumb)) {
            // The thumb url is the disk-cache key, and the path it maps to is checked below; if no
            // file exists there, the download starts.
            String thumbPath = ImageLoader.getInstance().getDiskCache().get(mArticle.thumb).getAbsolutePath();
            if (!TextUtils.isEmpty(thumbPath)) {
                File cover = new File(thumbPath);
                if (!cover.exists()) {
                    ArticleUtils.downCover(mArticle.thumb);
                }
            }
        }
    }

    /**
     * Bridge object registered as window.listener. Its calls from JavaScript arrive off the UI
     * thread, so resize posts its layout change to the web view.
     */
    public class JavaSpriptInterface {
        @JavascriptInterface
        public void resize(final float height) {
            // Ignored once the fragment is detached, because getResources below needs an activity.
            if (getActivity() != null)
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.setVisibility(View.VISIBLE);
                        // The height arrives in CSS pixels and is scaled by display density, so a
                        // height of 500 at density 2.0 gives 1000 px; the width is the full screen
                        // width.
                        mWebView.setLayoutParams(new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,
                                (int) (height * getResources().getDisplayMetrics().density)));
                        mWebView.requestLayout();
                    }
                });
        }
    }

    private void initJsBridgeHandler() {
        // articleInit lets the page supply article data. It takes that data only when no article
        // is held or the held one has no thumb, then makes sure the cover is cached.
        mWebView.registerHandler("articleInit", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (data != null) {
                    Article articleTemp = JsonUtils.getObject(data, Article.class);
                    if (articleTemp != null
                            && (mArticle == null
                            || TextUtils.isEmpty(mArticle.thumb))) {
                        mArticle = articleTemp;
                        downloadCoverIfMissing();
                    }
                    Loger.e("openArticleInit" + data);
                }
            }
        });
        // openArticle starts a new activity hosting another instance of this fragment. It passes
        // the parsed article and a title chosen by whether the article url contains the root url.
        mWebView.registerHandler("openArticle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (data != null) {
                    Article articleTemp = JsonUtils.getObject(data, Article.class);
                    if (articleTemp != null) {
                        Bundle b = new Bundle();
                        boolean isBaidu = !MatchesUtils.isContain(articleTemp.url, NetWorkConfig.ROOT_URL);
                        b.putString("actionBarTitle", isBaidu ? App.getStr(R.string.sponsor_title) : App.getStr(R.string.article_title));
                        b.putParcelable("article", articleTemp);
                        MoreActivity.toActivityforResult(getActivity(), ArticleDetailFragment.class, b);
                    }
                    Loger.e("openArticle" + data);
                }
            }
        });
        // openShare prefers the held article when its title, thumb and id are all present.
        // Otherwise it parses the page's data, keeps it as mArticle and shares that. A payload
        // that does not parse shares nothing.
        mWebView.registerHandler("openShare", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (data != null) {// 如果有数据用之前的
                    if (mArticle != null
                            && !TextUtils.isEmpty(mArticle.title)
                            && !TextUtils.isEmpty(mArticle.thumb)
                            && !TextUtils.isEmpty(mArticle.id)) {
                        openShareActivity(mArticle);
                    } else {// 如果没数据取js的
                        Article articleTemp = JsonUtils.getObject(data, Article.class);
                        if (articleTemp != null) {
                            mArticle = articleTemp;
                            openShareActivity(articleTemp);
                        }
                    }
                    downloadCoverIfMissing();
                    Loger.e("openShare" + data);
                }
            }
        });
    }

    private void toRecommendArticle(Article article) {
    }

    @Override
    public void onOperate(int optionId, Bundle bundle) {
        // Only option 5 is handled, and it closes the host activity; other ids do nothing.
        switch (optionId) {
            case 5:
                finish();
                break;
        }
    }

    private void restartApp() {
        // Starts the splash screen in a new task and then kills this process, so the app restarts
        // from its launch screen.
        Intent intent = new Intent(App.getAppContext(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Calls WebView onResume by reflection; if the call fails, the exception is only
            // printed and the lifecycle goes on.
            mWebView.getClass().getMethod("onResume").invoke(mWebView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Pauses the web view the same way while the fragment is stopped, pairing with
            // onStart.
            mWebView.getClass().getMethod("onPause").invoke(mWebView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
        if (BaiDuAdView != null) {
            // Takes the banner out of its container before destroying it.
            rl_baidu_banner.removeAllViews();
            BaiDuAdView.destroy();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                onOperate(5, null);
                break;
            case R.id.actionbar_right_view_click:
                // Shares whichever article is held now, which a bridge handler may have replaced;
                // a null article does nothing.
                openShareActivity(mArticle);
                break;
            default:

                break;
        }
    }

    private synchronized void openShareActivity(Article article) {
        if (article != null) {
            // Stores the article id in a static ShareUtils field before the share screen opens;
            // the shared link is built from the id, not from the article url.
            ShareUtils.Share_TYPE2 = article.id;
            IntentUtils.getShare(getActivity(), article.title, "今日热门", article.thumb,
                    UrlUtils.getArticle(article.id),
                    2);
        }
    }

    private void finish() {
        // Does nothing once the fragment is detached from its activity.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
