/*
 * Runs the registration screen: a send-code button with a 60-second cooldown and a register button
 * that validates and posts the form. set_huoqu() requests an SMS code for the "register" purpose,
 * and on a success reply calls set_huoqu(false), which disables the button, shows the remaining
 * seconds and schedules runnable on handler. runnable lowers time each second and calls set_huoqu
 * again until time drops below 1, when the button is re-enabled and time goes back to 60.
 * signInPost() sends phone, code, password and invitation, and on success stores the user and
 * finishes the activity with an OK result.
 */
package com.quavanor.wz.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.bean.UserBean;
import com.quavanor.wz.network.NetworkManager;
import com.quavanor.wz.network.SimpleRequestCallback;
import com.quavanor.wz.preference.ConfigName;
import com.quavanor.wz.util.ChannelUtils;
import com.quavanor.wz.util.DisplayMetricsUtils;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.util.JsonUtils;
import com.quavanor.wz.util.MatchesUtils;
import com.quavanor.wz.util.ToastUtils;
import com.quavanor.wz.widget.ActionBar;
import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 * 
 */
public class SignInFragment extends Fragment implements View.OnClickListener {

	@ViewInject(id = R.id.action_bar)
	private ActionBar action_bar;
	
	// 手机号
	@ViewInject(id = R.id.et_sign_in_get_phone)
	private EditText et_sign_in_get_phone;

	// 验证码
	@ViewInject(id = R.id.et_sign_in_get_code)
	private EditText et_sign_in_get_code;

	// 密码
	@ViewInject(id = R.id.et_sign_in_get_password)
	private EditText et_sign_in_get_password;

	// 邀请码
	@ViewInject(id = R.id.et_sign_in_get_invitation)
	private EditText et_sign_in_get_invitation;

	// 获取验证码
	@ViewInject(click = true, id = R.id.tv_sign_in_code_click)
	private TextView tv_sign_in_code_click;

	// 注册
	@ViewInject(click = true, id = R.id.tv_sign_in_click)
	private TextView tv_sign_in_click;
	
	// 注册提示
	@ViewInject(id = R.id.tv_sign_in_hint)
	private TextView tv_sign_in_hint;
	
	/**
	 * Its height is set in onActivityCreated from the row count.
	 */
	@ViewInject(id = R.id.ll_sign_in_parent)
	private LinearLayout ll_sign_in_parent;
	
	// 剩余时间
	private int time = 60;
	
	/**
	 * Created with the fragment, so it posts to the looper of the thread that built the fragment;
	 * the countdown runs there until onDestroy removes it.
	 */
	private Handler handler = new Handler();

