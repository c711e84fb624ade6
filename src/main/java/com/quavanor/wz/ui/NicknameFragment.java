/*
 * Lets the user change their nickname and sends the change to the server. Once the activity
 * exists, the action bar gets a back icon and a submit button, and the field is filled with the
 * stored nickname. Submitting trims the text and checks its length, then posts it through the
 * params map from NetworkManager. The response is parsed into a UserBean: on success the user is
 * stored and the activity closes with RESULT_OK, and on failure a toast or dialog shows the server
 * message.
 */
package com.quavanor.wz.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.bean.UserBean;
import com.quavanor.wz.dialog.DialogHelper;
import com.quavanor.wz.network.HttpManager;
import com.quavanor.wz.network.NetworkManager;
import com.quavanor.wz.network.SimpleRequestCallback;
import com.quavanor.wz.util.InputMethodUtils;
import com.quavanor.wz.util.JsonUtils;
import com.quavanor.wz.util.Logout;
import com.quavanor.wz.util.ToastUtils;
import com.quavanor.wz.widget.ActionBar;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.Map;

/**
 * 昵称
 */
public class NicknameFragment extends MyBaseFragment {
	
	/**
	 * Both views are filled by ViewHelper.inject in onCreateView, so they are null before that
	 * call.
	 */
	@ViewInject(id = R.id.action_bar) private ActionBar actionBar;
	@ViewInject(id = R.id.nickname_name) private EditText nickname_name;
	
	public static Fragment instance() {
		return new NicknameFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.fragment_nickname, container, false);
		ViewHelper.inject(this, rootView);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 设置标题
		actionBar.setTitleText(R.string.update_nicheng);
		// 添加左边视图
		actionBar.addLeftImageView(R.drawable.back);
		// 添加右边按钮
		actionBar.addRightTextView(R.string.submit);
		// 设置左右控件点击监听
		actionBar.setLeftViewListener(this);
		// Both action bar clicks come back into onClick below, where they are told apart by view
		// id.
		actionBar.setRightTextListener(this);
		
		// Runs after onCreateView, so the injected views already exist here.
		init();
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
	}
	
	private void init(){
		nickname_name.setHint("请输入新昵称");
		nickname_name.setInputType(InputType.TYPE_CLASS_TEXT);
		// The field is filled only when a nickname is stored and not empty; otherwise it stays
		// empty and shows the hint.
		if(App.getUserInfo().getNickname() != null && !"".equals(App.getUserInfo().getNickname())){
			nickname_name.setText(App.getUserInfo().getNickname());
			// new Handler() binds to the main thread's looper, so run executes on the UI thread
			// about 100 ms later, after the text is set.
			new Handler().postDelayed(new Runnable() {
                public void run() {
                    //把输入的文本设置成可见
                	nickname_name.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    //移动光标到文本末尾
                    CharSequence text = nickname_name.getText();
                    if (text instanceof Spannable) {
	                    Spannable spanText = (Spannable)text;
	                    Selection.setSelection(spanText, text.length());
	                    nickname_name.postInvalidate();
                    }
                    // This replaces the caret placed at the end just above with a full selection,
                    // so typing overwrites the old nickname.
                    nickname_name.selectAll();  //选中 文本内容
                }
            }, 100);
		}
	}

	@Override
	protected void isInitialize(boolean isVisible) {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_left_view_click :
				getActivity().finish();
				break;
			case R.id.actionbar_right_text_click :
				// 提交
				String name =  nickname_name.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					ToastUtils.toastShort(R.string.nichengisnull);
					return ;
				}
				// Length counts UTF-16 chars of the trimmed text, so "ab" (2) passes and
				// "abcdefgh" (8) is rejected.
				if (name.length() < 2 || name.length() > 7) {
					ToastUtils.toastShort(R.string.nichenglen);
					return ;
				}
				submitNickname(name);
				break;
		}
	}
	
	private void submitNickname(String nickname){
		InputMethodUtils.hideSoftInput(getActivity());
		// The map is keyed by URL, and one POST is sent per entry with that entry's params.
		Map<String, RequestParams> params = NetworkManager.postUpdateInfo(nickname, new File(""));
		for (String url : params.keySet()) {
			HttpManager.post(params.get(url), url, new SimpleRequestCallback<String>(true,getActivity()) {
						@Override
						public void onFailure(HttpException error, String msg) {
							super.onFailure(error, msg);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);
							Logout.log(responseInfo.result);
							// The raw response body goes to setsign, which decides success or
							// failure from its parsed fields.
							setsign(responseInfo.result);
						}
			});
		}
	}
	private void setsign(String responseinfo){
		// A null bean (the body could not be parsed) falls through to the generic update_e toast.
		UserBean userbean = JsonUtils.getObject(responseinfo, UserBean.class);
		if(userbean != null ){
			if(userbean.isSuccess()){
				App.setsign(userbean, false);
				ToastUtils.toastShort(R.string.update_s);
				// RESULT_OK lets the calling activity know the nickname changed before this one
				// closes.
				getActivity().setResult(Activity.RESULT_OK,new Intent("inline-data"));
				getActivity().finish();
			} else {
				// Only this error code gets a dialog whose button closes the activity; any other
				// code just toasts the server message.
				if("100008".equals(userbean.getError_code())){
					DialogHelper.showExceptionDialog(getActivity(), userbean.getMessage(), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The dialog click can arrive after the fragment has detached, when
							// getActivity returns null.
							if(getActivity() != null ){
								getActivity().finish();
							}
						}
					});
				} else {
					ToastUtils.toastShort(userbean.getMessage());
				}
			}
		} else {
			ToastUtils.toastShort(R.string.update_e);
		}
	}
}
