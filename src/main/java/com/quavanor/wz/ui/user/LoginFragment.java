/*
 * Runs the phone-and-password login screen: onClick either navigates or validates both fields and
 * calls sign(), which posts the credentials with the type field and parses the reply as a
 * UserBean. A successful reply stores the user through App.setsign, gives the activity an OK
 * result and finishes it. Error code 201046 instead shows a continue/cancel dialog whose continue
 * action sets type to 1 and calls sign() again, and type keeps that value for later attempts from
 * this fragment.
 */
package com.quavanor.wz.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.KeyEvent;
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
import com.quavanor.wz.dialog.DeleteDialog;
import com.quavanor.wz.network.NetWorkConfig;
import com.quavanor.wz.network.NetworkManager;
import com.quavanor.wz.network.SimpleRequestCallback;
import com.quavanor.wz.ui.FragmentWeb;
import com.quavanor.wz.util.DisplayMetricsUtils;
import com.quavanor.wz.util.FontGRBUtils;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.util.InputMethodUtils;
import com.quavanor.wz.util.JsonUtils;
import com.quavanor.wz.util.Logout;
import com.quavanor.wz.util.MatchesUtils;
import com.quavanor.wz.util.ToastUtils;
import com.quavanor.wz.widget.ActionBar;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 登录
 * 
 */
public class LoginFragment extends Fragment implements View.OnClickListener {

	@ViewInject(id = R.id.action_bar)
	private ActionBar action_bar;

	@ViewInject(id = R.id.et_login_get_phone)
	private EditText et_login_get_phone;

	@ViewInject(id = R.id.et_login_get_password)
	private EditText et_login_get_password;

	@ViewInject(click = true, id = R.id.tv_login_click)
	private TextView tv_login_click;
	
	@ViewInject(click = true, id = R.id.tv_login_forget)
	private TextView tv_login_forget;
	
	@ViewInject(id = R.id.ll_login_parent)
	private LinearLayout ll_login_parent;
	
	@ViewInject(click = true, id = R.id.tv_login_info_hint)
	private TextView tv_login_info_hint;
	
	//登录类型，默认登录类型为0，二次登录类型为1
	private int type;

	public static Fragment instance() {
		return new LoginFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.login_fragment, container, false);
		// Fills the @ViewInject fields from the inflated view; onActivityCreated dereferences
		// them, so this has to happen first.
		ViewHelper.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		action_bar.addLeftImageView(R.drawable.back);
		action_bar.setLeftViewListener(this);
		action_bar.addRightTextView(R.string.registered);
		action_bar.setRightTextListener(this);
		action_bar.setTitleText(R.string.signbt);
		// The <u> tags make Html.fromHtml render the retrieve-password text underlined.
		tv_login_forget.setText(Html.fromHtml("<u>"
				+ App.getStr(R.string.retrieve_password) + "</u>"));
		FontGRBUtils.setFontColorRED(
				tv_login_info_hint,
				App.getAppResource().getString(
						R.string.sign_info3), "<u> < 用户协议 > </u>", "#20a2df");
		
