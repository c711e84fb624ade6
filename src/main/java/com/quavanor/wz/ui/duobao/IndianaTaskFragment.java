/*
 * Shows a banner line and three task rows, filled from one GET request that runs when the activity
 * is created and again whenever navigation type 5 arrives. ViewHelper.inject binds the annotated
 * fields in onCreateView, so they exist before onActivityCreated calls seturl. The response is
 * parsed into GreenHandBean, and its three status strings decide each row's label and color
 * through setview. A failed request or an unsuccessful bean shows the loadimg string with every
 * row incomplete. Taps on rows 1 and 2 push other fragments, while row 3 closes this screen and
 * sends action 8 to three other fragments.
 */
package com.quavanor.wz.ui.duobao;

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
import com.quavanor.wz.bean.GreenHandBean;
import com.quavanor.wz.litener.OnNavigationLitener;
import com.quavanor.wz.network.HttpManager;
import com.quavanor.wz.network.SimpleRequestCallback;
import com.quavanor.wz.ui.AppViewPage_Fragment;
import com.quavanor.wz.ui.FragmentForwardMoney;
import com.quavanor.wz.ui.PlaceholderFragment;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.util.JsonUtils;
import com.quavanor.wz.util.Logout;
import com.quavanor.wz.util.ToastUtils;
import com.quavanor.wz.util.UrlUtils;
import com.quavanor.wz.widget.ActionBar;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Implements OnNavigationLitener so that other screens can make it reload its task status by
 * sending type 5.
 */
public class IndianaTaskFragment extends Fragment implements View.OnClickListener,OnNavigationLitener{


    @ViewInject(id = R.id.actionbar)
    private ActionBar actionBar;

    @ViewInject(id = R.id.greenhand_item1tv)
    private TextView greenhand_item1tv;
    /**
     * The three row containers are marked click = true, and onClick handles their ids.
     */
    @ViewInject(click = true, id = R.id.greenhand_item1)
    private View greenhand_item1;
    @ViewInject(click = true, id = R.id.greenhand_item2)
    private View greenhand_item2;
    @ViewInject(click = true, id = R.id.greenhand_item3)
    private View greenhand_item3;
    @ViewInject(id = R.id.greenhand_item2tv)
    private TextView greenhand_item2tv;
    @ViewInject(id = R.id.greenhand_item3tv)
    private TextView greenhand_item3tv;
    @ViewInject(id = R.id.appren_guangbo)
    private TextView appren_guangbo;
    public static Fragment instance() {
        return new IndianaTaskFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_indianatask, container, false);
        // Must run before onActivityCreated touches actionBar and the text views; otherwise those
        // fields are still null.
        ViewHelper.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        actionBar.setTitleText("免费夺宝币");
        actionBar.addLeftImageView(R.drawable.back);
        // Taps on the back image arrive in onClick as actionbar_left_view_click and close this
        // fragment.
        actionBar.setLeftViewListener(this);
        seturl();
    }

    public void seturl(){
        String url = UrlUtils.getUsertask();
        // The headers argument is null, and the response body arrives as a string in
        // responseInfo.result.
        HttpManager.get(null, url, new SimpleRequestCallback<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                Logout.log("getUsertask:" + msg);
                // On a network failure the banner shows the loadimg string, and all three rows
                // show to_complete in blue.
                setview(App.getStr(R.string.loadimg),false,false,false);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                Logout.log("getUsertask:" + responseInfo.result);
                GreenHandBean bean = JsonUtils.getObject(responseInfo.result,GreenHandBean.class);

                // Only the exact string "1" marks a task done, and any other value, including
                // null, counts as not done. For example, share_status "1" with taste_status "0"
                // gives row 1 red yiwancheng and row 2 blue to_complete.
                if (bean!=null && bean.isSuccess()){
                    setview(bean.getItems().getNews_info(),"1".equals(bean.getItems().getShare_status()),
                            "1".equals(bean.getItems().getTaste_status()),"1".equals(bean.getItems().getPupil_status()));
                }else{
                    // An unparsable body (null bean) or success false takes the same fallback as
                    // onFailure.
                    setview(App.getStr(R.string.loadimg),false,false,false);
                }
            }
        });
    }

    /**
     * news is the banner text. shareDone, tasteDone and pupilDone map to rows 1 to 3: true shows
     * yiwancheng in red, false shows to_complete in blue.
     */
    private void setview(String news,boolean shareDone,boolean tasteDone,boolean pupilDone) {

        greenhand_item1tv.setText(shareDone?R.string.yiwancheng:R.string.to_complete);
        greenhand_item2tv.setText(tasteDone?R.string.yiwancheng:R.string.to_complete);
        greenhand_item3tv.setText(pupilDone?R.string.yiwancheng:R.string.to_complete);

        greenhand_item1tv.setTextColor(App.getResourcesColor(shareDone?R.color.red:R.color.blue));
        greenhand_item2tv.setTextColor(App.getResourcesColor(tasteDone?R.color.red:R.color.blue));
        greenhand_item3tv.setTextColor(App.getResourcesColor(pupilDone?R.color.red:R.color.blue));
        appren_guangbo.setText(news);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_view_click:
                FragmentUtils.removeFragment(getActivity());
                break;
            case R.id.greenhand_item1://分享获取
                // When isFastClick reports a quick repeat tap, nothing is pushed, so one tap opens
                // one fragment.
                if (!ToastUtils.isFastClick()) {
                    FragmentUtils.addFragment(getActivity(), FragmentForwardMoney.instance(), true);
                }
                break;
            case R.id.greenhand_item2:
                if (!ToastUtils.isFastClick()) {
                    FragmentUtils.addFragment(getActivity(), AppViewPage_Fragment.instance(), true);
                }
                break;
            case R.id.greenhand_item3:
                // Removes this screen first, then sends action 8 to three fragments.
                // IndianaViewPagerFragment handles 8 by removing itself as well.
                FragmentUtils.removeFragment(getActivity());
                FragmentUtils.notifyAction(getActivity(), IndianaViewPagerFragment.class, 8, null);
                FragmentUtils.notifyAction(getActivity(), IndianaInfoFragment.class, 8, null);
                FragmentUtils.notifyAction(getActivity(), PlaceholderFragment.class, 8, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void OnNavigation(int type, Bundle bundle) {
        // Type 5 repeats the request so the rows show the current task status; every other type is
        // ignored.
        if(type==5){
            seturl();
        }
    }
}
