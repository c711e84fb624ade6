/*
 * Robolectric tests of the share sheet, opened from an article reader or from the invite tab after
 * signing in as user 10001. Each test taps a channel on the sheet and reads what the WeChat and QQ
 * SDK classes recorded, the toast shown, whether the sheet finished and the user's balance on the
 * server. WeChat results only arrive once WXEntryActivity is built from the intent the share
 * started. The SDK switches are static, so setUp resets them before every test. Daily limits are
 * driven through the config counters that PreferenceManager stores.
 */
package com.quavanor.wz;

import static com.quavanor.wz.AppHarness.advance;
import static com.quavanor.wz.AppHarness.waitFor;
import static com.quavanor.wz.ArticlesTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quavanor.wz.activity.MainActivity;
import com.quavanor.wz.activity.MoreActivity;
import com.quavanor.wz.activity.ShareActivity;
import com.quavanor.wz.network.NetworkManager;
import com.quavanor.wz.preference.PreferenceManager;
import com.quavanor.wz.preference.PreferencesUtils;
import com.quavanor.wz.server.StandInServer;
import com.quavanor.wz.ui.ApprenticeFragment;
import com.quavanor.wz.ui.FragmentHomeNew;
import com.quavanor.wz.web.ArticleDetailFragment;
import com.quavanor.wz.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue #6, sharing: the share sheet and the share credit. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * Server whose user record gives the credited balance; replaced in every setUp.
	 */
	StandInServer server;
	Application app;

	/**
	 * Runs before each test and puts the static SDK switches back to installed, share accepted and
	 * not cancelled, because a previous test may have changed them. The sign-in must succeed,
	 * since every share link and credit depends on userid 10001.
	 */
	@Before
	public void setUp() {
		server = fresh();
		app = RuntimeEnvironment.getApplication();
		WXAPIFactory.setInstalled(true);
		WXAPIFactory.setShareErrCode(BaseResp.ErrCode.ERR_OK);
		Tencent.setShareCancelled(false);
		assertTrue(AppHarness.signIn("13800000001", "123456"));
	}

	/** The share sheet the intent opens, once its share domains have arrived. */
	static ShareActivity sheet(Intent i) {
		// setup() runs the activity through its creation steps, and advance(300) moves the clock
		// so the share-domain request gets going. The test then waits up to 10 s for the progress
		// container to hide, which marks the domains as loaded.
		ShareActivity s = Robolectric.buildActivity(ShareActivity.class, i).setup().get();
		advance(300);
		assertTrue(waitFor(() -> s.findViewById(R.id.ll_progress_container).getVisibility() == View.GONE, 10000));
		return s;
	}

	/** The reader of the newest article (home, first row), its action-bar share button tapped. */
	static Intent readerShare() {
		// Taps the share button in the reader's action bar and returns the intent that share(...)
		// captured, so a test can open the sheet from it, even more than once.
		ActivityController<MoreActivity> c = openFirstArticle();
		tap(top(c.get(), ArticleDetailFragment.class).getView().findViewById(R.id.actionbar_right_view_click));
		return share(c.get());
	}

	/** WeChat answers the share through the app's WXEntryActivity. */
	void wechatAnswers() {
		// The test requires that the share started WXEntryActivity next. Building that activity
		// delivers WeChat's answer, using whatever error code setShareErrCode set, and idle() lets
		// the resulting callbacks run.
		Intent back = shadowOf(app).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), back.getComponent().getClassName());
		Robolectric.buildActivity(WXEntryActivity.class, back).setup();
		idle();
	}

	/**
	 * Current balance of the signed-in user as the server holds it.
	 */
	BigDecimal money() {
		return server.user("10001").money;
	}

	@Test
	public void wechatShareOfAnArticleIsCreditedAndShownAfterTheUserRefresh() {
		ShareActivity sheet = sheet(readerShare());
		assertEquals("分享文章，好友阅读即得收益", text(sheet.findViewById(R.id.sharesdk_title)));
		assertEquals(View.GONE, sheet.findViewById(R.id.ll_share_tupian).getVisibility());
		tap(sheet.findViewById(R.id.ll_wx));
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastReq();
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		String link = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
		// The URL is passed as the assertion message so a failure shows it. startsWith allows
		// further query parameters after userid.
		assertTrue(link, link.startsWith(ROOT + "/share/25?device_id=" + App.device_id + "&userid=10001"));
		wechatAnswers();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// A successful WeChat share closes the sheet only after WXEntryActivity has answered.
		assertTrue("the sheet closes", sheet.isFinishing());

		// Crediting happens asynchronously on the server, so the test waits for the balance rather
		// than reading it once.
		assertTrue(waitFor(() -> new BigDecimal("129.00").equals(money()), 10000));
		// OnNavigation(5): the user is fetched again and the home header counts up to the new balance
		assertTrue(waitFor(() -> "129.00".equals(App.getUserInfo().getMoney()), 10000));
		MainActivity main = App.activity;
		// Leaves time for the header's count-up to reach its final value before tv_money is read.
		advance(2000);
		assertEquals("129.00", text(header(tab(main, FragmentHomeNew.class)).findViewById(R.id.tv_money)));
	}

	@Test
	public void qqShareOfTheInviteAndSavingTheInviteCard() {
		// Opens the third bottom tab, then the invite button on ApprenticeFragment, which starts
		// the sheet with the invite title. In that mode share_ll1 is hidden.
		MainActivity main = main();
		tap(main.findViewById(R.id.ts_03));
		tap(tab(main, ApprenticeFragment.class).getView().findViewById(R.id.appren_bt2));
		ShareActivity sheet = sheet(share(main));
		assertEquals("邀请好友，一起赚钱", text(sheet.findViewById(R.id.sharesdk_title)));
		assertEquals(View.GONE, sheet.findViewById(R.id.share_ll1).getVisibility());

		// type 3 saves the invite card to the gallery
		tap(sheet.findViewById(R.id.ll_share_tupian));
		// Picks the save action in the popup that the picture button opened.
		tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_save));
		// String.valueOf turns a missing toast into "null", so the check fails without throwing
		// while the save is still running.
		assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片保存至目录:"), 10000));
		// The last broadcast must be a media-scanner request for the saved card file.
		Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertTrue(scan.getData().getPath().endsWith("apprentice_card.jpg"));

		tap(sheet.findViewById(R.id.ll_qq));
		assertTrue(Tencent.getLastParams().getString("targetUrl").startsWith(ROOT + "/u/?device_id="));
		// No entry activity is needed for QQ, so the sheet must already be finishing right after
		// the tap.
		assertTrue("the sheet closes", sheet.isFinishing());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue("/v1/apply/share.json credits the invite share", waitFor(() -> new BigDecimal("129.00").equals(money()), 10000));
	}

	@Test
	public void momentsAndQzoneStopAtTheDailyLimitUntilANewDaysConfig() {
		// The intent is captured once and reused for two sheets later in the test.
		Intent share = readerShare();
		// Sets config slot 4, the counter the Moments tap raises, to 3. A share still goes through
		// at 3 and lifts the counter to 4, as the next assertions check.
		PreferenceManager.setConfigNameInt(4, 3);
		ShareActivity sheet = sheet(share);
		tap(sheet.findViewById(R.id.ll_wx_pyq));
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.getLastReq()).scene);
		wechatAnswers();
		assertEquals("a successful Moments share raises the counter", 4, PreferenceManager.getConfigNameInt(4));

		// With slot 4 now at 4 and slot 5, which the Qzone tap raises, set to 4, both channels
		// show the limit toast instead of sharing.
		PreferenceManager.setConfigNameInt(5, 4);
		sheet = sheet(share);
		tap(sheet.findViewById(R.id.ll_wx_pyq));
		assertEquals("每日分享最多3次", ShadowToast.getTextOfLatestToast());
		// No started activity means no request reached WeChat.
		assertNull("nothing sent to WeChat", shadowOf(app).getNextStartedActivity());
		// Clears the Moments toast so the next assertion can only pass on the Qzone tap's own
		// toast.
		ShadowToast.reset();
		tap(sheet.findViewById(R.id.ll_qzone));
		assertEquals("每日分享最多3次", ShadowToast.getTextOfLatestToast());
		assertFalse(sheet.isFinishing());

		// the stored config date is an earlier day: the next config reply (start-up) resets the counters
		PreferencesUtils.getPreferences(app).put("time", 20000101, PreferencesUtils.ParamType.INT);
		NetworkManager.postAppStart();
		assertTrue(waitFor(() -> PreferenceManager.getConfigNameInt(4) == 1 && PreferenceManager.getConfigNameInt(5) == 1, 10000));
		// The same open sheet now shares, and the Qzone counter goes from 1 to 2.
		tap(sheet.findViewById(R.id.ll_qzone));
		assertTrue(sheet.isFinishing());
		assertEquals(2, PreferenceManager.getConfigNameInt(5));
	}

	@Test
	public void failedDomainsRetryMissingWechatAndCancelledSharesPostNothing() {
		Intent share = readerShare();
		// The sheet is built by hand because sheet() would wait for the progress container to
		// hide, and with the server down it never does.
		server.down = true;
		ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
		advance(300);
		TextView info = (TextView) sheet.findViewById(R.id.tv_load_info);
		assertTrue(waitFor(() -> "获取分享链接失败，点击重试".equals(text(info)), 10000));
		assertEquals(View.VISIBLE, sheet.findViewById(R.id.iv_details_wifi_icon).getVisibility());
		server.down = false;
		// Tapping the error text retries the domain request, which now succeeds.
		tap(info);
		advance(300);
		assertTrue(waitFor(() -> sheet.findViewById(R.id.ll_progress_container).getVisibility() == View.GONE, 10000));

		// With WeChat reported missing, the tap only shows a toast and starts nothing.
		WXAPIFactory.setInstalled(false);
		tap(sheet.findViewById(R.id.ll_wx));
		assertEquals("您还未安装微信或微信版本过低", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());

		WXAPIFactory.setInstalled(true);
		// A cancelled answer through WXEntryActivity shows the cancelled toast and leaves the
		// sheet open. The QQ cancel below behaves the same.
		WXAPIFactory.setShareErrCode(BaseResp.ErrCode.ERR_USER_CANCEL);
		tap(sheet.findViewById(R.id.ll_wx));
		wechatAnswers();
		assertEquals("已取消", ShadowToast.getTextOfLatestToast());
		Tencent.setShareCancelled(true);
		tap(sheet.findViewById(R.id.ll_qq));
		assertEquals("已取消", ShadowToast.getTextOfLatestToast());
		assertFalse(sheet.isFinishing());

		// one share that goes through: the balance rises by that one credit only
		Tencent.setShareCancelled(false);
		tap(sheet.findViewById(R.id.ll_qq));
		assertTrue(sheet.isFinishing());
		assertTrue(waitFor(() -> new BigDecimal("129.00").equals(money()), 10000));
		// The condition is never true, so this is a plain 500 ms pause. It gives any stray credit
		// request time to land before the balance is checked again.
		AppHarness.waitFor(() -> false, 500);
		assertEquals(new BigDecimal("129.00"), money());
	}
}