		// Sizes the form container for count rows of 40dp plus the drawable's intrinsic width plus
		// 1 px each; e.g. 40dp = 120 px and a 60 px drawable give (120 + 60 + 1) * 2 = 362 px.
		int height = getResources().getDrawable(R.drawable.verification_code).getIntrinsicWidth();
		int count = 2;
		ll_login_parent.getLayoutParams().height = (DisplayMetricsUtils.dip2px(40.0F) + height + 1) * count;
	}

	// 监听事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right_text_click: // 注册
			// Swaps this screen for registration; the registration screen's matching button swaps
			// back the same way.
			FragmentUtils.replaceFragment(getActivity(), SignInFragment.instance(), false);
			break;
		case R.id.actionbar_left_view_click: // 退出登录
			if (getActivity() != null)
				getActivity().finish();
			break;
		case R.id.tv_login_info_hint: //	点击注册,即认为同意<用户协议>
			Bundle bundle = new Bundle();
			// Hands the web fragment the agreement page under NetWorkConfig.ROOT_URL, a title and
			// type 1.
			bundle.putString("WebUrl",NetWorkConfig.ROOT_URL + "/protocol");
			bundle.putString("title","用户协议");
			bundle.putInt("type",1);
			FragmentUtils.addFragment(getActivity(), FragmentWeb.instance(),true,bundle);
			// 隐藏软键盘
			if(getActivity() != null){
				InputMethodUtils.hideSoftInput(getActivity());
			}
			break;
		case R.id.tv_login_forget: // 忘记密码
			FragmentUtils.addFragment(getActivity(), ForgetPasswordFragment.instance(), true);
			break;
			
		case R.id.tv_login_click: // 登录 
			// 手机号
			String getPhone = et_login_get_phone.getText().toString();
			// Validation stops at the first failing field with its own toast; the password must
			// pass the NUMBER_OR_LETTER check and then be at least 6 characters, so "abc12" fails
			// on length.
			if (!MatchesUtils.isStringLegitimate(getPhone, MatchesUtils.ParamType.NUMBER)) {
				ToastUtils.toastShort(R.string.phone_isnull);
				return;
			}
			// 密码
			String getPassword = et_login_get_password.getText().toString();
			if (!MatchesUtils.isStringLegitimate(getPassword,
					MatchesUtils.ParamType.NUMBER_OR_LETTER)) {
				ToastUtils.toastShort(R.string.password_isnull);
				return;
			}
			if(getPassword.length() < 6){
				ToastUtils.toastShort(R.string.password_len);
				return;
			}
			sign();
			break;
		}
	}
	
	/**
	 * 登录
	 */
	private void sign(){
		// Re-reads both fields on every call, including the dialog retry, so the current text is
		// sent. The leading 0 and the empty code and invitation differ from the registration call,
		// which sends 1 with both filled in.
		NetworkManager.postPhone(0, et_login_get_phone.getText().toString(), "", et_login_get_password.getText().toString(), "",type, new SimpleRequestCallback<String>(true, getActivity()) {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				Logout.log("msg:" + responseInfo.result);
				UserBean info = JsonUtils.getObject(responseInfo.result, UserBean.class);
				// Three outcomes: parsed and successful, parsed with an error, or unparseable
				// (info null), which falls to the generic sign_failed toast.
				if(info != null && info.isSuccess()){
					App.setsign(info, true);
					ToastUtils.toastShort(R.string.sign_success);
					Intent intent = new Intent("inline-data");
					intent.putExtra("type", 2);
					// The reply can arrive after the fragment has left its activity, so the result
					// is set only while getActivity() is non-null.
					if (LoginFragment.this.getActivity() != null) {
						LoginFragment.this.getActivity().setResult(Activity.RESULT_OK,intent);
						LoginFragment.this.getActivity().finish();
					}
				}else if(info != null && !info.isSuccess()){
					// Only this code offers the retry; every other error just shows the server
					// message.
					if("201046".equals(info.getError_code())){
						DeleteDialog deleteDialog = new DeleteDialog(LoginFragment.this.getActivity(), null,info.getMessage(), 0,"继续","取消");
						deleteDialog.show();
						deleteDialog.setOnDialogClick(new DeleteDialog.OnDialogClick() {
							
							@Override
							public void setOnquxiao() {
							}
							
							// 继续：以二次登录类型重新登录
							@Override
							public void setOnqueding() {
								// Set before calling sign() so the repeated request carries type
								// 1.
								type = 1;
								sign();
							}
							
							@Override
							public boolean onKeyDown(int keyCode, KeyEvent event) {
								return false;
							}
						});
					}else{
						ToastUtils.toastShort(info.getMessage());
					}
				}else{
					ToastUtils.toastShort(R.string.sign_failed);
				}
			}
		});
	}
}
