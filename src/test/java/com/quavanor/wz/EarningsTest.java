/*
 * Robolectric tests that drive the earnings screens through their real views against the server
 * AppHarness provides. They cover exchange modes and cash-out, exchange records paging, income
 * statistics, rankings, announcements, the invite tab and share card, the daily red packet and the
 * how-to-play list. Each test signs in through AppHarness (or stays signed out), builds an
 * activity, and taps views through helpers that advance the clock and lay out again. It waits for
 * the server's reply with waitReply, then asserts on visible texts, toasts, started intents and
 * the server's stored users. Tests edit those users directly to set up server-side state, and one
 * holds the server's monitor to hold back a reply.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.quavanor.wz.activity.ExchangeActivity;
import com.quavanor.wz.activity.MainActivity;
import com.quavanor.wz.activity.ShareActivity;
import com.quavanor.wz.dialog.ExceptionDialog;
import com.quavanor.wz.network.NetworkManager;
import com.quavanor.wz.server.StandInServer;
import com.quavanor.wz.ui.AboutFragment;
import com.quavanor.wz.ui.ApprenticeFragment;
import com.quavanor.wz.ui.IntroductionFragment;
import com.quavanor.wz.util.ToastUtils;
import com.quavanor.wz.widget.AdsShowView;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue #7 "Earnings": exchange, records, income, rankings, announcements, invite, red packet, FAQ. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EarningsTest {

	/**
	 * Shared by setUp and every test. Tests set fields such as money or userid on its users before
	 * a request, and read them back afterwards to check what the server stored.
	 */
	private StandInServer server;

	@Before
	public void setUp() {
		// Obtained before any sign-in or activity, because every test below relies on it for
		// replies and for checking stored users.
		server = AppHarness.server();
	}

	// ------------------------------------------------------------------ helpers

	private static void idle(Activity a) {
		// One second of clock time lets posted callbacks and animations run. The layout pass then
		// gives views their sizes and children, which getChildAt, findViewWithTag and the
		// screen-text helpers depend on.
		AppHarness.advance(1000);
		AppHarness.layout(a);
	}

	/** Taps a view as the user would; the home tiles' 1.2 s repeat guard is cleared first. */
	private static void tap(Activity a, View v) {
		ToastUtils.LAST_CLOCK_TIME = 0;
		// performClick returns false when no click listener is set, so tapping a view that ignores
		// clicks fails here instead of passing silently.
		assertTrue(v.performClick());
		idle(a);
	}

	private static MainActivity main() {
		// setup() runs the activity through create, start and resume, so the home tab starts its
		// requests at once.
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		AdsShowView banner = m.findViewById(R.id.adsshouview);
		// Waiting until the banner pager has a child means the home tab's first replies have
		// arrived. Tests that tap the banner by its tag, or read the balance on the home screen,
		// depend on this.
		waitReply(m, () -> banner.getViewPager().getChildCount() > 0);
		return m;
	}

	private static Fragment top(FragmentActivity a, String tag) {
		// The tag is the one the app used when it added the fragment. A screen that did not open
		// fails with the tag in the message.
		Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
		assertNotNull(tag + " is not open", f);
		return f;
	}

	private static View find(Fragment f, int id) {
		// Needs the fragment's view to exist, so the fragment must have reached onCreateView.
		View v = f.getView().findViewById(id);
		assertNotNull(v);
		return v;
	}

	private static String text(View root, int id) {
		// Casts without a check: an id that names a non-TextView throws ClassCastException rather
		// than failing an assertion.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Waits for the server's reply to show. */
	private static void waitReply(Activity a, BooleanSupplier shown) {
		// Polls the condition for up to ten seconds. The idle that follows lays out whatever the
		// reply changed before the caller asserts on it.
		assertTrue("no reply shown", AppHarness.waitFor(shown, 10000));
		idle(a);
	}

	private static List<String> rows(PullToRefreshListView2 list) {
		// Works on the inner ListView, which holds the adapter, the header and the loading footer.
		return rows(list.getRefreshableView());
	}

	private static String footer(PullToRefreshListView2 list) {
		// The loading footer sits inside the pull-to-refresh view. Tests compare its text with the
		// no-more-data or ranking-info text to detect that paging has ended.
		return text(list, R.id.tv_footer_loading);
	}

	/** The rows the list's adapter renders, as the texts of each row. */
	private static List<String> rows(ListView list) {
		// With header or footer views added, this is a HeaderViewListAdapter whose positions
		// include them.
		ListAdapter ad = list.getAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < ad.getCount(); i++) {
			// Header and footer positions report a negative view type, and disabled positions are
			// skipped too, so only data rows are counted.
			if (ad.getItemViewType(i) >= 0 && ad.isEnabled(i)) {
				// Each row is inflated afresh with a null convertView, so rows scrolled off screen
				// are counted as well. Their texts are joined by single spaces, so a row showing
				// "1" and "赚钱达人" becomes "1 赚钱达人".
				out.add(String.join(" ", AppHarness.texts(ad.getView(i, null, list))));
			}
		}
		return out;
	}

	/** An upward drag at the end of the list: the pull-to-refresh list loads its next page. */
	private static void pullUp(Activity a, PullToRefreshListView2 list, BooleanSupplier loaded) {
		ListView lv = list.getRefreshableView();
		// Selecting the last item puts the list at its end, which the pull-up gesture needs before
		// it triggers a page load.
		lv.setSelection(lv.getCount() - 1);
		idle(a);
		long t = 0;
		// All events share downTime 0. The finger goes from y=900 to 600 to 100 and lifts, an
		// 800-pixel upward drag delivered in four events.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 900, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 100, 0));
		// Success is judged only by the caller's condition, such as a row count or the footer
		// text, not by the gesture itself.
		waitReply(a, loaded);
	}

	private static String toast() {
		// Robolectric's latest toast text, or null when none was shown; the share test wraps it in
		// String.valueOf for that reason.
		return ShadowToast.getTextOfLatestToast();
	}

	private static Intent next(Activity a) {
		// Each call takes the oldest started intent off the shadow's queue, so a second call
		// returns the next one or null.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing was started", i);
		return i;
	}

	private static ExchangeActivity exchange(Intent i) {
		ExchangeActivity ex = Robolectric.buildActivity(ExchangeActivity.class, i).setup().get();
		// The idle runs the activity's first posted work, so the mode buttons and the amount grid
		// are ready to tap.
		idle(ex);
		return ex;
	}

	private static void pick(ExchangeActivity ex, int position) {
		GridView grid = ex.findViewById(R.id.grid_view);
		// getChildAt counts visible children, so the position matches the adapter position only
		// while the grid's first visible item is item 0. The position is also passed as the row
		// id.
		grid.performItemClick(grid.getChildAt(position), position, position);
		idle(ex);
	}

	/**
	 * Sets the text directly with no key events; the submit handler reads the field's text when it
	 * runs.
	 */
	private static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	private static List<String> screen(Activity a) {
		// Every text under the decor view, so contains() checks anything on screen, dialogs
		// excluded.
		return AppHarness.texts(a.getWindow().getDecorView());
	}

	// ------------------------------------------------------------------ exchange

	@Test
	public void exchangeSwitchesModesAndCashesOutToAlipay() {
		// The server knows this mobile as userid 10001, whose seeded balance is 128.50.
		assertTrue(AppHarness.signIn("13800000001", "123456"));
		MainActivity m = main();
		// Tapping the home exchange tile starts ExchangeActivity, and the intent it started is
		// replayed into a new instance.
		tap(m, m.findViewById(R.id.home_ll6));
		ExchangeActivity ex = exchange(next(m));
		EditText account = ex.findViewById(R.id.exc_pay_account), name = ex.findViewById(R.id.exc_pay_name);
		View submit = ex.findViewById(R.id.tv_submit);
		// the home tile starts in phone top-up: the stored mobile fills and locks both fields
		assertTrue(screen(ex).contains("话费充值"));
		assertEquals("13800000001", account.getText().toString());
		assertEquals("13800000001", name.getText().toString());
		assertFalse(account.isEnabled());
		// The points mode button hides the whole account-and-name input row.
		tap(ex, ex.findViewById(R.id.exchange_tv2));
		assertEquals(View.GONE, ex.findViewById(R.id.exchange_inputll).getVisibility());
		assertTrue(screen(ex).contains("兑换夺宝币"));
		// The Alipay mode shows the balance and no chosen amount, and the account is refilled from
		// the stored user.
		tap(ex, ex.findViewById(R.id.exchange_tv3));
		assertTrue(screen(ex).containsAll(List.of("支付宝提现", "5000元", "可用余额：128.50元", "请选择金额")));
		assertEquals("13800000001", account.getText().toString());
		assertEquals("张三", name.getText().toString());
		// Submit stays disabled until an amount the balance covers is picked.
		assertFalse(submit.isEnabled());
		pick(ex, 5); // 5000 is above the balance
		assertFalse(submit.isEnabled());
		assertTrue(screen(ex).contains("余额不足"));
		pick(ex, 0); // 30
		assertTrue(submit.isEnabled());
		assertTrue(screen(ex).contains("需要：30.00元"));
		tap(ex, submit);
		// The activity finishes after a successful reply, so the wait ends when the request is
		// done.
		waitReply(ex, ex::isFinishing);
		assertEquals("提交成功~!", toast());
		// 128.50 minus the 30 picked gives 98.50, on the client and on the server.
		assertEquals("98.50", App.getUserInfo().getMoney());
		assertEquals("98.50", server.user("10001").money.toPlainString());
		assertEquals(Activity.RESULT_OK, shadowOf(ex).getResultCode());
		assertTrue(ex.isFinishing());
	}

	@Test
	public void exchangeChecksFieldsBeforeAnyRequestExceptInPointsMode() {
		// Set before sign-in so that the sign-in reply carries a 200.00 balance.
		server.user("10002").money = new BigDecimal("200.00");
		assertTrue(AppHarness.signIn("13800000002", "123456"));
		// from the prize screens: points mode
		ExchangeActivity ex = exchange(new Intent(App.getAppContext(), ExchangeActivity.class).putExtra("index", 2));
		assertEquals(View.GONE, ex.findViewById(R.id.exchange_inputll).getVisibility());
		View submit = ex.findViewById(R.id.tv_submit);
		// Alipay with nothing stored: empty, editable fields
		tap(ex, ex.findViewById(R.id.exchange_tv3));
		// With no stored Alipay account the fields stay editable, unlike the phone top-up mode
		// opened from the home tile.
		assertTrue(ex.findViewById(R.id.exc_pay_account).isEnabled());
		pick(ex, 0);
		// A ten-digit account fails the account check on the client, so no request is sent.
		type(ex, R.id.exc_pay_account, "1380000000");
		type(ex, R.id.exc_pay_name, "张三");
		tap(ex, submit);
		assertEquals(App.getStr(R.string.pay_account_not), toast());
		type(ex, R.id.exc_pay_account, "13800000002");
		// A name made of Latin letters fails the name check, again before any request.
		type(ex, R.id.exc_pay_name, "zhang");
		tap(ex, submit);
		assertEquals(App.getStr(R.string.pay_name_not), toast());
		// phone top-up for a stored user without a mobile: the confirmation must match
		App.getUserInfo().setUser_mobile("");
		tap(ex, ex.findViewById(R.id.exchange_tv1));
		pick(ex, 0);
		type(ex, R.id.exc_pay_account, "13800000002");
		type(ex, R.id.exc_pay_name, "13800000003");
		tap(ex, submit);
		assertEquals("两次输入号码不一致！", toast());
		// points mode needs neither field
		tap(ex, ex.findViewById(R.id.exchange_tv2));
		// Points mode sends only the amount, so the empty fields do not block it.
		pick(ex, 0); // 10 coins for 9.80
		tap(ex, submit);
		waitReply(ex, ex::isFinishing);
		assertEquals("提交成功~!", toast());
		// only the points exchange reached the server
		assertEquals(10, server.user("10002").draw_num);
		assertEquals("190.20", server.user("10002").money.toPlainString());
		assertEquals(10, App.getUserInfo().getDraw_num());
		assertEquals("what was spent still counts to the grade", "LV4", App.getUserInfo().getUser_grade());
	}

	@Test
	public void exchangeShowsTheServersRefusalAndTheSessionDialog() {
		assertTrue(AppHarness.signIn("13800000001", "123456"));
		server.user("10001").money = new BigDecimal("5.00"); // spent elsewhere meanwhile
		ExchangeActivity ex = exchange(new Intent(App.getAppContext(), ExchangeActivity.class));
		tap(ex, ex.findViewById(R.id.exchange_tv3));
		pick(ex, 0);
		tap(ex, ex.findViewById(R.id.tv_submit));
		// Thirty is needed and the server holds 5.00, so the refusal names 25.00 missing. The
		// screen stays open.
		waitReply(ex, () -> "余额不足，还差25.00元".equals(toast()));
		assertFalse(ex.isFinishing());
		server.user("10001").userid = "10009"; // the account is gone on the server
		tap(ex, ex.findViewById(R.id.tv_submit));
		// A request for a userid the server no longer knows brings up the session dialog instead
		// of a toast.
		waitReply(ex, () -> ShadowDialog.getLatestDialog() instanceof ExceptionDialog);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("登录已失效，请重新登录", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
		// Dismissing the session dialog finishes the exchange screen.
		d.findViewById(R.id.tv_i_know).performClick();
		assertTrue(ex.isFinishing());
	}

	/** Leaving the exchange screen before the reply: no crash, and the new balance is still stored. */
	@Test
	public void exchangeReplyAfterTheScreenClosedStillStoresTheBalance() {
		assertTrue(AppHarness.signIn("13800000001", "123456"));
		// The controller is kept so the activity can be destroyed while its request is still
		// pending.
		ActivityController<ExchangeActivity> c = Robolectric.buildActivity(ExchangeActivity.class,
				new Intent(App.getAppContext(), ExchangeActivity.class)).setup();
		ExchangeActivity ex = c.get();
		idle(ex);
		tap(ex, ex.findViewById(R.id.exchange_tv3));
		pick(ex, 0); // 30
		// The server's reply cannot be produced while this monitor is held, so the click's reply
		// arrives only after destroy.
		synchronized (server) { // the reply waits until the screen is gone
			assertTrue(ex.findViewById(R.id.tv_submit).performClick());
			c.pause().stop().destroy();
		}
		// The callback outlives the activity and still updates the stored user. The wait polls for
		// up to ten seconds.
		assertTrue(AppHarness.waitFor(() -> "98.50".equals(App.getUserInfo().getMoney()), 10000));
		assertEquals("提交成功~!", toast());
	}

	@Test
	public void exchangeRecordsListTheRequestsPageByPage() {
		assertTrue(AppHarness.signIn("13800000001", "123456"));
		// A one-element array so the anonymous callback can count successes.
		final int[] done = new int[1];
		for (int i = 0; i < 11; i++) {
			// Eleven 10-coin points exchanges are made through NetworkManager directly, bypassing
			// the screen, to give the records list more than one page.
			NetworkManager.postDuiHuan(10, "3", "", "", "", new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> info) {
					done[0]++;
				}

				@Override
				public void onFailure(HttpException e, String msg) {
				}
			});
		}
		// onFailure does nothing, so a failed request shows up only as this wait running out.
		assertTrue(AppHarness.waitFor(() -> done[0] == 11, 15000));
		ExchangeActivity ex = exchange(new Intent(App.getAppContext(), ExchangeActivity.class));
		// The action bar's right text opens the exchange records fragment.
		tap(ex, ex.findViewById(R.id.actionbar_right_text_click));
		PullToRefreshListView2 list = (PullToRefreshListView2) find(top(ex, "RecordExchangeFragment"), R.id.incom_listview2);
		// The first page holds ten of the eleven records.
		waitReply(ex, () -> rows(list).size() == 10);
		assertTrue(rows(list).get(0).endsWith("10个夺宝币 已到账"));
		// The second page brings the eleventh record, and a third pull only changes the footer to
		// its no-more-data text.
		pullUp(ex, list, () -> rows(list).size() == 11);
		pullUp(ex, list, () -> "没有更多数据了".equals(footer(list)));
		assertEquals(11, rows(list).size());
	}

	// ------------------------------------------------------------------ income, rankings, announcements

	/** The list of the pager page whose "index" argument is given. */
	private static PullToRefreshListView2 list(Fragment host, int index) {
		// Each pager page carries an "index" argument; a child without arguments would throw here.
		for (Fragment f : host.getChildFragmentManager().getFragments()) {
			if (f.getArguments().getInt("index") == index) {
				return (PullToRefreshListView2) find(f, R.id.incom_listview2);
			}
		}
		throw new AssertionError("no page " + index);
	}

	private static List<String> frame(PullToRefreshListView2 list) {
		// The list's parent also holds the empty-state view, so this finds the empty text that the
		// list itself does not render.
		return AppHarness.texts((View) list.getParent());
	}

	@Test
	public void incomeStatisticsListEachTypeAndItsEmptyText() {
		assertTrue(AppHarness.signIn("13800000001", "123456"));
		MainActivity m = main();
		// The user header tile on the home screen opens income statistics.
		tap(m, m.findViewById(R.id.home_ll_user));
		Fragment f = top(m, "IncomeStatisticsFragment");
		PullToRefreshListView2 articles = list(f, 1);
		// Page 1 lists articles; two rows means the server's whole list fits on one page.
		waitReply(m, () -> rows(articles).size() == 2);
		assertTrue(rows(articles).get(0), rows(articles).get(0).endsWith(" 今年春运客流创新高，铁路部门加开列车 137 +0.50")); // 文章 | 阅读数 | 收入
		pullUp(m, articles, () -> "没有更多数据了".equals(footer(articles)));
		assertEquals(2, rows(articles).size());
		// Category tags are one below the page index: tag "3" selects page 4, tag "2" page 3, tag
		// "1" page 2.
		tap(m, find(f, R.id.incom_csv).findViewWithTag("3"));
		waitReply(m, () -> frame(list(f, 4)).contains("暂无其他收入 , 快去赚吧！"));
	}

	@Test
	public void rankingsWaitForTheirFirstDayThenPage() {
		assertTrue(AppHarness.signIn("13800000001", "123456"));
		// Emptied under the server's monitor, like the other direct edits made while requests may
		// be running.
		synchronized (server) {
			server.store().users.clear(); // nobody has earned anything yet
		}
		MainActivity m = main();
		tap(m, m.findViewById(R.id.home_ll8));
		Fragment f = top(m, "MonthlyViewPagerFragment");
		PullToRefreshListView2 shares = list(f, 1);
		// With no users the rankings show their first-day empty text.
		waitReply(m, () -> frame(shares).contains("榜单次日开始更新 , 加油赚吧 ! "));
		// Restores the seeded data; tapping the empty view reloads the page.
		server.reset();
		tap(m, ((View) shares.getParent()).findViewById(R.id.empty_container));
		waitReply(m, () -> rows(shares).size() == 2);
		assertEquals("1 赚钱达人 转发2次 1.00 转发收入", rows(shares).get(0));
		// At the end of the rankings the footer shows the ranking info string instead of the
		// no-more-data text.
		pullUp(m, shares, () -> App.getStr(R.string.monthly_list_info).equals(footer(shares)));
		assertEquals(2, rows(shares).size());
		tap(m, find(f, R.id.incom_csv).findViewWithTag("2"));
		waitReply(m, () -> rows(list(f, 3)).size() > 0);
		// The third page lists prize rankings, ending each row with the prize-value label.
		assertTrue(rows(list(f, 3)).get(0).endsWith("获奖价值"));
	}

	@Test
	public void announcementsFromTheBannerAndTheRulesPage() {
		assertTrue(AppHarness.signIn("13800000001", "123456"));
		MainActivity m = main();
		AdsShowView banner = m.findViewById(R.id.adsshouview);
		// The banner item tagged 0 opens the announcements pager.
		tap(m, banner.getViewPager().findViewWithTag(0));
		Fragment f = top(m, "AnnouncementViewpagerFragment");
		PullToRefreshListView2 done = list(f, 1);
		waitReply(m, () -> rows(done).size() == 3);
		// Completed cash-outs name the userid and the amount.
		assertTrue(rows(done).get(0).contains("10001 支付宝提现30元 已到账"));
		pullUp(m, done, () -> "没有更多数据了".equals(footer(done)));
		assertEquals(3, rows(done).size());
		// Page 2 lists refused exchanges with the server's reason.
		tap(m, find(f, R.id.incom_csv).findViewWithTag("1"));
		waitReply(m, () -> rows(list(f, 2)).size() == 1);
		assertTrue(rows(list(f, 2)).get(0).contains("支付宝账号与姓名不符"));
		// The right action bar text opens the exchange rules.
		tap(m, find(f, R.id.actionbar_right_text_click));
		assertTrue(AppHarness.texts(top(m, "ExchangeRulesFragment").getView()).contains("兑换规则"));
	}

	// ------------------------------------------------------------------ invite, red packet, FAQ

	private static Fragment page(MainActivity m, Class<?> c) {
		// The tab pages are children of PlaceholderFragment's child manager; the first instance of
		// the class is returned.
		for (Fragment f : top(m, "PlaceholderFragment").getChildFragmentManager().getFragments()) {
			if (c.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError(c + " is not a tab");
	}

	@Test
	public void inviteTabAsksSignedOutUsersToLogInThenShowsTheirFigures() {
		// No sign-in, so the invite tab shows its signed-out texts.
		MainActivity m = main();
		tap(m, m.findViewById(R.id.ts_03));
		Fragment a = page(m, ApprenticeFragment.class);
		assertEquals("我的邀请ID：请先登录", text(a.getView(), R.id.appren_id));
		assertEquals("请先登录", text(a.getView(), R.id.appren_mtv));
		// While signed out, the invite button starts the login screen for result with request code
		// 2.
		tap(m, find(a, R.id.appren_bt2));
		ShadowActivity.IntentForResult login = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(2, login.requestCode);
		// Signing in behind the screen and then delivering RESULT_OK makes the tab reload the
		// user's figures.
		assertTrue(AppHarness.signIn("13800000001", "123456"));
		shadowOf(m).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		waitReply(m, () -> "我的邀请ID：10001".equals(text(a.getView(), R.id.appren_id)));
		// The expected count comes from the server's users whose inviter is 10001, so it follows
		// the seed data.
		long count = server.store().users.stream().filter(u -> "10001".equals(u.inviter)).count();
		assertEquals(String.valueOf(count), text(a.getView(), R.id.appren_ljst));
		assertEquals("1.00", text(a.getView(), R.id.appren_ljtc));
		assertEquals("已收徒" + count + "人，累计获得收徒奖励1.00元", text(a.getView(), R.id.appren_mtv));
		// the header opens the apprentice income page
		tap(m, find(a, R.id.appren_userll));
		PullToRefreshListView2 pupils = list(top(m, "IncomeStatisticsFragment"), 3);
		waitReply(m, () -> rows(pupils).size() == 1);
		assertTrue(rows(pupils).get(0), rows(pupils).get(0).endsWith(" 小新 收徒奖励 +1.00")); // 徒弟 | 贡献 | 提成
		// The second button opens the invite tips page.
		tap(m, find(a, R.id.appren_bt1));
		assertTrue(AppHarness.texts(top(m, "ApprenticeSkillsFragment").getView()).contains("收徒技巧"));
	}

	@Test
	public void inviteLinkIsSharedAndTheCardSavedToTheGallery() {
		assertTrue(AppHarness.signIn("13800000001", "123456"));
		MainActivity m = main();
		tap(m, m.findViewById(R.id.ts_03));
		// Once signed in, the same button starts ShareActivity instead of the login screen.
		tap(m, find(page(m, ApprenticeFragment.class), R.id.appren_bt2));
		Intent share = next(m);
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(3, share.getIntExtra("shareType", 0));
		// The link carries the device id and the inviter's userid as query parameters.
		assertEquals("/u/?device_id=" + App.getDevice_id() + "&userid=10001", share.getStringExtra("shareUrl"));
		ShareActivity sa = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
		View card = sa.findViewById(R.id.ll_share_tupian);
		assertEquals(View.VISIBLE, card.getVisibility());
		// Tapping the card shows a popup that prints the user's invite ID.
		tap(sa, card);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("注册时填写邀请ID：10001", text(pop.getContentView(), R.id.tv_write_id));
		tap(sa, pop.getContentView().findViewById(R.id.tv_pop_save));
		// String.valueOf turns a missing toast into "null", so startsWith does not throw before
		// the toast arrives.
		waitReply(sa, () -> String.valueOf(toast()).startsWith("图片保存至目录:"));
		// The saved file's path is whatever follows the fixed prefix in the toast.
		String path = toast().substring("图片保存至目录:".length());
		assertTrue(new File(path).length() > 0);
		// Takes the first broadcast, so the scan request must be the only broadcast sent so far.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(path, scan.getData().getPath());
	}

	@Test
	public void redPacketIsClaimedOnceADay() {
		assertTrue(AppHarness.signIn("13800000001", "123456"));
		MainActivity m = main();
		// The red-packet tile opens a dialog; the second button claims the packet.
		tap(m, m.findViewById(R.id.home_ll2));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		tap(m, d.findViewById(R.id.red_dialog_bt2));
		waitReply(m, () -> d.findViewById(R.id.red_ll2).getVisibility() == View.VISIBLE);
		String got = text(d.getWindow().getDecorView(), R.id.red_tv4);
		String money = server.user("10001").money.toPlainString();
		// The server balance must equal the seeded 128.50 plus the amount shown; a packet of 0.88
		// would give 129.38.
		assertEquals(new BigDecimal("128.50").add(new BigDecimal(got)).toPlainString(), money);
		assertEquals(money, App.getUserInfo().getMoney());
		// Five more seconds let the home screen show the new balance.
		AppHarness.advance(5000);
		assertEquals(money, text(m.getWindow().getDecorView(), R.id.tv_money));
		tap(m, d.findViewById(R.id.red_dialog_bt2)); // now it only closes
		assertFalse(d.isShowing());
		// A second claim on the same day closes the dialog with a refusal toast and leaves the
		// balance unchanged.
		tap(m, m.findViewById(R.id.home_ll2));
		Dialog again = ShadowDialog.getLatestDialog();
		tap(m, again.findViewById(R.id.red_dialog_bt2));
		waitReply(m, () -> !again.isShowing());
		assertFalse(again.isShowing());
		assertEquals("今天已经领过红包了，明天再来吧", toast());
		assertEquals(money, server.user("10001").money.toPlainString());
	}

	private static View row(ListView lv, int position) {
		// getChildAt counts visible rows, so the adapter position is shifted by the first visible
		// position: position 2 with row 0 at the top is child 2.
		return lv.getChildAt(position - lv.getFirstVisiblePosition()).findViewById(R.id.ll_guide_title);
	}

	@Test
	public void howToPlayListsTheQuestionsAndExpandsAnswers() {
		assertTrue(AppHarness.signIn("13800000001", "123456"));
		MainActivity m = main();
		// The how-to-play tile opens IntroductionFragment.
		tap(m, m.findViewById(R.id.home_ll4));
		ListView lv = (ListView) find(top(m, "IntroductionFragment"), R.id.list_view);
		String[] title = App.getAppResource().getStringArray(R.array.wanfa_title);
		String[] info = App.getAppResource().getStringArray(R.array.wanfa_info);
		List<String> rows = rows(lv);
		// One row per title in the string array.
		assertEquals(title.length, rows.size());
		assertEquals("赚钱方式 : " + title[1], rows.get(1));
		// Tapping a title adds its answer to the row, and tapping again collapses it.
		tap(m, row(lv, 2));
		assertEquals(title[2] + " " + info[2], rows(lv).get(2));
		tap(m, row(lv, 2));
		assertEquals(title[2], rows(lv).get(2));
		// Row 0 starts a host activity that shows AboutFragment, named in the fragment_name extra.
		tap(m, row(lv, 0));
		assertEquals(AboutFragment.class.getName(), next(m).getStringExtra("fragment_name"));
		// the title's right text on the prize and invite tabs opens it too
		tap(m, m.findViewById(R.id.ts_02));
		tap(m, find(top(m, "PlaceholderFragment"), R.id.actionbar_right_text_click));
		// The prize tab's right text adds a second IntroductionFragment, so two are now in the
		// manager.
		long open = m.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof IntroductionFragment).count();
		assertEquals(2, open);
	}
}
