/*
 * Robolectric tests that drive MainActivity and MoreActivity through the messages, feedback,
 * about, terms and network-monitor screens against the server AppHarness provides, then check the
 * rows, footers, images and started intents that result. Each test seeds the server's Store where
 * it needs more data, signs in through AppHarness when it needs an account, and acts on real views
 * with taps, side-panel item clicks and synthetic drags. The helpers at the end keep one order:
 * every tap, back or drag is followed by idle, so the transactions, requests and layouts it starts
 * can settle before the next lookup. Rows are read either by rendering adapter views or from the
 * list's visible children, and the second way only works after a layout pass.
 */
package com.quavanor.wz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.quavanor.wz.activity.MainActivity;
import com.quavanor.wz.activity.MoreActivity;
import com.quavanor.wz.network.NetWorkConfig;
import com.quavanor.wz.preference.PreferenceManager;
import com.quavanor.wz.server.StandInServer;
import com.quavanor.wz.server.Store;
import com.quavanor.wz.ui.AboutFragment;
import com.quavanor.wz.ui.AppViewPage_Fragment;
import com.quavanor.wz.ui.ApprenticeFragment;
import com.quavanor.wz.ui.FeedbackFragmentNew;
import com.quavanor.wz.ui.FragmentForwardMoney;
import com.quavanor.wz.ui.FragmentWeb;
import com.quavanor.wz.ui.HttpAnalysis;
import com.quavanor.wz.ui.IntroductionFragment;
import com.quavanor.wz.ui.SystemFragment;
import com.quavanor.wz.ui.user.LoginFragment;
import com.quavanor.wz.widget.AdsShowView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Issue #10: system messages, feedback, about, terms and the network monitor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MessagesTest {

	/**
	 * The server for the current test, fetched again in setUp; the tests read and write its store
	 * and its down flag directly.
	 */
	private StandInServer server;

	/** Signed out and the seed again: Robolectric keeps the stored user in PreferencesUtils' static from test to test. */
	@Before
	public void setUp() {
		server = AppHarness.server();
		PreferenceManager.setSign_out();
	}

	// ---------------------------------------------------------------- system messages

	@Test
	public void panelRow1ListsEachCategoryAndPagesToTheEnd() {
		// Each seeding block in this class holds the server's lock while it writes to the store.
		synchronized (server) {
			for (int i = 1; i <= 23; i++) {
				// The 23 added notices plus the two seeded ones make the 25 counted below. The
				// second test shows those two seeded notice rows. Page one holds the 20 newest,
				// starting with 公告23, and page two holds the last 5, ending with a seeded notice.
				server.store().message("", 2, 0, "公告" + i, "内容" + i);
			}
		}
		assertTrue(AppHarness.signIn("13800000001", "123456"));
		MainActivity main = main();
		panelRow(main, 1);
		SystemFragment sys = (SystemFragment) top(main, "SystemFragment");
		ViewPager pager = sys.getView().findViewById(R.id.view_pager);
		assertEquals(0, pager.getCurrentItem());
		PullToRefreshListView2 tasks = page(sys, 0);
		// Passing a row's own text as the assertion message means a failure prints the row that
		// did not match.
		assertTrue(AppHarness.waitFor(() -> rows(tasks).size() == 3, 5000));
		assertTrue(rows(tasks).get(0), rows(tasks).get(0).matches("转发任务 \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d 今日热门文章已更新，转发即可赚钱。 立即查看 >"));
		assertTrue(rows(tasks).get(2).startsWith("收徒任务 "));

		// 公告: 25 条, 每页 20 条; 上拉取第 2 页后到底
		tap(main, sys.getView().findViewById(R.id.incom_csv).findViewWithTag("1"));
		// The tab tagged "1" in incom_csv moves the pager to page 1, so tags and pager indexes
		// line up.
		assertEquals(1, pager.getCurrentItem());
		PullToRefreshListView2 notices = page(sys, 1);
		assertTrue(AppHarness.waitFor(() -> rows(notices).size() == 20, 5000));
		assertTrue(rows(notices).get(0).startsWith("公告23 "));
		assertFalse(rows(notices).get(0).contains("立即查看"));
		// The pull-up asks for page 2. The wait below passes only once the 5 older notices are
		// added to the 20 already shown.
		pullUp(main, notices);
		assertTrue(AppHarness.waitFor(() -> rows(notices).size() == 25, 5000));
		assertTrue(rows(notices).get(24).startsWith("活动公告 "));
		assertEquals("没有更多数据了", footer(notices));

		// 个人消息只有自己的
		tap(main, sys.getView().findViewById(R.id.incom_csv).findViewWithTag("2"));
		assertEquals(2, pager.getCurrentItem());
		PullToRefreshListView2 mine = page(sys, 2);
		assertTrue(AppHarness.waitFor(() -> rows(mine).size() > 0, 5000));
		// 中奖通知 (夺宝开奖时发给中奖人) 在前, 最早的是收徒成功
		List<String> personal = rows(mine);
		// Assumes that list is sorted newest first, so the last entry is the oldest personal
		// message.
		assertTrue(personal.get(personal.size() - 1), personal.get(personal.size() - 1).startsWith("收徒成功 "));
		for (String r : personal.subList(0, personal.size() - 1)) {
			assertTrue(r, r.startsWith("中奖通知 "));
		}
	}

	@Test
	public void messageSeedsOpenTheirScreensAndTheRightTextOpensFeedback() {
		assertTrue(AppHarness.signIn("13800000001", "123456"));
		MainActivity main = main();
		tap(main, main.findViewById(R.id.actionbar_right_view_click));
		SystemFragment sys = (SystemFragment) top(main, "SystemFragment");
		PullToRefreshListView2 tasks = page(sys, 0);
		assertTrue(AppHarness.waitFor(() -> rows(tasks).size() == 3, 5000));
		// Without this extra idle the rows would have no laid-out child views for row() to return.
		idle(main);

		// Tapping the whole row and tapping its tv_system_type link are separate click targets,
		// and this test opens a screen through each.
		tap(main, row(tasks, 0).findViewById(R.id.ll_system_parent));
		assertTrue(top(main, "FragmentForwardMoney") instanceof FragmentForwardMoney);
		back(main);
		tap(main, row(tasks, 1).findViewById(R.id.tv_system_type));
		assertTrue(top(main, "AppViewPage_Fragment") instanceof AppViewPage_Fragment);
		back(main);
		// 103 的行: 带 jpush_flag 的收徒页 (自己的标题栏)
		tap(main, row(tasks, 2).findViewById(R.id.ll_system_parent));
		// A non-null result here, together with the instanceof check, means the row opened a new
		// ApprenticeFragment. That fragment shows its own action bar.
		Fragment pupil = top(main, "ApprenticeFragment");
		assertTrue(pupil instanceof ApprenticeFragment);
		assertTrue(pupil.getArguments().getBoolean("jpush_flag"));
		assertEquals(View.VISIBLE, pupil.getView().findViewById(R.id.action_bar).getVisibility());
		back(main);
		// 103 的 "立即查看": 关掉消息页, 转到收徒标签
		tap(main, row(tasks, 2).findViewById(R.id.tv_system_type));
		// The link must remove SystemFragment entirely and move MainActivity's own pager to page
		// 2, not push a fragment on top.
		assertNull(main.getSupportFragmentManager().findFragmentByTag("SystemFragment"));
		assertEquals(2, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());

		// 公告 (seedid 0): 行不可点, 没有 "立即查看"
		tap(main, main.findViewById(R.id.ts_01));
		tap(main, main.findViewById(R.id.actionbar_right_view_click));
		sys = (SystemFragment) top(main, "SystemFragment");
		tap(main, sys.getView().findViewById(R.id.incom_csv).findViewWithTag("1"));
		PullToRefreshListView2 notices = page(sys, 1);
		assertTrue(AppHarness.waitFor(() -> rows(notices).size() == 2, 5000));
		idle(main);
		// Seeded notices render with a disabled row and a hidden link, so tapping them leads
		// nowhere.
		assertFalse(row(notices, 0).findViewById(R.id.ll_system_parent).isEnabled());
		assertEquals(View.GONE, row(notices, 0).findViewById(R.id.tv_system_type).getVisibility());

		tap(main, sys.getView().findViewById(R.id.actionbar_right_text_click));
		// The screen does not open feedback itself; it starts an activity whose "fragment_name"
		// extra names FeedbackFragmentNew.
		Intent feedback = shadowOf(main).getNextStartedActivity();
		assertEquals(FeedbackFragmentNew.class.getName(), feedback.getStringExtra("fragment_name"));
	}

	@Test
	public void emptyCategoryShowsTheEmptyViewAndAFullLastPageEndsWith200001() {
		synchronized (server) {
			for (int i = 1; i <= 18; i++) {
				// 18 added plus the 2 seeded notices give exactly 20, one full page with nothing
				// left for page two.
				server.store().message("", 2, 0, "公告" + i, "内容" + i);
			}
		}
		// 一个还没有个人消息的账号
		server.user("13800000002").userid = "10009";
		assertTrue(AppHarness.signIn("13800000002", "123456"));
		MainActivity main = main();
		panelRow(main, 1);
		SystemFragment sys = (SystemFragment) top(main, "SystemFragment");
		// 这个账号没有个人消息: 空页面
		PullToRefreshListView2 mine = page(sys, 2);
		// The empty and retry views sit in the list's parent frame, not inside
		// PullToRefreshListView2.
		View frame = (View) mine.getParent();
		assertTrue(AppHarness.waitFor(() -> frame.findViewById(R.id.empty_container).getVisibility() == View.VISIBLE, 5000));
		assertEquals(0, rows(mine).size());
		assertEquals("暂无数据", ((TextView) frame.findViewById(R.id.empty_container)).getText().toString());

		// 公告正好 20 条: 第 2 页回 200001, 底部 "没有更多了"
		tap(main, sys.getView().findViewById(R.id.incom_csv).findViewWithTag("1"));
		PullToRefreshListView2 notices = page(sys, 1);
		assertTrue(AppHarness.waitFor(() -> rows(notices).size() == 20, 5000));
		// A full first page still shows the loading footer. Only the answer to the second request
		// changes it, and the row count stays at 20.
		assertEquals("正在加载…", footer(notices));
		pullUp(main, notices);
		assertTrue(AppHarness.waitFor(() -> "没有更多了".equals(footer(notices)), 5000));
		assertEquals(20, rows(notices).size());
	}

	// ---------------------------------------------------------------- feedback

	@Test
	public void feedbackShowsTheThreadSendsMessagesAndOpensTheFaq() {
		assertTrue(AppHarness.signIn("13800000001", "123456"));
		MainActivity main = main();
		panelRow(main, 2);
		// Robolectric records started activities without launching them, so the test builds
		// MoreActivity from the recorded intent.
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(MoreActivity.class.getName(), i.getComponent().getClassName());
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class, i).setup().get();
		assertTrue(top(more, "FeedbackFragmentNew") instanceof FeedbackFragmentNew);
		PullToRefreshListView2 list = more.findViewById(R.id.prlv_listview);
		assertTrue(AppHarness.waitFor(() -> rows(list).size() == 1, 5000));
		// One row only: the service's greeting, shown on the left side.
		assertEquals("L 您好，有什么问题请留言，客服会尽快回复您。", side(list, 0));

		// 空消息不发送
		tap(more, more.findViewById(R.id.feedback_bt));
		// The condition is never true, so this is a plain 500 ms wait. It gives a wrongly sent
		// request time to reach the store before the check.
		AppHarness.waitFor(() -> false, 500);
		assertEquals(0, server.store().feedback.size());

		EditText input = more.findViewById(R.id.et_feedback_content);
		input.setText("提现多久到账？");
		tap(more, more.findViewById(R.id.feedback_bt));
		assertTrue(AppHarness.waitFor(() -> rows(list).size() == 2, 5000));
		assertEquals("R 提现多久到账？", side(list, 1));
		// A successful send clears the input box, and the store records it under the signed-in
		// account's userid, 10001.
		assertEquals("", input.getText().toString());
		Store.Feedback stored = server.store().feedback.get(0);
		assertEquals("10001", stored.userid);
		assertEquals("提现多久到账？", stored.content);

		// 客服的 is_status 1 消息: 打开玩法介绍
		idle(more);
		// The greeting row is the service message that opens IntroductionFragment.
		tap(more, row(list, 0).findViewById(R.id.ll_feedback_layout));
		assertTrue(top(more, "IntroductionFragment") instanceof IntroductionFragment);
	}

	@Test
	public void pullingLoadsOlderMessagesUntilTheFirst() {
		synchronized (server) {
			for (int id = 1; id <= 11; id++) {
				// Ids 1 to 11 all sit above the greeting's id 0, so the greeting is the oldest
				// entry in this account's thread.
				Store.Feedback f = new Store.Feedback();
				f.id = id;
				f.userid = "10001";
				f.content = "留言" + id;
				f.time = System.currentTimeMillis();
				server.store().feedback.add(f);
			}
		}
		assertTrue(AppHarness.signIn("13800000001", "123456"));
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class,
				new Intent().putExtra("fragment_name", FeedbackFragmentNew.class.getName())).setup().get();
		PullToRefreshListView2 list = more.findViewById(R.id.prlv_listview);
		// 最近 10 条: 留言2 .. 留言11
		assertTrue(AppHarness.waitFor(() -> rows(list).size() == 10, 5000));
		assertEquals("R 留言2", side(list, 0));
		assertEquals("R 留言11", side(list, 9));

		pullDown(more, list);
		// 12 = the 10 shown + 留言1 + the greeting, with the older rows added above the existing
		// ones.
		assertTrue(AppHarness.waitFor(() -> rows(list).size() == 12, 5000));
		assertEquals("L 您好，有什么问题请留言，客服会尽快回复您。", side(list, 0));
		assertEquals("R 留言1", side(list, 1));
		assertEquals("R 留言2", side(list, 2));
		// 第一条 (id 0) 已到: 再拉不再请求
		pullDown(more, list);
		// After id 0 has loaded, a second pull must make no request. The fixed wait lets a stray
		// reply arrive before the count is checked.
		AppHarness.waitFor(() -> false, 500);
		assertEquals(12, rows(list).size());
	}

	/** A pull-down on the empty thread (its first load failed) ends the refresh. */
	@Test
	public void pullingTheEmptyThreadEndsTheRefresh() {
		// With the server down, the thread's first load fails and shows repeat_container instead
		// of any rows.
		server.down = true;
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class,
				new Intent().putExtra("fragment_name", FeedbackFragmentNew.class.getName())).setup().get();
		PullToRefreshListView2 list = more.findViewById(R.id.prlv_listview);
		assertTrue(AppHarness.waitFor(() -> list.findViewById(R.id.repeat_container).getVisibility() == View.VISIBLE, 5000));
		pullDown(more, list);
		// The thread has no rows to reload from, so the pull must still leave the list out of its
		// refreshing state.
		assertFalse(list.isRefreshing());
	}

	// ---------------------------------------------------------------- about, terms

	@Test
	public void aboutShowsTheServersDataAndAnImageOpensThePagerAtIt() {
		MainActivity main = main();
		panelRow(main, 3);
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(AboutFragment.class.getName(), i.getStringExtra("fragment_name"));
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class, i).setup().get();
		assertTrue(AppHarness.waitFor(() -> "www.example.com".equals(text(more, R.id.about_http)), 5000));
		assertEquals("bd@example.com", text(more, R.id.about_daoyou));
		assertEquals("10000", text(more, R.id.about_qq));
		int[] ids = {R.id.about_iv1, R.id.about_iv2, R.id.about_iv3, R.id.about_iv4, R.id.about_iv5, R.id.about_iv6};
		for (int n = 0; n < 6; n++) {
			ImageView iv = more.findViewById(ids[n]);
			// The colour is copied into a local first so the lambda below can capture it.
			int colour = colour("about" + (n + 1));
			// The images load asynchronously, so each one is polled until its centre pixel matches
			// the colour that colour() derives from its name.
			assertTrue("about" + (n + 1), AppHarness.waitFor(() -> near(centre(iv.getDrawable()), colour), 5000));
		}

		// 第 5 张: 全屏的 img2 翻页, 停在第 2 张
		tap(more, more.findViewById(R.id.about_iv5));
		// The popup is not part of the activity's views, so it is found through the application's
		// shadow as the latest PopupWindow.
		PopupWindow popup = shadowOf(more.getApplication()).getLatestPopupWindow();
		assertNotNull(popup);
		assertTrue(popup.isShowing());
		ViewPager pages = ((AdsShowView) popup.getContentView()).getViewPager();
		assertEquals(1, pages.getCurrentItem());
		// Pages in AdsShowView are tagged with their Integer index, so tag 1 is the page that is
		// showing.
		ImageView shown = (ImageView) pages.findViewWithTag(1);
		assertNotNull(shown);
		assertTrue(AppHarness.waitFor(() -> near(centre(shown.getDrawable()), colour("about5")), 5000));
		// 点图片关闭
		tap(more, shown);
		assertFalse(popup.isShowing());
	}

	@Test
	public void signedOutMessagesAndFeedbackAskToSignInAndRowSixOpensTheTerms() {
		MainActivity main = main();
		panelRow(main, 1);
		// The login screen is started for a result. No SystemFragment may be added while the user
		// is signed out.
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginFragment.class.getName(), login.intent.getStringExtra("fragment_name"));
		assertNull(main.getSupportFragmentManager().findFragmentByTag("SystemFragment"));
		// A fixed 900 ms pause between the two panel taps.
		AppHarness.waitFor(() -> false, 900);
		panelRow(main, 2);
		login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginFragment.class.getName(), login.intent.getStringExtra("fragment_name"));
		// 消息页 (标题栏右图标不查登录) 的 "咨询" 同样先要登录
		tap(main, main.findViewById(R.id.actionbar_right_view_click));
		tap(main, top(main, "SystemFragment").getView().findViewById(R.id.actionbar_right_text_click));
		login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginFragment.class.getName(), login.intent.getStringExtra("fragment_name"));
		// Pops the SystemFragment that was opened while signed out, before the next panel tap.
		back(main);

		AppHarness.waitFor(() -> false, 900);
		panelRow(main, 6);
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(FragmentWeb.class.getName(), i.getStringExtra("fragment_name"));
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class, i).setup().get();
		assertTrue(top(more, "FragmentWeb") instanceof FragmentWeb);
		assertTrue(AppHarness.texts(more.findViewById(R.id.action_bar)).contains("用户协议"));
		String url = shadowOf((WebView) more.findViewById(R.id.web_view)).getLastLoadedUrl();
		// Row six loads the terms page from ROOT_URL's protocol path with a query string, and
		// web_ll stays hidden.
		assertTrue(url, url.startsWith(NetWorkConfig.ROOT_URL + "/protocol?"));
		assertEquals(View.GONE, more.findViewById(R.id.web_ll).getVisibility());
	}

	// ---------------------------------------------------------------- network monitor

	/** A debug build records the app's own requests, and its 监控 entry lists them with URL and state. */
	@Test
	public void debugMonitorListsTheAppsRequests() throws Exception {
		// Debug mode is reset in finally, so a failed assertion cannot leave later tests running
		// in a debug build.
		AppHarness.debug(true);
		try {
			MainActivity main = main(); // the home feed asks for its articles
			ArrayList<View> entry = new ArrayList<>();
			main.getWindow().getDecorView().findViewsWithText(entry, "监控", View.FIND_VIEWS_WITH_TEXT);
			// Exactly one view may carry the 监控 text, so the tap below is unambiguous.
			assertEquals(1, entry.size());
			tap(main, entry.get(0));
			HttpAnalysis monitor = (HttpAnalysis) top(main, "HttpAnalysis");
			ListView list = monitor.getView().findViewById(R.id.list_View);
			View feed = null;
			// The loop stops at the first row whose URL is the article-list request. Rows are
			// rendered from the adapter, so rows outside the screen are checked too.
			for (int n = 0; n < list.getAdapter().getCount() && feed == null; n++) {
				View row = list.getAdapter().getView(n, null, list);
				String url = ((TextView) row.findViewById(R.id.tv_url)).getText().toString();
				feed = url.startsWith("接口：" + NetWorkConfig.ROOT_URL + "/v3/article/lists.json?") ? row : null;
			}
			assertNotNull("the home feed's request is listed", feed);
			String state = ((TextView) feed.findViewById(R.id.tv_title_time)).getText().toString();
			assertTrue(state, state.endsWith("状态:成功"));
			String result = ((TextView) feed.findViewById(R.id.tv_result)).getText().toString();
			assertTrue(result, result.startsWith("返回结果：{"));
		} finally {
			AppHarness.debug(false);
		}
	}

	// ---------------------------------------------------------------- helpers

	private static MainActivity main() {
		// setup() runs the activity through create, start, resume and visible. The 1000 ms wait
		// and idle then let the home feed's first requests and layout finish.
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHarness.waitFor(() -> false, 1000);
		idle(m);
		return m;
	}

	private static void idle(Activity a) {
		// Moves AppHarness's clock forward 1000 ms, then lays out the activity so new fragments
		// and list rows have views to find.
		AppHarness.advance(1000);
		AppHarness.layout(a);
	}

	private static void tap(Activity a, View v) {
		assertNotNull(v);
		// performClick returns true only when a click listener ran, so tapping a view with no
		// handler fails here.
		assertTrue(v.performClick());
		idle(a);
	}

	/** A tap on a row of the side panel's list. */
	private static void panelRow(MainActivity main, int position) {
		ListView lv = main.findViewById(R.id.user_list_view);
		// ListView keeps only visible rows as children, so the adapter position is turned into a
		// child index by subtracting the first visible position.
		View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
		assertNotNull(row);
		lv.performItemClick(row, position, lv.getAdapter().getItemId(position));
		idle(main);
	}

	private static void back(FragmentActivity a) {
		// popBackStack only schedules the pop; idle lets it run before the next lookup.
		a.getSupportFragmentManager().popBackStack();
		idle(a);
	}

	private static Fragment top(FragmentActivity a, String tag) {
		Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
		assertNotNull(tag + " is not open", f);
		return f;
	}

	/** The list of SystemFragment's page. */
	private static PullToRefreshListView2 page(SystemFragment sys, int index) {
		ViewPager pager = sys.getView().findViewById(R.id.view_pager);
		// Asks the pager's adapter for the page's fragment and reads its list. This needs that
		// page's fragment to already have a view.
		Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
		return f.getView().findViewById(R.id.incom_listview2);
	}

	/** The rows the list's adapter renders, as the texts of each row. */
	private static List<String> rows(PullToRefreshListView2 ptr) {
		ListView list = ptr.getRefreshableView();
		List<String> out = new ArrayList<>();
		ListAdapter ad = list.getAdapter();
		// A list with no adapter yet counts as zero rows.
		if (ad == null) {
			return out;
		}
		for (int i = 0; i < ad.getCount(); i++) {
			// ListView marks header and footer rows with a negative view type, so those are
			// skipped. Disabled positions are skipped too. Each remaining row becomes the texts of
			// its rendered view, joined by single spaces.
			if (ad.getItemViewType(i) >= 0 && ad.isEnabled(i)) {
				out.add(String.join(" ", AppHarness.texts(ad.getView(i, null, list))));
			}
		}
		return out;
	}

	/** The shown view of a data row (after the header). */
	private static View row(PullToRefreshListView2 ptr, int index) {
		ListView list = ptr.getRefreshableView();
		// Data index 2 with one header is adapter position 3. If the first visible position is 0,
		// that is child 3.
		int position = index + ((HeaderViewListAdapter) list.getAdapter()).getHeadersCount();
		View v = list.getChildAt(position - list.getFirstVisiblePosition());
		assertNotNull("row " + index + " is not shown", v);
		return v;
	}

	/** A feedback row: "L" (service, avatar left) or "R" (the user) and its message. */
	private static String side(PullToRefreshListView2 ptr, int index) {
		ListView list = ptr.getRefreshableView();
		ListAdapter ad = list.getAdapter();
		View v = ad.getView(index + ((HeaderViewListAdapter) ad).getHeadersCount(), null, list);
		TextView left = v.findViewById(R.id.feedback_item_left_tv), right = v.findViewById(R.id.feedback_item_right_tv);
		// Only left-hand service rows contain feedback_item_left_tv, so a missing left view means
		// the row is the user's.
		return left != null ? "L " + left.getText() : "R " + right.getText();
	}

	private static String footer(PullToRefreshListView2 ptr) {
		// Reads the load-more footer's text, which changes between loading and end-of-data
		// messages.
		return ((TextView) ptr.findViewById(R.id.tv_footer_loading)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** An upward drag at the end of the list. */
	private static void pullUp(Activity a, PullToRefreshListView2 list) {
		ListView lv = list.getRefreshableView();
		// Selecting the last row scrolls the list to its end, the only place a pull-up starts a
		// load.
		lv.setSelection(lv.getCount() - 1);
		idle(a);
		// Drags from y 900 to y 100, an upward drag of 800 px.
		drag(list, 900, 100);
		AppHarness.waitFor(() -> false, 500);
		idle(a);
	}

	/** A downward drag at the top of the list. */
	private static void pullDown(Activity a, PullToRefreshListView2 list) {
		// Selecting row 0 scrolls to the top, where a downward drag counts as a pull-down refresh.
		list.getRefreshableView().setSelection(0);
		idle(a);
		// Drags from y 100 to y 1000, a downward drag of 900 px.
		drag(list, 100, 1000);
		AppHarness.waitFor(() -> false, 500);
		idle(a);
	}

	private static void drag(View v, int fromY, int toY) {
		long t = 0;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		// The middle move sits one third of the way along. For pullUp it is (1800 + 100) / 3 =
		// 633, and for pullDown it is (200 + 1000) / 3 = 400. Events are timed 50 ms apart, from 0
		// to 150.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, (fromY * 2 + toY) / 3, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, toY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	/** The colour of the stand-in server's image of that name. */
	private static int colour(String name) {
		// Masking each channel with 0x7F and adding 0x60 keeps every channel between 0x60 and
		// 0xDF. So no channel overflows into its neighbour, and the result is always an opaque
		// grey-range colour.
		return 0xFF000000 | (0x606060 + (name.hashCode() & 0x7F7F7F));
	}

	private static int centre(Drawable d) {
		// Anything other than a loaded bitmap returns 0, a transparent black that near() never
		// matches with colour()'s values. Polling callers therefore keep waiting.
		if (!(d instanceof BitmapDrawable)) {
			return 0;
		}
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		// The centre pixel is sampled so that borders or scaling at the edges do not affect the
		// result.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** Same colour within the loss of RGB_565 decoding. */
	private static boolean near(int a, int b) {
		// A tolerance of 8 per channel covers RGB_565's 5-bit red and blue steps of 8; green's
		// 6-bit steps of 4 fit easily inside it.
		return Math.abs(Color.red(a) - Color.red(b)) <= 8 && Math.abs(Color.green(a) - Color.green(b)) <= 8
				&& Math.abs(Color.blue(a) - Color.blue(b)) <= 8;
	}
}
