/*
 * Robolectric tests that drive the app's prize screens through MainActivity against the server
 * that AppHarness starts: the newbie tab's counts and links, the prize hub's tabs, its show-offs
 * and the daily task list. Each test first calls start, which sets the static server and main that
 * every helper below reads, so no helper works before start. Helpers move by tapping views, spaced
 * so the app's double-tap guard never swallows one, and wait with until, which steps the looper
 * clock while polling. They read a screen by joining AppHarness.texts with "|". PrizeRoundTest
 * imports these helpers statically and so shares the same static state.
 */
package com.quavanor.wz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.quavanor.wz.activity.ExchangeActivity;
import com.quavanor.wz.activity.MainActivity;
import com.quavanor.wz.activity.MoreActivity;
import com.quavanor.wz.network.HttpManager;
import com.quavanor.wz.server.Duobao;
import com.quavanor.wz.server.StandInServer;
import com.quavanor.wz.ui.AppViewPage_Fragment;
import com.quavanor.wz.ui.FragmentForwardMoney;
import com.quavanor.wz.ui.IntroductionFragment;
import com.quavanor.wz.ui.duobao.GreenHandFragment;
import com.quavanor.wz.ui.duobao.IndianaFragment1;
import com.quavanor.wz.ui.duobao.IndianaFragment2;
import com.quavanor.wz.ui.duobao.IndianaFragment3;
import com.quavanor.wz.ui.duobao.IndianaFragment4;
import com.quavanor.wz.ui.duobao.IndianaInfoFragment;
import com.quavanor.wz.ui.duobao.IndianaTaskFragment;
import com.quavanor.wz.ui.duobao.IndianaViewPagerFragment;
import com.quavanor.wz.ui.user.LoginFragment;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.util.ShareUtils;
import com.quavanor.wz.util.UrlUtils;
import com.quavanor.wz.widget.AdsShowView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Issue #8, prize draws: the newbie tab, the prize hub and the daily free-coin tasks. The round
 * screens are in PrizeRoundTest, which shares the helpers below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PrizeDrawTest {

	/**
	 * Set anew by each start. Code here locks on this object before it changes the server's store.
	 */
	static StandInServer server;
	/**
	 * Built by start; top, newbieTab and assertLoginAsked find fragments and started intents
	 * through it.
	 */
	static MainActivity main;
	/**
	 * Wall-clock time of the last tap, read by tap. It is zero before the first tap, so that tap
	 * never waits.
	 */
	private static long lastTap;

	@Test
	public void newbieTabShowsCountsAndGoodsAndOpensItsScreens() {
		start(true);
		View tab = newbieTab();
		// The expected text takes the winning count from the server's own user record, so the
		// check follows whatever the seed holds.
		assertTrue(text(tab).contains("0/1|免费领夺宝币|30|我的夺宝币|" + server.user("10001").winning_num + "|中奖次数"));
		assertTrue(text(tab).contains("50元京东卡|总需20人次"));
		tapText(tab, "50元京东卡");
		View info = top(IndianaInfoFragment.class).getView();
		until(() -> text(info).contains("50元京东卡"));

		// This link opens the hub on its fourth page, index 3.
		tap(tab.findViewById(R.id.appren_ljtc_ll));
		assertEquals(3, ((ViewPager) top(IndianaViewPagerFragment.class).getView().findViewById(R.id.vPager)).getCurrentItem());
		tap(tab.findViewById(R.id.appren_ljst_ll));
		top(IndianaTaskFragment.class);
		tap(tab.findViewById(R.id.appren_ljjl_ll));
		// getNextStartedActivityForResult consumes the intent, so each such check sees only the
		// start that followed its tap.
		Intent exchange = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(ExchangeActivity.class.getName(), exchange.getComponent().getClassName());
		// The default of 0 in getIntExtra makes a missing extra fail this check.
		assertEquals(2, exchange.getIntExtra("index", 0));
	}

	@Test
	public void newbieTabSignedOutAsksForTheLogin() {
		// Signed out, the counts read 0 and every entry point below asks for the login instead of
		// opening a screen.
		start(false);
		View tab = newbieTab();
		assertTrue(text(tab).contains("0/1|免费领夺宝币|0|我的夺宝币|0|中奖次数"));
		tapText(tab, "蓝牙耳机");
		assertLoginAsked();
		tap(tab.findViewById(R.id.greenhand_item_bt));
		assertLoginAsked();
		// No fragment was pushed, so the refused taps opened nothing behind the login.
		assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void prizeHubPagesGoodsAndCountsDownToTheWinner() {
		start(true);
		IndianaViewPagerFragment hub = hub();
		View goods = page(hub, IndianaFragment1.class);
		until(() -> text(goods).contains("蓝牙耳机|开奖进度：0/30"));
		// The pull-up loads the next page until the list shows its no-more footer.
		pullUp(goods, R.id.incom_listview2);
		until(() -> text(goods).contains("没有更多数据了"));
		assertTrue(text(goods).contains("小米手环"));
		tapText(hub.getView().findViewById(R.id.incom_csv), "我的");
		View mine = page(hub, IndianaFragment4.class);
		until(() -> text(mine).contains("第160101期"));

		// this user buys goods 2's whole round; its draw is set 8 s ahead
		post(UrlUtils.postSubmit("5", "2", "160102"));
		// prizeTime is wall-clock milliseconds, so the draw falls 8000 ms after this call.
		drawIn("2", 160102, 8000);
		tapText(hub.getView().findViewById(R.id.incom_csv), "开奖");
		View draws = page(hub, IndianaFragment2.class);
		until(() -> text(draws).contains("第160102期"));
		View counting = cell(draws, "第160102期");
		assertEquals(View.VISIBLE, counting.findViewById(R.id.list_item_ll1).getVisibility());
		// A countdown of the form 00:0m:ss, so under ten minutes remain.
		assertTrue(text(counting).matches(".*\\|00:0\\d:\\d\\d.*"));
		assertTrue(text(cell(draws, "第160101期")).contains("获奖者："));

		// The draw is due at once on the server; advancing the looper 8000 ms lets the app's own
		// countdown run out and ask for the result.
		drawIn("2", 160102, 0);
		AppHarness.advance(8000);
		until(() -> text(cell(draws, "第160102期")).contains("获奖者：赚钱达人|幸运号码：1000000"));
		// the own win reloads my records, where it now waits for its show-off
		until(() -> text(mine).contains("第160102期") && text(row(mine, "第160102期")).contains("去晒单"));
	}

	@Test
	public void prizeHubShowOffsAndMyRecordsOpenTheirScreens() {
		start(true);
		// Posted before the hub opens, so the show-offs tab loads this entry with its two photos.
		post(UrlUtils.postPrize_show("1", "160002", "手环很好用，推荐！", Arrays.asList(photo("a"), photo("b"))));
		IndianaViewPagerFragment hub = hub();
		tapText(hub.getView().findViewById(R.id.incom_csv), "晒单");
		View shows = page(hub, IndianaFragment3.class);
		until(() -> text(shows).contains("赚钱达人|") && text(shows).contains("手环很好用，推荐！|第160002期 小米手环"));
		tap(shows.findViewById(R.id.indiana3_item_iv2));
		PopupWindow full = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(full.isShowing());
		assertEquals(1, ((AdsShowView) full.getContentView()).getViewPager().getCurrentItem()); // the tapped photo
		full.dismiss();
		tap(shows.findViewById(R.id.indiana3_item_ll));
		assertRoundOpened("1", "160002");

		tapText(hub.getView().findViewById(R.id.incom_csv), "我的");
		View mine = page(hub, IndianaFragment4.class);
		until(() -> text(mine).contains("第160002期"));
		assertTrue(text(row(mine, "第160002期")).contains("已晒单"));
		ListView list = ((PullToRefreshListView2) mine.findViewById(R.id.incom_listview2)).getRefreshableView();
		View row = row(mine, "第160101期");
		// The row is clicked through the ListView with its adapter position, as a user's tap on it
		// would be.
		list.performItemClick(row, list.getPositionForView(row), 0);
		assertRoundOpened("2", "160101");

		tap(hub.getView().findViewById(R.id.app_bt)); // surplus_draw 1: the free-coin tasks
		top(IndianaTaskFragment.class);
		tap(hub.getView().findViewById(R.id.actionbar_right_text_click));
		top(IntroductionFragment.class);
		App.getUserInfo().setSurplus_draw(0); // all of today's tasks done: the exchange
		tap(hub.getView().findViewById(R.id.app_bt));
		Intent exchange = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(ExchangeActivity.class.getName(), exchange.getComponent().getClassName());
		assertEquals(2, exchange.getIntExtra("index", 0));
	}

	/** A show-off without photos is listed with its text. */
	@Test
	public void showOffWithoutPhotosIsListed() {
		start(true);
		post(UrlUtils.postPrize_show("1", "160002", "手环很好用，推荐！", Arrays.asList()));
		synchronized (server) { // the server gives every show-off a photo: take it away
			// Both lists are private to the server's classes and are read by reflection through
			// field; clearing each show-off's extra list removes its photos.
			for (Object show : PrizeDrawTest.<List<?>>field(server.store().duobao, "shows")) {
				PrizeDrawTest.<List<?>>field(show, "extra").clear();
			}
		}
		IndianaViewPagerFragment hub = hub();
		tapText(hub.getView().findViewById(R.id.incom_csv), "晒单");
		View shows = page(hub, IndianaFragment3.class);
		until(() -> text(shows).contains("手环很好用，推荐！|第160002期 小米手环"));
	}

	/** A goods pull-up that failed leaves its page to the next pull-up. */
	@Test
	public void goodsPullUpAfterAFailureLoadsTheFailedPage() {
		// The seed adds goods 5 to 12, each with one round at stage 170001 and 10 entries.
		start(true, s -> {
			synchronized (s) { // 12 goods: two pages of 10
				for (int i = 5; i <= 12; i++) {
					Duobao.Goods g = new Duobao.Goods();
					g.id = String.valueOf(i);
					g.title = "奖品" + i;
					g.thumb = "goods" + i;
					g.regular_buy_max = 10;
					PrizeDrawTest.<List<Duobao.Goods>>field(s.store().duobao, "goods").add(g);
					Duobao.Round r = new Duobao.Round();
					r.goods = g;
					r.stage = 170001;
					s.store().duobao.rounds.add(r);
				}
			}
		});
		View goods = page(hub(), IndianaFragment1.class);
		ListView list = ((PullToRefreshListView2) goods.findViewById(R.id.incom_listview2)).getRefreshableView();
		until(() -> text(goods).contains("蓝牙耳机"));
		list.setSelection(list.getCount() - 2); // the last goods row (the footer pullUp selects takes no selection)
		// While down is set, the server fails the next pull-up's request.
		server.down = true;
		pullUp(goods, R.id.incom_listview2);
		// After the failed request the list shows the same footer as at the real end.
		until(() -> text(goods).contains("没有更多数据了"));
		server.down = false;
		pullUp(goods, R.id.incom_listview2);
		// Eight children: twelve goods in two columns make six rows, plus the header and the
		// footer.
		until(() -> list.getCount() == 8); // the header, six rows of two goods, the footer
		// Scrolling to the last goods row makes its cells laid out, so their texts can be read.
		list.setSelection(6);
		until(() -> text(goods).contains("奖品11|开奖进度：0/10|奖品12"));
	}

	@Test
	public void dailyTasksShowTheirStateAndOpenTheirTargets() {
		start(true);
		// The share is posted with Share_TYPE2 set only around this one request.
		ShareUtils.Share_TYPE2 = "-1";
		post(UrlUtils.postshare()); // today's share task is done
		ShareUtils.Share_TYPE2 = null;
		View tab = newbieTab();
		tap(tab.findViewById(R.id.appren_ljst_ll));
		View tasks = top(IndianaTaskFragment.class).getView();
		until(() -> text(tasks).contains("今日已阅读"));
		// The first task is done; the other two still offer their targets.
		assertEquals("已完成", ((TextView) tasks.findViewById(R.id.greenhand_item1tv)).getText().toString());
		assertEquals("去完成", ((TextView) tasks.findViewById(R.id.greenhand_item2tv)).getText().toString());
		assertEquals("去完成", ((TextView) tasks.findViewById(R.id.greenhand_item3tv)).getText().toString());

		tap(tasks.findViewById(R.id.greenhand_item1));
		top(FragmentForwardMoney.class);
		tap(tasks.findViewById(R.id.greenhand_item2));
		top(AppViewPage_Fragment.class);
		tap(tasks.findViewById(R.id.greenhand_item3)); // the invite tab
		ViewPager tabs = (ViewPager) main.findViewById(R.id.view_pager);
		// The switch of the main pager is awaited, not asserted at once.
		until(() -> tabs.getCurrentItem() == 2);
	}

	// ------------------------------------------------------------------ helpers (PrizeRoundTest uses them too)

	/** Starts the server from its seed and MainActivity, signed in as 13800000001 or signed out. */
	static void start(boolean signedIn) {
		start(signedIn, s -> { });
	}

	/** The same, with a change to the server's seeded state before the sign-in. */
	static void start(boolean signedIn, Consumer<StandInServer> seed) {
		// The seed runs before the sign-in and before the activity exists, so the first screens
		// already load the changed state.
		server = AppHarness.server();
		seed.accept(server);
		if (signedIn) {
			assertTrue(AppHarness.signIn("13800000001", "123456"));
		}
		// setup takes the activity through create, start, resume and visible.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets the work that starting posted run before the test taps anything.
		AppHarness.advance(500);
	}

	static View newbieTab() {
		// ts_02 is the bottom tab that holds the newbie fragment; the lookup goes through the
		// child fragments of the fragment tagged PlaceholderFragment.
		tap(main.findViewById(R.id.ts_02));
		Fragment home = main.getSupportFragmentManager().findFragmentByTag("PlaceholderFragment");
		View tab = home.getChildFragmentManager().getFragments().stream()
				.filter(f -> f instanceof GreenHandFragment).findFirst().get().getView();
		// The goods list is loaded once a seeded goods title shows.
		until(() -> text(tab).contains("小米手环"));
		return tab;
	}

	/** The prize hub, opened from the newbie tab's goods bar. */
	static IndianaViewPagerFragment hub() {
		// Each call taps through the newbie tab again, so the hub opens from the same place each
		// time.
		tap(newbieTab().findViewById(R.id.greenhand_item_bt));
		return top(IndianaViewPagerFragment.class);
	}

	/** A hub tab's view, once the tab exists. */
	static View page(IndianaViewPagerFragment hub, Class<? extends Fragment> c) {
		// ViewPager creates its pages lazily, so both the fragment and its view are awaited.
		until(() -> hub.getChildFragmentManager().getFragments().stream().anyMatch(f -> c.isInstance(f) && f.getView() != null));
		return hub.getChildFragmentManager().getFragments().stream().filter(c::isInstance).findFirst().get().getView();
	}

	/** Opens a round the way the app's lists do. */
	static View openRound(String gid, String qishu) {
		// A null qishu is passed on as it is; the tests that use it open the goods' current round.
		FragmentUtils.addFragment(main, IndianaInfoFragment.instance(gid, qishu), true);
		View v = top(IndianaInfoFragment.class).getView();
		// The participation header shows only after the round's reply has been drawn.
		until(() -> text(v).contains("我的参与("));
		return v;
	}

	static void assertRoundOpened(String gid, String qishu) {
		IndianaInfoFragment f = top(IndianaInfoFragment.class);
		assertEquals(gid, f.getArguments().getString("gid"));
		assertEquals(qishu, f.getArguments().getString("qishu"));
		// Popping returns to the screen the tap came from, so the test can go on from there.
		main.getSupportFragmentManager().popBackStackImmediate();
	}

	static void assertLoginAsked() {
		// If no activity was started for a result, the lookup yields null and the check fails.
		Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MoreActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(LoginFragment.class.getName(), login.getStringExtra("fragment_name"));
	}

	/** Waits for the fragment the app added under its class name (the newest one), with its view. */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T top(Class<T> c) {
		until(() -> {
			// Fragments are found by their simple class name as tag, so this finds only fragments
			// added under that tag.
			Fragment f = main.getSupportFragmentManager().findFragmentByTag(c.getSimpleName());
			return f != null && f.isAdded() && f.getView() != null;
		});
		return (T) main.getSupportFragmentManager().findFragmentByTag(c.getSimpleName());
	}

	/** Sets when the server draws a full round (ms from now). */
	static void drawIn(String gid, long stage, long ms) {
		// Every round matching both goods id and stage is changed; if none matches, nothing
		// changes and no error is raised.
		synchronized (server) {
			for (Duobao.Round r : server.store().duobao.rounds) {
				if (r.goods.id.equals(gid) && r.stage == stage) {
					r.prizeTime = System.currentTimeMillis() + ms;
				}
			}
		}
	}

	/** Sends one of the app's own requests (for the state a test starts from) and expects success. */
	static String post(Map<String, RequestParams> request) {
		// A one-element array lets the anonymous callback hand back its reply.
		String[] reply = new String[1];
		// The key is the request URL and the value its parameters; with several entries the wait
		// below ends on whichever reply comes first.
		for (Map.Entry<String, RequestParams> e : request.entrySet()) {
			HttpManager.post(e.getValue(), e.getKey(), new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> info) {
					reply[0] = info.result;
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					reply[0] = msg;
				}
			});
		}
		assertTrue(AppHarness.waitFor(() -> reply[0] != null, 10000));
		// The reply itself is the failure message, so a refused request shows the server's answer.
		assertTrue(reply[0], reply[0].contains("\"success\":true"));
		return reply[0];
	}

	/** A small picture file, as the gallery would hand it over. */
	static String photo(String name) {
		try {
			File f = File.createTempFile("photo-" + name, ".png");
			try (FileOutputStream out = new FileOutputStream(f)) {
				// An 80 by 60 ARGB bitmap compressed to PNG gives a small but decodable picture.
				android.graphics.Bitmap.createBitmap(80, 60, android.graphics.Bitmap.Config.ARGB_8888)
						.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
			}
			return f.getAbsolutePath();
		} catch (java.io.IOException e) {
			// The checked IOException becomes an AssertionError, so callers need not declare it.
			throw new AssertionError(e);
		}
	}

	/** A field the server's package keeps to itself. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) {
		try {
			// getDeclaredField looks only at the object's own class, not its superclasses; a
			// missing name fails the test.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void until(BooleanSupplier condition) {
		// The default limit is 15000 ms of wall-clock time.
		until(condition, 15000);
	}

	/** Waits while the looper's clock follows the wall clock (the server's) at 4/5 of its pace. */
	static void until(BooleanSupplier condition, long ms) {
		long start = System.currentTimeMillis(), last = start;
		// Each round polls for 20 ms and then advances the looper by four fifths of the wall time
		// since the last round, at least 1 ms. For example, 25 ms elapsed give 20 ms of looper
		// time, so the app's timers stay behind the server's clock.
		while (!AppHarness.waitFor(condition, 20)) {
			long now = System.currentTimeMillis();
			// The limit counts wall-clock time from the first poll.
			assertTrue("timed out", now - start < ms);
			AppHarness.advance(Math.max(1, (now - last) * 4 / 5));
			last = now;
		}
	}

	/** Taps a view once the app's double-tap guard (1.2 s of wall-clock time) has passed. */
	static void tap(View v) {
		// With lastTap at 1000 and now at 1500, the wait is 1000 + 1250 - 1500 = 750 ms, slightly
		// over the 1.2 s guard.
		long wait = lastTap + 1250 - System.currentTimeMillis();
		if (wait > 0) {
			AppHarness.waitFor(() -> false, wait);
		}
		// performClick returns true only when a click listener ran, so a dead view fails here.
		assertTrue(v.performClick());
		lastTap = System.currentTimeMillis();
		AppHarness.waitFor(() -> true, 0);
	}

	/** Taps the nearest clickable view holding the text. */
	static void tapText(View root, String s) {
		View v = find(root, s);
		assertNotNull(s, v);
		// Climbs from the text to its first ancestor with a click listener, as a touch would reach
		// it.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		tap(v);
	}

	/** A user's pull-up at the end of the pull-to-refresh list listId under root. */
	static void pullUp(View root, int listId) {
		PullToRefreshListView2 p = (PullToRefreshListView2) root.findViewById(listId);
		ListView list = p.getRefreshableView();
		// Selecting the last item and measuring and laying out the list at its present size puts
		// it at its end, so the drag below counts as a pull-up.
		list.setSelection(list.getCount() - 1);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		float x = p.getWidth() / 2f, y = p.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// One down, five moves from 50 to 450 px upward from the centre, then the up at 450 px,
		// all with the same event time.
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int dy = 50; dy <= 450; dy += 100) {
			p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - dy, 0));
		}
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y - 450, 0));
	}

	/** The list row (a ListView child) showing the text. */
	static View row(View root, String s) {
		View v = find(root, s);
		assertNotNull(s, v);
		// Climbs until the parent is the ListView, so the result is the whole row.
		while (!(v.getParent() instanceof ListView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** The grid cell (GridAdapter) showing the text. */
	static View cell(View root, String s) {
		View v = find(root, s);
		assertNotNull(s, v);
		// Grid cells sit one level below a row, so the climb stops where the grandparent is the
		// ListView.
		while (!(v.getParent().getParent() instanceof ListView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	static View find(View v, String s) {
		// Hidden subtrees, both gone and invisible, are skipped, so only text on screen is found.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The first match in depth-first order wins; EditText and Button are TextViews too, so
		// their text counts.
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(s)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), s);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	static String text(View v) {
		return String.join("|", AppHarness.texts(v));
	}
}
