/*
 * Robolectric tests that sign in to a seeded account and drive MainActivity through the account
 * screens, checking both the UI and the user record held by the server AppHarness provides. Each
 * test starts from setUp, which signs out, waits up to 10 s for the device id, signs in and opens
 * the main activity. The cases then reach settings from the home avatar and cover avatar upload
 * through the pick and crop intents, failure once the server no longer has the user, sign-out in a
 * debug build, nickname editing, the delivery address form and the level table.
 */
package com.quavanor.wz;

import static com.quavanor.wz.AccountsTest.in;
import static com.quavanor.wz.AccountsTest.main;
import static com.quavanor.wz.AccountsTest.tap;
import static com.quavanor.wz.AccountsTest.text;
import static com.quavanor.wz.AccountsTest.toast;
import static com.quavanor.wz.AccountsTest.toasted;
import static com.quavanor.wz.AccountsTest.top;
import static com.quavanor.wz.AccountsTest.type;
import static com.quavanor.wz.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavanor.wz.activity.MainActivity;
import com.quavanor.wz.activity.Nickname_Activity;
import com.quavanor.wz.dialog.DeleteDialog;
import com.quavanor.wz.dialog.ExceptionDialog;
import com.quavanor.wz.network.HttpManager;
import com.quavanor.wz.preference.PreferenceManager;
import com.quavanor.wz.server.StandInServer;
import com.quavanor.wz.server.Store;
import com.quavanor.wz.ui.DescriptionFragment;
import com.quavanor.wz.ui.FragmentForwardMoney;
import com.quavanor.wz.ui.ModifyingDataFragment;
import com.quavanor.wz.ui.duobao.AddressFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.impl.client.DefaultHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Issue #5 "Accounts": account settings (avatar, sign-out), nickname, delivery address and the level table. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

	/**
	 * Shared with the app under test; tests read and edit its users to set up cases and to check
	 * what the app sent.
	 */
	private StandInServer server;
	private MainActivity main;

	@Before
	public void setUp() {
		server = AppHarness.server();
		PreferenceManager.setSign_out(); // see AccountsTest.setUp
		App.getDevice_id();
		assertTrue(waitFor(() -> !TextUtils.isEmpty(App.device_id), 10000));
		assertTrue(AppHarness.signIn("13800000001", "123456"));
		main = main();
	}

	@After
	public void tearDown() throws Exception {
		// Tests that switch on debug mode would otherwise leave it on for the next test.
		AppHarness.debug(false);
	}

	/** Account settings as the home avatar opens them. */
	private ModifyingDataFragment settings() {
		tap(main.findViewById(R.id.home_user_head));
		// Lets the fragment transaction started by the tap run before the back-stack top is
		// checked.
		AppHarness.advance(100);
		assertTrue(top(main) instanceof ModifyingDataFragment);
		return (ModifyingDataFragment) top(main);
	}

	private void removeServerUser() {
		// Edits happen under the server's monitor, as in the address test; once the account is
		// gone, the app's next request for it takes the lost-session path.
		synchronized (server) {
			server.store().users.remove(server.user("13800000001"));
		}
	}

	private ShadowActivity.IntentForResult nextForResult() {
		// Consumes the next startActivityForResult, so each call pairs with one launch, in order.
		ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
		assertNotNull(next);
		return next;
	}

	private static void writeImage(File f) throws Exception {
		// Writes a 300 by 300 solid red PNG, creating parent folders, so the app has a real image
		// to decode.
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Picks an image, lets the cropper write its output, and hands both results back. */
	private void pickAndCrop() throws Exception {
		ShadowActivity.IntentForResult pick = nextForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		writeImage(picked);
		// Answers the picker with a file URI; the app should then launch the crop intent read
		// next.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		ShadowActivity.IntentForResult crop = nextForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// No cropper runs here, so the test writes the image to the path the app asked the cropper
		// to fill.
		Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writeImage(new File(output.getPath()));
		// The directory at appTempFile must exist before the crop result is delivered.
		new File(PreferenceManager.appTempFile.getPath()).mkdirs();
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
	}

	// ------------------------------------------------------------------ account settings

	@Test
	public void accountSettingsShowUserAndUploadPickedAvatar() throws Exception {
		settings();
		assertEquals("赚钱达人", text(main, R.id.mod_rl2tv));
		assertEquals("LV3", text(main, R.id.mod_rl3tv));
		assertEquals(View.GONE, main.findViewById(R.id.mod_bt).getVisibility()); // IS_DUBUG false

		tap(main.findViewById(R.id.mod_rl1));
		pickAndCrop();
		toasted(R.string.update_s);
		String avatar = server.user("13800000001").avatar;
		// A completed upload leaves an uploaded path on the server and the same value in memory
		// and in preferences.
		assertTrue(avatar, avatar.contains("/upload/"));
		assertEquals(avatar, App.getUserInfo().getAvatar());
		assertEquals(avatar, PreferenceManager.getUserInfo().getAvatar());
	}

	@Test
	public void accountSettingsRefuseUnusablePickAndCloseOnLostUser() throws Exception {
		settings();
		tap(main.findViewById(R.id.mod_rl1));
		ShadowActivity.IntentForResult pick = nextForResult();
		// A result with no data and one pointing at a missing file must both give the same
		// unusable-image toast.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
		assertEquals("图片不可用~！", toast());
		File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png");
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
		assertEquals("图片不可用~！", toast());

		removeServerUser();
		tap(main.findViewById(R.id.mod_rl1));
		pickAndCrop();
		// With the user removed, the app's request after the crop fails and it shows its exception
		// dialog; acknowledging that dialog finishes the activity.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof ExceptionDialog, 10000));
		Dialog lost = ShadowDialog.getLatestDialog();
		assertEquals("登录已失效，请重新登录", ((TextView) lost.findViewById(R.id.tv_content)).getText().toString());
		tap(lost.findViewById(R.id.tv_i_know));
		assertTrue(main.isFinishing());
	}

	@Test
	public void signOutFromPanelHeaderClearsUserInDebugBuild() throws Exception {
		// Debug mode is needed for the sign-out button to show.
		AppHarness.debug(true);
		tap(main.findViewById(R.id.user_log_ll)); // the side panel's header
		AppHarness.advance(100);
		assertTrue(top(main) instanceof ModifyingDataFragment);
		View signOut = main.findViewById(R.id.mod_bt);
		assertEquals(View.VISIBLE, signOut.getVisibility());

		tap(signOut);
		DeleteDialog ask = (DeleteDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertEquals("退出", ask.getDelete_quxiao().getText().toString());
		// The button from getDelete_quxiao carries the 退出 label, and tapping it goes on with
		// signing out.
		tap(ask.getDelete_quxiao());
		AppHarness.advance(100);
		// Sign-out must clear the user in memory and preferences, cookies in both the app store
		// and the HTTP client, and reset the panel name.
		assertTrue(TextUtils.isEmpty(App.getUserInfo().getUserid()));
		assertTrue(TextUtils.isEmpty(PreferenceManager.getUserInfo().getUserid()));
		assertTrue(App.getStore().getCookies().isEmpty());
		assertTrue(((DefaultHttpClient) HttpManager.httpUtils.getHttpClient()).getCookieStore().getCookies().isEmpty());
		assertEquals(App.getStr(R.string.no_sign), text(main, R.id.user_nickname));
		assertFalse(top(main) instanceof ModifyingDataFragment);
	}

	// ------------------------------------------------------------------ nickname

	@Test
	public void nicknameIsSavedAndShown() {
		settings();
		tap(main.findViewById(R.id.mod_rl2));
		ShadowActivity.IntentForResult next = nextForResult();
		assertEquals(Nickname_Activity.class.getName(), next.intent.getComponent().getClassName());
		Nickname_Activity nick = Robolectric.buildActivity(Nickname_Activity.class, next.intent).setup().get();
		assertEquals("赚钱达人", text(nick, R.id.nickname_name));
		View submit = nick.findViewById(R.id.actionbar_right_text_click);

		// A one-character name padded with spaces is refused with the nichenglen toast, and a
		// longer one is saved without its outer spaces.
		type(nick, R.id.nickname_name, " 新 ");
		tap(submit);
		assertEquals(App.getStr(R.string.nichenglen), toast());

		type(nick, R.id.nickname_name, "  新的名字 ");
		tap(submit);
		assertTrue(waitFor(nick::isFinishing, 10000));
		assertEquals(Activity.RESULT_OK, shadowOf(nick).getResultCode());
		assertEquals("新的名字", server.user("13800000001").nickname);
		// The nickname activity was built on its own, so its result is handed to main by hand.
		shadowOf(main).receiveResult(next.intent, Activity.RESULT_OK, shadowOf(nick).getResultIntent());
		assertEquals("新的名字", text(main, R.id.mod_rl2tv));
		assertEquals("新的名字", PreferenceManager.getUserInfo().getNickname());
	}

	@Test
	public void nicknameForLostUserShowsDialogAndCloses() {
		settings();
		tap(main.findViewById(R.id.mod_rl2));
		Nickname_Activity nick = Robolectric.buildActivity(Nickname_Activity.class, nextForResult().intent).setup().get();
		// Removing the user after the screen opens makes the submit fail; the activity then closes
		// without RESULT_OK.
		removeServerUser();
		type(nick, R.id.nickname_name, "新的名字");
		tap(nick.findViewById(R.id.actionbar_right_text_click));
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof ExceptionDialog, 10000));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know));
		assertTrue(nick.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(nick).getResultCode());
	}

	// ------------------------------------------------------------------ delivery address

	@Test
	public void addressShowsStoredOneChecksFieldsAndSaves() {
		synchronized (server) {
			// Seeds an address on the server before the screen opens, so the form must show what
			// it fetches.
			Store.User u = server.user("13800000001");
			u.addr_username = "张三";
			u.addr_mobile = "13800000001";
			u.addr_detail = "北京市海淀区1号";
		}
		settings();
		tap(main.findViewById(R.id.mod_rl4));
		AppHarness.advance(100);
		Fragment address = top(main);
		assertTrue(address instanceof AddressFragment);
		// The address arrives asynchronously, so the test waits for the name field first.
		assertTrue(waitFor(() -> "张三".equals(text(main, R.id.address_name)), 10000));
		assertEquals("13800000001", text(main, R.id.address_phone));
		assertEquals("北京市海淀区1号", text(main, R.id.address_address));

		View submit = main.findViewById(R.id.address_submit);
		// Empty name, phone and address are checked in that order, each with its own toast.
		type(main, R.id.address_name, "");
		tap(submit);
		assertEquals(App.getStr(R.string.address_tv4), toast());
		type(main, R.id.address_name, "李四");
		type(main, R.id.address_phone, "");
		tap(submit);
		assertEquals(App.getStr(R.string.address_tv5), toast());
		type(main, R.id.address_phone, "13900000000");
		type(main, R.id.address_address, "");
		tap(submit);
		assertEquals(App.getStr(R.string.address_tv6), toast());

		type(main, R.id.address_address, "  "); // not empty here, but the server refuses it
		tap(submit);
		toasted("请填写完整的收货信息");
		assertTrue(top(main) instanceof AddressFragment);

		type(main, R.id.address_address, "上海市2号");
		tap(submit);
		toasted("收货地址已保存");
		AppHarness.advance(100);
		// A successful save sets default_site to 1, returns to settings and stores all three
		// fields on the server.
		assertEquals(1, App.getUserInfo().getDefault_site());
		assertTrue(top(main) instanceof ModifyingDataFragment);
		Store.User u = server.user("13800000001");
		assertEquals("李四|13900000000|上海市2号", u.addr_username + "|" + u.addr_mobile + "|" + u.addr_detail);
	}

	// ------------------------------------------------------------------ level table

	@Test
	public void levelTableShowsRowsAndOpensForwarding() {
		tap(main.findViewById(R.id.home_user_dj)); // the home grade
		AppHarness.advance(100);
		assertTrue(top(main) instanceof DescriptionFragment);
		LinearLayout rows = main.findViewById(R.id.description_ll);
		// The table must have six rows; the first and last row texts are checked whole.
		assertEquals(6, rows.getChildCount());
		assertEquals("[LV1 新手, 注册即可, 基础转发收益]", AppHarness.texts(rows.getChildAt(0)).toString());
		assertEquals("[LV6 宗师, 累计收入满1000元, 基础转发收益]", AppHarness.texts(rows.getChildAt(5)).toString());

		// The button under the table opens the forwarding screen.
		tap(in(top(main), R.id.description_bt));
		AppHarness.advance(100);
		assertTrue(top(main) instanceof FragmentForwardMoney);
	}
}
