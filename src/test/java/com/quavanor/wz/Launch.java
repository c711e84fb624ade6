package com.quavanor.wz;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quavanor.wz.activity.MainActivity;
import com.quavanor.wz.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: `mvn -q test -Dtest=Launch`. Starts the stand-in server, opens SplashActivity, lets it go
 * on to MainActivity, prints the main screen's visible texts and writes target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

	@Test
	public void launch() throws Exception {
		AppHarness.server();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		final Intent[] next = new Intent[1];
		AppHarness.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 10000);
		System.out.println("splash → " + (next[0] == null ? "nothing" : next[0].getComponent().getClassName()));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		AppHarness.waitFor(() -> false, 3000);
		View decor = main.getWindow().getDecorView();
		System.out.println("main screen shows: " + AppHarness.texts(decor));
		int w = 720, h = 1280;
		decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File out = new File("target/launch.png");
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("screenshot: " + out.getAbsolutePath());
	}
}
