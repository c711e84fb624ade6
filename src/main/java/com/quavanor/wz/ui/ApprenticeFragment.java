/*
 * Shows the signed-in user's avatar, invite ID, pupil count, pupil cash-out count, reward total
 * and a scrolling message, fetched once over HTTP and kept in items until sign-out. initView
 * starts in the signed-out state, then isInitialize and OnNavigation call setview(boolean), which
 * reuses items, sends one request whose callback fills items, or clears items when signed out.
 * Every text change goes through the five-string setview, which writes only while the fragment is
 * attached. Taps open a statistics screen, a skills page or a share sheet, and the statistics
 * screen and share sheet need sign-in. An action bar with back and help buttons is set up only
 * when the arguments carry jpush_flag.
 */
package com.quavanor.wz.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.bean.PupilBean;
import com.quavanor.wz.litener.OnNavigationLitener;
import com.quavanor.wz.network.HttpManager;
import com.quavanor.wz.network.NetWorkConfig;
import com.quavanor.wz.network.SimpleRequestCallback;
import com.quavanor.wz.util.DisplayMetricsUtils;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.util.ImageLoaderHelper;
import com.quavanor.wz.util.IntentUtils;
import com.quavanor.wz.util.JsonUtils;
import com.quavanor.wz.util.Logout;
import com.quavanor.wz.util.ShareUtils;
import com.quavanor.wz.util.UrlUtils;
import com.quavanor.wz.widget.ActionBar;
import com.quavanor.wz.widget.CircleImageView;
import com.quavanor.wz.widget.MarqueeTextView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 我的理财徒弟
 */
