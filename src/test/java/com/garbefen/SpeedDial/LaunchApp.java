/*
 * Launches whichever activity the manifest marks as launcher, draws its first screen to a PNG file
 * and prints which queries the local stats server received. The activity class is read from the
 * launch intent rather than named, so the run follows the manifest.
 */
package com.garbefen.SpeedDial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stats.StatsServer;

/**
 * The start, run as `mvn test -Dtest=LaunchApp`: Robolectric plays the phone, starts the manifest's
 * launcher activity and writes its first screen to target/speeddial.png. It asserts nothing, and
 * surefire's name patterns leave it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
	@Test
	public void launch() throws Exception {
		// The stats server's stand-in, on this machine; the app's own URL reaches it.
		StatsServer stats = new StatsServer("1");
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> start = Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class);
		// visible() attaches the window, so the decor view can be drawn.
		Activity activity = Robolectric.buildActivity(start, launcher).setup().visible().get();

		View decor = activity.getWindow().getDecorView();
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Measured and laid out at exactly the display size, so it fills the same-sized bitmap
		// edge to edge.
		decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
		Bitmap screen = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels,
				Bitmap.Config.ARGB_8888);
		// The class's NATIVE graphics mode lets this draw real pixels into the bitmap.
		decor.draw(new Canvas(screen));
		try (FileOutputStream out = new FileOutputStream("target/speeddial.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + start.getName() + "; its first screen is in target/speeddial.png");
		// The stats request runs in the background, so this waits up to about five seconds for the
		// first query.
		for (int wait = 0; wait < 100 && stats.queries.isEmpty(); wait++) {
			Thread.sleep(50);
		}
		System.out.println("The stats server was asked: " + stats.queries);
		stats.stop();
	}
}
