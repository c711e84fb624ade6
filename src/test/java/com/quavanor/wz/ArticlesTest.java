/*
 * Robolectric tests that drive the app's article screens against the server from
 * AppHarness.server(), with static helpers that ShareTest also uses. setUp gives each test a
 * signed-out install with a registered device. A test then builds MainActivity, taps views through
 * tap(), which drains the main looper, and polls background network results with waitFor. Results
 * are checked in one of two ways: through intents started toward MoreActivity, whose fragment_name
 * and fragment_args say which screen to host, or through fragments found by tag. The server's down
 * flag and its store are shared state that tests change to force failures or new replies.
 */
package com.quavanor.wz;

import static com.quavanor.wz.AppHarness.advance;
import static com.quavanor.wz.AppHarness.texts;
import static com.quavanor.wz.AppHarness.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.handmark.pulltorefresh.library.internal.FooterView;
import com.quavanor.wz.activity.ExchangeActivity;
import com.quavanor.wz.activity.MainActivity;
import com.quavanor.wz.activity.MoreActivity;
import com.quavanor.wz.activity.ShareActivity;
import com.quavanor.wz.bean.Article;
import com.quavanor.wz.dialog.DeleteDialog;
import com.quavanor.wz.dialog.RedDialog;
import com.quavanor.wz.network.NetWorkConfig;
import com.quavanor.wz.network.NetworkManager;
import com.quavanor.wz.preference.PreferenceManager;
import com.quavanor.wz.server.StandInServer;
import com.quavanor.wz.server.Store;
import com.quavanor.wz.ui.BaiduWall;
import com.quavanor.wz.ui.FragmentForwardMoney;
import com.quavanor.wz.ui.FragmentHomeNew;
import com.quavanor.wz.ui.FragmentWeb;
import com.quavanor.wz.ui.MillionFragment;
import com.quavanor.wz.ui.user.LoginFragment;
import com.quavanor.wz.util.ToastUtils;
import com.quavanor.wz.web.ArticleDetailFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue #6, articles: home feed, forward-to-earn list, reader, web page, guide pages. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

	/**
	 * Pages under this base are handled inside the app, while other URLs are left to the WebView
	 * (see the reader test).
	 */
	static final String ROOT = NetWorkConfig.ROOT_URL;
	/**
	 * Tests set down to make requests fail and edit store() to change later replies; read() locks
	 * on this object.
	 */
	StandInServer server;

	@Before
	public void setUp() {
		// Signed-in tests call AppHarness.signIn themselves, since each one starts from this
		// signed-out state.
		server = fresh();
	}

	// --- helpers (shared with ShareTest)

	/** A fresh install, signed out (no cookies left either), the device registered as on first use. */
	static StandInServer fresh() {
		StandInServer server = AppHarness.server();
		// Sign-out runs on every call so that a login made by an earlier test does not carry into
		// the next one.
		PreferenceManager.setSign_out();
		// The return value is not used; the wait below polls the static App.device_id and fails
		// setup if it is still null after 10000 ms.
		App.getDevice_id();
		assertTrue(waitFor(() -> App.device_id != null, 10000));
		return server;
	}

	static MainActivity main() {
		// setup() takes the activity through create, start and resume; idle() then runs the work
		// those steps posted, such as loading the tabs.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return main;
	}

	static void idle() {
		// Runs the tasks queued on the main looper so far, so that the effects of a click or a
		// callback are visible before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A user's tap; taps here come faster than ToastUtils.isFastClick lets through, so its clock is cleared. */
	static void tap(View v) {
		// With the clock at zero, isFastClick sees a long gap since the last tap, so back-to-back
		// taps are not dropped. performClick returns true only if a listener ran, so tapping a
		// view that has no click listener fails the test.
		ToastUtils.LAST_CLOCK_TIME = 0;
		assertTrue(v.performClick());
		idle();
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T tab(MainActivity main, Class<T> c) {
		// Home tabs are children of the fragment tagged PlaceholderFragment, so the lookup goes
		// through its child manager; the result is the first instance of c, or null.
		Fragment ph = main.getSupportFragmentManager().findFragmentByTag("PlaceholderFragment");
		for (Fragment f : ph.getChildFragmentManager().getFragments())
			if (c.isInstance(f)) return (T) f;
		return null;
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T top(FragmentActivity a, Class<T> c) {
		// Idles first so that a transaction committed by a tap has run. Screens are looked up by
		// their simple class name used as tag, and the result is null when none is added.
		idle();
		return (T) a.getSupportFragmentManager().findFragmentByTag(c.getSimpleName());
	}

	static ListView list(Fragment f) {
		// Each list sits in a PullToRefreshListView2 with id prlv_listview; the inner ListView's
		// adapter positions include header views.
		return ((PullToRefreshListView2) f.getView().findViewById(R.id.prlv_listview)).getRefreshableView();
	}

	static List<Article> rows(ListView lv) {
		List<Article> out = new ArrayList<>();
		// A null adapter gives an empty list, so waitFor can poll before the list is set up.
		// Entries that are not Articles, such as header data, are skipped.
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
			if (lv.getAdapter().getItem(i) instanceof Article) out.add((Article) lv.getAdapter().getItem(i));
		return out;
	}

	static View row(ListView lv, int i) {
		// Builds a new view for data row i, skipping the header views. The view is not in the
		// list, so a tap on it works only if the adapter gave it a click listener, which tap()
		// asserts.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	/** The next activity started from a, checked to be MoreActivity hosting the given fragment. */
	static Intent more(Activity a, Class<?> fragment) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each check
		// consumes one start and a second check needs a second start.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started for " + fragment.getSimpleName(), i);
		assertEquals(MoreActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(fragment.getName(), i.getStringExtra("fragment_name"));
		return i;
	}

	static Article article(Intent moreIntent) {
		// The article travels as a Parcelable inside the fragment_args bundle that MoreActivity
		// passes to its fragment.
		return moreIntent.getBundleExtra("fragment_args").getParcelable("article");
	}

	static View header(FragmentHomeNew home) {
		ListView lv = list(home);
		// The home header is taken from adapter position 1; getView returns a new view each call,
		// and its ids are looked up from there.
		return lv.getAdapter().getView(1, null, lv);
	}

	/** Home, first row tapped: the reader's MoreActivity, started from that tap's intent. */
	static ActivityController<MoreActivity> openFirstArticle() {
		MainActivity main = main();
		ListView lv = list(tab(main, FragmentHomeNew.class));
		// Taps the first row only once the feed has rows; the intent it starts is then used to
		// build MoreActivity, because Robolectric records started activities without launching
		// them.
		assertTrue(waitFor(() -> rows(lv).size() > 0, 10000));
		tap(row(lv, 0));
		ActivityController<MoreActivity> c = Robolectric.buildActivity(MoreActivity.class,
				more(main, ArticleDetailFragment.class)).setup();
		idle();
		return c;
	}

	/** The bridge call a page makes: WebViewJavascriptBridge.callHandler(name, data). */
	static void bridge(WebView wv, String name, String json) {
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "yy://" + name + "//" + Uri.encode(json)));
		idle();
	}

	static Intent share(Activity a) {
		// Consumes the next started intent, as more() does.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("share sheet not opened", i);
		assertEquals(ShareActivity.class.getName(), i.getComponent().getClassName());
		return i;
	}

	/** The query's parameters are signed with the app's token. */
	static void assertSigned(String url) {
		Uri u = Uri.parse(url);
		// The parameters go into a TreeMap, which orders them by name, and the server's token
		// function is applied to that map. A URL whose parameters were changed or whose token is
		// missing gives a mismatch. A repeated name counts with its first value only.
		TreeMap<String, String> p = new TreeMap<>();
		for (String k : u.getQueryParameterNames()) p.put(k, u.getQueryParameter(k));
		assertEquals(App.device_id, p.get("device_id"));
		assertEquals(StandInServer.token(p), p.get("token"));
	}

	static String title(FragmentWeb f) {
		// The title is read from the page's own action bar widget, not from the activity.
		return ((com.quavanor.wz.widget.ActionBar) f.getView().findViewById(R.id.action_bar)).getTitleText();
	}

	static String text(View v) {
		// Throws ClassCastException if v is not a TextView.
		return ((TextView) v).getText().toString();
	}

	// --- home feed

	@Test
	public void homeFeedPagesOnPullUpUntilTheEndAndOpensTheReader() {
		// The first page holds 12 rows, newest first, so row 0 is article 25. Its view shows the
		// title, the share count and the read count, in that order.
		MainActivity main = main();
		FragmentHomeNew home = tab(main, FragmentHomeNew.class);
		PullToRefreshListView2 ptr = (PullToRefreshListView2) home.getView().findViewById(R.id.prlv_listview);
		ListView lv = ptr.getRefreshableView();
		assertTrue(waitFor(() -> rows(lv).size() == 12, 10000));
		Article first = rows(lv).get(0);
		assertEquals("25", first.id);
		assertEquals(Arrays.asList(first.title, "转发 " + first.sham_share_num, "阅读 " + first.sham_read_num), texts(row(lv, 0)));

		// the next pages follow on from the last row, without gaps or repeats
		home.onPullUpToRefresh(ptr);
		// Pages of 12 give 12, then 24, then 25 rows. The loop checks that row i has id 25 - i, so
		// row 0 is "25" and row 24 is "1", with no gaps or repeats.
		assertTrue(waitFor(() -> rows(lv).size() == 24, 10000));
		home.onPullUpToRefresh(ptr);
		assertTrue(waitFor(() -> rows(lv).size() == 25, 10000));
		for (int i = 0; i < 25; i++) assertEquals(String.valueOf(25 - i), rows(lv).get(i).id);
		// past the end: success false, the footer goes (no more)
		View footer = ptr.findViewById(R.id.ll_footer_loading);
		// The footer is still shown before the fourth pull-up, which asks past the end.
		assertEquals(View.VISIBLE, footer.getVisibility());
		home.onPullUpToRefresh(ptr);
		assertTrue(waitFor(() -> footer.getVisibility() == View.GONE, 10000));

		// list_top scrolls back to the top
		lv.setSelection(20);
		advance(50);
		assertTrue(lv.getFirstVisiblePosition() > 0);
		tap(main.findViewById(R.id.list_top));
		advance(50);
		assertTrue(lv.getFirstVisiblePosition() < lv.getHeaderViewsCount());

		// Row 3 counts down from 25, so the reader must receive article 22.
		tap(row(lv, 3));
		Article opened = article(more(main, ArticleDetailFragment.class));
		assertEquals("22", opened.id);
	}

	@Test
	public void homeTilesAndBannerOpenTheirScreensAskingSignedOutUsersToLogIn() {
		MainActivity main = main();
		FragmentHomeNew home = tab(main, FragmentHomeNew.class);
		View h = header(home);
		// The starting config reply has app_status 1, which shows the ll7/ll8 block.
		assertEquals("app_status 1 shows ll7/ll8", View.VISIBLE, h.findViewById(R.id.home_ll78).getVisibility());

		// Signed out, each of these six views opens LoginFragment in MoreActivity instead of its
		// own screen.
		for (int id : new int[]{R.id.home_user_head, R.id.home_ll_user, R.id.home_ll1, R.id.home_ll2, R.id.home_ll6, R.id.home_ll7}) {
			tap(h.findViewById(id));
			more(main, LoginFragment.class);
		}
		// These five views open their screens even when signed out. Each is found by tag and then
		// popped.
		opens(main, h, new int[]{R.id.home_ll3, R.id.home_topll, R.id.home_ll4, R.id.home_ll5, R.id.home_ll8},
				"FragmentForwardMoney", "FragmentForwardMoney", "IntroductionFragment", "AppViewPage_Fragment", "MonthlyViewPagerFragment");

		// After sign-in, the views that asked for login above open their own screens.
		assertTrue(AppHarness.signIn("13800000001", "123456"));
		opens(main, h, new int[]{R.id.home_user_head, R.id.home_ll_user, R.id.home_user_dj, R.id.home_ll1},
				"ModifyingDataFragment", "IncomeStatisticsFragment", "DescriptionFragment", "IndianaTaskFragment");
		tap(h.findViewById(R.id.home_ll2));
		// Tapping ll2 shows a RedDialog rather than a new screen; it is dismissed so that later
		// dialog checks see only new dialogs.
		assertTrue(ShadowDialog.getLatestDialog() instanceof RedDialog && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		tap(h.findViewById(R.id.home_ll6));
		// ExchangeActivity is started for a result, so it is taken from the for-result queue, not
		// from getNextStartedActivity.
		Intent ex = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(ExchangeActivity.class.getName(), ex.getComponent().getClassName());
		tap(h.findViewById(R.id.home_ll7));
		more(main, BaiduWall.class);

		// the banner: type 1 announcements, 2 the prize hub, 3 the browser
		ViewPager pager = ((com.quavanor.wz.widget.AdsShowView) h.findViewById(R.id.adsshouview)).getViewPager();
		// The banner's adapter is set only after its data arrives, so the test waits before paging
		// it.
		assertTrue(waitFor(() -> pager.getAdapter() != null, 10000));
		// Pages are found by their index tag. Items 0 and 1 add a fragment, checked and popped;
		// item 2 starts an activity, checked after the loop.
		for (int i = 0; i < 3; i++) {
			pager.setCurrentItem(i, false);
			idle();
			tap(pager.findViewWithTag(i));
			if (i < 2) assertNotNull(main.getSupportFragmentManager().findFragmentByTag(i == 0 ? "AnnouncementViewpagerFragment" : "IndianaViewPagerFragment"));
			main.getSupportFragmentManager().popBackStackImmediate();
		}
		// The taps in the loop added fragments and started no activities, so the next started
		// intent is the banner's browser view.
		Intent browse = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals(ROOT + "/protocol/usage", browse.getDataString());

		// app_status 0 in a later config reply hides ll7/ll8
		server.store().config.app_status = 0;
		NetworkManager.postAppStart();
		assertTrue(waitFor(() -> PreferenceManager.getApp_status() == 0, 10000));
		// A new MainActivity is built so that its header reads the saved status; ll7/ll8 must now
		// be hidden.
		assertEquals(View.GONE, header(tab(main(), FragmentHomeNew.class)).findViewById(R.id.home_ll78).getVisibility());
	}

	/** An article as the server lists it, with that many images. */
	static Article listed(String id, int images) {
		Article a = new Article();
		a.id = id;
		a.title = "T" + id;
		a.url = ROOT + "/article/" + id;
		a.read_num = "7";
		// listed("3", 2) gives extra = [ROOT/img/a3_1.png, ROOT/img/a3_2.png]; with images 0 the
		// array is empty.
		a.extra = new String[images];
		for (int i = 0; i < images; i++) a.extra[i] = ROOT + "/img/a" + id + "_" + (i + 1) + ".png";
		return a;
	}

	/** A parcel keeps the fields after an empty image list; ad rows (no id or title) compare, and equal articles hash alike. */
	@Test
	public void articleParcelsAndEquality() {
		// Zero images gives an empty array, so this checks that fields written after it still come
		// back.
		Article a = listed("25", 0);
		a.item_type = 1;
		Parcel p = Parcel.obtain();
		a.writeToParcel(p, 0);
		p.setDataPosition(0);
		Article back = Article.CREATOR.createFromParcel(p);
		p.recycle();
		// Each field read back must match what was written, including item_type 1 set above.
		assertEquals(Arrays.asList("7", a.url, 1), Arrays.asList(back.read_num, back.url, back.item_type));

		// Rows built from a null response have no id or title; two of them must compare equal, and
		// one must differ from a real article.
		Article ad = new Article((NativeResponse) null);
		assertEquals(ad, new Article((NativeResponse) null));
		assertNotEquals(ad, a);
		// The set finds back only if back equals a and has the same hash, since back is a separate
		// object.
		assertTrue(new HashSet<>(Arrays.asList(ad, a)).contains(back));
	}

	/** A home row recycled from a three-image article to a one-image one hides the other two images. */
	@Test
	public void homeRowRecycledToFewerImagesHidesTheRest() {
		FragmentHomeNew home = tab(main(), FragmentHomeNew.class);
		ListView lv = list(home);
		assertTrue(waitFor(() -> rows(lv).size() == 12, 10000));
		// Loads two articles so that row 0 has three images and row 1 has one.
		home.initAdapterData(false, new ArrayList<>(Arrays.asList(listed("1", 3), listed("2", 1))));
		View v = row(lv, 0);
		assertEquals(View.VISIBLE, v.findViewById(R.id.iv_article_thumb3).getVisibility());
		// Passing row 0's view as convertView for row 1 must give the same view back, so the
		// adapter reuses it in place.
		assertSame(v, lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, v, lv));
		assertEquals(View.VISIBLE, v.findViewById(R.id.iv_article_thumb1).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.iv_article_thumb2).getVisibility());
		// The reused view must hide the second and third thumbnails left over from the three-image
		// row.
		assertEquals(View.GONE, v.findViewById(R.id.iv_article_thumb3).getVisibility());
	}

	/** Taps each view and checks the fragment it adds, then goes back. */
	static void opens(FragmentActivity a, View in, int[] ids, String... tags) {
		// ids and tags are paired by index, so tags needs at least as many entries as ids. Popping
		// after each check returns to the same screen before the next tap.
		for (int i = 0; i < ids.length; i++) {
			tap(in.findViewById(ids[i]));
			assertNotNull(tags[i], a.getSupportFragmentManager().findFragmentByTag(tags[i]));
			a.getSupportFragmentManager().popBackStackImmediate();
		}
	}

	// --- forward-to-earn list

	@Test
	public void forwardListTabsMenuPagingAndCache() {
		MainActivity main = main();
		tap(header(tab(main, FragmentHomeNew.class)).findViewById(R.id.home_ll3));
		FragmentForwardMoney fm = top(main, FragmentForwardMoney.class);
		View root = fm.getView();
		PullToRefreshListView2 ptr = (PullToRefreshListView2) root.findViewById(R.id.prlv_listview);
		ListView lv = ptr.getRefreshableView();
		advance(200);
		// The first page of the default tab holds 12 rows, like the home feed.
		assertTrue(waitFor(() -> rows(lv).size() == 12, 10000));
		int[] tabs = {R.id.tv_article_title_01, R.id.tv_article_title_02, R.id.tv_article_title_03, R.id.tv_article_title_04, R.id.tv_article_title_05};
		String[] names = {"热点", "搞笑", "养生", "娱乐", "情感"};
		// The five fixed tabs carry these names, in this order.
		for (int i = 0; i < 5; i++) assertEquals(names[i], text(root.findViewById(tabs[i])));

		// pull-up pages on to the end, which the footer shows; pull-down starts again at page 1
		fm.onPullUpToRefresh(ptr);
		// Same paging as home: 12, 24, 25, then a pull-up past the end shows the end text in the
		// footer.
		assertTrue(waitFor(() -> rows(lv).size() == 24, 10000));
		fm.onPullUpToRefresh(ptr);
		assertTrue(waitFor(() -> rows(lv).size() == 25, 10000));
		fm.onPullUpToRefresh(ptr);
		assertTrue(waitFor(() -> "没有更多数据了".equals(text(ptr.findViewById(R.id.tv_footer_loading))), 10000));
		// setRefreshing(true) starts a pull-down, which reloads from page 1 and so cuts the list
		// back to 12 rows.
		ptr.setRefreshing(true);
		assertTrue(waitFor(() -> rows(lv).size() == 12, 10000));

		// a tab lists its category; one switched away from and back keeps its list and position
		tap(root.findViewById(tabs[1]));
		// Tab 2 lists catid 2, which has three rows.
		assertTrue(waitFor(() -> catids(lv).equals(Arrays.asList("2", "2", "2")), 10000));
		advance(300); // the list shows 300 ms after its rows came
		lv.setSelection(2);
		advance(50);
		int pos = lv.getFirstVisiblePosition();
		assertTrue(pos > 0);
		tap(root.findViewById(tabs[2]));
		assertTrue(waitFor(() -> catids(lv).equals(Arrays.asList("3", "3", "3")), 10000));
		tap(root.findViewById(tabs[1]));
		// Asserted without waiting: the cached list must already be in place when the tap returns.
		assertEquals("restored from the cache, not fetched", Arrays.asList("2", "2", "2"), catids(lv));
		advance(50);
		// The scroll position saved when leaving tab 2 must come back along with its rows.
		assertEquals(pos, lv.getFirstVisiblePosition());
		assertTrue(root.findViewById(tabs[1]).isSelected());

		// the fold-out grid of more categories
		TextView menuText = (TextView) root.findViewById(R.id.tv_item);
		// The menu opens the grid of further categories, and its label changes to the close text.
		tap(root.findViewById(R.id.rl_item_menu));
		advance(300);
		assertEquals("收起", text(menuText));
		assertEquals(View.VISIBLE, root.findViewById(R.id.ll_main_layout).getVisibility());
		GridView grid = (GridView) root.findViewById(R.id.gv_item);
		// The grid holds 7 categories. Its first item is catid 6, with two rows, whose name then
		// replaces the menu label.
		assertEquals(7, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		advance(300);
		assertTrue(waitFor(() -> catids(lv).equals(Arrays.asList("6", "6")), 10000));
		assertEquals("美食", text(menuText));
		assertTrue(menuText.isSelected());
		// Choosing from the grid marks the menu as selected and clears the selection on the fixed
		// tab.
		assertFalse(root.findViewById(tabs[1]).isSelected());

		tap(row(lv, 0));
		// The row opened must come from the chosen category, catid 6.
		assertEquals("6", article(more(main, ArticleDetailFragment.class)).catid);
		tap(root.findViewById(R.id.actionbar_right_text_click));
		// The action bar's right text opens the introduction screen.
		assertNotNull(top(main, com.quavanor.wz.ui.IntroductionFragment.class));
	}

	static List<String> catids(ListView lv) {
		List<String> out = new ArrayList<>();
		// Catids are kept in row order, so comparing whole lists checks both the category and the
		// row count.
		for (Article a : rows(lv)) out.add(a.catid);
		return out;
	}

	/** The forward-to-earn list opened from home, its first page in. */
	static FragmentForwardMoney forward(MainActivity main) {
		// The same steps as the start of the forward-list test: open from home, then wait for the
		// first 12 rows.
		tap(header(tab(main, FragmentHomeNew.class)).findViewById(R.id.home_ll3));
		FragmentForwardMoney fm = top(main, FragmentForwardMoney.class);
		advance(200);
		assertTrue(waitFor(() -> rows(list(fm)).size() == 12, 10000));
		return fm;
	}

	/** Tab 搞笑 (catid 2, three rows). */
	static void funny(FragmentForwardMoney fm) {
		// Tab 2 is the second fixed tab; the wait ends when its three catid 2 rows are shown.
		tap(fm.getView().findViewById(R.id.tv_article_title_02));
		assertTrue(waitFor(() -> catids(list(fm)).equals(Arrays.asList("2", "2", "2")), 10000));
	}

	/** A pull-up on a list of 10 rows or fewer ends the footer's loading. */
	@Test
	public void forwardListPullUpOnAShortListEndsLoading() {
		MainActivity main = main();
		FragmentForwardMoney fm = forward(main);
		funny(fm);
		advance(300);
		AppHarness.layout(main);
		PullToRefreshListView2 ptr = (PullToRefreshListView2) fm.getView().findViewById(R.id.prlv_listview);
		// The footer view is two parents above its loading row; its state shows whether loading
		// has ended.
		FooterView footer = (FooterView) ptr.findViewById(R.id.ll_footer_loading).getParent().getParent();
		long t = 0;
		// An upward drag on a list of three rows: down at y 700, moves to 600 and 100, up at 100,
		// each event 50 ms after the one before.
		int[] ys = {700, 600, 100, 100};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 4; i++) ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], 100, ys[i], 0));
		idle();
		// The footer must be back in RESET, not left loading, when there is no further page to
		// fetch.
		assertEquals(PullToRefreshBase.State.RESET, footer.getState());
	}

	/** A tab refreshed by a pull-down shows its fresh rows after switching away and back. */
	@Test
	public void forwardListTabShowsItsRefreshedRowsAfterSwitchingBack() {
		MainActivity main = main();
		FragmentForwardMoney fm = forward(main);
		ListView lv = list(fm);
		View other = fm.getView().findViewById(R.id.tv_article_title_03);
		funny(fm);
		tap(other);
		assertTrue(waitFor(() -> catids(lv).equals(Arrays.asList("3", "3", "3")), 10000));
		// Coming back to tab 2 restores its cached rows, and the first row's read count is taken
		// as the starting value.
		funny(fm);
		String before = rows(lv).get(0).sham_read_num;
		// reading the first article raises its read count on the server
		tap(row(lv, 0));
		Robolectric.buildActivity(MoreActivity.class, more(main, ArticleDetailFragment.class)).setup();
		assertTrue(waitFor(() -> read("6") != null, 10000));
		((PullToRefreshListView2) fm.getView().findViewById(R.id.prlv_listview)).setRefreshing(true);
		assertTrue(waitFor(() -> !before.equals(rows(lv).get(0).sham_read_num), 10000));
		String fresh = rows(lv).get(0).sham_read_num;
		tap(other);
		funny(fm);
		// After switching away and back, the cache must hold the refreshed rows, not those from
		// before the refresh.
		assertEquals(fresh, rows(lv).get(0).sham_read_num);
	}

	@Test
	public void forwardListFailureOnAnEmptyListOffersRetry() {
		MainActivity main = main();
		// With the server down before the list opens, the first load fails while the list is still
		// empty.
		server.down = true;
		tap(header(tab(main, FragmentHomeNew.class)).findViewById(R.id.home_ll3));
		FragmentForwardMoney fm = top(main, FragmentForwardMoney.class);
		advance(200);
		View retry = fm.getView().findViewById(R.id.repeat_container);
		// The retry view is shown instead of the rows.
		assertTrue(waitFor(() -> retry.getVisibility() == View.VISIBLE, 10000));
		assertEquals(0, rows(list(fm)).size());
		server.down = false;
		tap(retry);
		// A retry with the server back up loads the first page and hides the retry view.
		assertTrue(waitFor(() -> rows(list(fm)).size() == 12, 10000));
		assertEquals(View.GONE, retry.getVisibility());
	}

	// --- reader

	@Test
	public void readerLoadsTheSignedArticleRegistersTheBridgeAndReportsTheRead() {
		// Signed in, so the loaded URL also carries the user's id.
		assertTrue(AppHarness.signIn("13800000001", "123456"));
		ActivityController<MoreActivity> c = openFirstArticle();
		MoreActivity more = c.get();
		ArticleDetailFragment f = top(more, ArticleDetailFragment.class);
		WebView wv = (WebView) f.getView().findViewById(R.id.bwv_article_detail);
		String url = shadowOf(wv).getLastLoadedUrl();
		// The URL is the article's url from the list, with the signed query appended.
		assertTrue(url, url.startsWith(ROOT + "/article/25?"));
		assertSigned(url);
		assertEquals("10001", Uri.parse(url).getQueryParameter("userid"));
		// The detail call creates a read record on the server, keyed by its rid; the record object
		// is kept for the reading-time check at the end.
		assertTrue("detail.json gave a rid", waitFor(() -> read("25") != null, 10000));
		Store.Read read = read("25");

		// page → app: openShare, openArticle
		bridge(wv, "openShare", "{\"id\":\"25\"}");
		Intent s = share(more);
		assertEquals(2, s.getIntExtra("shareType", 0));
		assertTrue(s.getStringExtra("shareUrl"), s.getStringExtra("shareUrl").startsWith("/share/25?device_id="));
		// openArticle opens a second reader for the article named in the message.
		bridge(wv, "openArticle", "{\"id\":\"24\",\"catid\":\"1\",\"title\":\"B\",\"url\":\"" + ROOT + "/article/24\"}");
		Intent other = more(more, ArticleDetailFragment.class);
		assertEquals("24", article(other).id);
		// the action-bar share button
		tap(f.getView().findViewById(R.id.actionbar_right_view_click));
		assertEquals(2, share(more).getIntExtra("shareType", 0));
		// ROOT_URL links open a FragmentWeb, others load in place
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, ROOT + "/protocol"));
		FragmentWeb web = top(more, FragmentWeb.class);
		assertEquals(ROOT + "/protocol", web.getArguments().getString("WebUrl"));
		assertFalse(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://example.com/ad"));

		// the opened article came without a cover: articleInit from its page adopts the page's article
		ActivityController<MoreActivity> c2 = Robolectric.buildActivity(MoreActivity.class, other).setup();
		idle();
		ArticleDetailFragment f2 = top(c2.get(), ArticleDetailFragment.class);
		bridge((WebView) f2.getView().findViewById(R.id.bwv_article_detail), "articleInit",
				"{\"id\":\"24\",\"title\":\"T24\",\"thumb\":\"" + ROOT + "/img/a24.png\"}");
		tap(f2.getView().findViewById(R.id.actionbar_right_view_click));
		Intent s2 = share(c2.get());
		// Sharing must use the title and image taken from articleInit.
		assertEquals("T24", s2.getStringExtra("shareTitle"));
		assertEquals(ROOT + "/img/a24.png", s2.getStringExtra("shareImageUrl"));

		// closing reports the reading time under the rid
		assertEquals(-1, read.seconds);
		tap(f.getView().findViewById(R.id.actionbar_left_view_click));
		c.pause().stop().destroy();
		// read is the store's own object, so its field is polled directly.
		assertTrue(waitFor(() -> read.seconds >= 0, 10000));
	}

	Store.Read read(String articleId) {
		// Iterates while holding the server's monitor, so it does not run alongside code that
		// synchronizes on the same object. Returns the first read of the article, or null.
		synchronized (server) {
			for (Store.Read r : server.store().reads.values())
				if (articleId.equals(r.articleId)) return r;
		}
		return null;
	}

	/** The reader created again for the same article (a recreate) adds its parameters once. */
	@Test
	public void readerCreatedAgainSignsItsUrlOnce() {
		ActivityController<MoreActivity> c = openFirstArticle();
		// A recreate builds the reader again from the same arguments.
		c.recreate();
		idle();
		WebView wv = (WebView) top(c.get(), ArticleDetailFragment.class).getView().findViewById(R.id.bwv_article_detail);
		String url = shadowOf(wv).getLastLoadedUrl();
		assertTrue(url, url.startsWith(ROOT + "/article/25?"));
		// Only one '?' may appear, so the signed parameters were not appended to a URL that
		// already had them.
		assertEquals(url, url.indexOf('?'), url.lastIndexOf('?'));
		assertSigned(url);
	}

	// --- web page

	@Test
	public void webPageSignsItsUrlSharesAndStepsBack() {
		ActivityController<MoreActivity> c = openFirstArticle();
		MoreActivity more = c.get();
		WebView wv = (WebView) top(more, ArticleDetailFragment.class).getView().findViewById(R.id.bwv_article_detail);
		// The ROOT link opens the web page fragment on top of the reader.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, ROOT + "/protocol");
		FragmentWeb web = top(more, FragmentWeb.class);
		View root = web.getView();
		WebView page = (WebView) root.findViewById(R.id.web_view);
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.startsWith(ROOT + "/protocol?"));
		assertSigned(url);
		// ROOT pages show the article-detail title, and a page from elsewhere shows the promotion
		// title, switching back and forth as each page starts loading.
		assertEquals("文章详情", title(web));
		WebViewClient client = shadowOf(page).getWebViewClient();
		client.onPageStarted(page, "http://example.com/ad", null);
		assertEquals("推广", title(web));
		client.onPageStarted(page, ROOT + "/protocol", null);
		assertEquals("文章详情", title(web));
		// The right text reloads the page, counted once.
		tap(root.findViewById(R.id.actionbar_right_text_click));
		assertEquals(1, shadowOf(page).getReloadInvocations());

		// type 0: the share bar; signed out it asks first
		assertEquals(View.VISIBLE, root.findViewById(R.id.web_ll).getVisibility());
		String[] choice = {"登录转发", "直接转发"};
		for (int i = 0; i < 2; i++) {
			tap(root.findViewById(R.id.app_share_bt));
			Dialog d = ShadowDialog.getLatestDialog();
			assertTrue(d instanceof DeleteDialog && d.isShowing());
			View button = d.findViewById(i == 0 ? R.id.delete_queding : R.id.delete_quxiao);
			assertEquals(choice[i], text(button));
			tap(button);
			if (i == 0) more(more, LoginFragment.class);
			else assertTrue(share(more).getStringExtra("shareUrl").startsWith("/share/"));
		}
		// Signed in, the share tap skips the dialog and opens the sheet with type 2.
		assertTrue(AppHarness.signIn("13800000001", "123456"));
		tap(root.findViewById(R.id.app_share_bt));
		assertEquals(2, share(more).getIntExtra("shareType", 0));

		// ROOT_URL links open a nested FragmentWeb
		assertTrue(client.shouldOverrideUrlLoading(page, ROOT + "/protocol/usage"));
		idle();
		assertEquals(2, more.getSupportFragmentManager().getBackStackEntryCount());
		more.getSupportFragmentManager().popBackStackImmediate();

		// back: page history first, then the page goes
		shadowOf(page).pushEntryToHistory(ROOT + "/protocol");
		shadowOf(page).pushEntryToHistory(ROOT + "/protocol/usage");
		tap(root.findViewById(R.id.actionbar_left_view_click));
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertNotNull(top(more, FragmentWeb.class));
		// The second back tap removes the fragment, while the activity stays open for the reader
		// beneath it.
		tap(root.findViewById(R.id.actionbar_left_view_click));
		assertNull(top(more, FragmentWeb.class));
		assertFalse(more.isFinishing());
	}

	@Test
	public void webPageWithExitFinishesItsActivity() {
		MainActivity main = main();
		ListView panel = (ListView) main.findViewById(R.id.user_list_view);
		// Entry 6 of the side panel opens the terms page as the first screen of a new
		// MoreActivity.
		panel.performItemClick(panel.getAdapter().getView(6, null, panel), 6, 6);
		ActivityController<MoreActivity> c = Robolectric.buildActivity(MoreActivity.class, more(main, FragmentWeb.class)).setup();
		idle();
		FragmentWeb web = top(c.get(), FragmentWeb.class);
		assertEquals("用户协议", title(web));
		// This page hides the share bar, and back finishes the whole activity.
		assertEquals(View.GONE, web.getView().findViewById(R.id.web_ll).getVisibility());
		tap(web.getView().findViewById(R.id.actionbar_left_view_click));
		assertTrue(c.get().isFinishing());
	}

	// --- guide pages

	@Test
	public void guidePagesOpenAndCopyTheirLinks() {
		assertTrue(AppHarness.signIn("13800000001", "123456"));
		MainActivity main = main();
		// ts_04 switches to the tab holding MillionFragment.
		tap(main.findViewById(R.id.ts_04));
		View m = tab(main, MillionFragment.class).getView();
		ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);

		tap(m.findViewById(R.id.million_item3));
		assertNotNull(top(main, com.quavanor.wz.ui.Million_Info3Fragment.class));
		main.getSupportFragmentManager().popBackStackImmediate();
		tap(m.findViewById(R.id.million_item1));
		Fragment info1 = top(main, com.quavanor.wz.ui.Million_Info1Fragment.class);
		// The info text copies an account name to the clipboard and shows the copied toast.
		tap(info1.getView().findViewById(R.id.tv_guide_info));
		assertEquals("weizhuan_kefu", clip.getText().toString());
		assertEquals("复制成功~！", ShadowToast.getTextOfLatestToast());
		main.getSupportFragmentManager().popBackStackImmediate();

		// page 2 fails while the server is down, then its refresh fetches the links
		server.down = true;
		tap(m.findViewById(R.id.million_item2));
		Fragment info2 = top(main, com.quavanor.wz.ui.Million_Info2Fragment.class);
		View v = info2.getView();
		View tv3 = v.findViewById(R.id.million_info2_tv3), tv4 = v.findViewById(R.id.million_info2_tv4);
		assertTrue(waitFor(() -> "加载失败...".equals(text(tv3)), 10000));
		assertEquals("加载失败...", text(tv4));
		View refresh = v.findViewById(R.id.actionbar_right_text_click);
		assertEquals(View.VISIBLE, refresh.getVisibility());
		server.down = false;
		// The refresh, with the server back up, fetches the links, shows the copy label and hides
		// itself.
		tap(refresh);
		assertTrue(waitFor(() -> "复制推广链接".equals(text(tv3)), 10000));
		assertEquals("复制推广链接", text(tv4));
		assertEquals(View.GONE, refresh.getVisibility());
		// The invite link is built from the registered device id and the signed-in user's id,
		// 10001.
		String invite = ROOT + "/u/?device_id=" + App.getDevice_id() + "&userid=10001"; // the user's own
		tap(tv3);
		assertEquals(invite, clip.getText().toString());
		tap(tv4);
		assertEquals(invite, clip.getText().toString());
		assertEquals("复制成功~！", ShadowToast.getTextOfLatestToast());
		// The two remaining texts copy two fixed links.
		tap(v.findViewById(R.id.million_info2_tv1));
		assertEquals("http://www.veryhuo.com/down/html/53818.html", clip.getText().toString());
		tap(v.findViewById(R.id.million_info2_tv2));
		assertEquals(ROOT + "/protocol/usage", clip.getText().toString());
	}
}