public class ApprenticeFragment extends MyBaseFragment implements
        OnNavigationLitener {

    /**
     * Banner view whose width and height initView sets from the screen width.
     */
    @ViewInject(id = R.id.apprentice_iv)
    private View apprentice_iv;

    @ViewInject(id = R.id.home_user_head)
    private CircleImageView home_user_head;
    @ViewInject(id = R.id.appren_id)
    private TextView appren_id;
    @ViewInject(id = R.id.appren_ljst)
    private TextView appren_ljst;
    @ViewInject(id = R.id.appren_ljjl)
    private TextView appren_ljjl;
    @ViewInject(id = R.id.appren_ljtc)
    private TextView appren_ljtc;
    @ViewInject(id = R.id.appren_mtv)
    private MarqueeTextView appren_mtv;

    /**
     * Views below are marked click = true, and their ids are handled in onClick.
     */
    @ViewInject(click = true, id = R.id.appren_userll)
    private View appren_userll;
    @ViewInject(click = true, id = R.id.appren_bt1)
    private View appren_bt1;
    @ViewInject(click = true, id = R.id.appren_bt2)
    private View appren_bt2;

    @ViewInject(id = R.id.action_bar)
    private ActionBar action_bar;

    /**
     * Last pupil record from a successful reply; null means not loaded yet or signed out, and
     * while it is non-null setview(true) sends no new request.
     */
    private PupilBean.Pupil items;

    public static Fragment instance() {
        return new ApprenticeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apprentice, container,
                false);
        // Binds the annotated fields to views in this layout; until it runs they are null, so
        // initView and setview depend on it.
        ViewHelper.inject(this, view);
        return view;
    }

    /**
     * When signed in, this shows cached data, or shows placeholders and sends one request if
     * nothing is cached. When signed out, it drops the cache and shows the sign-in prompt.
     */
    private void setview(boolean signedIn) {
        // Checks sign-in itself rather than using signedIn, so the avatar follows the current
        // state; when signed out an empty string is passed in place of the avatar address.
        if (home_user_head != null) {
            ImageLoaderHelper
                    .get()
                    .disPlayCover(
                            home_user_head,
                            App.isSign(getActivity(), false) ? App
                                    .getUserInfo().getAvatar() : "");
        }
        if (signedIn) {
            if (items == null) {
                // Placeholder texts stay on screen while the request is in flight.
                setview(App.getStr(R.string.loading), "0", "0", "0.00",
                        App.getStr(R.string.loadimg));
                HttpManager.get(null, UrlUtils.getPupil(),
                        new SimpleRequestCallback<String>() {
                            @Override
                            public void onFailure(HttpException error,
                                                  String msg) {
                                // A failure keeps what is cached: placeholders if items is still
                                // null, otherwise the last good record is drawn again.
                                super.onFailure(error, msg);
                                if (items == null) {
                                    setview(App.getStr(R.string.loading), "0",
                                            "0", "0.00",
                                            App.getStr(R.string.loadimg));
                                } else {
                                    setview(items.getInviter_id(),
                                            items.getPupil_num() + "",
                                            items.getPupi_cash_num() + "",
                                            items.getPupil_money(),
                                            items.getPupil_msg());
                                }
                            }

                            @Override
                            public void onSuccess(
                                    ResponseInfo<String> responseInfo) {
                                super.onSuccess(responseInfo);
                                Logout.log("getPupil:" + responseInfo.result);
                                // A reply that comes after signing out is dropped.
                                if (!App.isSign(getActivity(), false)) {
                                    return;
                                }
                                PupilBean bean = JsonUtils.getObject(
                                        responseInfo.result, PupilBean.class);
                                // items changes only on a parsed, successful reply, so a bad body
                                // leaves any earlier record in place.
                                if (bean != null && bean.isSuccess()) {
                                    items = bean.getItems();
                                }
                                if (items == null) {
                                    setview(App.getStr(R.string.loading), "0",
                                            "0", "0.00",
                                            App.getStr(R.string.loadimg));
                                } else {
                                    // Counts are turned into strings by appending "", so a count
                                    // of 5 shows as "5"; the money value is shown as the server
                                    // sent it.
                                    setview(items.getInviter_id(),
                                            items.getPupil_num() + "",
                                            items.getPupi_cash_num() + "",
                                            items.getPupil_money(),
                                            items.getPupil_msg());
                                }
                            }
                        });
            }
        } else {
            // Clearing the cache makes the next signed-in call send a fresh request.
            items = null;
            setview(App.getStr(R.string.log_post), "0", "0", "0.00",
                    App.getStr(R.string.log_post));
        }
    }

    private void setview(String id, String pupilNum, String pupilCashNum, String pupilMoney,
                         String pupilMsg) {
        // Skips the writes when the fragment is detached, for example when a network reply arrives
        // after it was removed.
        if (isAdded()) {
            // The id is formatted into the appren_id string resource, not shown on its own.
            appren_id.setText(App.getStr(R.string.appren_id, id));
            appren_ljst.setText(pupilNum);
            appren_ljjl.setText(pupilCashNum);
            appren_ljtc.setText(pupilMoney);
            appren_mtv.setText(pupilMsg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The two action-bar ids only arrive here when initView wired the bar for jpush_flag.
            case R.id.actionbar_left_view_click:
                FragmentUtils.removeFragment(getActivity());
                break;
            case R.id.actionbar_right_text_click:
                FragmentUtils.addFragment(getActivity(), IntroductionFragment.instance(), true);
                break;
            case R.id.appren_userll:
                // Passing true here, unlike the false used elsewhere, is how the statistics screen
                // and the share sheet gate on sign-in.
                if (App.isSign(getActivity(), true)) {
                    FragmentUtils.addFragment(getActivity(), IncomeStatisticsFragment.instance(2), true);
                }
                break;
            case R.id.appren_bt1:
                FragmentUtils.addFragment(getActivity(), ApprenticeSkillsFragment.instance(), true);
                break;
            case R.id.appren_bt2:
                // The static share type is set before the sign-in check, so it changes even when
                // the share sheet is not opened.
                ShareUtils.Share_TYPE2 = "-2";
                if (App.isSign(getActivity(), true)) {
                    // Passes a title, a message, an image address under ROOT_URL, the invite link
                    // from UrlUtils.getAppren() and the value 3.
                    IntentUtils.getShare(getActivity(), "原来赚钱这么简单 !",
                            "新用户注册送3元 ; 满10元兑换 !",
                            NetWorkConfig.ROOT_URL + "/Public/Home/images/share/red.png",
                            UrlUtils.getAppren(), 3);
                }
                break;
        }
    }

    @Override
    public void OnNavigation(int type, Bundle bundle) {
        // Redraws for the current sign-in state whenever navigation reaches this screen.
        setview(App.isSign(getActivity(), false));
    }

    @Override
    protected void isInitialize(boolean isMenuVisible) {
        // Acts only when visible; a signed-in user with cached items gets no redraw or request, so
        // data stays until sign-out clears it.
        if (isMenuVisible) {
            if (App.isSign(getActivity(), false)) {
                if (items == null) {
                    setview(true);
                }
            } else {
                setview(false);
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Starts from the signed-out texts and an empty cache before any sign-in check runs.
        setview(false);
        ViewGroup.LayoutParams params = apprentice_iv.getLayoutParams();
        // Width is screen width minus 40dp and height keeps a 115:720 ratio; with widthPixels 1080
        // and dip2px(40) giving 120, width is 960 and height is 960 × 115 / 720 = 153.3, cast to
        // 153.
        params.width = (int) (App.widthPixels - DisplayMetricsUtils.dip2px(40.0F));
        params.height = (int) (115.0F * (App.widthPixels - DisplayMetricsUtils.dip2px(40.0F))
                / 720.0F);
        // Missing arguments count as false, so the bar is only set up when jpush_flag is true.
        if (getArguments() != null ? getArguments().getBoolean("jpush_flag") : false) {
            action_bar.setVisibility(View.VISIBLE);
            action_bar.setTitleText(R.string.title_03);
            action_bar.addLeftImageView(R.drawable.back);
            action_bar.setLeftViewListener(this);
            action_bar.addRightTextView(R.string.title_right);
            action_bar.setRightTextListener(this);
        }
    }
}
