/*
 * Tests for a single round's screens: buying entries in its detail, the refusal dialogs, the
 * countdown to the winner, the calculation details, the past rounds and the show-off with its
 * photos. They reuse PrizeDrawTest's static helpers and thus its static server and main, which
 * start sets. Dialogs are read through ShadowDialog's newest dialog, and every purchase goes
 * through buyDialog.
 */
package com.quavanor.wz;

import static com.quavanor.wz.PrizeDrawTest.assertLoginAsked;
import static com.quavanor.wz.PrizeDrawTest.assertRoundOpened;
import static com.quavanor.wz.PrizeDrawTest.drawIn;
import static com.quavanor.wz.PrizeDrawTest.hub;
import static com.quavanor.wz.PrizeDrawTest.openRound;
import static com.quavanor.wz.PrizeDrawTest.page;
import static com.quavanor.wz.PrizeDrawTest.photo;
import static com.quavanor.wz.PrizeDrawTest.post;
import static com.quavanor.wz.PrizeDrawTest.pullUp;
import static com.quavanor.wz.PrizeDrawTest.row;
import static com.quavanor.wz.PrizeDrawTest.start;
import static com.quavanor.wz.PrizeDrawTest.tap;
import static com.quavanor.wz.PrizeDrawTest.tapText;
import static com.quavanor.wz.PrizeDrawTest.text;
import static com.quavanor.wz.PrizeDrawTest.top;
import static com.quavanor.wz.PrizeDrawTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.quavanor.wz.activity.MoreActivity;
import com.quavanor.wz.server.Duobao;
import com.quavanor.wz.ui.FragmentWeb;
import com.quavanor.wz.ui.ThesunFragment;
import com.quavanor.wz.ui.duobao.AddressFragment;
import com.quavanor.wz.ui.duobao.ComputationalDetailsFragment;
import com.quavanor.wz.ui.duobao.GreenHandFragment;
import com.quavanor.wz.ui.duobao.IndianaFragment1;
import com.quavanor.wz.ui.duobao.IndianaFragment3;
import com.quavanor.wz.ui.duobao.IndianaFragment4;
import com.quavanor.wz.ui.duobao.IndianaInfoFragment;
import com.quavanor.wz.ui.duobao.IndianaPastFragment;
import com.quavanor.wz.ui.duobao.IndianaViewPagerFragment;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.util.UrlUtils;
import com.quavanor.wz.widget.NumberLayoutView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Issue #8, prize draws: a round's screens (detail, calculation, past rounds) and the show-off. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PrizeRoundTest {

	@Test
	public void roundDetailBuysEntriesAndUpdatesTheHub() {
		start(true, server -> server.user("10001").draw_num = 5); // fewer coins than entries left
		IndianaViewPagerFragment hub = hub();
		View goods = page(hub, IndianaFragment1.class);
		until(() -> text(goods).contains("50元京东卡"));
		tapText(goods, "50元京东卡");
		View v = top(IndianaInfoFragment.class).getView();
		until(() -> text(v).contains("开奖进度：0/20"));
		// Before any purchase this button only answers with a toast.
		tap(v.findViewById(R.id.indianatop_canyu_bt));
		assertEquals("您未参与本次夺宝~！", ShadowToast.getTextOfLatestToast());

		// Typing 99 leaves the count at 5, so the dialog caps what is typed at the limit.
		Dialog d = buyDialog(v, "99");
		NumberLayoutView count = (NumberLayoutView) d.findViewById(R.id.indiana_dialog_nlv);
		assertEquals(5, count.getNum()); // min(20 left, 5 coins)
		((EditText) d.findViewById(R.id.number_tv)).setText("0");
		tap(d.findViewById(R.id.indiana_dialog_bt));
		assertEquals("购买数量必须大于0！", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		((EditText) d.findViewById(R.id.number_tv)).setText("2");
		// Typing 2 and pressing plus makes 3 entries.
		tap(d.findViewById(R.id.number_jia));
		InputMethodManager imm = (InputMethodManager) d.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The soft keyboard is shown first so the check after the purchase shows that buying hides
		// it.
		imm.showSoftInput(d.findViewById(R.id.number_tv), 0);
		tap(d.findViewById(R.id.indiana_dialog_bt));
		assertFalse("the purchase hides the keyboard", shadowOf(imm).isSoftInputVisible());
		// Three entries of the 20 are sold, and the 5 coins drop to 2.
		until(() -> text(v).contains("开奖进度：3/20"));
		assertEquals("参与成功~！", ShadowToast.getTextOfLatestToast());
		assertTrue(text(v).contains("我的夺宝币：2个") && text(v).contains("我的参与(3)"));
		assertEquals(2, PrizeDrawTest.server.user("10001").draw_num);
		// the hub's goods and coins and the newbie tab follow
		until(() -> text(goods).contains("50元京东卡|开奖进度：3/20"));
		assertTrue(text(hub.getView()).contains("我的夺宝币：2个"));
		assertTrue(text(newbieTabView()).contains("2|我的夺宝币"));

		tap(v.findViewById(R.id.indianatop_canyu_bt));
		// The three numbers are this user's entries; 3 of 20 entries give the 15.0% chance.
		dialogWith("10000001      10000002|10000003|\n中奖概率：15.0%").dismiss();
		pullUp(v, R.id.incom_listview);
		// Pulling up the participation list loads this user's entry with its count.
		until(() -> text(v).contains("赚钱达人|参与了3人次|本地 IP:127.0.0.1"));
	}

	@Test
	public void roundDetailOffersTheRestAndCountsDownToTheWinner() {
		start(true);
		View v = openRound("2", null);
		post(UrlUtils.postSubmit("3", "2", "160102")); // meanwhile 3 of the 5 entries go
		// Four entries are asked for while only 2 are left, so the dialog offers the rest.
		buy(v, "4");
		Dialog rest = dialogWith("本期商品剩余夺宝次数仅剩2次");
		assertTrue(text(v).contains("开奖进度：3/5"));
		tap(rest.findViewById(R.id.delete_queding)); // 购买剩余
		until(() -> text(v).contains("揭晓倒计时"));
		assertTrue(text(v).matches(".*揭晓倒计时\\|00:0\\d:\\d\\d.*"));
		// The longer limit leaves the countdown time to reach the draw.
		until(() -> text(v).contains("幸运号码|1000000"), 20000);
		assertTrue(text(v).contains("用户ID：10001|"));
		// The user began with 30 coins and spent 3 plus 2, so 25 remain.
		assertEquals(25, PrizeDrawTest.server.user("10001").draw_num);
		tap(v.findViewById(R.id.info_winning_ll));
		dialogWith("10000003      10000004|10000005");
	}

	@Test
	public void roundDetailRefusalsOfferTheNewestRoundOrTheLogin() {
		start(true);
		View prize = openRound("4", null); // goods to ship, and no address yet
		tap(prize.findViewById(R.id.indiana_info_canyu));
		assertEquals("请先填写收货地址~！", ShadowToast.getTextOfLatestToast());
		top(AddressFragment.class);
		PrizeDrawTest.main.getSupportFragmentManager().popBackStackImmediate();

		View v = openRound("3", null);
		post(UrlUtils.postSubmit("20", "3", "160201")); // meanwhile the round fills up
		// The round is full but its draw lies 60 s ahead.
		drawIn("3", 160201, 60000);
		buy(v, "1"); // 700009 "0"
		offeredTheNewestRound();
		// Now the round counts as drawn on the server.
		drawIn("3", 160201, 0);
		buy(v, "1"); // 700002: drawn
		offeredTheNewestRound();

		synchronized (PrizeDrawTest.server) { // the server no longer knows the user
			PrizeDrawTest.server.store().users.removeIf(u -> u.userid.equals("10001"));
		}
		buy(v, "1");
		Dialog login = dialogWith("登录已失效");
		// After the failed session, App.isSign reports the user signed out.
		assertFalse(App.isSign(null, false));
		tap(login.findViewById(R.id.delete_queding));
		assertLoginAsked();
	}

	@Test
	public void calculationDetailsShowTheDrawsFigures() {
		start(true);
		View v = openRound("1", "160001");
		String lucky = ((TextView) v.findViewById(R.id.infi_lucky)).getText().toString();
		tap(v.findViewById(R.id.infi_computational_details));
		View c = top(ComputationalDetailsFragment.class).getView();
		until(() -> c.findViewById(R.id.comput_ll).getVisibility() == View.VISIBLE);
		long a = Long.parseLong(tv(c, R.id.comput_atv)), b = Long.parseLong(tv(c, R.id.comput_btv));
		// The lucky number is (a + b) % 10 + 10000001; for example a = 5 and b = 8 give 13 % 10 +
		// 10000001 = 10000004.
		assertEquals(String.valueOf((a + b) % 10 + 10000001), tv(c, R.id.comput_nubmer));
		assertEquals(lucky, tv(c, R.id.comput_nubmer));
		assertEquals("第160001期 ", tv(c, R.id.comput_btv2));
		ViewGroup entries = (ViewGroup) c.findViewById(R.id.comput_all);
		// The list of entries stays hidden until comput_open is tapped.
		assertEquals(View.GONE, entries.getVisibility());
		tap(c.findViewById(R.id.comput_open));
		assertEquals(View.VISIBLE, entries.getVisibility());
		assertEquals(3, entries.getChildCount()); // the column titles and the two entries
		assertTrue(text(entries).startsWith("夺宝时间|夺宝用户|") && text(entries).contains("|小新"));
		assertEquals("收起", tv(c, R.id.comput_open));
		tap(c.findViewById(R.id.comput_open));
		assertEquals(View.GONE, entries.getVisibility());

		tap(c.findViewById(R.id.actionbar_right_text_click)); // refresh
		// A refresh hides the figures until its reply arrives.
		assertEquals(View.GONE, c.findViewById(R.id.comput_ll).getVisibility());
		until(() -> c.findViewById(R.id.comput_ll).getVisibility() == View.VISIBLE);
		tap(c.findViewById(R.id.comput_query));
		Intent web = shadowOf(PrizeDrawTest.main).getNextStartedActivity();
		assertEquals(MoreActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(FragmentWeb.class.getName(), web.getStringExtra("fragment_name"));
		// The query link ends in the goods id and the stage of the round.
		assertTrue(web.getBundleExtra("fragment_args").getString("WebUrl").endsWith("/lottery/1/160001"));

		post(UrlUtils.postSubmit("5", "2", "160102")); // a full round before its draw
		drawIn("2", 160102, 60000);
		View full = openRound("2", "160102");
		tap(full.findViewById(R.id.infi_computational_details));
		View waiting = top(ComputationalDetailsFragment.class).getView();
		until(() -> waiting.findViewById(R.id.comput_ll).getVisibility() == View.VISIBLE);
		// Before the draw, both figures show the waiting text instead of numbers.
		assertEquals("等待开奖", tv(waiting, R.id.comput_btv));
		assertEquals("等待开奖", tv(waiting, R.id.comput_nubmer));
	}

	/** Leaving the calculation details before their reply comes draws nothing and is no crash. */
	@Test
	public void calculationDetailsLeftBeforeTheirReply() {
		start(true);
		View v = openRound("1", "160001");
		synchronized (PrizeDrawTest.server) { // the reply waits until the screen is gone
			tap(v.findViewById(R.id.infi_computational_details));
			View c = top(ComputationalDetailsFragment.class).getView();
			// The reply cannot go out while this block holds the server's lock; leaving the block
			// releases it.
			AppHarness.advance(300); // the request goes out
			tap(c.findViewById(R.id.actionbar_left_view_click));
			until(() -> PrizeDrawTest.main.getSupportFragmentManager().findFragmentByTag("ComputationalDetailsFragment") == null);
		}
		// The newest dialog closes once the late reply has been handled.
		until(() -> !ShadowDialog.getLatestDialog().isShowing()); // the reply has come
		// The round detail behind it is still resumed, so the late reply did not disturb it.
		assertTrue(top(IndianaInfoFragment.class).isResumed());
	}

	@Test
	public void pastRoundsListEarlierWinnersAndOpenThem() {
		start(true);
		View v = openRound("1", null);
		// The detail shows a count of 2 past rounds.
		assertTrue(text(v).contains("往期揭晓(2)"));
		tap(v.findViewById(R.id.indianatop_wangqi_bt));
		View past = top(IndianaPastFragment.class).getView();
		until(() -> text(past).contains("第160001期"));
		assertTrue(text(row(past, "第160002期")).contains("用户ID：10001"));
		pullUp(past, R.id.incom_listview2);
		until(() -> text(past).contains("没有更多数据了"));
		// The winner area of a past row opens a dialog with its numbers.
		tap(row(past, "第160002期").findViewById(R.id.annou_winning_ll));
		dialogWith("10000009      10000010").dismiss();
		tap(row(past, "第160001期"));
		assertRoundOpened("1", "160001");
	}

	/** Real pictures to decode (native graphics); needs --add-opens java.base/java.io on Java 17. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void showOffNeedsTextAndPhotosThenRefreshesTheHub() {
		start(true);
		// an earlier show-off, so the show-offs tab has a list to refresh
		Duobao.Round won = PrizeDrawTest.server.store().duobao.rounds.stream()
				.filter(r -> "10001".equals(r.winner) && r.stage != 160002).findFirst().get();
		post(UrlUtils.postPrize_show(won.goods.id, String.valueOf(won.stage), "第一次中奖，开心！", Arrays.asList(photo("x"))));
		IndianaViewPagerFragment hub = hub();
		tapText(hub.getView().findViewById(R.id.incom_csv), "晒单");
		View shows = page(hub, IndianaFragment3.class);
		until(() -> text(shows).contains("第一次中奖，开心！"));
		tapText(hub.getView().findViewById(R.id.incom_csv), "我的");
		View mine = page(hub, IndianaFragment4.class);
		until(() -> text(mine).contains("第160002期"));
		// This link in the record row opens the show-off screen.
		tap(row(mine, "第160002期").findViewById(R.id.bers_userinfo));
		View s = top(ThesunFragment.class).getView();
		EditText note = (EditText) s.findViewById(R.id.thesun_et);
		View submit = s.findViewById(R.id.actionbar_right_text_click);
		// The submit checks in order: empty text, text too short, no photo.
		tap(submit);
		assertEquals("写点啥呗~！", ShadowToast.getTextOfLatestToast());
		note.setText("好用");
		tap(submit);
		assertEquals("文字必须大于5个~！", ShadowToast.getTextOfLatestToast());
		note.setText("手环很好用，推荐大家！");
		tap(submit);
		assertEquals("至少上传一张图片~！", ShadowToast.getTextOfLatestToast());

		ViewGroup photos = (ViewGroup) s.findViewById(R.id.thesun_img_ll);
		for (int i = 1; i <= 3; i++) {
			// The add slot carries tag -1; each picked photo gets its index as tag.
			tap(photos.findViewWithTag(-1));
			Intent pick = shadowOf(PrizeDrawTest.main).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			shadowOf(PrizeDrawTest.main).receiveResult(pick, Activity.RESULT_OK,
					new Intent().setData(Uri.fromFile(new File(photo("p" + i)))));
			int n = i;
			// The compression is asynchronous, so the new slot tagged n - 1 is awaited.
			until(() -> photos.findViewWithTag(n - 1) != null);
		}
		assertNull(photos.findViewWithTag(-1)); // three at most
		assertEquals(3, photos.getChildCount());

		tap(submit);
		until(() -> "晒单成功~！".equals(ShadowToast.getTextOfLatestToast()));
		until(() -> PrizeDrawTest.main.getSupportFragmentManager().findFragmentByTag("ThesunFragment") == null);
		until(() -> text(row(mine, "第160002期")).contains("已晒单"));
		until(() -> text(shows).contains("手环很好用，推荐大家！"));
		// The third photo's view is shown, so all three photos reached the list.
		assertEquals(View.VISIBLE, row(shows, "手环很好用，推荐大家！").findViewById(R.id.indiana3_item_iv3).getVisibility());
	}

	/** Leaving the show-off while a picked photo is still being compressed is no crash. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void showOffLeftWhileAPhotoCompresses() {
		start(true);
		List<Runnable> compressions = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(compressions::add); // the compression waits for the test
		FragmentUtils.addFragment(PrizeDrawTest.main, ThesunFragment.instance("1", "160002"), true);
		ThesunFragment f = top(ThesunFragment.class);
		tap(f.getView().findViewById(R.id.thesun_img_ll).findViewWithTag(-1));
		Intent pick = shadowOf(PrizeDrawTest.main).getNextStartedActivityForResult().intent;
		shadowOf(PrizeDrawTest.main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo("p")))));
		tap(f.getView().findViewById(R.id.actionbar_left_view_click));
		// The fragment is detached once its activity is null.
		until(() -> f.getActivity() == null);
		// Exactly one compression was queued by the single pick.
		assertEquals(1, compressions.size());
		// The compression runs only now, after the screen is gone, and advancing the looper
		// delivers its result.
		compressions.get(0).run();
		AppHarness.advance(100);
	}

	// ------------------------------------------------------------------ helpers

	/** Waits for the newest dialog to show the text. */
	private static Dialog dialogWith(String s) {
		// Waits until the newest dialog is showing and its decor view's texts contain the given
		// text.
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(s));
		return ShadowDialog.getLatestDialog();
	}

	/** Opens the buy dialog and types the count. */
	private static Dialog buyDialog(View round, String count) {
		// The count is typed after the dialog is shown, as a user would type it.
		tap(round.findViewById(R.id.indiana_info_canyu));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		((EditText) d.findViewById(R.id.number_tv)).setText(count);
		return d;
	}

	private static void buy(View round, String count) {
		tap(buyDialog(round, count).findViewById(R.id.indiana_dialog_bt));
	}

	/** The "drawn, buy in the newest round?" offer; taking it opens the goods' running round. */
	private static void offeredTheNewestRound() {
		// Accepting opens the goods' running round, stage 160202, and then goes back.
		tap(dialogWith("本期商品已开奖").findViewById(R.id.delete_queding));
		View newest = top(IndianaInfoFragment.class).getView();
		until(() -> text(newest).contains("第160202期"));
		PrizeDrawTest.main.getSupportFragmentManager().popBackStackImmediate();
	}

	private static View newbieTabView() {
		// The same lookup as newbieTab, without tapping or waiting, so the current screen stays in
		// front.
		return PrizeDrawTest.main.getSupportFragmentManager().findFragmentByTag("PlaceholderFragment").getChildFragmentManager()
				.getFragments().stream().filter(f -> f instanceof GreenHandFragment).findFirst().get().getView();
	}

	private static String tv(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
