package com.quavanor.wz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.quavanor.wz.bean.UserBean;
import com.quavanor.wz.network.NetworkManager;
import com.quavanor.wz.preference.PreferencesUtils;
import com.quavanor.wz.server.StandInServer;
import com.quavanor.wz.util.JsonUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Helpers the tests share: the stand-in server and waiting on the paused main looper. */
public final class AppHarness {

	private AppHarness() {
	}

	/**
	 * Starts the stand-in server (once per JVM), resets its data to the seed and gives the app a fresh
	 * install: PreferencesUtils keeps the first test's context for the whole JVM, so its store is emptied
	 * and App.onCreate runs again on it.
	 */
	public static StandInServer server() {
		StandInServer s = StandInServer.start();
		s.reset();
		App app = (App) RuntimeEnvironment.getApplication();
		try {
			Field held = PreferencesUtils.class.getDeclaredField("applicationContext");
			held.setAccessible(true);
			((Context) held.get(PreferencesUtils.getPreferences(app))).getSharedPreferences("factory_config", 0)
					.edit().clear().commit();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		App.sim = null;
		app.onCreate();
		return s;
	}

	/** Turns the debug build (the IS_DUBUG meta-data, read at start-up) on or off. */
	public static void debug(boolean on) throws ReflectiveOperationException {
		Field f = App.class.getDeclaredField("isDebug");
		f.setAccessible(true);
		f.set(null, on);
	}

	/**
	 * Signs a user in through the app's own login call (type 1, so the device binding is accepted)
	 * and App.setsign, as LoginFragment does on success. Returns false when the server refused.
	 */
	public static boolean signIn(String mobile, String password) {
		final UserBean[] reply = new UserBean[1];
		final boolean[] done = new boolean[1];
		NetworkManager.postPhone(0, mobile, null, password, null, 1, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				reply[0] = JsonUtils.getObject(info.result, UserBean.class);
				done[0] = true;
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				done[0] = true;
			}
		});
		waitFor(() -> done[0], 10000);
		if (reply[0] == null || !reply[0].isSuccess()) {
			return false;
		}
		App.setsign(reply[0], true);
		return true;
	}

	/** Runs the main looper until the condition holds (HTTP callbacks are posted from other threads). */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return condition.getAsBoolean();
	}

	/** Lets the main looper's clock go on, running the delayed posts due in that time. */
	public static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Measures and lays out an activity's window at 720x1280, as a screen would. */
	public static void layout(Activity a) {
		View decor = a.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 720, 1280);
	}

	/** Lays out the activity's window and draws it into a bitmap. */
	public static Bitmap draw(Activity a) {
		layout(a);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		a.getWindow().getDecorView().draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The texts of the visible TextViews under a view, in layout order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				out.add(t.toString());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
