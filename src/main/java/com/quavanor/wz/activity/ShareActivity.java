/*
 * Shows a share panel as a full-screen window anchored at the bottom. Its title, links and image
 * URL come from the launching intent. After a 300 ms delay, initShareUrl asks the server for link
 * prefixes for WeChat and QQ and a WeChat key, and a failed request leaves a tappable retry state.
 * Clicks send the share fields, with the fetched prefix placed before shareUrl, to ShareUtils for
 * WeChat, moments, QQ or Qzone. QQ results come back through onActivityResult to qqShareListener,
 * which finishes the activity on success. The image option opens a popup whose button renders and
 * saves an invite card.
 */
package com.quavanor.wz.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.bean.WebBean;
import com.quavanor.wz.dialog.RequestCallbackDialog;
import com.quavanor.wz.litener.Task;
import com.quavanor.wz.network.NetworkManager;
import com.quavanor.wz.network.SimpleRequestCallback;
import com.quavanor.wz.preference.ConfigName;
import com.quavanor.wz.preference.PreferenceManager;
import com.quavanor.wz.task.MyAsyncTask;
import com.quavanor.wz.task.MyTask;
import com.quavanor.wz.util.ImageUtils;
import com.quavanor.wz.util.JsonUtils;
import com.quavanor.wz.util.Logout;
import com.quavanor.wz.util.ShareUtils;
import com.quavanor.wz.util.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

/**
 * 分享界面
 */
public class ShareActivity extends Activity implements View.OnClickListener {

	/**
	 * Read once in initView from intent extras of the same names; shareUrl is always sent after a
	 * fetched platform prefix.
	 */
	private String shareTitle, shareUrl, shareContent, shareImageUrl;

	/**
	 * Stays null until getShare succeeds, then holds an instance registered with the server key or
	 * the built-in id; passed unchanged to ShareUtils.setShareWx.
	 */
	private IWXAPI iwxapi;
	/**
	 * Created in initView and released in onDestroy; the QQ and Qzone branches check it for null
	 * before sharing.
	 */
	private Tencent tencent;
	/**
	 * Set only from a successful response in which both urls are non-null, so a failed load leaves
	 * the earlier values in place.
	 */
	private String share_loading_qq_url;
	private String share_loading_wx_url;

	@ViewInject(click = true, id = R.id.sharesdk_cle)
	private TextView sharesdk_cle;
	@ViewInject(click = true, id = R.id.ll_progress_container)
	private LinearLayout ll_progress_container;
	@ViewInject(click = true, id = R.id.iv_details_wifi_icon)
	private ImageView iv_details_wifi_icon;
	@ViewInject(id = R.id.progress_bar)
	private ProgressBar progress_bar;
	@ViewInject(click = true, id = R.id.tv_load_info)
	private TextView tv_load_info;
	@ViewInject(click = true, id = R.id.ll_wx_pyq)
	private LinearLayout ll_wx_pyq;
	@ViewInject(click = true, id = R.id.ll_wx)
	private LinearLayout ll_wx;
	@ViewInject(click = true, id = R.id.ll_qzone)
	private LinearLayout ll_qzone;
	@ViewInject(click = true, id = R.id.ll_share_tupian)
	private LinearLayout ll_share_tupian;
	@ViewInject(click = true, id = R.id.ll_qq)
	private LinearLayout ll_qq;

	@ViewInject(id = R.id.sharesdk_title)
	private TextView sharesdk_title;

	@ViewInject(id = R.id.share_tv1)
	TextView share_tv1;
	@ViewInject(id = R.id.share_tv2)
	TextView share_tv2;

	@ViewInject(id = R.id.share_ll1)
	private LinearLayout share_ll1;

