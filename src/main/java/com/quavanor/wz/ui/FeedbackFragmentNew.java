/*
 * Shows a feedback message list with pull-to-refresh and lets the user send new messages into it.
 * onActivityCreated sets up the action bar and calls initData. initData builds the adapter and a
 * LoadingFrameView used as the empty view, then starts the first load with a null action and id
 * -1. A pull-down calls getFeedbackList with "down" and the adapter's getItemId(true), and those
 * results go at the top; other loads append at the end. Sending posts the typed text and appends
 * whatever items the server returns to the same adapter.
 */
package com.quavanor.wz.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.quavanor.wz.R;
import com.quavanor.wz.adapter.FeedbackAdapter;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.bean.FeedbackBean;
import com.quavanor.wz.network.HttpManager;
import com.quavanor.wz.network.NetworkManager;
import com.quavanor.wz.network.SimpleRequestCallback;
import com.quavanor.wz.util.InputMethodUtils;
import com.quavanor.wz.util.JsonUtils;
import com.quavanor.wz.util.ToastUtils;
import com.quavanor.wz.widget.ActionBar;
import com.quavanor.wz.widget.LoadingFrameView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.Map;

public class FeedbackFragmentNew extends MyBaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{

    /**
     * Marked clickable so that a tap on the bar itself reaches onClick, which hides the keyboard.
     */
    @ViewInject(id = R.id.action_bar, click = true)
    private ActionBar actionBar;
    @ViewInject(id = R.id.prlv_listview)
    private PullToRefreshListView2 listView;
    private FeedbackAdapter adapter;
    @ViewInject(id = R.id.et_feedback_content)
    private EditText et_feedback_content;
    @ViewInject(id = R.id.feedback_bt,click = true)
    private TextView feedback_bt;
    /**
     * Built in code rather than injected. It shows progress while loading, the container after a
     * successful reply, and a retry action after a failure while the list is empty.
     */
    private LoadingFrameView fv_frame;

    public static Fragment instance() {
        return new FeedbackFragmentNew();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback_new, container, false);
        ViewHelper.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        actionBar.addLeftImageView(R.drawable.back);
        actionBar.setTitleText(R.string.advisory_feedback);
        actionBar.setLeftViewListener(this);
        initData();
    }

    private void initData() {
        listView.setOnRefreshListener(this);
        adapter = new FeedbackAdapter(getActivity(), null);
        listView.setAdapter(adapter);
        // Only pull-down is enabled, which is why onPullUpToRefresh is empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setFooterShown(false);
        fv_frame = new LoadingFrameView(getActivity());
        listView.setEmptyView(fv_frame);
        fv_frame.setProgressShown(true);
        // -1 passes the nonzero check in getFeedbackList, so the first load is always requested.
        getFeedbackList(null,-1);
    }

    /**
     * 获取咨询与反馈列表
     *
     * @param action 行为
     * @param id 消息ID
     */
    private void getFeedbackList(final String action, final int id) {
        // An id of 0 means there is nothing further to ask for, so the refresh is closed without a
        // request.
        if (id != 0) {
            fv_frame.setProgressShown(true);
            NetworkManager.getFeedbackList(action, id, new SimpleRequestCallback<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    super.onSuccess(responseInfo);
                    FeedbackBean info = JsonUtils.getObject(responseInfo.result, FeedbackBean.class);
                    if (info != null && info.isSuccess()) {
                        fv_frame.setContainerShown(true);
                        // A "down" load inserts the items at index 0; any other action appends
                        // them and moves the list toward its end.
                        if (TextUtils.equals(action, "down")) {
                            adapter.addDatas(0, info.getItems());
                        } else {
                            adapter.addDatas(info.getItems());
                            listView.getRefreshableView().setSelection(listView.getBottom());
                        }
                        // Once getItemId(true) reports 0, pulling is switched off. This matches
                        // the id-0 early exit above.
                        if (adapter.getItemId(true) == 0)listView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        // If items are already on screen, a failure only toasts. If the list is
                        // empty, the frame gets a retry runnable that repeats this exact call with
                        // the same action and id.
                        if (adapter.getCount() > 0)ToastUtils.toastLong(R.string.network_failure);
                        else fv_frame.setRepeatRunnable(new Runnable() {
                            @Override
                            public void run() {
                                fv_frame.setProgressShown(true);
                                getFeedbackList(action,id);
                            }
                        });
                    }
                    // Closes the refresh after both successful and unsuccessful replies.
                    listView.onRefreshComplete();
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // Same handling as an unsuccessful reply, except that super.onFailure is not
                    // called here.
                    listView.onRefreshComplete();
                    if (adapter.getCount() > 0)ToastUtils.toastLong(R.string.network_failure);
                    else fv_frame.setRepeatRunnable(new Runnable() {
                        @Override
                        public void run() {
                            fv_frame.setProgressShown(true);
                            getFeedbackList(action, id);
                        }
                    });
                }
            });
        } else listView.onRefreshComplete();
    }

    /**
     * 发送意见反馈
     */
    private void postFeedbackMessage(final String content) {
        // NetworkManager returns a map of request params. Each entry is posted separately with its
        // key as HttpManager.post's second argument, so one send can issue several requests, each
        // with its own callback.
        Map<String, RequestParams> map = NetworkManager.postFeedbackMessage(content);
        for (String key : map.keySet()) {
            HttpManager.post(map.get(key), key, new SimpleRequestCallback<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    super.onSuccess(responseInfo);
                    FeedbackBean info = JsonUtils.getObject(responseInfo.result, FeedbackBean.class);
                    // On success, the returned items are appended, the input is cleared and the
                    // list moves toward its end. An unsuccessful reply changes nothing, leaving
                    // the typed text in place.
                    if (info != null && info.isSuccess()) {
                        fv_frame.setContainerShown(true);
                        adapter.addDatas(info.getItems());
                        et_feedback_content.getText().clear();
                        listView.getRefreshableView().setSelection(listView.getBottom());
                    }
                    listView.onRefreshComplete();
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    super.onFailure(error, msg);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.actionbar_left_view_click:
                InputMethodUtils.hideSoftInput(getActivity());
                getActivity().finish();
                break;
            case R.id.action_bar:
                InputMethodUtils.hideSoftInput(getActivity());
                break;
            case R.id.feedback_bt:
                String content = et_feedback_content.getText().toString();
                // Whitespace-only text is not empty and is still sent; only a completely empty
                // field is ignored.
                if (!TextUtils.isEmpty(content))postFeedbackMessage(content);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        // Loads only during an active refresh, with items present and a nonzero id; otherwise the
        // refresh ends at once.
        if(listView.isRefreshing() && adapter.getCount() > 0 && adapter.getItemId(true) != 0)
            getFeedbackList("down", adapter.getItemId(true));
        else listView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {}

    @Override
    protected void isInitialize(boolean isVisible) {}

    @Override
    protected void initView(Bundle savedInstanceState) {}
}
