/*
 * Exercises the app-trial lists, their downloads, installs and launches, the offers wall and the
 * side panel's cache, update and push rows by driving MainActivity and its fragments under
 * Robolectric. Time passes for real here: main, settle and list run AppHarness.waitFor with a
 * condition that fails or only holds after advancing the looper, so HTTP and download threads get
 * wall-clock time while the main looper keeps running posts. fresh wipes the download table and
 * clears the static DownloadService manager, so each test and each simulated restart rebuilds
 * downloads from the database. Rows are found by their R.id.app_name text, and packages are
 * installed by registering them with ShadowPackageManager.
 */
package com.quavanor.wz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mobads.appoffers.OffersManager;
import com.baidu.mobads.appoffers.OffersView;
import com.handmark.pulltorefresh.library.PullToRefreshListView2;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.quavanor.wz.activity.MainActivity;
import com.quavanor.wz.activity.MoreActivity;
import com.quavanor.wz.download.DownloadInfo;
import com.quavanor.wz.download.DownloadService;
import com.quavanor.wz.network.NetWorkConfig;
import com.quavanor.wz.preference.PreferenceManager;
import com.quavanor.wz.ui.AppViewPage_Fragment;
import com.quavanor.wz.ui.BaiduWall;
import com.quavanor.wz.ui.user.LoginFragment;
import com.quavanor.wz.util.BtyeUtils;
import com.quavanor.wz.widget.SwitchView;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Issue #9: app trials, their download / install / open, the offers wall, clear cache, update check, push switch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppTrialsTest {

	/**
	 * Package of the 天天记账 trial. The server serves its apk at /apk/<pkg>.apk, which served() reads
	 * so the downloaded bytes can be compared.
	 */
	private static final String JIZHANG = "com.example.jizhang";

	/**
	 * Order matters: the server reset and app restart come first, then the table wipe, then the
	 * manager reset, so the next manager starts from an empty table.
	 */
	@Before
	public void fresh() throws Exception {
		AppHarness.server();
		// each test starts signed out, with no downloads, as a fresh install would
		PreferenceManager.setSign_out();
		DbUtils.create(RuntimeEnvironment.getApplication()).deleteAll(DownloadInfo.class);
		restartDownloads();
	}

	// ------------------------------------------------------------------ jobs

	/** App trials: home ll5 opens both lists; a row tap expands its details, one row at a time. */
	@Test
	public void appTrialsOpenFromHomeAndRowsExpand() {
		assertTrue(AppHarness.signIn("13800000001", "123456"));
		MainActivity main = main();
		Fragment trials = openTrials(main);
		ListView tasks = list(trials, 0);
		// The message lists the names that did appear, in case the count is off.
		assertEquals(names(tasks).toString(), 3, rows(tasks).size());
		View row = row(tasks, "好看视频");
		assertEquals("+1.50", text(row, R.id.app_money));
		assertEquals("已有860人领取", text(row, R.id.app_provide));
		assertEquals("下载", text(row, R.id.app_xziv));

		// Tapping a row's header expands its rule area. Tapping another row collapses the first,
		// and tapping the open row collapses it, so at most one row is open.
		row.findViewById(R.id.app_item_ll1).performClick();
		settle();
		// row is looked up again after each settle because the ListView may rebind its row views.
		assertTrue(expanded(row(tasks, "好看视频")));
		assertEquals("下载安装好看视频，打开体验3分钟即可获得奖励", text(row(tasks, "好看视频"), R.id.app_item_rule));
		row(tasks, "省钱购物").findViewById(R.id.app_item_ll1).performClick();
		settle();
		assertFalse(expanded(row(tasks, "好看视频")));
		assertTrue(expanded(row(tasks, "省钱购物")));
		row(tasks, "省钱购物").findViewById(R.id.app_item_ll1).performClick();
		settle();
		assertFalse(expanded(row(tasks, "省钱购物")));

		// The second tab lists the other trials and shows how many are left.
		ListView more = list(trials, 1);
		assertEquals("剩余80份", text(row(more, "天天记账"), R.id.app_provide));
	}

	/** Download, install, open: the file comes from the server, goes to the installer, and opening a type-2 app reports the task. */
	@Test
	public void downloadInstallAndOpenReportsTheTask() throws Exception {
		assertTrue(AppHarness.signIn("13800000001", "123456"));
		MainActivity main = main();
		Fragment trials = openTrials(main);
		ListView tasks = list(trials, 0);
		// The first tap starts the download, here under appid "1", and the button label turns to
		// pause.
		tap(row(tasks, "天天记账"));
		assertEquals("暂停", text(row(tasks, "天天记账"), R.id.app_xziv));
		assertTrue(AppHarness.waitFor(() -> state("1") == HttpHandler.State.SUCCESS, 10000));
		File apk = new File(PreferenceManager.appDownload, JIZHANG + ".apk");
		byte[] served = served(JIZHANG);
		// The saved file matches the served bytes, and the record's length and progress both equal
		// that byte count.
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
		DownloadInfo saved = records().get(0);
		assertEquals(served.length, saved.getFileLength());
		assertEquals(served.length, saved.getProgress());

		Thread.sleep(550); // the button ignores a tap within 500 ms of the last
		// A second tap on a finished download sends an ACTION_VIEW intent for the apk file with
		// the package-archive MIME type.
		tap(row(tasks, "天天记账"));
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());

		install(JIZHANG);
		ListView more = list(trials, 1);
		// On tab 1 the installed app shows 未完成, and a tap starts its launcher activity.
		assertEquals("未完成", text(row(more, "天天记账"), R.id.app_xziv));
		tap(row(more, "天天记账"));
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(JIZHANG, open.getComponent().getPackageName());
		// the report reached the server: a pull-down shows the task under way
		assertTrue(refreshUntil(more, () -> "进行中".equals(text(row(more, "天天记账"), R.id.app_xziv))));
		// type 1 no longer lists the installed app after a refresh
		pullDown(tasks);
		// After the pull-down, tab 0 no longer lists the installed app, leaving 2 of its 3 rows.
		assertTrue(AppHarness.waitFor(() -> row(tasks, "天天记账") == null && rows(tasks).size() == 2, 10000));
	}

	/** A type-2 task downloaded on its own tab and installed: 未完成 stays tappable and opens it, then it shows 进行中. */
	@Test
	public void downloadedTaskAppCanBeOpenedThenShowsInProgress() throws Exception {
		assertTrue(AppHarness.signIn("13800000001", "123456"));
		MainActivity main = main();
		ListView more = list(openTrials(main), 1);
		tap(row(more, "天天记账"));
		// Downloaded from tab 1, the same app is recorded under appid "4".
		assertTrue(AppHarness.waitFor(() -> state("4") == HttpHandler.State.SUCCESS, 10000));
		install(JIZHANG);
		// The label changes only after the list reloads, so the test pulls down until it does.
		assertTrue(refreshUntil(more, () -> "未完成".equals(text(row(more, "天天记账"), R.id.app_xziv))));
		// The button stays enabled, so 未完成 can still be tapped to open the app.
		assertTrue(row(more, "天天记账").findViewById(R.id.app_xiazai_ll).isEnabled());
		Thread.sleep(550);
		tap(row(more, "天天记账"));
		assertEquals(JIZHANG, shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
		assertTrue(refreshUntil(more, () -> "进行中".equals(text(row(more, "天天记账"), R.id.app_xziv))));
	}

	/** Offers wall from home ll7: the stand-in's view with the user name; the right text opens the FAQ; back closes it. */
	@Test
	public void offersWallFromHome() {
		MainActivity signedOut = main();
		signedOut.findViewById(R.id.home_ll7).performClick();
		// Signed out, ll7 starts MoreActivity on LoginFragment instead of the wall.
		assertEquals(LoginFragment.class.getName(), shadowOf(signedOut).getNextStartedActivity().getStringExtra("fragment_name"));

		assertTrue(AppHarness.signIn("13800000001", "123456"));
		MainActivity main = main();
		main.findViewById(R.id.home_ll7).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(BaiduWall.class.getName(), next.getStringExtra("fragment_name"));
		// Robolectric does not launch the started screen, so it is built from the captured intent.
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class, next).setup().get();
		settle();
		assertTrue(AppHarness.texts(more.getWindow().getDecorView()).contains("限时赚钱"));
		ViewGroup wall = more.findViewById(R.id.ll_baidu_main);
		assertTrue(wall.getChildAt(0) instanceof OffersView);
		// The wall was given the signed-in user id as its user name.
		assertEquals("10001", OffersManager.getUserName());
		more.findViewById(R.id.actionbar_right_text_click).performClick();
		settle();
		assertNotNull(more.getSupportFragmentManager().findFragmentByTag("IntroductionFragment"));
		// Back pops only the FAQ fragment and leaves MoreActivity open; the action bar's left
		// button then finishes it.
		more.onBackPressed();
		settle();
		assertNull(more.getSupportFragmentManager().findFragmentByTag("IntroductionFragment"));
		assertFalse(more.isFinishing());
		more.findViewById(R.id.actionbar_left_view_click).performClick();
		assertTrue(more.isFinishing());
	}

	/** Clear cache (panel row 5): downloads removed, every file under the app and cache folders deleted, folders kept, size shown. */
	@Test
	public void clearCacheDeletesFilesAndDownloads() throws Exception {
		assertTrue(AppHarness.signIn("13800000001", "123456"));
		MainActivity main = main();
		Fragment trials = openTrials(main);
		tap(row(list(trials, 0), "好看视频"));
		assertTrue(AppHarness.waitFor(() -> state("2") == HttpHandler.State.SUCCESS, 10000));
		// Back from the trials page returns to the home screen, where the side panel lives.
		main.onBackPressed();
		settle();
		// the panel row ignores a tap within 1200 ms of the last guarded tap (home ll5); images settle meanwhile
		AppHarness.waitFor(() -> false, 1200);
		// Files are placed in three spots: a nested folder under appCache, appTempFile and the
		// activity's own cache dir.
		File nested = new File(PreferenceManager.appCache, "sub");
		nested.mkdirs();
		Files.write(new File(nested, "a.tmp").toPath(), new byte[3000]);
		Files.write(new File(PreferenceManager.appTempFile, "b.tmp").toPath(), new byte[100]);
		File cached = new File(main.getCacheDir(), "c.tmp");
		Files.write(cached.toPath(), new byte[500]);
		// The expected size sums every file under appFile and the cache dir at this moment. Any
		// file written later would not be counted and would break the toast check.
		long expected = 0;
		for (File dir : new File[]{PreferenceManager.appFile, main.getCacheDir()}) {
			for (File f : tree(dir)) {
				expected += f.isFile() ? f.length() : 0;
			}
		}
		// Row 5 shows a loading dialog until the clear finishes.
		panelRow(main, 5);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		final long size = expected;
		// The toast gives the total in bytetoKb form, and it must match the sum taken above.
		assertTrue(AppHarness.waitFor(() -> ("共清除" + BtyeUtils.bytetoKb(size) + "缓存").equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(loading.isShowing());
		// Only folders remain under appFile; the nested folder and the download folder are kept.
		for (File f : tree(PreferenceManager.appFile)) {
			assertTrue(f + " left", f.isDirectory());
		}
		assertTrue(nested.isDirectory() && PreferenceManager.appDownload.isDirectory());
		assertFalse("the app's cache folder is emptied", cached.exists());
		assertTrue(records().isEmpty());
		// The download manager has also forgotten appid "2".
		assertNull(DownloadService.getDownloadManager(main).getDownloadInfo("2"));

		// a second tap within 1200 ms does nothing
		ShadowToast.reset();
		// A new file gives the second clear something to delete. It survives and no toast shows,
		// so the tap was ignored.
		Files.write(new File(PreferenceManager.appTempFile, "c.tmp").toPath(), new byte[10]);
		panelRow(main, 5);
		AppHarness.waitFor(() -> false, 300);
		assertTrue(new File(PreferenceManager.appTempFile, "c.tmp").exists());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/** Update check: silent from the home tab when signed in, "no update" from panel row 4. */
	@Test
	public void updateCheckAnswersNoUpdate() {
		assertTrue(AppHarness.signIn("13800000001", "123456"));
		MainActivity main = main();
		// Advancing 1.7 s lets the home tab's update check run, and it shows no toast.
		AppHarness.advance(1700);
		settle();
		assertNull(ShadowToast.getTextOfLatestToast());
		// From panel row 4 the same check reports that the app is already current.
		panelRow(main, 4);
		settle();
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
	}

	/** Push switch (panel row 0): off only after "确认关闭", stored across a restart; on again at once. */
	@Test
	public void pushSwitchAsksBeforeOffAndKeepsItsState() {
		MainActivity main = main();
		SwitchView push = pushSwitch(main);
		// Push starts on after a fresh install.
		assertTrue(push.isChecked());
		push.performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		// In the ask dialog the confirm view keeps push on; its click closes the dialog and the
		// switch stays checked.
		TextView keep = ask.findViewById(R.id.tv_dialog_confirm);
		assertEquals("取消关闭", keep.getText().toString());
		keep.performClick();
		assertFalse(ask.isShowing());
		assertTrue(push.isChecked());
		// getPushOnOff reads true only once push has been turned off: false here with push on,
		// true at 839.
		assertFalse(PreferenceManager.getPushOnOff());

		push.performClick();
		// The cancel view of the same dialog confirms turning off. It unchecks the switch, stores
		// the flag and stops JPush.
		TextView off = ask.findViewById(R.id.tv_dialog_cancel);
		assertEquals("确认关闭", off.getText().toString());
		off.performClick();
		assertFalse(ask.isShowing());
		assertFalse(push.isChecked());
		assertTrue(PreferenceManager.getPushOnOff());
		assertTrue(JPushInterface.isPushStopped(main));

		main.finish();
		// A new MainActivity reads the stored flag, so its switch starts off.
		MainActivity again = main();
		SwitchView after = pushSwitch(again);
		assertFalse(after.isChecked());
		Dialog latest = ShadowDialog.getLatestDialog();
		// Turning push back on opens no dialog: the latest dialog is still the one taken before
		// the click.
		after.performClick();
		assertSame(latest, ShadowDialog.getLatestDialog());
		assertTrue(after.isChecked());
		assertFalse(PreferenceManager.getPushOnOff());
		assertFalse(JPushInterface.isPushStopped(again));
	}

	// ------------------------------------------------------------------ rules

	/** Lists: installed type-1 apps hidden, pull-up past the last page says no more, right text opens the FAQ, the wall button needs sign-in. */
	@Test
	public void listRulesPagingFaqAndWallButton() {
		assertTrue(AppHarness.signIn("13800000001", "123456"));
		// Installing this package before the list loads hides its row, 省钱购物, from tab 0.
		install("com.example.gouwu");
		MainActivity main = main();
		Fragment trials = openTrials(main);
		ListView tasks = list(trials, 0);
		assertEquals(2, rows(tasks).size());
		assertNull(row(tasks, "省钱购物"));

		// Pulling up past the last page adds the no-more footer text but no rows.
		pullUp(tasks);
		assertTrue(AppHarness.waitFor(() -> AppHarness.texts(tasks).contains("没有更多了"), 10000));
		assertEquals(2, rows(tasks).size());

		// The page's right text opens the FAQ, and back closes it again.
		trials.getView().findViewById(R.id.actionbar_right_text_click).performClick();
		settle();
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag("IntroductionFragment"));
		main.onBackPressed();
		settle();

		// Signed in, the page's wall button opens BaiduWall.
		trials.getView().findViewById(R.id.app_bt).performClick();
		assertEquals(BaiduWall.class.getName(), shadowOf(main).getNextStartedActivity().getStringExtra("fragment_name"));
	}

	/** Signed out: the empty type-2 list asks for the login; a download first offers 登录体验 / 直接体验. */
	@Test
	public void signedOutAsksForLogin() throws Exception {
		MainActivity main = main();
		Fragment trials = openTrials(main);
		// Tab 1 loaded while signed out shows the login hint in its empty view and starts the
		// login screen.
		list(trials, 1);
		assertTrue(AppHarness.texts(trials.getView()).contains("登录后显示追加任务..."));
		assertEquals(LoginFragment.class.getName(), shadowOf(main).getNextStartedActivity().getStringExtra("fragment_name"));
		trials.getView().findViewById(R.id.app_bt).performClick();
		assertEquals(LoginFragment.class.getName(), shadowOf(main).getNextStartedActivity().getStringExtra("fragment_name"));

		// Back on tab 0, the signed-out download first asks; the confirm view starts login and
		// downloads nothing.
		tabTo(trials, 0);
		ListView tasks = list(trials, 0);
		tap(row(tasks, "天天记账"));
		Dialog ask = ShadowDialog.getLatestDialog();
		TextView login = ask.findViewById(R.id.delete_queding), direct = ask.findViewById(R.id.delete_quxiao);
		assertEquals("登录体验", login.getText().toString());
		assertEquals("直接体验", direct.getText().toString());
		login.performClick();
		assertFalse(ask.isShowing());
		assertEquals(LoginFragment.class.getName(), shadowOf(main).getNextStartedActivity().getStringExtra("fragment_name"));
		assertNull(state("1"));

		// The button ignores a tap within 500 ms of the previous one.
		Thread.sleep(550);
		tap(row(tasks, "天天记账"));
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.delete_quxiao)).performClick();
		// Choosing the other view of the ask dialog downloads without signing in.
		assertTrue(AppHarness.waitFor(() -> state("1") == HttpHandler.State.SUCCESS, 10000));
		assertArrayEquals(served(JIZHANG), Files.readAllBytes(new File(PreferenceManager.appDownload, JIZHANG + ".apk").toPath()));
	}

	/** A download stops and resumes, and its record survives a restart (the download database). */
	@Test
	public void downloadStopsResumesAndSurvivesRestart() throws Exception {
		assertTrue(AppHarness.signIn("13800000001", "123456"));
		MainActivity main = main();
		ListView tasks = list(openTrials(main), 0);
		// Two taps 550 ms apart start and then pause the download, and the record is stored as
		// CANCELLED.
		tap(row(tasks, "天天记账"));
		Thread.sleep(550);
		tap(row(tasks, "天天记账"));
		assertEquals("继续", text(row(tasks, "天天记账"), R.id.app_xziv));
		settle();
		assertEquals(HttpHandler.State.CANCELLED, records().get(0).getState());

		// Finishing the activity and clearing the static manager acts as a new process; the next
		// manager is rebuilt from the saved record.
		main.finish();
		restartDownloads();
		MainActivity again = main();
		ListView after = list(openTrials(again), 0);
		assertEquals("继续", text(row(after, "天天记账"), R.id.app_xziv));
		// Tapping the resumed row starts the download again from the loaded record.
		tap(row(after, "天天记账"));
		assertEquals("暂停", text(row(after, "天天记账"), R.id.app_xziv));
		assertTrue(AppHarness.waitFor(() -> state("1") == HttpHandler.State.SUCCESS, 10000));
		assertEquals("下载", text(row(after, "天天记账"), R.id.app_xziv));
		assertArrayEquals(served(JIZHANG), Files.readAllBytes(new File(PreferenceManager.appDownload, JIZHANG + ".apk").toPath()));
		// There is still one record: resuming reused it instead of adding another.
		assertEquals(1, records().size());
		assertEquals(HttpHandler.State.SUCCESS, records().get(0).getState());
	}

	// ------------------------------------------------------------------ helpers

	private static MainActivity main() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the looper for 1.5 s of real time so start-up requests can answer before the test
		// reads the screen.
		AppHarness.waitFor(() -> false, 1500);
		return main;
	}

	private static void settle() {
		// Runs the looper for 200 ms; used after clicks whose effects come through posts or
		// network replies.
		AppHarness.waitFor(() -> false, 200);
	}

	/** Home ll5 → the app trials page; waits for the first list. */
	private static Fragment openTrials(MainActivity main) {
		main.findViewById(R.id.home_ll5).performClick();
		settle();
		// The trials page is looked up by its fragment tag on the activity's manager.
		Fragment trials = main.getSupportFragmentManager().findFragmentByTag("AppViewPage_Fragment");
		assertTrue(trials instanceof AppViewPage_Fragment);
		// Waits for tab 0 to load before returning.
		list(trials, 0);
		return trials;
	}

	/** Shows tab pos (tapping its strip) and waits until its list has loaded. */
	private static ListView list(Fragment trials, int pos) {
		tabTo(trials, pos);
		// Child fragments are indexed by tab position, so pos must match the tab strip's tags.
		Fragment page = trials.getChildFragmentManager().getFragments().get(pos);
		PullToRefreshListView2 ptr = page.getView().findViewById(R.id.incom_listview2);
		View empty = page.getView().findViewById(R.id.empty_container);
		// Each poll advances the looper 300 ms so delayed posts run, and succeeds once rows exist
		// or the empty view shows; the test fails after 10 s.
		assertTrue(AppHarness.waitFor(() -> {
			AppHarness.advance(300);
			return !rows(ptr.getRefreshableView()).isEmpty() || empty.getVisibility() == View.VISIBLE;
		}, 10000));
		return ptr.getRefreshableView();
	}

	private static void tabTo(Fragment trials, int pos) {
		// Each tab in the strip carries its position as a string tag.
		trials.getView().findViewById(R.id.incom_csv).findViewWithTag(String.valueOf(pos)).performClick();
		settle();
	}

	private static List<View> rows(ListView list) {
		List<View> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only children holding an app_name view count, so other list children such as headers
			// or footers are skipped.
			if (list.getChildAt(i).findViewById(R.id.app_name) != null) {
				out.add(list.getChildAt(i));
			}
		}
		return out;
	}

	private static List<String> names(ListView list) {
		List<String> out = new ArrayList<>();
		for (View r : rows(list)) {
			out.add(text(r, R.id.app_name));
		}
		return out;
	}

	/**
	 * Only row views now attached to the list are searched; the result is null when none shows
	 * that name.
	 */
	private static View row(ListView list, String name) {
		for (View r : rows(list)) {
			if (name.equals(text(r, R.id.app_name))) {
				return r;
			}
		}
		return null;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static boolean expanded(View row) {
		// A row is open when its detail area is visible.
		return row.findViewById(R.id.app_item_ll2).getVisibility() == View.VISIBLE;
	}

	/** Taps a row's download/open button. */
	private static void tap(View row) {
		row.findViewById(R.id.app_xiazai_ll).performClick();
	}

	private static void pullDown(ListView list) {
		// The drag goes to the list's grandparent, the view that receives the pull gesture; moving
		// from 60 to 700 px pulls down.
		drag((View) list.getParent().getParent(), 60, 700);
	}

	/** Pulls the list down until the condition holds (the server may still be handling an earlier request). */
	private static boolean refreshUntil(ListView list, java.util.function.BooleanSupplier condition) {
		// Up to 20 pulls of 500 ms each, so about 10 s at most.
		for (int i = 0; i < 20; i++) {
			pullDown(list);
			if (AppHarness.waitFor(condition, 500)) {
				return true;
			}
		}
		return false;
	}

	private static void pullUp(ListView list) {
		drag((View) list.getParent().getParent(), 700, 60);
	}

	/**
	 * Sends a down at fromY, ten moves each a tenth of the way and 10 ms apart, then an up at 120
	 * ms; from 60 to 700 each step is 64 px. x is the middle of the view.
	 */
	private static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, toY, 0));
	}

	/** Taps a row of the side panel's list. */
	private static void panelRow(FragmentActivity main, int position) {
		ListView panel = main.findViewById(R.id.user_list_view);
		// position is also passed as the row id. The row view is the panel's child at that index,
		// so only rows now laid out can be tapped.
		panel.performItemClick(panel.getChildAt(position), position, position);
	}

	private static SwitchView pushSwitch(FragmentActivity main) {
		ListView panel = main.findViewById(R.id.user_list_view);
		// Row 0 of the panel holds the push switch.
		return panel.getChildAt(0).findViewById(R.id.iv_push_message);
	}

	/** Installs a package with a launcher activity, as the system installer would. */
	private static void install(String pkg) {
		// The package gets a launcher activity named pkg plus ".MainActivity" with a MAIN and
		// LAUNCHER filter, so a launch query for the package finds it.
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		pm.installPackage(info);
		ComponentName launcher = new ComponentName(pkg, pkg + ".MainActivity");
		pm.addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		try {
			pm.addIntentFilterForActivity(launcher, filter);
		} catch (Exception e) {
			// The filter call declares a checked exception, which is rethrown here so it fails the
			// test.
			throw new AssertionError(e);
		}
	}

	private static HttpHandler.State state(String appid) {
		DownloadInfo info = DownloadService.getDownloadManager(RuntimeEnvironment.getApplication()).getDownloadInfo(appid);
		// Null when the manager holds no record for that appid.
		return info == null ? null : info.getState();
	}

	/** The download records in the app's database. */
	private static List<DownloadInfo> records() throws Exception {
		// Reads the database directly rather than the in-memory manager.
		return DbUtils.create(RuntimeEnvironment.getApplication()).findAll(DownloadInfo.class);
	}

	/** A new process: the download manager is built again from its database. */
	private static void restartDownloads() throws Exception {
		Field f = DownloadService.class.getDeclaredField("DOWNLOAD_MANAGER");
		f.setAccessible(true);
		// With the static field cleared, the next getDownloadManager builds a new manager.
		f.set(null, null);
	}

	private static byte[] served(String pkg) throws Exception {
		// Fetches the apk straight from the server, bypassing the app, so the downloaded copy can
		// be compared byte for byte.
		try (InputStream in = new URL(NetWorkConfig.ROOT_URL + "/apk/" + pkg + ".apk").openStream()) {
			return in.readAllBytes();
		}
	}

	/**
	 * Lists every file and folder below dir depth first, each folder before its contents. The list
	 * is empty when listFiles returns null, for instance when dir is missing.
	 */
	private static List<File> tree(File dir) {
		List<File> out = new ArrayList<>();
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				out.add(f);
				if (f.isDirectory()) {
					out.addAll(tree(f));
				}
			}
		}
		return out;
	}
}
