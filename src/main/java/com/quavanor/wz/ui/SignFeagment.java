/*
 * Drives one phone-number form in one of three modes set by the "index" argument: 0 signs in, 1
 * registers and 2 resets a password, while 4 opens the register mode but makes back close the
 * whole activity. onActivityCreated reads the mode, sets up the action bar and calls init, which
 * shows or hides rows and sizes the form. The code button posts a verification-code request and,
 * on success, starts a one-second countdown held in time, handler and runnable that locks the
 * button until it ends. The main button checks the fields and posts them through sign, whose reply
 * ends the activity or pops this fragment.
 */
package com.quavanor.wz.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.bean.UserBean;
import com.quavanor.wz.network.HttpManager;
import com.quavanor.wz.network.NetWorkConfig;
import com.quavanor.wz.network.NetworkManager;
import com.quavanor.wz.network.SimpleRequestCallback;
import com.quavanor.wz.util.DisplayMetricsUtils;
import com.quavanor.wz.util.FontGRBUtils;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.util.InputMethodUtils;
import com.quavanor.wz.util.JsonUtils;
import com.quavanor.wz.util.Logout;
import com.quavanor.wz.util.ToastUtils;
import com.quavanor.wz.widget.ActionBar;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignFeagment extends BaseFragment{
	public static boolean wx = false;
	@ViewInject(id = R.id.action_bar)
	private ActionBar action_bar;
	@ViewInject(id = R.id.sign_main)
	private View sign_main;
	@ViewInject(id = R.id.sign_l)
	private View sign_l;
	@ViewInject(id = R.id.sign_ll2)
	private View sign_ll2;
	@ViewInject(id = R.id.sign_ll4)
	private View sign_ll4;
	@ViewInject(id = R.id.sign_phone_tv)
	private TextView sign_phone_tv;
	@ViewInject(id = R.id.sign_code_tv)
	private TextView sign_code_tv;
	@ViewInject(id = R.id.sign_invitation_tv)
	private TextView sign_invitation_tv;
	@ViewInject(id = R.id.sign_password_tv)
	private TextView sign_password_tv;
	@ViewInject(click = true, id = R.id.sign_bt)
	private TextView sign_bt;
	@ViewInject(click = true, id = R.id.sign_info1)
	private TextView sign_info1;
	@ViewInject(click = true, id = R.id.sign_forget_tv)
	private TextView sign_forget_tv;
	@ViewInject(click = true, id = R.id.sign_coed)
	private TextView sign_coed;
	
	/**
	 * Screen mode: 0 sign in, 1 register, 2 reset password; onActivityCreated turns 4 into 1, so 4
	 * is never kept here.
	 */
	private int UI_FLAG;
	/**
	 * Seconds left before the code button unlocks; runnable counts it down and set_huoqu(true)
	 * refills it to 60.
	 */
	private int time = 60;
	/**
	 * True only when opened with index 4, so back finishes the activity instead of popping the
	 * fragment.
	 */
	private boolean exit;
	private Handler handler = new Handler();
	/**
	 * One tick per second while the button is locked. It decrements first, so after a send the
	 * label reads 60, then 59 down to 1, and the tick that reaches 0 unlocks the button and resets
	 * time. Each locked tick reschedules itself through set_huoqu(false), so the chain stops only
	 * on unlock or in onDestroy.
	 */
	Runnable runnable = new Runnable(){
        @Override
        public void run() {
        	time --;
        	if(time < 1){
        		set_huoqu(true);
        	}else{
        		set_huoqu(false);
        	}
        }
    };

	/**
	 * The mode goes into the "index" argument, which onActivityCreated reads.
	 */
	public static SignFeagment instance(int type){
		SignFeagment feagment = new SignFeagment();
		Bundle bundle = new Bundle();
		bundle.putInt("index", type);
		feagment.setArguments(bundle);
		return feagment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_sign, container, false);
		ViewHelper.inject(this, v);
		return v;
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		// No arguments means sign-in mode.
		UI_FLAG = bundle != null ? bundle.getInt("index") : 0;
		// exit must be read from the raw value before the next line folds 4 into 1.
		exit = (UI_FLAG == 4);
		UI_FLAG = (UI_FLAG == 4) ?  1 : UI_FLAG;
		action_bar.addLeftImageView(R.drawable.back);
		action_bar.setLeftViewListener(this);
		action_bar.setTitleText(UI_FLAG == 2 ? R.string.retrieve_password : (UI_FLAG == 1 ? R.string.registeredbt : R.string.signbt ));
		// Only sign-in mode gets the register link on the right.
		if(UI_FLAG != 2 && UI_FLAG != 1){
			action_bar.addRightTextView(R.string.registered);
			action_bar.setRightTextListener(this);
		}
		// Tapping the background hides the keyboard; returning true consumes the touch.
		sign_main.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodUtils.hideSoftInput(getActivity());
				return true;
			}
		});
		init();
	}
	
	@SuppressWarnings("deprecation")
	private void init(){
		// One form row is 40dp plus this drawable's intrinsic width plus one pixel; the last line
		// of init uses it.
		int mHeight = getResources().getDrawable(R.drawable.verification_code).getIntrinsicWidth();
		sign_forget_tv.setText(Html.fromHtml("<u>"+App.getAppResource().getString(R.string.retrieve_password)+"</u>"));
		sign_info1.setVisibility(UI_FLAG == 2 ? View.GONE : View.VISIBLE);
		sign_ll4.setVisibility(UI_FLAG == 1 ? View.VISIBLE : View.GONE);
		sign_ll2.setVisibility((UI_FLAG == 2 || UI_FLAG == 1) ? View.VISIBLE : View.GONE);
		sign_password_tv.setHint(UI_FLAG == 2 ? R.string.input_new_password: R.string.input_password);
		sign_forget_tv.setVisibility((UI_FLAG == 2 || UI_FLAG == 1) ? View.GONE : View.VISIBLE);
		sign_bt.setText(UI_FLAG == 2 ?  R.string.retrieve_password : R.string.sign2);
		sign_info1.setText(App.isChannel()  ? R.string.sign_yyb : R.string.sign_info1);
		sign_info1.setTextColor(App.isChannel() ? App.getResourcesColor(R.color.red)
				: App.getResourcesColor(R.color.c_999999));
		// Only sign-in mode gets the underlined agreement link, and onClick also opens it only in
		// that mode.
		if(UI_FLAG == 0 ){
			FontGRBUtils.setFontColorRED(sign_info1, App.getAppResource().getString(R.string.sign_info3), 
					"<u> < 用户协议 > </u>","#20a2df");
		}
		// Visible rows per mode: sign-in 2, reset 3 (adds sign_ll2), register 4 (adds sign_ll2 and
		// sign_ll4). With 40dp at 120px and a 30px drawable, a row is 151px, so the register form
		// is 604px tall.
		int h = (UI_FLAG == 2 ? 3 : (UI_FLAG == 1 ? 4 : 2));
		sign_l.getLayoutParams().height = (DisplayMetricsUtils.dip2px(40) + mHeight + 1) * h;
	}

	/**
	 * Schedules one countdown tick a second from now.
	 */
	private void set_time(){
		handler.postDelayed(runnable, 1000);
	}
	
	/**
	 * Locking shows the remaining seconds and schedules the next tick; unlocking restores the
	 * plain label and refills time to 60. The label is only set while the fragment is attached.
	 */
	private void set_huoqu(Boolean enabled){
		sign_coed.setEnabled(enabled);
		if(isAdded())
			sign_coed.setText(enabled ? getResources().getString(R.string.obtain_verification_code1)
				: String.format(getResources().getString(R.string.obtain_verification_code2),time+""));
		if(!enabled){
			set_time();
		}else{
			time = 60;
		}
	}
	/**获取验证码*/
	private void set_huoqu(){
		// Sign-in mode sends an empty type; register and reset send their own.
		String type = "";
		if(UI_FLAG == 1){
			type = "register";
		}else if(UI_FLAG == 2){
			type = "cgpass";
		}
		Map<String, RequestParams> map = NetworkManager.postSend(sign_phone_tv.getText().toString(),type );
		// One request is posted per url that NetworkManager returns.
		for(String url : map.keySet()){
			HttpManager.post(map.get(url), url, new SimpleRequestCallback<String>(true,getActivity()){
				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					Logout.log(msg);
					}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					Logout.log(responseInfo.result);
					// A send counts only when the JSON "success" is true. Otherwise the server's
					// message is shown, and an empty message, a null reply or unparsable JSON
					// (including a missing key) falls back to send_failed.
					if(responseInfo.result != null ){
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							boolean success = json.getBoolean("success");
							String message = json.getString("message");
							if(success){
								ToastUtils.toastShort( R.string.send_success);
								set_huoqu(false);
							}else{
								if(message != null && !"".equals(message)){
									ToastUtils.toastShort( message);
								}else{
									ToastUtils.toastShort( R.string.send_failed);
								}
							}
						} catch (JSONException e) {
							ToastUtils.toastShort( R.string.send_failed);
							e.printStackTrace();
						}
					}else{
						ToastUtils.toastShort( R.string.send_failed);
					}
				}
			});
		}
	}
	
	@Override
	protected void lazyLoad(boolean visibleToUser) {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left_view_click:
			// 返回
			if(UI_FLAG == 0 || exit){
				getActivity().finish();
			}else{
				FragmentUtils.removeFragment(getActivity());
			}
			break;
			case R.id.actionbar_right_text_click:
				FragmentUtils.addFragment(getActivity(), instance(1),true);
				break;
			case R.id.sign_coed:
				//验证码
				String phone = sign_phone_tv.getText().toString();
				// The code request needs only the phone; an empty one stops here with a toast.
				if(TextUtils.isEmpty(phone)){
					ToastUtils.toastShort(R.string.phone_isnull);
				}else{
					set_huoqu();
				}
				break;
			case R.id.sign_forget_tv:// 忘记密码
				FragmentUtils.addFragment(getActivity(), instance(2),true);
				break;
			case R.id.sign_bt://登录/注册/找回密码
				String phone1 = sign_phone_tv.getText().toString();
				// Checks run in order phone, code (skipped for sign-in), password, stopping at the
				// first failure; a password such as "12345", under 6 characters, is refused before
				// any request.
				if(TextUtils.isEmpty(phone1)){
					ToastUtils.toastShort(R.string.phone_isnull);
					return;
				}
				if(UI_FLAG != 0 ){
					String code = sign_code_tv.getText().toString();
					if(TextUtils.isEmpty(code)){
						ToastUtils.toastShort(R.string.verification_isnull);
						return;
					}
				}
				String password = sign_password_tv.getText().toString();
				if(TextUtils.isEmpty(password)){
					ToastUtils.toastShort(R.string.password_isnull);
					return;
				}else if(password.length()<6){
					ToastUtils.toastShort(R.string.password_len);
					return;
				}
				sign();
				break;
			case R.id.sign_info1:// 用户协议
				if(UI_FLAG ==0 ){
					Bundle bundle = new Bundle();
					bundle.putString("WebUrl", NetWorkConfig.ROOT_URL+"/protocol");
					bundle.putString("title", "用户协议");
					bundle.putInt("type", 1);
					FragmentUtils.addFragment(getActivity(), FragmentWeb.instance(),true, bundle);
				}
				break;
		default:
			break;
		}
	}
	
	private void sign(){
		// Mode, phone, code, password and invitation are always sent together.
		Map<String, RequestParams> map = NetworkManager.postPhone(UI_FLAG, sign_phone_tv.getText().toString()
				, sign_code_tv.getText().toString(), sign_password_tv.getText().toString(), sign_invitation_tv.getText().toString());
		for(String url : map.keySet()){
			HttpManager.post(map.get(url), url, new SimpleRequestCallback<String>(true,getActivity()){
				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					Logout.log("msg:"+msg);
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					Logout.log("msg:"+responseInfo.result);
					// A null bean means the reply could not be read and gets a mode-specific
					// failure toast; a bean with success false shows its own message.
					UserBean bean = JsonUtils.getObject(responseInfo.result, UserBean.class);
					if(bean != null ){
						if(bean.isSuccess()){
							// Register and sign-in both store the user through App.setsign and
							// finish the activity with RESULT_OK and type 1; reset only pops back.
							// getActivity is checked because the reply may arrive after detach.
							if(UI_FLAG == 1){
								App.setsign(bean,true);
								ToastUtils.toastShort(bean.getMessage());
								Intent intent =  new Intent("inline-data") ;  
						    	intent.putExtra("type", 1);
								if (getActivity() != null) {
									getActivity().setResult(Activity.RESULT_OK,intent);
									getActivity().finish();
								}
							}else if(UI_FLAG == 2){
								ToastUtils.toastShort(R.string.password_success);
								if (getActivity() != null) {
									FragmentUtils.removeFragment(getActivity());
								}
							}else{
								App.setsign(bean,true);
								ToastUtils.toastShort(R.string.sign_success);
								Intent intent =  new Intent("inline-data") ;  
						    	intent.putExtra("type", 1);
								if (getActivity() != null) {
									getActivity().setResult(Activity.RESULT_OK,intent);
									getActivity().finish();
								}
							}
						}else{
							ToastUtils.toastShort(bean.getMessage());
						}
					}else{
						if(UI_FLAG == 1){
							ToastUtils.toastShort(R.string.regis_error);
						}else if(UI_FLAG == 2){
							ToastUtils.toastShort(R.string.password_error);
						}else{
							ToastUtils.toastShort(R.string.sign_failed);
						}
					}
				}
			});
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops any pending countdown tick so runnable no longer runs after the fragment is
		// destroyed.
		handler.removeCallbacks(runnable);
	}
}