	/**
	 * Static, so every instance sees the value from the last intent read; it defaults to 2 when
	 * the extra is missing. A value of 2 shows share_ll1, 3 shows ll_share_tupian and the second
	 * title, and any value other than 2 replaces both share_tv texts.
	 */
	public static int shareType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sharesdk);
		ViewHelper.inject(this);
		initView();
	}

	private void initView() {
		// 实例化腾讯 分享
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);

		Intent intent = getIntent();
		shareTitle = intent.getStringExtra("shareTitle");
		shareUrl = intent.getStringExtra("shareUrl");
		shareContent = intent.getStringExtra("shareContent");
		shareImageUrl = intent.getStringExtra("shareImageUrl");

		shareType = intent.getIntExtra("shareType", 2);

		// 全屏显示
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
		lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
		window.setAttributes(lp);
		sharesdk_title.setText(shareType == 3 ? App.getStr(R.string.share_title_text2) : App.getStr(R.string.share_title_text1));
		share_ll1.setVisibility(shareType == 2 ? View.VISIBLE : View.GONE);
		ll_share_tupian.setVisibility(shareType == 3 ? View.VISIBLE : View.GONE);
		if (shareType != 2) {
			share_tv1.setText(R.string.share_info62);
			share_tv2.setText(R.string.share_info622);
		}
		// Both calls need the views injected in onCreate; initPopupWindowView reads
		// App.getUserInfo().getUserid() immediately.
		initShareUrl();
		initPopupWindowView();
	}

	/**
	 * Puts the progress container into its loading state, then calls getShare through a Handler
	 * created on the calling thread. The failure state is set in four cases: a parse that returns
	 * null, isSuccess false, a null wx or qq url, or an HTTP failure. That state shows the retry
	 * icon and the share_failure text that onClick checks before retrying.
	 */
	private void initShareUrl() {
		ll_progress_container.setVisibility(View.VISIBLE);
		iv_details_wifi_icon.setVisibility(View.GONE);
		progress_bar.setVisibility(View.VISIBLE);
		tv_load_info.setText(R.string.loading);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				NetworkManager.getShare(new SimpleRequestCallback<String>() {

					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						Logout.log("getShare:" + responseInfo.result);
						WebBean data = JsonUtils.getObject(responseInfo.result, WebBean.class);
						if (data != null && data.isSuccess() && data.getWx_url() != null && data.getQq_url() != null) {
							share_loading_qq_url = data.getQq_url();
							share_loading_wx_url = data.getWx_url();
							ll_progress_container.setVisibility(View.GONE);
							// A null or empty wx key falls back to the built-in id, and each
							// branch registers the same id it created the API with.
							if (TextUtils.isEmpty(data.getWx_key())) {
								iwxapi = WXAPIFactory.createWXAPI(App.getAppContext(), "YOUR_WX_APP_ID", false);
								iwxapi.registerApp("YOUR_WX_APP_ID");
							} else {
								iwxapi = WXAPIFactory.createWXAPI(App.getAppContext(), data.getWx_key(), false);
								iwxapi.registerApp(data.getWx_key());
							}
						} else {
							ll_progress_container.setVisibility(View.VISIBLE);
							iv_details_wifi_icon.setVisibility(View.VISIBLE);
							progress_bar.setVisibility(View.GONE);
							tv_load_info.setText(R.string.share_failure);
						}

					};

					public void onFailure(HttpException error, String msg) {
						ll_progress_container.setVisibility(View.VISIBLE);
						iv_details_wifi_icon.setVisibility(View.VISIBLE);
						progress_bar.setVisibility(View.GONE);
						tv_load_info.setText(R.string.share_failure);
					};
				});
			}
		}, 300);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_wx_pyq:
			// The moments share goes ahead while the stored SHARE_WX_PYQ_COUNT is below 4 and only
			// toasts otherwise. For example, a count of 3 still shares and a count of 4 does not.
			// This method only reads the count, and the Runnable finishes the activity when
			// ShareUtils runs it.
			if (PreferenceManager.getConfigNameInt(ConfigName.SHARE_WX_PYQ_COUNT) < 4) {
				ShareUtils.setShareWx(shareTitle, shareContent, share_loading_wx_url + shareUrl, shareImageUrl, false, iwxapi, new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
			} else {
				ToastUtils.toastShort("每日分享最多3次");
			}
			break;
		case R.id.ll_wx:
			// Unlike moments, there is no count gate here, and the boolean argument is true
			// instead of false.
			ShareUtils.setShareWx(shareTitle, shareContent, share_loading_wx_url + shareUrl, shareImageUrl, true, iwxapi, new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
			break;
		case R.id.ll_qzone:
			// Gated like moments, on SHARE_QZONE_COUNT below 4; the outcome arrives at
			// qqShareListener, possibly through onActivityResult.
			if (PreferenceManager.getConfigNameInt(ConfigName.SHARE_QZONE_COUNT) < 4) {
				if (tencent != null) {
					ShareUtils.setShareQqKongjian(this, tencent, shareTitle, shareContent, shareImageUrl, share_loading_qq_url + shareUrl, qqShareListener);
				}
			} else {
				ToastUtils.toastShort("每日分享最多3次");
			}
			break;
		case R.id.ll_share_tupian:
			showPopupWindow(v);
			break;
		case R.id.ll_qq:
			if (tencent != null) {
				ShareUtils.setShareQq(this, tencent, shareTitle, shareContent, shareImageUrl, share_loading_qq_url + shareUrl, qqShareListener);
			}
			break;
		case R.id.sharesdk_cle:
			finish();
			break;

		// Both views retry, but only while the text equals share_failure, so taps during loading
		// do nothing.
		case R.id.iv_details_wifi_icon:
		case R.id.tv_load_info:
			// 重新获取分享地址
			if (TextUtils.equals(getString(R.string.share_failure), tv_load_info.getText().toString())) {
				initShareUrl();
			}
			break;
		}
	}

	/**
	 * Shared by the QQ and Qzone shares and by onActivityResult. Only onComplete calls
	 * ShareUtils.getShare and finishes; cancel and error just toast and keep the panel open.
	 */
	IUiListener qqShareListener = new IUiListener() {

		@Override
		public void onCancel() {
			ToastUtils.toastShort(R.string.fenxiangquxiao);
		}

		@Override
		public void onComplete(Object response) {
			ShareUtils.getShare();
			ToastUtils.toastShort(R.string.fenxiangchenggong);
			finish();
		}

		@Override
		public void onError(UiError e) {
			ToastUtils.toastShort(R.string.fenxiangshibai);
		}
	};
	private View popupWindowsView;
	private PopupWindow popupWindow;

	/**
	 * Inflated once per onCreate and reused by each PopupWindow that showPopupWindow builds. The
	 * text carries the current user id, and the save button starts tupian.
	 */
	private void initPopupWindowView() {
		popupWindowsView = LayoutInflater.from(this).inflate(R.layout.layou_pop_window, null);
		TextView tv_write_id = (TextView) popupWindowsView.findViewById(R.id.tv_write_id);
		tv_write_id.setText(App.getStr(R.string.save_user_write_id, App.getUserInfo().getUserid()));

		TextView button = (TextView) popupWindowsView.findViewById(R.id.tv_pop_save);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tupian();
			}
		});
	}

	/**
	 * dismissPopupWindow always nulls the field first, so each call builds a new PopupWindow and
	 * shows it centred with showAtLocation. That call makes isShowing true, so the later
	 * showAsDropDown branch is skipped for a freshly built window.
	 */
	private void showPopupWindow(View v) {
		dismissPopupWindow();
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popupWindowsView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
			// 背景及点击外部消失参数设置
			popupWindow.setTouchable(true);
			ColorDrawable background = new ColorDrawable(App.getResourcesColor(R.color.c_666666));
			popupWindow.setBackgroundDrawable(background);
			popupWindow.setAnimationStyle(R.style.animation_assist);
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
		}
		if (!popupWindow.isShowing()) {
			popupWindow.showAsDropDown(popupWindowsView);
		}
	}

	/**
	 * Clears the field even when the window was not showing, which forces showPopupWindow to build
	 * a new one.
	 */
	private void dismissPopupWindow() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			popupWindow = null;
		}
	}

	/**
	 * 生成带邀请 ID 的分享图并保存
	 */
	public void tupian() {
		// Tag "1" marks a save in progress; result acts only while the tag is "1" and then sets it
		// to "2", so each started save is reported once.
		ll_share_tupian.setTag("1");
		requestDialog = new RequestCallbackDialog(this, new Task<String>() {

			@Override
			public void run(String t) {
				closeRequestDialog();
			}
		});
		requestDialog.setCanceledOnTouchOutside(false); // 点击屏幕不返回
		requestDialog.show();
		// operate decodes the card resource and stamps text containing the user id. It then
		// returns ImageUtils.compressImage's String, which result treats as a file path, with
		// empty meaning failure.
		MyAsyncTask.executor(new MyTask.OperateResultListener<String>() {

			@Override
			public String operate() {
				Bitmap card = BitmapFactory.decodeResource(getResources(), R.drawable.apprentice_card);
				Bitmap addText = ImageUtils.addText(card, "注册时填写邀请 ID : " + App.getUserInfo().getUserid() + " 领取3元 !");
				return ImageUtils.compressImage(addText, "apprentice_card", 300);
			}

			@Override
			public void result(String t) {
				// sdCardExist is only logged and does not affect which branch runs.
				boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
				Logout.log("result:" + t + ",sdCardExist:" + sdCardExist);

				if (!TextUtils.isEmpty(t) && "1".equals(ll_share_tupian.getTag().toString())) {
					ll_share_tupian.setTag("2");
					dismissPopupWindow();
					ToastUtils.toastShort("图片保存至目录:" + t);
					// The scan-file broadcast with the saved file's Uri asks the media scanner to
					// index the new image.
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(new File(t));
					intent.setData(uri);
					sendBroadcast(intent);
					closeRequestDialog();
				} else if (TextUtils.isEmpty(t) && "1".equals(ll_share_tupian.getTag().toString())) {
					ll_share_tupian.setTag("2");
					ToastUtils.toastShort("图片保存失败~!");
					closeRequestDialog();
				}
			}
		});
	}

	/**
	 * Replaced on each tupian call; closeRequestDialog checks for null and for isShow before
	 * dismissing.
	 */
	private RequestCallbackDialog requestDialog;

	/**
	 * 关闭加载框
	 */
	public void closeRequestDialog() {
		if (requestDialog != null && requestDialog.isShow()) {
			requestDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tencent != null) {
			tencent.releaseResource();
		}
		closeRequestDialog();
		dismissPopupWindow();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request codes 10103 or 10104 with RESULT_OK are passed to Tencent.handleResultData,
		// which reports through qqShareListener; other results are ignored here.
		if (requestCode == 10103 || requestCode == 10104) {
			if (resultCode == Activity.RESULT_OK) {
				Tencent.handleResultData(data, qqShareListener);
			}
		}
	}
}
