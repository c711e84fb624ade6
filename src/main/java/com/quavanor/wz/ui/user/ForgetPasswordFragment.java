/*
 * Resets a password in two steps. The code button asks the server to send a verification code to
 * the entered phone, and the submit button checks phone, code and new password before posting them
 * together. After a successful send, the code button is disabled and a Handler runnable counts
 * down once per second from 60, rewriting the label on each tick until it re-enables the button at
 * zero and resets the counter. A successful reset closes this fragment, and onDestroy removes any
 * pending tick.
 */
package com.quavanor.wz.ui.user;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quavanor.wz.R;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.bean.UserBean;
import com.quavanor.wz.network.NetworkManager;
import com.quavanor.wz.network.SimpleRequestCallback;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.util.JsonUtils;
import com.quavanor.wz.util.Logout;
import com.quavanor.wz.util.MatchesUtils;
import com.quavanor.wz.util.ToastUtils;
import com.quavanor.wz.widget.ActionBar;
import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *
 * 找回密码
 */
public class ForgetPasswordFragment extends Fragment implements View.OnClickListener {
    @ViewInject(id = R.id.action_bar)
    private ActionBar action_bar;
    @ViewInject(click = true, id = R.id.tv_forget_code_click)
    private TextView tv_forget_code_click;
    @ViewInject(click = true, id = R.id.tv_forget_click)
    private TextView tv_forget_click;
    @ViewInject(id = R.id.et_forget_get_phone)
    private EditText et_forget_get_phone;
    @ViewInject(id = R.id.et_forget_get_code)
    private EditText et_forget_get_code;
    @ViewInject(id = R.id.et_forget_get_password)
    private EditText et_forget_get_password;
    /**
     * Seconds left before the code button is enabled again. The runnable decrements it, and it
     * goes back to 60 when the button is re-enabled.
     */
    private int time = 60;

    /**
     * 实例化
     */
    public static Fragment instance() {
        return new ForgetPasswordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.forget_password_fragment, container, false);
        ViewHelper.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        action_bar.addLeftImageView(R.drawable.back);
        action_bar.setLeftViewListener(this);
        action_bar.setTitleText(R.string.retrieve_password);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_left_view_click:
                // Skips the removal when the fragment is no longer attached to an activity.
                if (getActivity() != null) {
                    FragmentUtils.removeFragment(getActivity());
                }
                break;
            case R.id.tv_forget_code_click:
                String phone = et_forget_get_phone.getText().toString();
                // Requesting a code only needs a non-empty phone; submit also requires the phone
                // to match NUMBER.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.toastShort(R.string.phone_isnull);
                    return;
                }
                set_huoqu();
                break;
            case R.id.tv_forget_click:
                String getPhone = et_forget_get_phone.getText().toString();
                // The checks run in this order: phone matches NUMBER, code is non-empty, password
                // matches NUMBER_OR_LETTER, then password length. The first check that fails shows
                // its toast and returns without sending a request.
                if (!MatchesUtils.isStringLegitimate(getPhone, MatchesUtils.ParamType.NUMBER)) {
                    ToastUtils.toastShort(R.string.phone_isnull);
                    return;
                }
                String getCode = et_forget_get_code.getText().toString();
                if (TextUtils.isEmpty(getCode)) {
                    ToastUtils.toastShort(R.string.verification_isnull);
                    return;
                }
                String getPassword = et_forget_get_password.getText().toString();
                if (!MatchesUtils.isStringLegitimate(getPassword, MatchesUtils.ParamType.NUMBER_OR_LETTER)) {
                    ToastUtils.toastShort(R.string.password_isnull);
                    return;
                }
                // For example, "abc12" passes the letter-or-digit check but fails here with
                // password_len, because its length is 5.
                if (getPassword.length() < 6) {
                    ToastUtils.toastShort(R.string.password_len);
                    return;
                }
                sign();

                break;
            default:
                break;
        }
    }

    private void sign() {
        // The phone, code and password are read from the inputs when the request is built; the
        // other arguments are fixed values.
        NetworkManager.postPhone(2,
                et_forget_get_phone.getText().toString(), et_forget_get_code.getText().toString()
                , et_forget_get_password.getText().toString(), "", 0, new SimpleRequestCallback<String>
                        (true, getActivity()) {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        UserBean userBean = JsonUtils.getObject(responseInfo.result, UserBean.class);
                        // Both failure cases show password_error: a parsed bean with success
                        // false, or a null bean when parsing yields nothing.
                        if (userBean != null && userBean.isSuccess()) {
                            ToastUtils.toastShort(R.string.password_success);
                            // The response can arrive after the fragment has detached, so the
                            // activity is checked again before removing.
                            if (ForgetPasswordFragment.this.getActivity() != null) {
                                FragmentUtils.removeFragment(ForgetPasswordFragment.this.getActivity());
                            }
                        } else if (userBean != null && !userBean.isSuccess()) {
                            ToastUtils.toastShort(R.string.password_error);
                        } else {
                            ToastUtils.toastShort(R.string.password_error);
                        }
                    }
                });
    }


    private void set_huoqu() {
        // Posts the entered phone with the fixed type string "cgpass". Only a successful reply
        // starts the countdown.
        NetworkManager.postSend(et_forget_get_phone.getText().toString(), "cgpass",
                new SimpleRequestCallback<String>(true, getActivity()) {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        Logout.log(responseInfo.result);
                        // A null body counts as a failed send.
                        if (responseInfo.result == null) {
                            ToastUtils.toastShort(R.string.send_failed);
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                // getBoolean and getString throw JSONException when a key is
                                // missing or the body is not JSON; the catch below reports that as
                                // send_failed.
                                boolean success = jsonObject.getBoolean("success");
                                String message = jsonObject.getString("message");
                                if (success) {
                                    ToastUtils.toastShort(R.string.send_success);
                                    // Starts the countdown: disables the button, shows 60, and
                                    // schedules the first tick.
                                    set_huoqu(false);
                                } else {
                                    // Shows the server's message when it is non-empty, and
                                    // send_failed otherwise.
                                    if (message != null && !"".equals(message)) {
                                        ToastUtils.toastShort(message);
                                    } else {

                                        ToastUtils.toastShort(R.string.send_failed);
                                    }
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
        // Removes a pending tick, so the runnable does not keep posting itself after the fragment
        // is destroyed.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * true sets the obtain_verification_code1 label and resets time to 60. false shows the
     * formatted label with time and posts exactly one more tick, so the chain advances one second
     * per call. Traced from a send, the label shows 60, 59 and so on down to 1; on the tick where
     * time drops to 0, the button is enabled again.
     */
    private void set_huoqu(Boolean enabled) {
        tv_forget_code_click.setEnabled(enabled);
        // getResources needs the fragment to be attached. When it is not, the label is left
        // unchanged, but the enabled state and the countdown still continue.
        if (isAdded()) {
            tv_forget_code_click.setText(enabled ? getResources().getString(R.string.obtain_verification_code1) :
                    String.format(getResources().getString(R.string.obtain_verification_code2), time + ""));
        }
        if (!enabled) {
            set_time();
        } else {
            time = 60;
        }
    }

    private Handler handler = new Handler();
    /**
     * Each run decrements time once and does not post itself; set_huoqu(false) posts the next
     * tick.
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
     * Posts one tick a second from now on the handler, which uses the looper of the thread that
     * constructed this fragment.
     */
    private void set_time() {
        //每秒倒计时一次
        handler.postDelayed(runnable, 1000);
    }
}
