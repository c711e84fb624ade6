/*
 * Loads and edits the user's receiver name, phone and detailed address. On creation it fetches the
 * saved values with a GET and fills the three fields. Submit validates the fields and posts the
 * edited values back. A successful post marks the user as having a default site and closes the
 * screen, and the server's message is toasted whether the post succeeded or not.
 */
package com.quavanor.wz.ui.duobao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.bean.AddressBean;
import com.quavanor.wz.bean.BaseBean2;
import com.quavanor.wz.network.HttpManager;
import com.quavanor.wz.network.SimpleRequestCallback;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.util.InputMethodUtils;
import com.quavanor.wz.util.JsonUtils;
import com.quavanor.wz.util.Logout;
import com.quavanor.wz.util.ToastUtils;
import com.quavanor.wz.util.UrlUtils;
import com.quavanor.wz.widget.ActionBar;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.Map;

public class AddressFragment extends Fragment implements View.OnClickListener {

	@ViewInject(id = R.id.actionbar)
	private ActionBar actionBar;

	// 收货人
	@ViewInject(id = R.id.address_name)
	private EditText address_name;

	// 联系方式
	@ViewInject(id = R.id.address_phone)
	private EditText address_phone;

	// 详细地址
	@ViewInject(id = R.id.address_address)
	private EditText address_address;

	// submit
	@ViewInject(id = R.id.address_submit, click = true)
	private View address_submit;

	public static Fragment instance() {
		return new AddressFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_address, container,
				false);
		// Binds the @ViewInject fields; onActivityCreated and the callbacks use them.
		ViewHelper.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		actionBar.setTitleText(R.string.dizhi);
		actionBar.addLeftImageView(R.drawable.back);
		actionBar.setLeftViewListener(this);
		// The fetch starts once the action bar is set up; the fields stay as inflated until a
		// reply fills them.
		seturl();
	}

	private void seturl() {
		String url = UrlUtils.getAddress();
		HttpManager.get(null, url, new SimpleRequestCallback<String>(true,
				getActivity()) {

			// A failed fetch is only logged, leaving the fields as they were for manual entry.
			@Override
			public void onFailure(HttpException e, String msg) {
				Logout.log("getAddress:" + msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				Logout.log("getAddress:" + responseInfo.result);
				bean = JsonUtils.getObject(responseInfo.result,
						AddressBean.class);
				// The fields are filled only when the reply parses and reports success; otherwise
				// nothing changes.
				if (bean != null) {
					if (bean.isSuccess()) {
						setView();
					}
				}
			}

		});
	}

	/**
	 * Last address reply, written by the GET callback and read by setView.
	 */
	private AddressBean bean;

	/**
	 * Copies the three values from the bean's items into the edit fields, where the user can
	 * change them before submitting.
	 */
	private void setView() {
		address_name.setText(bean.getItems().getUsername());
		address_phone.setText(bean.getItems().getMobile());
		address_address.setText(bean.getItems().getDetail());
	}

	/**
	 * Both branches hide the keyboard first. Submit checks name, then phone, then address for
	 * emptiness and toasts the first one missing; setSubmit is called only when all three are
	 * filled.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left_view_click:
			InputMethodUtils.hideSoftInput(getActivity());
			FragmentUtils.removeFragment(getActivity());
			break;
		case R.id.address_submit:
			InputMethodUtils.hideSoftInput(getActivity());
			if (TextUtils.isEmpty(address_name.getText().toString())) {
				ToastUtils.toastShort(R.string.address_tv4);
			} else if (TextUtils.isEmpty(address_phone.getText().toString())) {
				ToastUtils.toastShort(R.string.address_tv5);
			} else if (TextUtils.isEmpty(address_address.getText().toString())) {
				ToastUtils.toastShort(R.string.address_tv6);
			} else {
				setSubmit();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置默认地址
	 */
	private void setSubmit() {
		// Builds URL-to-params pairs from the three current texts; each key gets its own post.
		Map<String, RequestParams> map = UrlUtils.postEditAddress(address_name
				.getText().toString(), address_phone.getText().toString(),
				address_address.getText().toString());
		for (String url : map.keySet()) {
			HttpManager.post(map.get(url), url,
					new SimpleRequestCallback<String>(true,
							getActivity()) {
						@Override
						public void onFailure(HttpException e,
								String msg) {
							super.onFailure(e, msg);
							Logout.log("postEditAddress:" + msg);
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);
							Logout.log("postEditAddress:"
									+ responseInfo.result);
							BaseBean2 bean = JsonUtils.getObject(
									responseInfo.result,
									BaseBean2.class);
							if (bean != null) {
								if (bean.isSuccess()) {
									// On success, the cached user info is set to default site 1
									// before the screen closes.
									App.getUserInfo().setDefault_site(1);
									FragmentUtils.removeFragment(AddressFragment.this.getActivity());
								}
								// Runs for both outcomes, so a rejection shows the server's reason
								// and a success shows its confirmation.
								ToastUtils.toastShort(bean.getMessage());
							} else {
								ToastUtils
										.toastShort(R.string.network_failure);
							}
						}
					});
		}
	}
}
