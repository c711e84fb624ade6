/*
 * Shows the signed-in user's avatar, nickname and grade from App.getUserInfo() and lets the user
 * change each of them. Tapping a row opens the gallery, Nickname_Activity, DescriptionFragment or
 * AddressFragment. An avatar change runs as a chain of results. The picked image (request 1) goes
 * to a crop (request 4), which leaves imgtemp.jpg in the image cache. That file is compressed off
 * the main thread and then posted to the server. After a successful change, set_view redraws the
 * rows and PlaceholderFragment is sent action 5. One loading dialog serves both compression and
 * upload, and the upload callbacks or onDestroy close it.
 */
package com.quavanor.wz.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.activity.Nickname_Activity;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.bean.UserBean;
import com.quavanor.wz.dialog.DeleteDialog;
import com.quavanor.wz.dialog.DialogHelper;
import com.quavanor.wz.dialog.RequestCallbackDialog;
import com.quavanor.wz.litener.OnNavigationLitener;
import com.quavanor.wz.litener.Task;
import com.quavanor.wz.network.HttpManager;
import com.quavanor.wz.network.NetworkManager;
import com.quavanor.wz.network.SimpleRequestCallback;
import com.quavanor.wz.preference.PreferenceManager;
import com.quavanor.wz.task.MyAsyncTask;
import com.quavanor.wz.task.MyTask;
import com.quavanor.wz.ui.duobao.AddressFragment;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.util.ImageLoaderHelper;
import com.quavanor.wz.util.ImageUtils;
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
 * Also acts as a navigation listener, so an index of 8 forwarded to it closes this screen.
 */
