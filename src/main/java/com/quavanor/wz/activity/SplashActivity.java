/*
 * Runs the launch screen. It reports the app start when a device id exists and shows the logo on
 * one channel. It then decides, through isSIM, whether to block on a SIM dialog or to load a Baidu
 * splash ad into adsParent. Ad dismissal, the skip button and ad failure all lead to MainActivity
 * through a throttled startActivity that also finishes this screen, while back and home keys are
 * swallowed.
 */
package com.quavanor.wz.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.dialog.SIMDialog;
import com.quavanor.wz.litener.Task;
import com.quavanor.wz.network.NetworkManager;
import com.quavanor.wz.preference.ConfigName;
import com.quavanor.wz.util.ChannelUtils;
import com.quavanor.wz.util.Loger;

public class SplashActivity extends Activity implements View.OnClickListener {

	/**
	 * Minimum milliseconds between two accepted navigations, measured against CLICK_TIME.
	 */
	private static final int SKIP_TIME = 2000; // 两次跳转的最短间隔

	@ViewInject(id = R.id.adsRl)
	private RelativeLayout adsParent;
	@ViewInject(click = true, id = R.id.tv_skip)
	private TextView tv_skip;// 跳转按钮
	@ViewInject(id = R.id.iv_logo)
	private ImageView iv_logo;
	/**
	 * Set when a jump is asked for while the window lacks focus; onRestart then retries, and since
	 * the flag is set the retry navigates.
	 */
	public boolean waitingOnRestart = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		ViewHelper.inject(this);
		initView();
	}

	private void initView() {
		if (!TextUtils.isEmpty(App.getDevice_id())) {
			NetworkManager.postAppStart();
		}
		iv_logo.setVisibility(ChannelUtils.isSpecialChannel(ConfigName.CHANNEL_YYB01) ? View.VISIBLE : View.GONE);
		isSIM(new Task<Boolean>() {

			@Override
			public void run(Boolean t) {
				// Only the ordinary start loads the splash ad. When the SIM dialog is shown it stays
				// up, and its button finishes the activity.
				if (!t) {
					initBaiDuAd();
				}
			}
		});
	}

	/**
	 * sim卡弹窗提示
	 * 
	 * @param task
	 */
	private void isSIM(final Task<Boolean> task) {
		try {
			// The dialog appears only on the three listed channels when App.sim exists and neither
			// default SIM reports ready, and the task then receives true. Any exception also
			// passes true, so no ad loads on that path; every other case passes false.
			if (ChannelUtils.isSpecialChannel(ConfigName.CHANNEL_ST_01, ConfigName.CHANNEL_ST_02, ConfigName.CHANNEL_YYB01) && App.sim != null && !App.sim.isDefaultIsSIM1Ready() && !App.sim.isDefaultIsSIM2Ready()) {
				SIMDialog simDialog = new SIMDialog(this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SplashActivity.this.finish();
					}
				});
				simDialog.setCancelable(false);
				simDialog.show();
				if (task != null) {
					task.run(true);
				}
			} else {
				if (task != null) {
					task.run(false);
				}
			}
		} catch (Exception e) {
			if (task != null) {
				task.run(true);
			}
		}
	}

	private void initBaiDuAd() {
		AdView.setAppSid(this, "YOUR_BAIDU_APP_SID");
		SplashAdListener listener = new SplashAdListener() {

			@Override
			public void onAdDismissed() {
				Loger.e(this, "BaiDuAd=onAdDismissed");
				// Dismissal goes through the focus check, while onAdFailed navigates directly.
				jumpWhenCanClick();
			}

			@Override
			public void onAdFailed(String reason) {
				Loger.e(this, "BaiDuAd=onAdFailed:" + reason);
				startActivity(MainActivity.class);
			}

			@Override
			public void onAdPresent() {
				Loger.e(this, "BaiDuAd=onAdPresent");
				tv_skip.setVisibility(View.VISIBLE);
				// Looks at the first child of the first child of adsParent and stretches it with
				// FIT_XY only if it is an ImageView; each level is checked, so other view trees
				// are left as they are.
				if (adsParent.getChildCount() > 0) {
					View child = adsParent.getChildAt(0);
					if (child instanceof ViewGroup) {
						ViewGroup vg = (ViewGroup) child;
						if (vg.getChildCount() > 0) {
							View grandchild = vg.getChildAt(0);
							if (grandchild instanceof ImageView) {
								((ImageView) grandchild).setScaleType(ImageView.ScaleType.FIT_XY);
							}
						}
					}
				}
			}

			@Override
			public void onAdClick() {
				Loger.e(this, "BaiDuAd=onAdClick");
			}
		};
		new SplashAd(this, adsParent, listener, "YOUR_BAIDU_SPLASH_AD_ID", true);
	}

	protected void onRestart() {
		super.onRestart();
		if (waitingOnRestart) {
			jumpWhenCanClick();
		}
	};

	private void jumpWhenCanClick() {
		// With focus, or on the retry from onRestart, it navigates; otherwise it only sets the
		// flag and waits for onRestart.
		if (this.hasWindowFocus() || waitingOnRestart) {
			startActivity(MainActivity.class);
		} else {
			waitingOnRestart = true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_skip:
			jumpWhenCanClick();
			break;
		}
	}

	/**
	 * Static, so it persists across instances in the process. Its start value of 2000 is far below
	 * any current time, so the first call passes. For example, a call accepted at t stores t, and
	 * a call at t+1500 fails 1500 > 2000 and is ignored.
	 */
	private static long CLICK_TIME = 2000;

	private void startActivity(Class<?> cls) {
		long time = System.currentTimeMillis();
		if (time - CLICK_TIME > SKIP_TIME) {
			CLICK_TIME = time;
			Intent intent = new Intent(this, cls);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and home events are consumed, so back cannot leave the splash screen.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
