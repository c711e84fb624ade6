/*
 * Drives the account screens end to end under Robolectric against the server started by
 * AppHarness.server(). Each test builds real activities, types into their fields and taps their
 * buttons, then waits on the paused main looper until the server's reply has been posted back.
 * setUp resets the server data and the stored user, then waits for the device registration to fill
 * App.device_id, so every test begins signed out with a known device. The static helpers find
 * views, type, tap and read the latest toast. Each test then checks both the app's copy of the
 * user (App, PreferenceManager) and the server's Store, so the two sides must agree.
 */
package com.quavanor.wz;

import static com.quavanor.wz.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavanor.wz.activity.MainActivity;
import com.quavanor.wz.activity.MoreActivity;
import com.quavanor.wz.dialog.DeleteDialog;
import com.quavanor.wz.dialog.RegisterDialog;
import com.quavanor.wz.network.NetWorkConfig;
import com.quavanor.wz.preference.PreferenceManager;
import com.quavanor.wz.server.StandInServer;
import com.quavanor.wz.server.Store;
import com.quavanor.wz.ui.FragmentWeb;
import com.quavanor.wz.ui.user.ForgetPasswordFragment;
import com.quavanor.wz.ui.user.LoginFragment;
import com.quavanor.wz.ui.user.SignInFragment;
import com.quavanor.wz.util.ToastUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Issue #5 "Accounts": login, register, the register prompt, forgot password and the lasting session. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	/**
	 * Tests seed and read users and codes through it. They lock it to change a user, and the login
	 * test also holds the lock to keep a reply back while it closes the screen.
	 */
	private StandInServer server;

	/**
	 * Order matters: the server reset and app restart come first, then the sign-out, then device
	 * registration against the fresh data.
	 */
	@Before
	public void setUp() {
		server = AppHarness.server();
		// Robolectric keeps static state between tests (PreferencesUtils keeps the first test's context and
		// its stored user): each test starts signed out, as a fresh install does.
		PreferenceManager.setSign_out();
		App.getDevice_id(); // the device registers itself with the server, as at start-up
		// The registration reply arrives through a posted callback, so this waits up to 10 s with
		// the looper running and fails the test if device_id stays empty.
		assertTrue(waitFor(() -> !TextUtils.isEmpty(App.device_id), 10000));
	}

	// ------------------------------------------------------------------ helpers

	static void tap(View v) {
		ToastUtils.LAST_CLOCK_TIME = 0; // isFastClick swallows taps less than 1.2 s apart
		// performClick returns false when the view has no click listener, so the assertion also
		// catches a tap on a view that does nothing.
		assertTrue(v.performClick());
	}

	/**
	 * Replaces the field's whole text; the cast fails at once if id is not an EditText.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The latest toast's text stays until another toast replaces it, so an earlier toast can still
	 * be what this returns.
	 */
	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the reply that shows this toast. */
	static void toasted(int resId) {
		toasted(App.getStr(resId));
	}

	static void toasted(String text) {
		// The waitFor result is not checked: on a timeout the assertEquals below fails and shows
		// both the expected and the actual text.
		waitFor(() -> text.equals(toast()), 10000);
		assertEquals(text, toast());
	}

	/** Another code of the same length (the code fields take at most 6 digits). */
	static String wrong(String code) {
		// Drops the first digit and appends 1, or 2 when that digit was 1: "123456" gives "234562"
		// and "912345" gives "123451". The result always differs, because equality would need
		// every digit equal to the appended one, and the 1/2 choice rules that out.
		return code.substring(1) + (code.charAt(0) == '1' ? '2' : '1');
	}

	static MainActivity main() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs 100 ms of queued posts so the work the activity schedules at start-up has run
		// before the test reads the screen.
		AppHarness.advance(100);
		return main;
	}

	/** The screen an activity started for a result, with the request code it used. */
	static MoreActivity started(Activity from, int requestCode) {
		// Consumes the next queued start-for-result, so each call sees the one after it; the test
		// fails if none was queued.
		ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull(next);
		assertEquals(MoreActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(requestCode, next.requestCode);
		// Robolectric does not launch the started activity itself, so a new MoreActivity is built
		// from the captured intent.
		return Robolectric.buildActivity(MoreActivity.class, next.intent).setup().get();
	}

	/** The login screen as App.isSign(…, true) opens it while signed out. */
	static MoreActivity loginScreen() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// While signed out, isSign returns false and, with true, queues a start of the login
		// screen with request code 2, which started then picks up.
		assertFalse(App.isSign(host, true));
		return started(host, 2);
	}

	static Fragment top(FragmentActivity a) {
		// The fragment now in R.id.container, that is, the screen the latest transaction showed.
		return a.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	static View in(Fragment f, int id) {
		return f.getView().findViewById(id);
	}

	static void login(MoreActivity more, String mobile, String password) {
		type(more, R.id.et_login_get_phone, mobile);
		type(more, R.id.et_login_get_password, password);
		tap(more.findViewById(R.id.tv_login_click));
	}

	// ------------------------------------------------------------------ login

	@Test
	public void loginFromHomeSignsInAndMainScreenShowsUser() {
		MainActivity main = main();
		// While signed out, the home name field shows the no_sign text.
		assertEquals(App.getStr(R.string.no_sign), text(main, R.id.home_user_name));
		tap(main.findViewById(R.id.home_user_head)); // a gated home tile while signed out
		// The gated tile asks for login through a start for result with code 2.
		MoreActivity more = started(main, 2);
		assertTrue(top(more) instanceof LoginFragment);

		login(more, "13800000001", "123456");
		// The login screen finishes itself on success, so waiting on isFinishing covers the whole
		// HTTP round trip.
		assertTrue(waitFor(more::isFinishing, 10000));
		assertEquals(App.getStr(R.string.sign_success), toast());
		assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
		Intent result = shadowOf(more).getResultIntent();
		assertEquals(2, result.getIntExtra("type", 0));
		assertEquals("10001", App.getUserInfo().getUserid());
		assertEquals("10001", PreferenceManager.getUserInfo().getUserid());
		// The login reply left cookies in the app's store.
		assertFalse(App.getStore().getCookies().isEmpty());

		// Robolectric does not pass results between activities, so the result is handed to
		// MainActivity by hand; its handler then refreshes the shown user.
		shadowOf(main).receiveResult(new Intent(main, MoreActivity.class), Activity.RESULT_OK, result);
		assertTrue(waitFor(() -> "赚钱达人".equals(text(main, R.id.home_user_name)), 10000));
		assertEquals("赚钱达人", text(main, R.id.user_nickname)); // the side panel too
	}

	@Test
	public void loginRefusesBadInputAndShowsServerMessage() {
		MoreActivity more = loginScreen();
		// Each bad input is refused locally with its own toast: a letter in the phone, a space in
		// the password, a five-character password. The check at 170 then shows that no loading
		// dialog ever appeared.
		login(more, "1380000000a", "123456");
		assertEquals(App.getStr(R.string.phone_isnull), toast());
		login(more, "13800000001", "1234 56");
		assertEquals(App.getStr(R.string.password_isnull), toast());
		login(more, "13800000001", "abc12");
		assertEquals(App.getStr(R.string.password_len), toast());
		assertNull(ShadowDialog.getLatestDialog()); // no request went out

		// A well-formed but wrong password reaches the server. Its message becomes the toast, and
		// the screen stays open with no user stored.
		login(more, "13800000001", "654321");
		toasted("手机号或密码错误");
		assertFalse(more.isFinishing());
		assertTrue(TextUtils.isEmpty(App.getUserInfo().getUserid()));
	}

	@Test
	public void loginFromOtherDeviceAsksThenContinueLogsInWithType1() {
		synchronized (server) {
			// The account is bound to another device id under the server lock.
			server.user("13800000001").device_id = "other-phone";
		}
		MoreActivity more = loginScreen();
		login(more, "13800000001", "123456");
		// Instead of signing in, the reply opens a DeleteDialog asking whether to continue, and
		// nothing is stored yet.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof DeleteDialog, 10000));
		DeleteDialog ask = (DeleteDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertEquals("该账号已绑定其他设备，继续登录将把账号绑定到本设备，是否继续？", ask.getDialog_content().getText().toString());
		assertTrue(TextUtils.isEmpty(App.getUserInfo().getUserid()));

		assertEquals("继续", ask.getDelete_queding().getText().toString());
		// Confirming repeats the login, which this time signs in and rebinds the account to this
		// device's id.
		tap(ask.getDelete_queding());
		assertTrue(waitFor(more::isFinishing, 10000));
		assertEquals("10001", App.getUserInfo().getUserid());
		assertEquals(App.device_id, server.user("13800000001").device_id);
	}

	/** Leaving the login screen before the reply: no crash, and the user is signed in. */
	@Test
	public void loginReplyAfterTheScreenClosedStillSignsIn() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		assertFalse(App.isSign(host, true));
		ActivityController<MoreActivity> c = Robolectric.buildActivity(MoreActivity.class,
				shadowOf(host).getNextStartedActivityForResult().intent).setup();
		// Holding the server lock keeps the reply back while the activity is paused, stopped and
		// destroyed, so the callback lands after the screen is gone.
		synchronized (server) { // the reply waits until the screen is gone
			login(c.get(), "13800000001", "123456");
			c.pause().stop().destroy();
		}
		// The sign-in still reaches App and the success toast still shows once the lock is
		// released.
		assertTrue(waitFor(() -> "10001".equals(App.getUserInfo().getUserid()), 10000));
		assertEquals(App.getStr(R.string.sign_success), toast());
	}

	@Test
	public void loginLinksAgreementSwapsToRegisterAndBackFinishesWithoutResult() {
		MoreActivity more = loginScreen();
		Fragment login = top(more);
		// The agreement hint opens FragmentWeb on ROOT_URL plus "/protocol". The saved login
		// fragment reference is used afterwards to reach its action bar.
		tap(more.findViewById(R.id.tv_login_info_hint));
		// Fragment transactions run from posts, so the looper is advanced before reading the top
		// fragment.
		AppHarness.advance(100);
		assertTrue(top(more) instanceof FragmentWeb);
		assertEquals(NetWorkConfig.ROOT_URL + "/protocol", top(more).getArguments().getString("WebUrl"));

		// The action bar's right text swaps login and register in both directions.
		tap(in(login, R.id.actionbar_right_text_click));
		AppHarness.advance(100);
		Fragment register = top(more);
		assertTrue(register instanceof SignInFragment);
		tap(in(register, R.id.actionbar_right_text_click));
		AppHarness.advance(100);
		assertTrue(top(more) instanceof LoginFragment);

		// Back from the login screen finishes it with RESULT_CANCELED, since no result was set on
		// this path.
		tap(in(top(more), R.id.actionbar_left_view_click));
		assertTrue(more.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(more).getResultCode());
	}

	// ------------------------------------------------------------------ register

	@Test
	public void registerWithCodeSignsInAndCountsDown() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MoreActivity.toActivityforResult(host, SignInFragment.instance(), 2); // as RegisterDialog does
		MoreActivity more = started(host, 2);
		// This view both sends the code and shows the countdown.
		TextView getCode = more.findViewById(R.id.tv_sign_in_code_click);

		type(more, R.id.et_sign_in_get_phone, "13900000009");
		tap(getCode);
		toasted(R.string.send_success);
		assertFalse(getCode.isEnabled());
		// After the send, the button is disabled and counts down from 60 s, one tick per second.
		assertEquals("60秒后重新获取", getCode.getText().toString());
		AppHarness.advance(1000);
		assertEquals("59秒后重新获取", getCode.getText().toString());
		// The tick at 249 and these 59 more make 60 s in all, after which the button is enabled
		// again with its first label.
		for (int s = 2; s <= 60; s++) {
			AppHarness.advance(1000); // one tick a second, each posting the next
		}
		assertTrue(getCode.isEnabled());
		assertEquals(App.getStr(R.string.obtain_verification_code1), getCode.getText().toString());

		// lastCode reads the code the server sent to that number.
		type(more, R.id.et_sign_in_get_code, server.lastCode("13900000009"));
		type(more, R.id.et_sign_in_get_password, "abc123");
		// The invitation id ends up as the new user's inviter.
		type(more, R.id.et_sign_in_get_invitation, "10001");
		tap(more.findViewById(R.id.tv_sign_in_click));
		assertTrue(waitFor(more::isFinishing, 10000));
		assertEquals("注册成功", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
		assertEquals(2, shadowOf(more).getResultIntent().getIntExtra("type", 0));
		Store.User user = server.user("13900000009");
		assertEquals("abc123", user.password);
		assertEquals("10001", user.inviter);
		assertEquals(user.userid, App.getUserInfo().getUserid());
		assertEquals(user.userid, PreferenceManager.getUserInfo().getUserid());
		assertEquals("the sign-up bonus", "1.00", App.getUserInfo().getMoney());
	}

	@Test
	public void registerRefusesMissingInputAndBadCodes() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MoreActivity.toActivityforResult(host, SignInFragment.instance(), 2);
		MoreActivity more = started(host, 2);
		View getCode = more.findViewById(R.id.tv_sign_in_code_click);
		// An empty phone is refused locally, before any request.
		tap(getCode);
		assertEquals(App.getStr(R.string.phone_isnull), toast());
		assertNull(ShadowDialog.getLatestDialog()); // nothing was asked of the server

		type(more, R.id.et_sign_in_get_phone, "13800000002"); // already a user
		tap(getCode);
		// The server refuses a number that is already registered, and the button stays enabled, so
		// no countdown started.
		toasted("该手机号已注册，请直接登录");
		assertTrue(getCode.isEnabled());

		type(more, R.id.et_sign_in_get_phone, "13900000008");
		tap(getCode);
		toasted(R.string.send_success);
		type(more, R.id.et_sign_in_get_password, "abc123");
		// A missing code is caught locally even though a code was sent.
		tap(more.findViewById(R.id.tv_sign_in_click));
		assertEquals(App.getStr(R.string.verification_isnull), toast());

		String code = server.lastCode("13900000008");
		// A wrong code of the right length gets the server's error, and no user is created for the
		// number.
		type(more, R.id.et_sign_in_get_code, wrong(code));
		tap(more.findViewById(R.id.tv_sign_in_click));
		toasted("验证码错误");
		assertFalse(more.isFinishing());
		assertNull(server.user("13900000008"));
	}

	// ------------------------------------------------------------------ register prompt

	@Test
	public void registerPromptOpensSignUpAndClosesOnceSignedIn() {
		MainActivity main = main();
		// After 1.6 s on the home screen a signed-out user sees the RegisterDialog, which cannot
		// be cancelled.
		AppHarness.advance(1600);
		assertTrue(ShadowDialog.getLatestDialog() instanceof RegisterDialog);
		RegisterDialog prompt = (RegisterDialog) ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertFalse(shadowOf(prompt).isCancelable());

		// Its button opens SignInFragment with request code 2 and leaves the prompt showing.
		tap(prompt.findViewById(R.id.regiter_dialog_bt));
		MoreActivity more = started(main, 2);
		assertTrue(top(more) instanceof SignInFragment);
		assertTrue(prompt.isShowing());

		// The sign-in is done directly; a RESULT_OK carrying type 2 is handed to MainActivity, and
		// the prompt then closes.
		assertTrue(AppHarness.signIn("13800000001", "123456"));
		Intent ok = new Intent("inline-data").putExtra("type", 2);
		shadowOf(main).receiveResult(more.getIntent(), Activity.RESULT_OK, ok);
		assertTrue(waitFor(() -> !prompt.isShowing(), 10000));
	}

	@Test
	public void registerPromptBackTwiceExits() {
		MainActivity main = main();
		AppHarness.advance(1600);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt instanceof RegisterDialog);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the press-again toast and keeps both the dialog and the
		// activity.
		prompt.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序！", toast());
		assertTrue(prompt.isShowing());
		assertFalse(main.isFinishing());

		// The second press finishes MainActivity and kills the process, which ShadowProcess
		// records instead of ending the JVM.
		prompt.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	// ------------------------------------------------------------------ forgot password

	@Test
	public void forgotPasswordSetsNewPasswordThatLogsIn() {
		MoreActivity more = loginScreen();
		// The forgot link swaps in ForgetPasswordFragment, which gets the code for a given number.
		tap(more.findViewById(R.id.tv_login_forget));
		AppHarness.advance(100);
		assertTrue(top(more) instanceof ForgetPasswordFragment);
		type(more, R.id.et_forget_get_phone, "13800000001");
		tap(more.findViewById(R.id.tv_forget_code_click));
		toasted(R.string.send_success);
		String code = server.lastCode("13800000001");

		// A wrong code is refused with password_error, and the server keeps the old password.
		type(more, R.id.et_forget_get_code, wrong(code));
		type(more, R.id.et_forget_get_password, "newpass7");
		tap(more.findViewById(R.id.tv_forget_click));
		toasted(R.string.password_error);
		assertEquals("123456", server.user("13800000001").password);

		// The right code sets newpass7, and the screen goes back to LoginFragment.
		type(more, R.id.et_forget_get_code, code);
		tap(more.findViewById(R.id.tv_forget_click));
		toasted(R.string.password_success);
		AppHarness.advance(100);
		assertTrue(top(more) instanceof LoginFragment);
		assertEquals("newpass7", server.user("13800000001").password);

		// The old password now fails and the new one signs in.
		login(more, "13800000001", "123456");
		toasted("手机号或密码错误");
		login(more, "13800000001", "newpass7");
		assertTrue(waitFor(more::isFinishing, 10000));
		assertEquals("10001", App.getUserInfo().getUserid());

		// the code was used up: the same code no longer changes the password
		MoreActivity again = Robolectric.buildActivity(MoreActivity.class, more.getIntent()).setup().get();
		// A second MoreActivity built from the same intent opens on the login screen again.
		tap(again.findViewById(R.id.tv_login_forget));
		AppHarness.advance(100);
		type(again, R.id.et_forget_get_phone, "13800000001");
		type(again, R.id.et_forget_get_code, code);
		type(again, R.id.et_forget_get_password, "other88");
		tap(again.findViewById(R.id.tv_forget_click));
		toasted(R.string.password_error);
		assertEquals("newpass7", server.user("13800000001").password);
	}

	// ------------------------------------------------------------------ the session lasts

	@Test
	public void signedInUserStaysSignedInAfterRestart() {
		assertTrue(AppHarness.signIn("13800000001", "123456"));
		synchronized (server) {
			// Only the server copy of the nickname changes, so the new name can come only from a
			// fresh request.
			server.user("13800000001").nickname = "改过的名字";
		}
		// Clearing the in-memory user and running onCreate again leaves only the stored
		// preferences to restore the session.
		App.setUserInfo(null);
		((App) RuntimeEnvironment.getApplication()).onCreate(); // the app starts again
		assertEquals("10001", App.getUserInfo().getUserid());

		MainActivity main = main();
		// the home refreshes the user from /v3/user/info.json, which only answers for the stored userid
		assertTrue(waitFor(() -> "改过的名字".equals(text(main, R.id.home_user_name)), 10000));
		assertEquals("改过的名字", PreferenceManager.getUserInfo().getNickname());
	}
}