public class ModifyingDataFragment extends MyBaseFragment implements
		OnNavigationLitener {
	@ViewInject(id = R.id.action_bar)
	private ActionBar action_bar;
	/**
	 * Shown only in debug builds (see init); its click opens the sign-out confirmation dialog.
	 */
	@ViewInject(click = true, id = R.id.mod_bt)
	private TextView mod_bt;

	@ViewInject(id = R.id.mod_headimg)
	private ImageView mod_headimg;
	@ViewInject(click = true, id = R.id.mod_rl1)
	private View mod_rl1;
	@ViewInject(click = true, id = R.id.mod_rl2)
	private View mod_rl2;
	@ViewInject(id = R.id.mod_rl2tv)
	private TextView mod_rl2tv;

	@ViewInject(click = true, id = R.id.mod_rl3)
	private View mod_rl3;
	@ViewInject(id = R.id.mod_rl3tv)
	private TextView mod_rl3tv;

	@ViewInject(click = true, id = R.id.mod_rl4)
	private View mod_rl4;
	/**
	 * Set to true by compressImage and cleared once an upload starts, so one compression result
	 * starts at most one upload.
	 */
	private boolean canSubmit;
	/**
	 * Built on the first sign-out tap and reused afterwards, together with its click listener.
	 */
	private DeleteDialog deleteDialog;
	/**
	 * Created on the first compression and reused; closed only through dismiss().
	 */
	private RequestCallbackDialog loadingDialog;

	public static Fragment instance() {
		return new ModifyingDataFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_modifyingdata, container, false);
		ViewHelper.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after super, so MyBaseFragment's initView and isInitialize hooks (both empty here)
		// come first.
		init();
	}

	private void init() {
		mod_bt.setVisibility(App.isDebug() ? View.VISIBLE : View.GONE);
		action_bar.addLeftImageView(R.drawable.back);
		action_bar.setLeftViewListener(this);
		action_bar.setTitleText(R.string.account_setup);
		set_view();
	}

	/**
	 * Reads the cached user info on every call, so calling it after App.setsign or a nickname
	 * change shows the new values.
	 */
	private void set_view() {
		ImageLoaderHelper.get().disPlayCover(mod_headimg,
				App.getUserInfo().getAvatar());
		mod_rl2tv.setText(App.getUserInfo().getNickname());
		mod_rl3tv.setText(App.getUserInfo().getUser_grade());
	}

	@Override
	protected void isInitialize(boolean isVisible) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left_view_click:
			FragmentUtils.removeFragment(getActivity());
			break;
		case R.id.mod_rl1:
			// The old crop output is removed first because the request-4 result accepts any
			// existing imgtemp.jpg as the new crop, so a leftover file would be taken as a fresh
			// one.
			File imageCacheDir = PreferenceManager.appImageCache
					.getAbsoluteFile();
			String tempImageName = "/imgtemp.jpg";
			File tempImage = new File(imageCacheDir,
					tempImageName);
			if (tempImage.exists()) {
				tempImage.delete();
			}
			// The chosen image comes back in onActivityResult with request code 1.
			ImageUtils.openPhoto(this, 1);
			break;
		case R.id.mod_rl2:
			Intent intent = new Intent(getActivity(), Nickname_Activity.class);
			// Request code 2: on return, the views are refreshed and the sign-in state is checked
			// again.
			startActivityForResult(intent, 2);
			break;
		case R.id.mod_rl3:
			FragmentUtils.addFragment(getActivity(),
					DescriptionFragment.instance(), true);
			break;
		case R.id.mod_rl4:
			FragmentUtils.addFragment(getActivity(),
					AddressFragment.instance(), true);
			break;
		case R.id.mod_bt:
			// The dialog and its listener are built once and then shown again on later taps.
			if (deleteDialog == null) {
				deleteDialog = new DeleteDialog(getActivity(),
						App.getStr(R.string.sign_out),
						App.getStr(R.string.determine_sign_out), 2, "取消",
						"退出");
				deleteDialog.setOnDialogClick(new DeleteDialog.OnDialogClick() {

					@Override
					public boolean onKeyDown(int keyCode, KeyEvent event) {
						return false;
					}

					// Sign-out happens in this callback: PreferenceManager.setSign_out runs,
					// PlaceholderFragment gets action 5, and this screen is removed.
					@Override
					public void setOnquxiao() {
						PreferenceManager.setSign_out();
						FragmentUtils.notifyAction(getActivity(),
								PlaceholderFragment.class,
								5, null);
						FragmentUtils.removeFragment(getActivity());
					}

					@Override
					public void setOnqueding() {

					}
				});
			}
			deleteDialog.show();

			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				// The picked image needs a URI that resolves to an existing file; otherwise a
				// toast is shown and no crop starts.
				if (data != null && data.getData() != null) {
					String path = ImageUtils.getUriPath(getActivity(),
							data.getData());
					File file = new File(path);
					if (file.exists()) {
						try {
							// Starts the crop with request code 4; any exception while starting it
							// is reported with the same toast.
							ImageUtils.startPhotoZoom(this, 4, data.getData(),
									1, 1, false);
						} catch (Exception e) {
							ToastUtils.toastShort("图片不可用~！");
							e.printStackTrace();
						}

					} else {
						ToastUtils.toastShort("图片不可用~！");
					}
				} else {
					ToastUtils.toastShort("图片不可用~！");
				}
			} else if (requestCode == 2) {
				set_view();
				FragmentUtils.notifyAction(getActivity(),
						PlaceholderFragment.class,
						5, null);
				// When App.isSign reports no signed-in user after the nickname screen, this screen
				// closes as well.
				if (!App.isSign(getActivity(), false)) {
					FragmentUtils.removeFragment(getActivity());
				}
			} else if (requestCode == 4) {
				// Request 4 reads the crop output from the same imgtemp.jpg path that was deleted
				// before the picker opened.
				File imageCacheDir = PreferenceManager.appImageCache
						.getAbsoluteFile();
				String tempImageName = "/imgtemp.jpg";
				File tempImage = new File(imageCacheDir,
						tempImageName);
				if (tempImage.exists()) {
					String fileName = tempImage.getAbsolutePath();
					compressImage(fileName);
				} else {
					ToastUtils.toastShort("图片不可用~！");
				}

			}
		}
	}

	/**
	 * Shows the loading dialog only while the fragment is attached, then compresses on
	 * MyAsyncTask: operate does the work and result receives the compressed path. An empty or
	 * missing path starts no upload. Example: two calls made before either result arrives both set
	 * canSubmit to true; the first result uploads and clears it, so the second result is dropped.
	 */
	private void compressImage(final String imagePath) {
		canSubmit = true;
		if (isAdded()) {
			if (loadingDialog == null) {
				loadingDialog = new RequestCallbackDialog(getActivity(),
						new Task<String>() {

							@Override
							public void run(String t) {
								// The dialog's own callback closes it through dismiss().
								dismiss();
							}
						});
			}
			loadingDialog.show();
		}
		MyAsyncTask.executor(new MyTask.OperateResultListener<String>() {

			@Override
			public String operate() {
				return ImageUtils.compressImage(imagePath, "temp");
			}

			@Override
			public void result(String compressedPath) {
				if (!TextUtils.isEmpty(compressedPath) && new File(compressedPath).exists()) {
					if (canSubmit) {
						uploadAvatar(compressedPath);
						canSubmit = false;
					}
				}
			}
		});
	}

	/**
	 * postUpdateInfo, called with a null first argument and the image file, returns request params
	 * keyed by URL. Each entry is posted, and every response, success or failure, closes the
	 * loading dialog.
	 */
	private void uploadAvatar(String imagePath) {
		Map<String, RequestParams> map = NetworkManager.postUpdateInfo(null,
				new File(imagePath));
		for (String url : map.keySet()) {
			HttpManager.post(map.get(url), url,
					new SimpleRequestCallback<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							super.onFailure(error, msg);
							Logout.log("submitComment:" + msg);
							dismiss();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);
							Logout.log("submitComment:" + responseInfo.result);
							dismiss();
							Logout.log(responseInfo.result);
							UserBean bean = JsonUtils.getObject(
									responseInfo.result, UserBean.class);
							// A null bean means the body did not parse into a UserBean, and the
							// update_e toast is shown.
							if (bean != null) {
								if (bean.isSuccess()) {
									ToastUtils.toastShort(R.string.update_s);
									// Stores the returned user before set_view, so the new avatar
									// is what gets drawn.
									App.setsign(bean, false);
									set_view();
									FragmentUtils.notifyAction(getActivity(),
											PlaceholderFragment.class,
											5,
											null);
								} else if ("100008".equals(bean.getError_code())) {
									set_view();
									FragmentUtils.notifyAction(getActivity(),
											PlaceholderFragment.class,
											5,
											null);
									DialogHelper.showExceptionDialog(
											getActivity(), bean.getMessage(),
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													// The fragment may be detached by the time the
													// button is pressed, so the activity is checked
													// first.
													if (getActivity() != null) {
														getActivity().finish();
													}
												}
											});
								} else {
									ToastUtils.toastShort(bean.getMessage());
								}
							} else {
								ToastUtils.toastShort(R.string.update_e);
							}

						}
					});
		}
	}

	/**
	 * Does nothing if the dialog was never created or is already hidden, so the upload callbacks,
	 * the dialog task and onDestroy can all call it.
	 */
	public void dismiss() {
		if (loadingDialog != null && loadingDialog.isShow()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes a loading dialog that is still showing so it does not outlive the fragment.
		dismiss();
	}

	@Override
	public void OnNavigation(int index, Bundle bundle) {
		// Only index 8 is handled: this screen is removed and the same index is passed on to
		// PlaceholderFragment.
		if (index == 8) {
			FragmentUtils.removeFragment(getActivity());
			FragmentUtils.notifyAction(getActivity(),
					PlaceholderFragment.class,
					8, null);
		}
	}
}
