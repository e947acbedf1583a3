/*
 * Checks that the InternetSettings screen, once picked from the main screen, hands off to the
 * system wireless settings and closes, and falls back to a toast when nothing can show that
 * screen.
 */
package dev.wanna.be.myactivity.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import briraren.net.utility.MainScreen;
import briraren.net.utility.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InternetSettingsTest {
	@Test public void opensWirelessSettingsAndFinishes() {
		InternetSettings screen = MainScreen.startPicked(MainScreen.open(), R.id.inetsettings, InternetSettings.class);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
		assertTrue(screen.isFinishing());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test public void withNoSettingsScreenToastsAndFinishes() {
		// With activity checking on, Robolectric throws ActivityNotFoundException for an intent no
		// activity resolves, as on a device without a wireless settings screen.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		InternetSettings screen = MainScreen.startPicked(MainScreen.open(), R.id.inetsettings, InternetSettings.class);
		assertEquals(screen.getString(R.string.no_settings), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}
}
