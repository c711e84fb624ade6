/*
 * Runs as a full-size, bottom-anchored Activity that shares a link to WeChat moments, WeChat
 * friends, QQ, QQ Zone or the clipboard. onCreate binds the annotated views, then initView reads
 * the link parts and share type from the launching Intent and calls initShareUrl, which asks the
 * server for the share base URL after 300 ms. Every target builds its link as wx_url followed by
 * the Intent's url, so wx_url holds a real prefix only after a successful load. QQ results return
 * through onActivityResult into the shared qqShareListener, which records the share and closes the
 * screen on success.
 */
package com.quavanor.wz.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.bean.Web;
import com.quavanor.wz.network.NetworkManager;
import com.quavanor.wz.network.SimpleRequestCallback;
import com.quavanor.wz.util.JsonUtils;
import com.quavanor.wz.util.ShareUtils;
import com.quavanor.wz.util.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareDialog extends Activity implements View.OnClickListener {

    @ViewInject(id = R.id.sharesdk_title)
    TextView sharesdk_title;
    @ViewInject(click = true, id = R.id.sharesdk_cle)
    private TextView sharesdk_cle;
    @ViewInject(click = true, id = R.id.pengyouquan)
    private LinearLayout pengyouquan;
    @ViewInject(click = true, id = R.id.fuzhilianjie)
    private LinearLayout fuzhilianjie;
    @ViewInject(click = true, id = R.id.weixin)
    private LinearLayout weixin;
    @ViewInject(click = true, id = R.id.qq)
    private LinearLayout qq;
    @ViewInject(click = true, id = R.id.qqkongjian)
    private LinearLayout qqkongjian;
    @ViewInject(click = true, id = R.id.ll_progress_container)
    private LinearLayout ll_progress_container;
    @ViewInject(click = true, id = R.id.iv_details_wifi_icon)
    private ImageView iv_details_wifi_icon;
    @ViewInject(id = R.id.progress_bar)
    private ProgressBar progress_bar;
    @ViewInject(click = true, id = R.id.tv_load_info)
    private TextView tv_load_info;
    @ViewInject(id = R.id.share_ll1)
    private LinearLayout share_ll1;
    @ViewInject(id = R.id.tv_hint222)
    private TextView tv_hint222;
    @ViewInject(id = R.id.tv_hint333)
    private TextView tv_hint333;
    @ViewInject(id = R.id.tv_share_fz)
    private TextView tv_share_fz;
    @ViewInject(id = R.id.tv_share_fz2)
    private TextView tv_share_fz2;
    @ViewInject(id = R.id.share_tv1)
    TextView share_tv1;
    @ViewInject(id = R.id.share_tv2)
    TextView share_tv2;
    private Tencent tencent;
    private String url;
    private String title;
    /**
     * Share type codes read from the Intent extra "type"; ARTICLE shows the article-only rows,
     * while APP and APPRENTICE swap in alternate labels and pick different clipboard texts.
     */
    public static final int ARTICLE = 2;// 分享文章
    public static final int APP = 1;// 分享app
    public static final int APPRENTICE = 3;// 分享邀徒收益
    private String content;
    private String t;
    private String imgurl;
    private int img;
    /**
     * Static, so the type of the latest dialog is what qqShareListener passes to
     * ShareUtils.getShare, and the value outlives this Activity.
     */
    public static int type;
    private int shareType = 1;
    private ClipboardManager clipboard;
    /**
     * Static flag read in onResume; when it is true there, the dialog closes.
     */
    public static boolean wx = false;
    /**
     * Base link from the share request; null until a load succeeds.
     */
    private String wx_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sharesdk);
        // Injection must finish before initView, which reads the bound views right away.
        ViewHelper.inject(this);
        initView();
    }

    private void initShareUrl() {
        // Loading state: container shown, retry icon hidden, spinner shown.
        ll_progress_container.setVisibility(View.VISIBLE);
        iv_details_wifi_icon.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        tv_load_info.setText(R.string.loading);
        // The request starts 300 ms later through a Handler bound to the calling thread's looper,
        // here the UI thread from initView or a retry tap.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NetworkManager.getShare(new SimpleRequestCallback<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        Web data = JsonUtils.getObject(responseInfo.result, Web.class);
                        // A null parse, success false, or a missing wx_url or qq_url all count as
                        // failure and show the retry state; only wx_url is kept on success.
                        if (data == null || !data.success || data.wx_url == null || data.qq_url == null) {
                            ll_progress_container.setVisibility(View.VISIBLE);
                            iv_details_wifi_icon.setVisibility(View.VISIBLE);
                            progress_bar.setVisibility(View.GONE);
                            // The failure text doubles as a marker: onClick retries only while
                            // tv_load_info shows exactly this string.
                            tv_load_info.setText(R.string.share_failure);
                        } else {
                            wx_url = data.wx_url;
                            // Hiding the container reveals the share options.
                            ll_progress_container.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ll_progress_container.setVisibility(View.VISIBLE);
                        iv_details_wifi_icon.setVisibility(View.VISIBLE);
                        progress_bar.setVisibility(View.GONE);
                        tv_load_info.setText(R.string.share_failure);
                    }
                });
            }
        }, 300);
    }

    private void initView() {
        Intent intent = this.getIntent();
        url = intent.getStringExtra("url");
        t = intent.getStringExtra("t");
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        imgurl = intent.getStringExtra("imgurl");
        // Falls back to the launcher icon when no image resource is passed; this value goes to
        // both WeChat shares.
        img = intent.getIntExtra("img", R.drawable.ic_launcher);
        // A missing extra defaults to ARTICLE, and the result lands in the static type field.
        type = intent.getIntExtra("type", ARTICLE);

        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Full width and height with bottom gravity let the layout pin the share panel to the
        // screen bottom.
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        // 设置显示位置
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(wl);
        sharesdk_title.setText(t);

        // The article row and two hints appear only for ARTICLE; every other type hides them and
        // gets the swapped labels below.
        share_ll1.setVisibility(type == ARTICLE ? View.VISIBLE : View.GONE);
        tv_hint333.setVisibility(type == ARTICLE ? View.VISIBLE : View.GONE);
        tv_hint222.setVisibility(type == ARTICLE ? View.VISIBLE : View.GONE);
        if (type != ARTICLE) {
            share_tv1.setText(R.string.share_info62);
            share_tv2.setText(R.string.share_info622);
            tv_share_fz.setText(R.string.share_fz);
            tv_share_fz2.setText(R.string.share_fz2);
        }
        // 分享
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        // Cleared before loading so a flag left true by an earlier dialog does not close this one
        // on its first onResume.
        wx = false;
        initShareUrl();
    }

    /**
     * One listener serves both QQ share calls and onActivityResult, so QQ and QQ Zone outcomes all
     * arrive here.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            if (shareType != 5) {

                ToastUtils.toastShort(R.string.fenxiangquxiao);
            }
        }

        @Override
        public void onComplete(Object response) {
            // Records the share under the static type before the toast and finish.
            ShareUtils.getShare(type);//分享统计
            ToastUtils.toastShort(R.string.fenxiangchenggong);
            finish();
        }

        @Override
        public void onError(UiError e) {
            ToastUtils.toastShort(R.string.fenxiangshibai);
        }
    };

    @SuppressLint("NewApi")
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pengyouquan:// 微信朋友圈
                // Moments receive content first and title second, while the friends case below
                // passes them the other way round; the last argument, false here and true there,
                // selects the target.
                ShareUtils.setShareWx(content, title, wx_url + url, img, false);
                break;
            case R.id.weixin:// 微信好友
                ShareUtils.setShareWx(title, content, wx_url + url, img, true);
                break;
            case R.id.qqkongjian:// QQ空间分享
                // A QQ share is skipped silently when no Tencent instance exists.
                if (tencent != null) {
                    ShareUtils.setShareQqKongjian(this, tencent, title, content, imgurl, wx_url + url, qqShareListener);
                }
                break;
            case R.id.qq:// QQ好友分享
                if (tencent != null) {
                    ShareUtils.setShareQq(this, tencent, title, content, imgurl, wx_url + url, qqShareListener);
                }
                break;
            case R.id.fuzhilianjie:
                // Starts empty, so a type other than APP, APPRENTICE or ARTICLE copies an empty
                // string.
                String copyText = "";
                if (type == APP) {
                    // APP copies the bare link; APPRENTICE wraps it in promotional text with the
                    // current user's id from App.getUserInfo; ARTICLE puts content in brackets
                    // before the link.
                    copyText = wx_url + url;
                } else if (type == APPRENTICE) {
                    copyText = "【易赚联盟】\n" + "💰100好友月赚万元神器\n" + "🚀转发文章赚钱" +
                            "\n📱体验应用赚钱\n" + "💰满10元提现\n" + "🎁赠送自动发帖软件 " +
                            "\n🚀电脑挂机每日转发几万条\n" + "😁躺着也能赚几百元!\n👉" +
                            wx_url + url + "\n😏新用户输入我的邀请id:" + App.getUserInfo().getUserid() +
                            "领3元新手红包!大家一起赚!";
                } else if (type == ARTICLE) {
                    copyText = "【" + content + "】\n" + "戳我查看详情👉" + wx_url + url;
                }
                clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Replaces the current clipboard text with copyText.
                clipboard.setText(copyText);
                ToastUtils.toastLong("复制链接成功~！");
                break;
            case R.id.sharesdk_cle:
                finish();
                break;
            // The retry icon and the message reload only when the message shows the failure text,
            // so taps during loading do nothing.
            case R.id.iv_details_wifi_icon:
            case R.id.tv_load_info:
                if (TextUtils.equals(getString(R.string.share_failure), tv_load_info.getText().toString())) {
                    initShareUrl();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the Tencent SDK resources taken in initView.
        if (tencent != null) {
            tencent.releaseResource();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ / QQ空间分享的回调
        if (requestCode == 10103 || requestCode == 10104) {
            // Only RESULT_OK results reach the listener; any other result code triggers no
            // callback.
            if (resultCode == RESULT_OK) {
                Tencent.handleResultData(data, qqShareListener);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the dialog when the static flag is true on return to this screen.
        if (wx) {
            finish();
        }
    }
}
