/*
 * Robolectric tests of start-up: the first run, where the splash registers the device and stores
 * the config, and a later run, where the splash counts a start for the stored id instead. They
 * also cover the SIM dialog that blocks certain channels, and the signed request format that the
 * server accepts or refuses. Each test relies on freshInstall resetting the splash's static
 * two-second guard. tearDown clears the static SIM and channel values so that one test's channel
 * cannot reach the next. Requests in the signing test go through HttpManager, and reply() blocks
 * until a callback has stored the raw answer.
 */
package com.quavanor.wz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.quavanor.wz.activity.MainActivity;
import com.quavanor.wz.activity.SplashActivity;
import com.quavanor.wz.bean.AppConfigBean;
import com.quavanor.wz.bean.UserBean;
import com.quavanor.wz.dialog.SIMDialog;
import com.quavanor.wz.network.HttpManager;
import com.quavanor.wz.network.NetWorkConfig;
import com.quavanor.wz.preference.PreferenceManager;
import com.quavanor.wz.server.StandInServer;
import com.quavanor.wz.sim.CTelephoneManager;
import com.quavanor.wz.util.JsonUtils;
import com.quavanor.wz.util.UrlUtils;

import cn.jpush.android.api.JPushInterface;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issue #2: start-up, device registration, splash, the no-SIM block and the signed transport. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	/**
	 * Server whose store holds the per-device start counts the tests check.
	 */
	private StandInServer server;
	private App app;

	/**
	 * Also called directly inside a test to behave like a new process. The guard value reset below
	 * is static and survives between splashes, so without it a splash created soon after another
	 * would not navigate.
	 */
	@Before
	public void freshInstall() throws Exception {
		server = AppHarness.server();
		app = (App) RuntimeEnvironment.getApplication();
		// A new process: the app's statics start over and nothing is stored yet.
		Field clickTime = SplashActivity.class.getDeclaredField("CLICK_TIME");
		clickTime.setAccessible(true);
		clickTime.setLong(null, 2000);
	}

	/**
	 * App.sim and App.channel are statics set by the SIM test; clearing them keeps later tests on
	 * the default channel.
	 */
	@After
	public void tearDown() {
		App.sim = null;
		App.channel = null;
	}

	/** First start: the splash registers the device, stores id and config, and opens MainActivity once. */
	@Test
	public void firstStartRegistersDeviceAndOpensMain() {
		// Nobody is signed in yet, so start-up must have stopped push.
		assertTrue("signed out: push stopped", JPushInterface.isPushStopped(app));
		assertTrue(App.device_id == null || App.device_id.isEmpty());

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue("device registered", AppHarness.waitFor(() -> App.device_id != null && !App.device_id.isEmpty(), 10000));
		String id = App.device_id;
		assertEquals(id, PreferenceManager.getDevice_id());
		// On the first run the splash registers the device instead of posting a start, so the new
		// id has no start count.
		assertNull("no start is counted before the device has an id", server.store().starts.get(id));
		assertEquals(1, PreferenceManager.getAppConfigAdSwitch());
		assertEquals(0, PreferenceManager.getAppConfigForceUpdate());
		assertEquals(1, PreferenceManager.getApp_status());
		// The config time is stored as a yyyyMMdd integer, so it must equal today's date formatted
		// that way and parsed.
		assertEquals(Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date())), PreferenceManager.getAppConfigTime());

		assertEquals(View.GONE, splash.findViewById(R.id.iv_logo).getVisibility());
		// The splash ad fails, and that failure is what moves the splash on to MainActivity.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull("the failed ad goes on to MainActivity", next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// A second read from the shadow returns null, which shows MainActivity was started only
		// once.
		assertNull("MainActivity opens once", shadowOf(splash).getNextStartedActivity());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// The condition is never true, so this waits a full second for MainActivity to fill its
		// views before checking that some text is shown.
		AppHarness.waitFor(() -> false, 1000);
		assertFalse(AppHarness.texts(main.getWindow().getDecorView()).isEmpty());
	}

	/**
	 * A later start: the stored id and user are read at start-up, the splash counts a start instead of
	 * registering, refreshes the config; a second splash within 2 s doesn't navigate and back is swallowed.
	 */
	@Test
	public void laterStartCountsStartWithStoredId() {
		PreferenceManager.setDevice_id("100777");
		UserBean.UserInfo user = new UserBean.UserInfo();
		user.setUserid("10001");
		PreferenceManager.setUserInfo(user);
		// Runs the app's start-up again so it reads the device id and user stored just above.
		app.onCreate();
		assertEquals("100777", App.device_id);
		assertEquals("10001", App.getUserInfo().getUserid());
		assertFalse("signed in: push resumed", JPushInterface.isPushStopped(app));

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertNotNull(shadowOf(splash).getNextStartedActivity());
		// The 2 s guard is static: a splash right after doesn't navigate, and back doesn't leave it.
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertNull(shadowOf(again).getNextStartedActivity());
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse("back is swallowed", again.isFinishing());

		// Each of the two splashes posts a start for 100777, so the count reaches 2 even though
		// only the first one navigated.
		assertTrue("starts counted", AppHarness.waitFor(() -> Integer.valueOf(2).equals(server.store().starts.get("100777")), 10000));
		// The result of this wait is not checked; the assertion after it fails if the status never
		// settled at 1.
		AppHarness.waitFor(() -> PreferenceManager.getApp_status() == 1, 3000);
		assertEquals(1, PreferenceManager.getApp_status());
		assertEquals(1, PreferenceManager.getAppConfigAdSwitch());
		assertEquals("no second registration", "100777", App.device_id);
		assertEquals("100777", PreferenceManager.getDevice_id());
	}

	/** st01/st02/yyb01 with neither SIM ready: the SIM dialog blocks and its button finishes the splash. */
	@Test
	public void noSimBlocksSpecialChannels() throws Exception {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(0, TelephonyManager.SIM_STATE_ABSENT);
		shadowOf(tm).setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
		// getIMSInfo reads the telephony state at call time, so App.sim is read again after every
		// setSimState change.
		App.sim = CTelephoneManager.getIMSInfo(app);

		// Same SIM state on an ordinary channel: no dialog, the splash goes on to MainActivity.
		App.channel = "wz01";
		SplashActivity plain = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		assertNotNull(shadowOf(plain).getNextStartedActivity());

		// st01 in a new process (the 2 s guard passed): the dialog blocks, no ad opens MainActivity behind
		// it, and its button ends the splash.
		freshInstall();
		App.sim = CTelephoneManager.getIMSInfo(app);
		App.channel = "st01";
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Gives the failing ad callback time to run; even so, nothing may start behind the dialog.
		AppHarness.waitFor(() -> false, 500);
		assertNull(shadowOf(splash).getNextStartedActivity());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof SIMDialog);
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.onBackPressed();
		assertTrue("not cancellable", dialog.isShowing());
		assertFalse(splash.isFinishing());
		dialog.findViewById(R.id.tv_dialog_confirm).performClick();
		assertTrue(splash.isFinishing());

		// yyb01 with SIM 1 ready: no dialog, and the logo shows.
		shadowOf(tm).setSimState(0, TelephonyManager.SIM_STATE_READY);
		App.sim = CTelephoneManager.getIMSInfo(app);
		App.channel = "yyb01";
		SplashActivity yyb = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// getShownDialogs still holds the st01 dialog, so a count of 1 means yyb01 with SIM 1
		// ready showed none.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertNotNull(shadowOf(yyb).getNextStartedActivity());
		assertEquals(View.VISIBLE, yyb.findViewById(R.id.iv_logo).getVisibility());
	}

	/** The server takes a request signed by UrlUtils (POST body or GET query) and refuses a tampered one. */
	@Test
	public void signedRequestsAcceptedTamperedRefused() {
		String url = NetWorkConfig.ROOT_URL + "/v1/count/start.json";
		// A TreeMap keeps the keys in sorted order, and the empty userid is still sent as a
		// parameter.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("device_id", "100500");
		map.put("userid", "");
		AppConfigBean ok = call(UrlUtils.postUrlParameter(map), url);
		assertTrue(ok.isSuccess());
		assertEquals(Integer.valueOf(1), server.store().starts.get("100500"));

		map = new TreeMap<String, String>();
		map.put("device_id", "100500");
		RequestParams tampered = UrlUtils.postUrlParameter(map);
		// Adds a device_id that the signature does not cover, so the server refuses the request
		// and counts nothing for 100501.
		tampered.addBodyParameter("device_id", "100501");
		AppConfigBean refused = call(tampered, url);
		assertFalse(refused.isSuccess());
		assertNull(server.store().starts.get("100501"));

		map = new TreeMap<String, String>();
		map.put("device_id", "100500");
		map.put("userid", null);
		String query = UrlUtils.getUrlParameter(map);
		assertTrue(callGet(url + query).isSuccess());
		// Swapping the id inside the signed query breaks the signature. The count of 2 for 100500
		// comes from one POST plus one GET.
		assertFalse(callGet(url + query.replace("device_id=100500", "device_id=100501")).isSuccess());
		assertEquals(Integer.valueOf(2), server.store().starts.get("100500"));
		assertNull(server.store().starts.get("100501"));
	}

	/**
	 * POSTs the signed params and parses the reply as an AppConfigBean.
	 */
	private static AppConfigBean call(RequestParams params, String url) {
		return reply(params, url, true);
	}

	/**
	 * Sends a GET with no body params; the signed query must already be part of the URL.
	 */
	private static AppConfigBean callGet(String url) {
		return reply(null, url, false);
	}

	/**
	 * The one-element array lets the anonymous callback hand its result back to this method. A
	 * failure stores an empty string so the wait ends at once; if the wait times out instead,
	 * out[0] stays null. In either case the assertion message shows the raw reply.
	 */
	private static AppConfigBean reply(RequestParams params, String url, boolean post) {
		final String[] out = new String[1];
		RequestCallBack<String> cb = new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				out[0] = info.result;
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				out[0] = "";
			}
		};
		if (post) {
			HttpManager.post(params, url, cb);
		} else {
			HttpManager.get(params, url, cb);
		}
		AppHarness.waitFor(() -> out[0] != null, 10000);
		AppConfigBean bean = JsonUtils.getObject(out[0], AppConfigBean.class);
		assertNotNull("reply: " + out[0], bean);
		return bean;
	}
}
