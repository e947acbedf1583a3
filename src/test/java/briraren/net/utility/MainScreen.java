/*
 * Gives the tests one way in. open builds MainActivity with a default intent. pick fires a drawer
 * item and collects the intent that item started. startPicked builds the target activity from that
 * very intent, so its extras reach the screen. frames moves a drawer that is opening or closing.
 */
package briraren.net.utility;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;

import java.time.Duration;

import org.robolectric.Robolectric;

/** Opens the main screen as the splash does, and picks drawer items on it as a user does. */
public final class MainScreen {
	public static MainActivity open() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Picks the drawer item and returns the intent of the screen it asked for. */
	public static Intent pick(MainActivity main, int item) {
		NavigationView navigation = (NavigationView) main.findViewById(R.id.navigation_view);
		navigation.getMenu().performIdentifierAction(item, 0);
		// Runs anything the item's handler posted before collecting the intent; the result is null
		// when no activity was started, which the RadioInfo test relies on.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(main).getNextStartedActivity();
	}

	/** Runs the drawer's slide for a second of frames: the drawer moves as it is drawn. */
	public static void frames(DrawerLayout drawer) {
		// Takes 60 steps of 16 ms; in each step computeScroll moves the drawer along its slide.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drawer.computeScroll();
		}
	}

	/** Starts the screen that a drawer item asked for, with that intent. */
	public static <T extends Activity> T startPicked(MainActivity main, int item, Class<T> type) {
		Intent intent = pick(main, item);
		// Fails and names the component actually opened, instead of building the wrong screen.
		if (!type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("drawer item opened " + intent.getComponent());
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
