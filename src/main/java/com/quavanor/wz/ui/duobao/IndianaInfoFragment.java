/*
 * Shows one stage of a prize draw item: it loads the item detail for the gid and qishu passed in,
 * renders it into a header placed above a pull-to-refresh list, and pages participation records
 * into that list. The latest parsed detail is held in bean, and the header, click handlers, submit
 * flow and countdown all read from it. qishu is replaced by each successful detail, so the later
 * record, submit, winner and detail requests use the stage the server returned. onActivityCreated
 * must run init after reading the arguments, because init fires the first detail request. Submit
 * replies and the countdown ending update bean locally and re-render the status section.
 */
package com.quavanor.wz.ui.duobao;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.activity.ExchangeActivity;
import com.quavanor.wz.adapter.IndianaInfo_Adapter;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.bean.IndianaInfoBean;
import com.quavanor.wz.bean.IndianaInfoRecord;
import com.quavanor.wz.bean.IndianaSubmitBean;
import com.quavanor.wz.bean.Prize_userBean;
import com.quavanor.wz.dialog.DeleteDialog;
import com.quavanor.wz.dialog.IndianaDialog;
import com.quavanor.wz.dialog.IndianaInfoDialog;
import com.quavanor.wz.litener.CountDownTimerLitener;
import com.quavanor.wz.litener.OnNavigationLitener;
import com.quavanor.wz.network.HttpManager;
import com.quavanor.wz.network.SimpleRequestCallback;
import com.quavanor.wz.preference.PreferenceManager;
import com.quavanor.wz.ui.PlaceholderFragment;
import com.quavanor.wz.util.BtyeUtils;
import com.quavanor.wz.util.DisplayMetricsUtils;
import com.quavanor.wz.util.FontGRBUtils;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.util.ImageLoaderHelper;
import com.quavanor.wz.util.JsonUtils;
import com.quavanor.wz.util.Logout;
import com.quavanor.wz.util.ToastUtils;
import com.quavanor.wz.util.UrlUtils;
import com.quavanor.wz.widget.ActionBar;
import com.quavanor.wz.widget.AdsShowView;
import com.quavanor.wz.widget.CircleImageView;
import com.quavanor.wz.widget.CountdownView;
import com.quavanor.wz.widget.LoadingFrameView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IndianaInfoFragment extends Fragment implements View.OnClickListener, OnNavigationLitener {
    /**
     * Switches the page between full-page progress, content, empty message and retry states.
     */
    @ViewInject(id = R.id.fv_frame)
    private LoadingFrameView mFrameView;
    @ViewInject(id = R.id.actionbar)
    private ActionBar actionbar;
    /**
     * Holds the inflated top layout as a list header, with the participation records from adapter
     * below it.
     */
    @ViewInject(id = R.id.incom_listview)
    private PullToRefreshListView2 incom_listview;
    private IndianaInfo_Adapter adapter;
    /**
     * qishu may start as null (the re-buy paths below pass null); a successful detail response
     * overwrites it with the returned stage number.
     */
    private String gid, qishu;
    private AdsShowView adsShowView;
    /**
     * No setOnClickListener call for this button appears here; its case in onClick relies on the
     * click flag of this annotation.
     */
    @ViewInject(click = true, id = R.id.indiana_info_bt)
    private TextView indiana_info_bt;
    @ViewInject(id = R.id.indiana_info_tv)
    private TextView indiana_info_tv;

    private TextView indianatop_canyu_tv, indianatop_wangqi_tv, indiana_tv_gz, info_announced_time, info_the_berserk,
            info_winning_id, info_winning_name;
    private CircleImageView info_headimg;
    private TextView indiana_info_jd, indiana_info_name, info_lucky_tv;
    private View info_nubfl, info_pbll, info_winning_ll;
    /**
     * Records currently shown. The first page replaces it and later pages append to it. Its last
     * element's id is the paging cursor for the next pull-up.
     */
    private List<IndianaInfoRecord.IndianaRecord> list;

    private CountdownView infi_lucky;
    private ImageView indiana_info_iv;
    private ProgressBar info_progressBar;

    /**
     * The last parsed detail response, or null until one arrives. The click handlers and
     * setStateLottery read getItmes() and getUser() from it.
     */
    private IndianaInfoBean bean;

    /**
     * Packs gid and qishu into the arguments so that onActivityCreated can read them back when the
     * fragment is recreated.
     */
    public static Fragment instance(String gid, String qishu) {
        IndianaInfoFragment fragment = new IndianaInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gid", gid);
        bundle.putString("qishu", qishu);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_indianainfo, container, false);
        // Fills the @ViewInject fields from rootView, so they can be used from onActivityCreated
        // onward.
        ViewHelper.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must be read before init(), because init ends by calling seturl, which
        // sends gid and qishu.
        gid = getArguments().getString("gid");
        qishu = getArguments().getString("qishu");
        // Progress stays shown until the first detail reply chooses content, empty or retry.
        mFrameView.setProgressShown(true);
        // Starts as an empty list so the pull-up handler can read list.size() before any records
        // have loaded.
        list = new ArrayList<>();
        actionbar.setTitleText(R.string.indiana_title);
        actionbar.addLeftImageView(R.drawable.back);
        actionbar.setLeftViewListener(this);
        init();
    }

    /**
     * Inflates the top layout, keeps references to its views and wires their clicks to onClick. It
     * then adds the layout as a list header, sizes the banner, keeps pulling disabled and starts
     * the first detail load.
     */
    private void init() {
        View view = View.inflate(getActivity(), R.layout.fragment_indianainfo_top, null);
        adsShowView = (AdsShowView) view.findViewById(R.id.adsshouview);
        view.findViewById(R.id.indianatop_canyu_bt).setOnClickListener(this);
        view.findViewById(R.id.indianatop_wangqi_bt).setOnClickListener(this);
        indianatop_canyu_tv = (TextView) view.findViewById(R.id.indianatop_canyu_tv);
        indianatop_wangqi_tv = (TextView) view.findViewById(R.id.indianatop_wangqi_tv);
        indiana_tv_gz = (TextView) view.findViewById(R.id.indiana_tv_gz);
        info_pbll = view.findViewById(R.id.info_pbll);
        info_nubfl = view.findViewById(R.id.info_nubfl);
        info_winning_ll = view.findViewById(R.id.info_winning_ll);
        info_winning_ll.setOnClickListener(this);
        indiana_info_name = (TextView) view.findViewById(R.id.indiana_info_name);
        info_progressBar = (ProgressBar) view.findViewById(R.id.info_progressBar);
        indiana_info_jd = (TextView) view.findViewById(R.id.indiana_info_jd);
        view.findViewById(R.id.indiana_info_canyu).setOnClickListener(this);

        info_headimg = (CircleImageView) view.findViewById(R.id.info_headimg);
        info_winning_name = (TextView) view.findViewById(R.id.info_winning_name);
        info_winning_id = (TextView) view.findViewById(R.id.info_winning_id);
        // The winning-number view is forced visible here. Its inner parts are switched per status
        // in setStateLottery.
        view.findViewById(R.id.info_winning_number).setVisibility(View.VISIBLE);
        info_the_berserk = (TextView) view.findViewById(R.id.info_the_berserk);
        info_announced_time = (TextView) view.findViewById(R.id.info_announced_time);
        indiana_info_iv = (ImageView) view.findViewById(R.id.indiana_info_iv);
        info_lucky_tv = (TextView) view.findViewById(R.id.info_lucky_tv);
        infi_lucky = (CountdownView) view.findViewById(R.id.infi_lucky);
        view.findViewById(R.id.infi_computational_details).setOnClickListener(this);
        adapter = new IndianaInfo_Adapter(getActivity());
        incom_listview.setAdapter(adapter);
        incom_listview.getRefreshableView().addHeaderView(view);
        // Makes the banner half the screen width tall, a 2:1 ratio. For example, 1080 px wide
        // gives 540 px high.
        adsShowView.getLayoutParams().height = (int) App.widthPixels / 2;
        adsShowView.setview(DisplayMetricsUtils.dip2px(3.0F),
                App.getResourcesColor(R.color.red), App.getResourcesColor(R.color.black_20));

        // Pulling stays disabled until a detail load succeeds. seturl switches it to BOTH on
        // success, or on a failure when an earlier successful bean exists.
        incom_listview.setMode(PullToRefreshBase.Mode.DISABLED);
        // Pulling down reloads the detail without full-page progress. Pulling up loads the next
        // page of records.
        incom_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                seturl(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!incom_listview.isRefreshing()) {
                    // Records are only requested after a successful detail, because that detail
                    // supplies the qishu the record query uses.
                    if (bean != null && bean.isSuccess()) {
                        // The cursor is the id of the last shown record. An empty list sends null,
                        // which seturljl treats as the first page and uses to replace the list.
                        if (list.size() > 0) {
                            seturljl(list.get(list.size() - 1).getId());
                        } else {
                            seturljl(null);
                        }
                    }
                }
            }
        });

        seturl(false);
    }

    /**
     * showProgress true shows the full-page progress view and is used for retries and the sold-out
     * reload. The first load and pull-down pass false.
     */
    private void seturl(final boolean showProgress) {
        if (showProgress) {
            mFrameView.setProgressShown(true);
        }
        // UrlUtils returns url-to-params pairs, and one post is made per entry. Every callback
        // writes to the same bean, list and views.
        Map<String, RequestParams> map = UrlUtils.postGoodsdetail(gid, qishu);
        for (String url : map.keySet()) {
            HttpManager.post(map.get(url), url, new SimpleRequestCallback<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    super.onFailure(error, msg);
                    Logout.log("postGoodsdetail:" + msg);
                    // Ends any pull-down spinner first, whatever the outcome.
                    incom_listview.onRefreshComplete();
                    // A previous successful detail is still on screen, so the content stays
                    // visible with pulling enabled and no retry is armed.
                    if (bean != null && bean.isSuccess()) {
                        incom_listview.setMode(PullToRefreshBase.Mode.BOTH);
                        mFrameView.delayShowContainer(true);
                    } else {
                        ToastUtils.toastShort(R.string.network_failure);
                        // No usable detail exists, so the retry action reloads with showProgress
                        // true to bring back the full-page progress view.
                        mFrameView.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                seturl(true);
                            }
                        });
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    super.onSuccess(responseInfo);
                    Logout.log("postGoodsdetail:" + responseInfo.result);
                    incom_listview.onRefreshComplete();
                    // An unparsable response keeps the earlier bean, so the content still shown
                    // and its click handlers stay usable.
                    IndianaInfoBean reply = JsonUtils.getObject(responseInfo.result, IndianaInfoBean.class);
                    if (reply != null) {
                        // A parsed reply replaces bean even when it reports failure, so the
                        // handlers then see the failed reply.
                        bean = reply;
                        if (bean.isSuccess()) {
                            incom_listview.setMode(PullToRefreshBase.Mode.BOTH);
                            // Adopts the server's stage number. A page opened with qishu null
                            // therefore queries records, submits and asks for details on this
                            // stage afterwards.
                            qishu = bean.getItmes().getStage_num();
                            mFrameView.delayShowContainer(true);
                            setview();
                            // Clears the records and shows the footer. The first page is not
                            // fetched here; it comes from the next pull-up, which passes null
                            // because the list is empty.
                            list = new ArrayList<>();
                            adapter.notifyDataSetChanged(list);
                            incom_listview.setFooterShown(true);
                        } else {
                            // For error code 700015, the server message is shown as the empty
                            // state and no retry is offered. Any other failure shows a toast and
                            // arms a retry.
                            if ("700015".equals(bean.getError_code())) {
                                mFrameView.setEmptyInfo(bean.getMessage());
                                mFrameView.setEmptyShown(true);
                            } else {
                                ToastUtils.toastShort(bean.getMessage());
                                mFrameView.setRepeatRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        seturl(true);
                                    }
                                });
                            }
                        }
                    } else {
                        ToastUtils.toastShort(R.string.network_failure);
                        mFrameView.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                seturl(true);
                            }
                        });
                    }
                }
            });
        }
    }

    // 加载夺宝记录，last_id为空时加载第一页
    private void seturljl(final String last_id) {
        // last_id decides whether the reply replaces the list or is appended to it.
        Map<String, RequestParams> map = UrlUtils.postRecord(gid, qishu, last_id);
        for (String url : map.keySet()) {
            HttpManager.post(map.get(url), url, new SimpleRequestCallback<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    super.onFailure(error, msg);
                    Logout.log("postRecord:" + msg);
                    // A failed request marks the list as having no more records. Pulling is
                    // re-enabled only when records are already shown; otherwise the mode is left
                    // unchanged.
                    incom_listview.setFooterShowNoMore();
                    incom_listview.setLoadText("暂无更多夺宝记录");
                    incom_listview.onRefreshComplete();
                    if (list.size() > 0) {
                        incom_listview.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    super.onSuccess(responseInfo);
                    Logout.log("postRecord:" + responseInfo.result);
                    IndianaInfoRecord infoBean = JsonUtils.getObject(responseInfo.result, IndianaInfoRecord.class);
                    if (infoBean != null) {
                        if (infoBean.isSuccess()) {
                            // On the first page, the reply's own item list becomes list, so later
                            // pages append to that object.
                            if (last_id == null) {
                                list = infoBean.getItems();
                            } else {
                                list.addAll(infoBean.getItems());
                            }
                            // The adapter receives the list reference again after each change, so
                            // it always renders the current list.
                            adapter.notifyDataSetChanged(list);
                            incom_listview.setFooterShown(true);
                        } else {
                            // An unsuccessful reply and an unparsable reply both end paging with
                            // the same no-more footer and text.
                            incom_listview.setFooterShowNoMore();
                            incom_listview.setLoadText("暂无更多夺宝记录");
                        }
                    } else {
                        incom_listview.setFooterShowNoMore();
                        incom_listview.setLoadText("暂无更多夺宝记录");
                    }
                    // The spinner is ended after the footer update on every success path.
                    incom_listview.onRefreshComplete();
                }
            });
        }
    }

    private void setview() {
        // Fills the banner first, then the status-dependent section, then the title line and the
        // two counters.
        viewpager();
        setStateLottery(bean.getItmes().getStatus());
        // The stage label and the description are each wrapped by FontGRBUtils with a colour
        // string, then joined with the title and parsed as HTML.
        String number = FontGRBUtils.setFontColorRED(App.getStr(R.string.bumber_periods, bean.getItmes().getStage_num()), "#4444");
        String desc = FontGRBUtils.setFontColorRED(bean.getItmes().getDesc(), "#eb6360");

        indiana_info_name.setText(Html.fromHtml(number + bean.getItmes().getTitle() + "  " + desc));
        indianatop_wangqi_tv.setText(App.getStr(R.string.indiana_info8, bean.getItmes().getTotal_prize() + ""));
        // The participation count is the number of entries in the item's code list, which
        // setSubmit updates after a successful submit.
        indianatop_canyu_tv.setText(App.getStr(R.string.indiana_info9, bean.getItmes().getCode().size() + ""));
    }

    private void viewpager() {
        // The banner is only replaced when extra has entries; an empty or null list leaves the
        // earlier banner in place.
        if(bean.getItmes().getExtra()!=null && bean.getItmes().getExtra().size()>0){
            adsShowView.setData(bean.getItmes().getExtra(), true,null);
        }
    }

    // 提交url
    public void setSubmit(final String draw_num) {
        // draw_num is the number of draws as a string. It is sent with the item id from bean and
        // the current qishu, so bean must already hold a detail.
        Map<String, RequestParams> map = UrlUtils.postSubmit(draw_num, bean.getItmes().getId(), qishu);
        for (String url : map.keySet()) {
            // This callback is built with true and the activity, unlike the detail and record
            // requests.
            HttpManager.post(map.get(url), url, new SimpleRequestCallback<String>(true, getActivity()) {
                @Override
                public void onFailure(HttpException error, String msg) {
                    super.onFailure(error, msg);
                    Logout.log("postSubmit:" + msg);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    super.onSuccess(responseInfo);
                    Logout.log("postSubmit:" + responseInfo.result);

                    final IndianaSubmitBean submitBean = JsonUtils.getObject(responseInfo.result, IndianaSubmitBean.class);
                    if (submitBean != null) {
                        if (submitBean.isSuccess()) {
                            // 参与成功
                            ToastUtils.toastShort("参与成功~！");
                            // Copies the returned code list, the user's draw count and the bought
                            // count into the local state. setSubmit() then redraws without
                            // reloading the detail, unless the stage is now full.
                            bean.getItmes().setCode(submitBean.getItems().getCode_num());
                            App.getUserInfo().setDraw_num(submitBean.getItems().getDraw_num());
                            bean.getItmes().setRegular_buy_now(submitBean.getItems().getRegular_buy_now());
                            setSubmit();
                        } else {
                            // Code 700002 offers to open a new page for the same gid with a null
                            // qishu, added on top of this one.
                            if ("700002".equals(submitBean.getError_code())) {
                                // 已开奖
                                DeleteDialog dialog = new DeleteDialog(getActivity(), null, "本期商品已开奖\n是否在最新一期购买？", 0,
                                        "购买", "取消");
                                dialog.setOnDialogClick(new DeleteDialog.OnDialogClick() {
                                    @Override
                                    public void setOnqueding() {
                                        FragmentUtils.addFragment(getActivity(), IndianaInfoFragment.instance(gid, null), true);
                                    }

                                    @Override
                                    public void setOnquxiao() {
                                    }

                                    @Override
                                    public boolean onKeyDown(int keyCode, KeyEvent event) {
                                        return false;
                                    }
                                });
                                dialog.show();
                            } else if ("700009".equals(submitBean.getError_code())) {
                                // 夺宝次数错误
                                if (Integer.parseInt(submitBean.getMessage()) > 0) {
                                    bean.getItmes().setRegular_buy_now(bean.getItmes().getRegular_buy_max() - Integer.parseInt(submitBean.getMessage()));
                                    setStateLottery(bean.getItmes().getStatus());
                                    DeleteDialog dialog = new DeleteDialog(getActivity(), null, "本期商品剩余夺宝次数仅剩" + submitBean.getMessage() + "次 ",
                                            0, "购买剩余", "取消");
                                    dialog.setOnDialogClick(new DeleteDialog.OnDialogClick() {
                                        @Override
                                        public void setOnqueding() {
                                            setSubmit(submitBean.getMessage());
                                        }

                                        @Override
                                        public void setOnquxiao() {
                                        }

                                        @Override
                                        public boolean onKeyDown(int keyCode, KeyEvent event) {
                                            return false;
                                        }
                                    });
                                    dialog.show();
                                } else {
                                    DeleteDialog dialog = new DeleteDialog(getActivity(), null, "本期商品已开奖\n是否在最新一期购买？", 0,
                                            "购买", "取消");
                                    dialog.setOnDialogClick(new DeleteDialog.OnDialogClick() {
                                        @Override
                                        public void setOnqueding() {
                                            FragmentUtils.addFragment(getActivity(), IndianaInfoFragment.instance(gid, null), true);
                                        }

                                        @Override
                                        public void setOnquxiao() {
                                        }

                                        @Override
                                        public boolean onKeyDown(int keyCode, KeyEvent event) {
                                            return false;
                                        }
                                    });
                                    dialog.show();
                                }
                            } else if ("100008".equals(submitBean.getError_code())) {
                                // 未登录
                                PreferenceManager.setSign_out();
                                FragmentUtils.notifyAction(getActivity(), PlaceholderFragment.class, 5, null);
                                final DeleteDialog dialog = new DeleteDialog(getActivity(), App.getStr(R.string.system_prompt), submitBean.getMessage(), 2,
                                        "登录", "忽略");
                                dialog.setOnDialogClick(new DeleteDialog.OnDialogClick() {
                                    @Override
                                    public boolean onKeyDown(int keyCode, KeyEvent event) {
                                        return false;
                                    }

                                    @Override
                                    public void setOnqueding() {
                                        App.isSign(getActivity(), true);
                                    }

                                    @Override
                                    public void setOnquxiao() {
                                    }
                                });
                                dialog.show();
                            } else {
                                ToastUtils.toastShort(submitBean.getMessage());
                            }
                        }
                    } else {
                        // An unparsable submit reply leaves bean untouched and shows the generic
                        // network message.
                        ToastUtils.toastShort(R.string.network_failure);
                    }
                }
            });
        }
    }

    /**
     * Runs after a successful submit: it notifies both fragments with action 9 and redraws the
     * status section and the participation count from bean.
     */
    private void setSubmit() {
        FragmentUtils.notifyAction(getActivity(), IndianaViewPagerFragment.class, 9, null);
        FragmentUtils.notifyAction(getActivity(), PlaceholderFragment.class,
                9, null);
        setStateLottery(bean.getItmes().getStatus());
        indianatop_canyu_tv.setText(App.getStr(R.string.indiana_info9, bean.getItmes().getCode().size() + ""));
        // When the bought count reaches the maximum, for example 100 of 100, the detail is
        // reloaded with full-page progress so the new status from the server is shown.
        if (bean.getItmes().getRegular_buy_max() == bean.getItmes().getRegular_buy_now()) {
            seturl(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                // The action bar's back view removes this fragment.
                FragmentUtils.removeFragment(getActivity());
                break;
            case R.id.indiana_info_bt:
                // Status "1" keeps the action on this stage. A surplus_draw of 1 opens the task
                // page; any other value opens ExchangeActivity on index 2. setduobao labels the
                // button with the same test.
                if ("1".equals(bean.getItmes().getStatus())) {
                    if (App.getUserInfo().getSurplus_draw() == 1) {
                        FragmentUtils.addFragment(getActivity(), IndianaTaskFragment.instance(), true);
                    } else {
                        Intent intent = new Intent(getActivity(), ExchangeActivity.class);
                        intent.putExtra("index", 2);
                        // Started from the activity, so request code 2 returns to the activity's
                        // onActivityResult, not this fragment's.
                        getActivity().startActivityForResult(intent, 2);
                    }
                } else {
                    // Any other status opens a new page for the item id from bean, with a null
                    // qishu.
                    FragmentUtils.addFragment(getActivity(), instance(bean.getItmes().getId(), null), true);
                }
                break;
            case R.id.indiana_info_canyu:
                // Submitting is blocked only when default_site is not 1 and the item type is "1".
                // For example, default_site 0 with type "1" leads to the address page instead.
                boolean submit = true;
                if (App.getUserInfo().getDefault_site() != 1) {
                    // 如果为奖品
                    if ("1".equals(bean.getItmes().getType())) {
                        submit = false;
                    }
                }
                if (submit) {
                    // 夺宝
                    IndianaDialog dialogdb = new IndianaDialog(getActivity(), bean.getItmes().getRegular_buy_max(),
                            bean.getItmes().getRegular_buy_now());
                    dialogdb.show();
                    dialogdb.setOnDialogClick(new IndianaDialog.OnDialogClick() {

                        @Override
                        public void setOnqueding(int num) {
                            setSubmit(num + "");
                        }
                    });
                } else {
                    ToastUtils.toastShort("请先填写收货地址~！");
                    FragmentUtils.addFragment(getActivity(), AddressFragment.instance(), true);
                }
                break;
            case R.id.info_winning_ll:
                // 中奖信息
                if (!ToastUtils.isFastClick()) {
                    if (bean.getUser().getCode() != null && bean.getUser().getCode().size() > 0) {
                        IndianaInfoDialog dialog = new IndianaInfoDialog(getActivity(), bean.getUser().getCode(), BtyeUtils.bytesize(
                                bean.getItmes().getRegular_buy_max(), bean.getUser().getCode().size()));
                        dialog.show();
                    } else {
                        ToastUtils.toastShort("TA未参与本次夺宝~！");
                    }
                }
                break;
            case R.id.infi_computational_details:
                // 计算详情
                FragmentUtils.addFragment(getActivity(), ComputationalDetailsFragment.instance(gid, qishu), true);
                break;
            case R.id.indianatop_wangqi_bt:
                // 往期揭晓
                FragmentUtils.addFragment(getActivity(), IndianaPastFragment.instance(gid), true);
                break;
            case R.id.indianatop_canyu_bt:
                // 我的参与
                if (!ToastUtils.isFastClick()) {
                    // Shows the user's own codes from the item, with the same dialog and sizing
                    // call as the winner's codes.
                    if (bean.getItmes().getCode() != null && bean.getItmes().getCode().size() > 0) {
                        IndianaInfoDialog dialog = new IndianaInfoDialog(getActivity(), bean.getItmes().getCode(), BtyeUtils.bytesize(
                                bean.getItmes().getRegular_buy_max(), bean.getItmes().getCode().size()));
                        dialog.show();
                    } else {
                        ToastUtils.toastShort("您未参与本次夺宝~！");
                    }
                }

                break;

            default:
                break;
        }

    }

    /**
     * The button text follows the same surplus_draw == 1 test as the status "1" click. The label
     * below it shows the user's current draw count.
     */
    private void setduobao() {
        if (App.getUserInfo().getSurplus_draw() == 1) {
            indiana_info_bt.setText(R.string.indiana1);
        } else {
            indiana_info_bt.setText(R.string.indiana2);
        }
        indiana_info_tv.setText(App.getStr(R.string.indiana_tv, App.getUserInfo().getDraw_num()));
    }

    // 1进行中，2开奖中，3已揭晓
    private void setStateLottery(String state) {
        // Each branch returns early when the fragment is not attached, because it can be reached
        // from network callbacks and uses resources and getString. Any status other than 1, 2 or 3
        // changes nothing.
        if ("1".equals(state)) {
            if (!isAdded()) {
                return;
            }
            setduobao();
            indiana_info_iv.setImageResource(R.drawable.indiana_info_jxz);
            info_nubfl.setVisibility(View.GONE);
            info_pbll.setVisibility(View.VISIBLE);
            // The progress bar runs from 0 to the maximum. The label reads bought/max with the
            // bought part coloured, for example 37/100.
            info_progressBar.setMax(bean.getItmes().getRegular_buy_max());
            info_progressBar.setProgress(bean.getItmes().getRegular_buy_now());
            indiana_info_jd.setText(Html.fromHtml(App
                    .getStr(R.string.lottery_schedule, FontGRBUtils.setFontColorRED(String.valueOf(bean.getItmes().getRegular_buy_now()), "#eb6360")
                            + "/" + String.valueOf(bean.getItmes().getRegular_buy_max()))));
        } else if ("2".equals(state)) {
            if (!isAdded()) {
                return;
            }
            // While the draw is in progress, the winner block is hidden and infi_lucky acts as a
            // countdown whose finish triggers the winner query.
            indiana_info_bt.setText(R.string.app_viewpager_bt);
            indiana_info_tv.setText(R.string.bumber_periods2);
            indiana_info_iv.setImageResource(R.drawable.indiana_info_kjz);
            info_nubfl.setVisibility(View.VISIBLE);
            info_pbll.setVisibility(View.GONE);
            info_winning_ll.setVisibility(View.GONE);
            info_lucky_tv.setText(R.string.countdown);
            infi_lucky.setlitener(new CountDownTimerLitener() {

                @Override
                public void onCountDownTimer(int position) {
                    if (!isAdded()) {
                        return;
                    }
                    // Calls the no-argument seturl, which fetches the winner, not the detail.
                    seturl();
                }
            });
            // Counts from prize_time minus prize_time_surplus. For example, 180 and 30 start the
            // countdown at 150.
            infi_lucky.setstart(bean.getItmes().getPrize_time() - bean.getItmes().getPrize_time_surplus(), -1, true);

            // A non-empty prize_error is shown in indiana_tv_gz; null or empty hides it. The
            // status "3" branch repeats this check.
            if (bean.getItmes().getPrize_error() != null && !"".equals(bean.getItmes().getPrize_error())) {
                indiana_tv_gz.setText(bean.getItmes().getPrize_error());
                indiana_tv_gz.setVisibility(View.VISIBLE);
            } else {
                indiana_tv_gz.setVisibility(View.GONE);
            }
        } else if ("3".equals(state)) {
            if (!isAdded()) {
                return;
            }
            // Status "3" fills the winner block from bean.getUser(): avatar, id, coloured
            // nickname, code count and announced time. infi_lucky then shows the prize number as
            // text instead of counting down.
            ImageLoaderHelper.get().disPlayCover(info_headimg, bean.getUser().getAvatar());
            indiana_info_bt.setText(R.string.app_viewpager_bt);
            indiana_info_tv.setText(R.string.bumber_periods2);
            indiana_info_iv.setImageResource(R.drawable.indiana_info_yjs);

            info_winning_id.setText(getString(R.string.winning_id, bean.getUser().getUid()));
            FontGRBUtils.setFontColorRED(info_winning_name, getString(R.string.winning_name), bean.getUser().getNickname(), "#1d89dc");
            FontGRBUtils.setFontColorRED(info_the_berserk, getString(R.string.the_berserk2), bean.getUser().getCode().size() + "", "#eb6360");
            info_announced_time.setText(getString(R.string.announced_time,
                    BtyeUtils.convertToTime(bean.getUser().getPrize_time(), "yyyy-MM-dd HH:mm:ss")));
            info_nubfl.setVisibility(View.VISIBLE);
            info_pbll.setVisibility(View.GONE);
            info_winning_ll.setVisibility(View.VISIBLE);
            info_lucky_tv.setText(R.string.lucky);
            infi_lucky.setText(bean.getUser().getPrize_num());
            if (bean.getItmes().getPrize_error() != null && !"".equals(bean.getItmes().getPrize_error())) {
                indiana_tv_gz.setText(bean.getItmes().getPrize_error());
                indiana_tv_gz.setVisibility(View.VISIBLE);
            } else {
                indiana_tv_gz.setVisibility(View.GONE);
            }
        }
    }

    // 倒计时结束后查询中奖用户，本人中奖时通知夺宝页面
    private void seturl() {
        // This no-argument overload is unrelated to seturl(boolean): it queries the winner for the
        // current gid and qishu.
        Map<String, RequestParams> map = UrlUtils.postPrize_user(gid, qishu);
        for (String url : map.keySet()) {
            HttpManager.post(map.get(url), url, new SimpleRequestCallback<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    Logout.log("postPrize_user:" + msg);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    super.onSuccess(responseInfo);
                    Logout.log("postPrize_user:" + responseInfo.result);
                    Prize_userBean prizeUser = JsonUtils.getObject(responseInfo.result, Prize_userBean.class);
                    if (prizeUser != null && prizeUser.isSuccess()) {
                        // If the current user is the winner, IndianaViewPagerFragment receives
                        // action 9 with index set to true.
                        if (App.getUserInfo().getUserid().equals(prizeUser.getItems().getUid())) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("index", true);
                            FragmentUtils.notifyAction(getActivity(), IndianaViewPagerFragment.class, 9, bundle);
                        }

                        // Sets status "3" on the local bean and redraws without reloading the
                        // detail. A failed or unsuccessful reply leaves status "2" and the
                        // countdown view as they were.
                        bean.setUser(prizeUser.getItems());
                        bean.getItmes().setStatus("3");
                        setStateLottery(bean.getItmes().getStatus());
                    }
                }
            });
        }
    }

    @Override
    public void OnNavigation(int type, Bundle bundle) {
        // Navigation type 8 closes this fragment; every other type is ignored.
        switch (type) {
            case 8:
                FragmentUtils.removeFragment(getActivity());
                break;

            default:
                break;
        }
    }

}
