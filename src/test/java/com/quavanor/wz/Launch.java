/*
 * Runs the app from its splash screen and leaves output to look at rather than assertions. The
 * server AppHarness provides answers requests, and the intent SplashActivity starts is fed to a
 * new MainActivity. After three seconds the main screen's texts are printed, and its drawing is
 * written to target/launch.png.
 */
package com.quavanor.wz;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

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
		// Each poll stores its result in next[0], so a timeout leaves it null and the next line
		// prints "nothing".
		AppHarness.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 10000);
		System.out.println("splash → " + (next[0] == null ? "nothing" : next[0].getComponent().getClassName()));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		// The condition is never true, so this simply lets three seconds of loading run.
		AppHarness.waitFor(() -> false, 3000);
		System.out.println("main screen shows: " + AppHarness.texts(main.getWindow().getDecorView()));
		// Native graphics mode makes this drawing hold real pixels.
		Bitmap bitmap = AppHarness.draw(main);
		File out = new File("target/launch.png");
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("screenshot: " + out.getAbsolutePath());
	}
}
