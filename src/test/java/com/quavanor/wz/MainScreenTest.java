/*
 * Robolectric tests of the main screen: the splash hand-off, the four tabs and how each sets the
 * ActionBar, the unread badge, the DragLayout side panel, the panel header signed in and out,
 * results routed back from login and nickname screens, home articles and banner, and the drawn
 * colours. Each test gets the server from AppHarness, builds MainActivity, taps by id with a short
 * wait and asserts on view state. Native graphics mode gives AppHarness.draw and the avatar check
 * real pixels to read.
 */
package com.quavanor.wz;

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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.quavanor.wz.activity.MainActivity;
import com.quavanor.wz.activity.MoreActivity;
import com.quavanor.wz.activity.Nickname_Activity;
import com.quavanor.wz.activity.SplashActivity;
import com.quavanor.wz.bean.Article;
import com.quavanor.wz.preference.PreferenceManager;
import com.quavanor.wz.server.StandInServer;
import com.quavanor.wz.ui.AnnouncementViewpagerFragment;
import com.quavanor.wz.ui.IntroductionFragment;
import com.quavanor.wz.ui.ModifyingDataFragment;
import com.quavanor.wz.ui.PlaceholderFragment;
import com.quavanor.wz.ui.SystemFragment;
import com.quavanor.wz.ui.user.LoginFragment;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.widget.ActionBar;
import com.quavanor.wz.widget.AdsShowView;
import com.quavanor.wz.widget.DragLayout;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue #4, the main screen: MainActivity, PlaceholderFragment's tabs and side panel, the home tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {

	@Test
	public void splashOpensTheMainScreenAndEachTabSetsTheActionBar() {
		AppHarness.server();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		final Intent[] next = new Intent[1];
		// Splash starts MainActivity on its own after a delay; the poll catches the intent within
		// ten seconds.
		assertTrue(AppHarness.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 10000));
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		Fragment shell = main.getSupportFragmentManager().findFragmentByTag("PlaceholderFragment");
		assertTrue(shell instanceof PlaceholderFragment);
		// The tab shell is placed in the activity's container.
		assertEquals(R.id.container, shell.getId());
		ViewPager pager = main.findViewById(R.id.view_pager);
		ActionBar bar = main.findViewById(R.id.action_bar);
		assertEquals(4, pager.getAdapter().getCount());
		// The tab labels are read in order from the parent of the first tab.
		assertEquals(Arrays.asList("首页", "夺宝", "收徒", "攻略"), AppHarness.texts((View) main.findViewById(R.id.ts_01).getParent()));

		// 首页: 左按钮、标题图、右图标; 没有右文字
		assertTab(main, 0);
		assertTrue(shown(main, R.id.actionbar_left_view_click));
		assertTrue(shown(main, R.id.actionbar_right_view_click));
		// On the home tab the bar shows icons only, so no text is found in it.
		assertEquals(Arrays.asList(), AppHarness.texts(bar));

		tap(main, R.id.ts_02);
		assertTab(main, 1);
		assertFalse(shown(main, R.id.actionbar_left_view_click));
		assertFalse(shown(main, R.id.actionbar_right_view_click));
		assertEquals(Arrays.asList("一元夺宝", "玩法介绍"), AppHarness.texts(bar));

		tap(main, R.id.ts_04);
		assertTab(main, 3);
		assertEquals(Arrays.asList("赚钱攻略"), AppHarness.texts(bar));

		// 翻页 (ViewPager 报告页面变化) 同样切换标签
		pager.setCurrentItem(2);
		// Lets the pager's page-change callback select the tab and set the bar.
		AppHarness.waitFor(() -> false, 200);
		assertTab(main, 2);
		assertEquals(Arrays.asList("收徒赚钱", "玩法介绍"), AppHarness.texts(bar));
		// On the invite tab the right text opens IntroductionFragment.
		tap(main, R.id.actionbar_right_text_click);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("IntroductionFragment") instanceof IntroductionFragment);

		tap(main, R.id.ts_01);
		assertTab(main, 0);
		assertTrue(shown(main, R.id.actionbar_left_view_click));
		assertEquals(Arrays.asList(), AppHarness.texts(bar));
	}

	@Test
	public void badgeShowsUnreadMessagesOnTheHomeTabAndTapOpensSystemMessages() {
		AppHarness.server();
		assertTrue(AppHarness.signIn("13800000001", "123456"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView badge = main.findViewById(R.id.actionbar_right_count_click);
		// 未读消息数来自服务器的用户信息 (种子里就有几条)
		int unread = App.getUserInfo().getMsg_num();
		// The seed must give at least one unread message for the badge to be shown.
		assertTrue(unread > 0 && unread <= 9);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals(String.valueOf(unread), badge.getText().toString());
		tap(main, R.id.ts_02);
		// The badge is shown only on the home tab.
		assertEquals(View.GONE, badge.getVisibility());
		tap(main, R.id.ts_01);
		assertEquals(View.VISIBLE, badge.getVisibility());

		tap(main, R.id.actionbar_right_view_click);
		// Opening system messages hides the badge and zeroes the stored count.
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals(0, App.getUserInfo().getMsg_num());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("SystemFragment") instanceof SystemFragment);
	}

	@Test
	public void sidePanelOpensFromTheLeftButtonAndClosesByTapDragAndNavigation8() {
		AppHarness.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		DragLayout dl = main.findViewById(R.id.dl);
		View dim = main.findViewById(R.id.main_view_bg);
		// Read after layout; a zero width would mean the drags below miss their targets.
		int w = dl.getWidth(), y = dl.getHeight() / 2;
		assertTrue(w > 0);
		assertEquals(0f, dim.getAlpha(), 0.001f);

		tap(main, R.id.actionbar_left_view_click);
		// One second lets the open animation finish before the status is read.
		AppHarness.advance(1000);
		assertEquals(DragLayout.Status.Open, dl.getStatus());
		assertEquals(1f, dim.getAlpha(), 0.001f);
		// 面板开着时点主内容: 关闭
		drag(dl, w * 0.8f, w * 0.8f, y);
		assertEquals(DragLayout.Status.Close, dl.getStatus());
		assertEquals(0f, dim.getAlpha(), 0.001f);

		// With a 720-pixel-wide layout this drags from 72 to 504 pixels, far enough to open.
		drag(dl, w * 0.1f, w * 0.7f, y);
		assertEquals(DragLayout.Status.Open, dl.getStatus());
		drag(dl, w * 0.8f, w * 0.2f, y);
		assertEquals(DragLayout.Status.Close, dl.getStatus());

		tap(main, R.id.actionbar_left_view_click);
		AppHarness.advance(1000);
		assertEquals(DragLayout.Status.Open, dl.getStatus());
		// 系统消息 "收徒成功" 的入口: 关闭面板, 转到收徒页
		FragmentUtils.notifyAction(main, PlaceholderFragment.class, 8, null);
		AppHarness.advance(1000);
		assertEquals(DragLayout.Status.Close, dl.getStatus());
		assertTab(main, 2);
		// 只有首页能拖出面板
		drag(dl, w * 0.1f, w * 0.7f, y);
		assertEquals(DragLayout.Status.Close, dl.getStatus());
	}

	@Test
	public void signedOutPanelShowsNoSignAndItsEntries() {
		AppHarness.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("未登录，点击登录", text(main, R.id.user_nickname));
		assertEquals("", text(main, R.id.user_grade));

		tap(main, R.id.user_log_ll);
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertNotNull(login);
		// Request code 2 goes to MoreActivity, which shows the fragment named in the fragment_name
		// extra.
		assertEquals(2, login.requestCode);
		assertEquals(MoreActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(LoginFragment.class.getName(), login.intent.getStringExtra("fragment_name"));

		tap(main, R.id.user_advanced_rules);
		// Advanced rules shows only a toast with its title.
		assertEquals("进阶规则", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signedInPanelShowsTheStoredUserAndTheHomeTabRefreshesIt() {
		StandInServer server = AppHarness.server();
		assertTrue(AppHarness.signIn("13800000001", "123456"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("赚钱达人", text(main, R.id.user_nickname));
		assertEquals("LV3", text(main, R.id.user_grade));
		// 等级一行整个落在头部里 (头部高 屏宽/3 + 标题栏高, 由代码设定)
		View header = main.findViewById(R.id.user_log_ll);
		TextView grade = main.findViewById(R.id.user_grade);
		assertTrue(grade.getHeight() >= grade.getLineHeight() && grade.getBottom() <= header.getHeight());
		// 头像是服务器的 avatar1 (一张纯色图)
		ImageView head = main.findViewById(R.id.user_headimg);
		// The expected colour is opaque grey 0x606060 plus the name's hash masked to 0x7F7F7F.
		// Each channel therefore lies in 0x60..0xDF, and no addition carries into the next
		// channel.
		int expected = 0xFF000000 | (0x606060 + ("avatar1".hashCode() & 0x7F7F7F));
		// Zero from centre() while the image loads keeps the wait going.
		assertTrue(AppHarness.waitFor(() -> near(centre(head.getDrawable()), expected), 5000));

		// Lets the first user refresh finish before the server data is changed.
		AppHarness.waitFor(() -> false, 1000);

		// 首页再次显示时 (已登录) 拉取用户信息, 保存, 刷新面板和首页头部
		server.user("13800000001").nickname = "改过的昵称";
		server.user("13800000001").money = new java.math.BigDecimal("200.00"); // 累计收入满200元
		tap(main, R.id.ts_02);
		// Leaving the home tab and coming back triggers the user refresh.
		tap(main, R.id.ts_01);
		assertTrue(AppHarness.waitFor(() -> "改过的昵称".equals(text(main, R.id.user_nickname)), 5000));
		// Money of 200.00 raises the grade from LV3 to LV4.
		assertEquals("LV4", text(main, R.id.user_grade));
		assertEquals("改过的昵称", PreferenceManager.getUserInfo().getNickname());
		assertEquals("改过的昵称", text(main, R.id.home_user_name));
	}

	@Test
	public void signingInFromThePanelComesBackShowingTheUser() {
		AppHarness.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 未登录时首页 1.6 秒后弹出注册提示
		AppHarness.advance(1700);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertNotNull(prompt);
		assertTrue(prompt.isShowing());

		tap(main, R.id.user_log_ll);
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class, request.intent).setup().get();
		((EditText) more.findViewById(R.id.et_login_get_phone)).setText("13800000001");
		((EditText) more.findViewById(R.id.et_login_get_password)).setText("123456");
		tap(more, R.id.tv_login_click);
		// The login screen finishes with RESULT_OK after the server accepts the login.
		assertTrue(AppHarness.waitFor(more::isFinishing, 5000));
		assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());

		shadowOf(main).receiveResult(request.intent, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
		assertTrue(AppHarness.waitFor(() -> "赚钱达人".equals(text(main, R.id.user_nickname)), 5000));
		assertEquals("LV3", text(main, R.id.user_grade));
		assertEquals("赚钱达人", text(main, R.id.home_user_name));
		// Coming back signed in closes the sign-up prompt.
		assertFalse(prompt.isShowing());
	}

	@Test
	public void aResultForAFragmentStartedRequestReachesThatFragment() {
		AppHarness.server();
		assertTrue(AppHarness.signIn("13800000001", "123456"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 已登录时面板头部打开个人资料
		tap(main, R.id.user_log_ll);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("ModifyingDataFragment") instanceof ModifyingDataFragment);
		// This row starts Nickname_Activity for a result from inside the profile fragment.
		tap(main, R.id.mod_rl2);
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Nickname_Activity.class.getName(), request.intent.getComponent().getClassName());
		Nickname_Activity nickname = Robolectric.buildActivity(Nickname_Activity.class, request.intent).setup().get();
		((EditText) nickname.findViewById(R.id.nickname_name)).setText("新名字");
		tap(nickname, R.id.actionbar_right_text_click);
		assertTrue(AppHarness.waitFor(nickname::isFinishing, 5000));

		// The result is delivered to the activity, which must hand it on to the requesting
		// fragment for the panel to change.
		shadowOf(main).receiveResult(request.intent, shadowOf(nickname).getResultCode(), shadowOf(nickname).getResultIntent());
		AppHarness.waitFor(() -> false, 300);
		assertEquals("新名字", text(main, R.id.user_nickname));
	}

	@Test
	public void homeTabListsTheFirstArticlesAndTheBannerShowsTheServersItems() {
		AppHarness.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = ((PullToRefreshListView2) main.findViewById(R.id.prlv_listview)).getRefreshableView();
		assertTrue(AppHarness.waitFor(() -> articles(list) == 12, 5000));
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// Data rows start after the headers, so getItem must be offset by the header count.
		int first = adapter.getHeadersCount();
		// 最新的 12 篇, 从 id 25 到 14
		assertEquals("本周星座运势早知道", ((Article) adapter.getItem(first)).title);
		assertEquals("14", ((Article) adapter.getItem(first + 11)).id);
		assertEquals(View.VISIBLE, main.findViewById(R.id.home_topll).getVisibility());

		AdsShowView banner = main.findViewById(R.id.adsshouview);
		ViewPager pages = banner.getViewPager();
		assertTrue(AppHarness.waitFor(() -> pages.getAdapter() != null, 5000));
		assertEquals(View.VISIBLE, pages.getVisibility());
		// 三项: 无限轮播; 第一项 type 1 打开公告
		assertEquals(Integer.MAX_VALUE, pages.getAdapter().getCount());
		View item = pages.getChildAt(0);
		// Banner pages are tagged with their item index.
		assertEquals(0, item.getTag());
		item.performClick();
		AppHarness.waitFor(() -> false, 200);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("AnnouncementViewpagerFragment") instanceof AnnouncementViewpagerFragment);
	}

	@Test
	public void mainScreenDrawsWithThePanelHiddenAndNoDimLayer() {
		AppHarness.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHarness.waitFor(() -> false, 1000);
		Bitmap bitmap = AppHarness.draw(main);
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] at = new int[2];
		View bar = main.findViewById(R.id.action_bar);
		// The bar's window position anchors the sampled pixels.
		bar.getLocationInWindow(at);
		// 标题栏是红色, 底部标签栏是白色; 左侧面板的底色和暗层都看不到
		assertEquals(Color.parseColor("#E64340"), bitmap.getPixel(at[0] + w / 8 * 3, at[1] + 4));
		// The second is 4 pixels above the bottom of the window, on the tab bar.
		assertEquals(Color.WHITE, bitmap.getPixel(w / 8 * 3, h - 4));
		// A pixel near the left edge below the bar must still be the bar's red, which it would not
		// be if the panel's background or the dim layer covered it.
		assertEquals(Color.parseColor("#E64340"), bitmap.getPixel(4, at[1] + bar.getHeight() + 20));
	}

	// ---------------------------------------------------------------- helpers

	private static void tap(Activity a, int id) {
		// performClick returns false when no listener is set, so a dead view fails the test.
		assertTrue(a.findViewById(id).performClick());
		// Unlike EarningsTest's tap, there is no repeat-guard reset, only 100 ms for posted work
		// to run.
		AppHarness.waitFor(() -> false, 100);
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void assertTab(Activity a, int index) {
		int[] tabs = {R.id.ts_01, R.id.ts_02, R.id.ts_03, R.id.ts_04};
		// The pager's current page must match, and exactly one tab may be selected.
		assertEquals(index, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
		for (int i = 0; i < 4; i++) {
			assertEquals("tab " + i, i == index, a.findViewById(tabs[i]).isSelected());
		}
	}

	/** A finger on the DragLayout from fromX to toX (a tap when they are equal), then the settling. */
	private static void drag(ViewGroup v, float fromX, float toX, float y) {
		// Every event shares the same downTime, as one gesture needs.
		long down = SystemClock.uptimeMillis(), t = down;
		v.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		if (fromX != toX) {
			// Ten moves 10 ms apart cover the distance evenly; from 72 to 504 each step is 43.2
			// pixels.
			for (int i = 1; i <= 10; i++) {
				t += 10;
				v.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
			}
		}
		v.dispatchTouchEvent(MotionEvent.obtain(down, t + 10, MotionEvent.ACTION_UP, toX, y, 0));
		// One second lets the layout settle to open or closed.
		AppHarness.advance(1000);
	}

	private static int articles(ListView list) {
		// Before the headers are added, the adapter is not wrapped, and the count is zero.
		if (!(list.getAdapter() instanceof HeaderViewListAdapter)) {
			return 0;
		}
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
		// Only the data rows are counted, without headers and footers.
		return a.getCount() - a.getHeadersCount() - a.getFootersCount();
	}

	private static int centre(Drawable d) {
		if (!(d instanceof BitmapDrawable)) {
			// A placeholder or missing image gives 0, which never matches the expected colour.
			return 0;
		}
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** Same colour within the loss of RGB_565 decoding. */
	private static boolean near(int a, int b) {
		// RGB_565 keeps 5 bits of red and blue and 6 of green, so a channel can shift by up to 8;
		// the allowed difference is that loss.
		return Math.abs(Color.red(a) - Color.red(b)) <= 8 && Math.abs(Color.green(a) - Color.green(b)) <= 8
				&& Math.abs(Color.blue(a) - Color.blue(b)) <= 8;
	}
}