	public static Fragment instance() {
		return new SignInFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.sign_in_fragment, container, false);
		ViewHelper.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		action_bar.addLeftImageView(R.drawable.back);
		action_bar.setLeftViewListener(this);
		action_bar.addRightTextView(R.string.signbt);
		action_bar.setRightTextListener(this);
		action_bar.setTitleText(R.string.registered);
		// The hint text depends on whether the build's channel is CHANNEL_YYB01.
		if(ChannelUtils.isSpecialChannel(ConfigName.CHANNEL_YYB01)){
			tv_sign_in_hint.setText(R.string.sign_yyb);
		}else{
			tv_sign_in_hint.setText(R.string.sign_info1);
		}
		int height = getResources().getDrawable(R.drawable.verification_code).getIntrinsicWidth();
		// Same sizing as the login form but for four rows; e.g. 40dp = 120 px and a 60 px drawable
		// give (120 + 60 + 1) * 4 = 724 px.
		int count = 4;
		ll_sign_in_parent.getLayoutParams().height = (DisplayMetricsUtils.dip2px(40.0F) + height + 1) * count;
	}

	// 监听事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right_text_click: // 登录
			FragmentUtils.replaceFragment(getActivity(), LoginFragment.instance(), false);
			break;
		case R.id.actionbar_left_view_click: // 退出登录
			if (getActivity() != null)
				getActivity().finish();
			break;
		case R.id.tv_sign_in_code_click: // 获取验证码
			// 手机号
			String phone = et_sign_in_get_phone.getText().toString();
			// Only emptiness is checked before sending a code; the NUMBER check applies when
			// registering.
			if (TextUtils.isEmpty(phone)) {
				ToastUtils.toastShort(R.string.phone_isnull);
				return;
			}
			// 获取验证码
			set_huoqu();

			break;
		case R.id.tv_sign_in_click: // 注册
			// 手机号
			String getPhone = et_sign_in_get_phone.getText().toString();
			if (!MatchesUtils.isStringLegitimate(getPhone, MatchesUtils.ParamType.NUMBER)) {
				ToastUtils.toastShort(R.string.phone_isnull);
				return;
			}
			// 验证码
			String code = et_sign_in_get_code.getText().toString();
			// The code is only checked for being non-empty here.
			if (TextUtils.isEmpty(code)) {
				ToastUtils.toastShort(R.string.verification_isnull);
				return;
			}
			
			// 密码
			String getPassword = et_sign_in_get_password.getText().toString();
			if (!MatchesUtils.isStringLegitimate(getPassword,
					MatchesUtils.ParamType.NUMBER_OR_LETTER)) {
				ToastUtils.toastShort(R.string.password_isnull);
				return;
			}
			if(getPassword.length() < 6){
				ToastUtils.toastShort(R.string.password_len);
				return;
			}
			// 注册
			signInPost();
			break;
		}
	}

	/**
	 * 注册接口
	 */
	private void signInPost() {
		String phone = et_sign_in_get_phone.getText().toString();
		String code = et_sign_in_get_code.getText().toString();
		String password = et_sign_in_get_password.getText().toString();
		// The invitation field is never validated and is sent as typed, even when empty.
		String invitation = et_sign_in_get_invitation.getText().toString();
		
		// Leading 1 and trailing type 0 set this apart from the login call, which passes 0 and its
		// type field.
		NetworkManager.postPhone(1, phone, code, password, invitation,0, new SimpleRequestCallback<String>(true, getActivity()) {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				UserBean info = JsonUtils.getObject(responseInfo.result, UserBean.class);
				if(info != null && info.isSuccess()){
					App.setsign(info, true);
					// Unlike login, the success toast shows the server's message instead of a
					// fixed string.
					ToastUtils.toastShort(info.getMessage());
					Intent intent = new Intent("inline-data");
					intent.putExtra("type", 2);
					SignInFragment.this.getActivity().setResult(Activity.RESULT_OK,intent);
					SignInFragment.this.getActivity().finish();
				}else if(info !=null && !info.isSuccess()){
					ToastUtils.toastShort(info.getMessage());
				}else{
					ToastUtils.toastShort(R.string.regis_error);
				}
			}
		});
	}

	/**
	 * 发送验证码
	 */
	private void set_huoqu() {
		String phone = et_sign_in_get_phone.getText().toString();
		NetworkManager.postSend(phone, "register", new SimpleRequestCallback<String>(true, getActivity()) {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				// The reply is parsed by hand rather than as a UserBean; a missing success or
				// message key throws JSONException and ends in the send_failed toast.
				if (responseInfo.result == null) {
					ToastUtils.toastShort(R.string.send_failed);
				} else {
					boolean success;
					String message;
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						success = json.getBoolean("success");
						message = json.getString("message");
						if (success) {
							ToastUtils.toastShort(R.string.send_success);
							// The cooldown starts only after the server reports success, so a
							// failed request leaves the button enabled.
							set_huoqu(false);
						} else if(message != null && !"".equals(message)){
							ToastUtils.toastShort(message);
						} else {
							ToastUtils.toastShort(R.string.send_failed);
						}
					} catch (JSONException e) {
						ToastUtils.toastShort(R.string.send_failed);
						e.printStackTrace();
					}
					
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the pending runnable stops the countdown from touching the button after the
		// fragment is destroyed.
		if(handler != null){
			handler.removeCallbacks(runnable);
		}
	}

	// 获取短信验证码循环
	private void set_huoqu(Boolean enabled) {
		// The enabled state is set even when detached; only the text needs isAdded(), because
		// getResources() requires an attached fragment.
		tv_sign_in_code_click.setEnabled(enabled);
		if(isAdded()){
			// Disabled text formats the remaining seconds into obtain_verification_code2; right
			// after a successful send it shows 60, a second later 59.
			tv_sign_in_code_click.setText(enabled ? getResources().getString(R.string.obtain_verification_code1) : String.format(getResources().getString(R.string.obtain_verification_code2), time + ""));
		}
		if (!enabled) {
			set_time();
		} else {
			// Resetting here makes the next successful send count down from 60 again.
			time = 60;
		}

	}

	/**
	 * Each run lowers time by one and refreshes the text, until the run that takes 1 to 0
	 * re-enables the button, so it stays disabled for 60 one-second ticks.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			time--;
			if (time < 1) {
				set_huoqu(true);
			} else {
				set_huoqu(false);
			}
		}
	};

	/**
	 * One-shot delay; the loop continues only because each set_huoqu(false) calls this again.
	 */
	private void set_time() {
		handler.postDelayed(runnable, 1000);
	}
}
