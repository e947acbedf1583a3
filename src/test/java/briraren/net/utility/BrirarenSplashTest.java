/*
 * Checks the launcher path. The package's launch intent must name BrirarenSplash, and the built
 * splash must have animations on its four views. Once splashTread ends, the splash must have
 * started MainActivity and be finishing.
 */
package briraren.net.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrirarenSplashTest {
	@Test public void launcherSplashOpensMainActivityAfterFourSeconds() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(BrirarenSplash.class.getName(), launch.getComponent().getClassName());
		BrirarenSplash splash = Robolectric.buildActivity(BrirarenSplash.class, launch).setup().get();
		for (int id : new int[] {R.id.lin_lay, R.id.briraren, R.id.splash, R.id.marvzsplashTextView1}) {
			assertFalse(shadowOf((View) splash.findViewById(id)).getAnimations().isEmpty());
		}
		// Waits at most 6000 ms for the splash thread; if nothing has been started by then,
		// getNextStartedActivity gives null and the checks below fail.
		splash.splashTread.join(6000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
