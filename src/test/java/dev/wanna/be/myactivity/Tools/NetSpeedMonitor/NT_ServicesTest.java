/*
 * Drives the NT_Services overlay service under Robolectric's paused main looper: each test creates
 * the service, writes preferences or fakes counters and Wi-Fi state, advances the clock so the
 * service's next update runs, then reads the overlay TextView, its layout parameters or the
 * notification.
 */
package dev.wanna.be.myactivity.Tools.NetSpeedMonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class NT_ServicesTest {
	/**
	 * Robolectric gives each test a fresh application, so preferences and notifications start
	 * empty.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * Advances the main looper's clock, running every task that falls due within millis; with the
	 * looper paused, the service's delayed updates run only when the clock moves.
	 */
	private static void tick(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Sets the monitor and prefix, lets the pending tick run, and returns what the overlay shows. */
	private static String show(NT_Services service, SharedPreferences settings, String monitor, String prefix, long wait) {
		// commit() writes at once, so the new values are in place before the clock moves.
		settings.edit().putString("select_monitor", monitor).putString("updown_prefix", prefix).commit();
		tick(wait);
		return service.valueTV.getText().toString();
	}

	private static boolean overlaid(NT_Services service) {
		// The overlay counts as shown while valueTV is among the views added to the service's
		// window manager.
		return ((ShadowWindowManagerImpl) Shadow.extract(service.wm1)).getViews().contains(service.valueTV);
	}

	@Test public void createdShowsTheOverlayAndAnOngoingNotificationThenStopsOnDestroy() {
		ServiceController<NT_Services> controller = Robolectric.buildService(NT_Services.class).create();
		NT_Services service = controller.get();
		assertTrue(overlaid(service));
		Notification running = shadowOf(notifications).getNotification(service.NTID);
		assertEquals("Net Speed Monitor is running.", running.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertTrue((running.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(Nt_Preference.class.getName(), shadowOf(running.contentIntent).getSavedIntent().getComponent().getClassName());
		tick(500);
		assertFalse(service.valueTV.getText().toString().isEmpty());

		// Read before destroy so the removal check looks at the manager the view was added to.
		android.view.WindowManager windows = service.wm1;
		controller.destroy();
		assertFalse(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().contains(service.valueTV));
		assertEquals(0, shadowOf(notifications).size());
		// A marker that any update still scheduled after destroy would overwrite within the next
		// two seconds.
		service.valueTV.setText("stopped");
		tick(2000);
		assertEquals("stopped", service.valueTV.getText().toString());
	}

	@Test public void noNotificationWhenTurnedOff() {
		settings.edit().putBoolean("show_notification", false).commit();
		assertTrue(overlaid(Robolectric.buildService(NT_Services.class).create().get()));
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test public void speedsInBitsAndBytesFromTheChangeInTotals() {
		ShadowTrafficStats.setTotalRxBytes(1000000);
		ShadowTrafficStats.setTotalTxBytes(100000);
		NT_Services service = Robolectric.buildService(NT_Services.class).create().get();
		// Discarded: this update runs with the starting totals so the next one measures only the
		// change.
		show(service, settings, "1", "1", 500);
		ShadowTrafficStats.setTotalRxBytes(2800000);
		ShadowTrafficStats.setTotalTxBytes(109216);
		// Between updates 1,800,000 bytes came in and 9,216 went out; monitor 1 shows that in bits
		// per second, and prefix 1 gives the D:/U: labels.
		assertEquals("D: 15 Mbps   U: 80 Kbps ", show(service, settings, "1", "1", 900));
		ShadowTrafficStats.setTotalRxBytes(4600000);
		ShadowTrafficStats.setTotalTxBytes(118432);
		// The same change again, shown in bytes per second by monitor 2 with prefix 4's arrows.
		assertEquals("↓ 1.9 MB/s   ↑ 10 KB/s ", show(service, settings, "2", "4", 900));
		assertEquals("↓ 0 KB/s   ↑ 0 KB/s ", show(service, settings, "2", "4", 900));
	}

	@Test public void totalsMobileTotalsAndWifiLink() {
		ShadowTrafficStats.setTotalRxBytes(5000000);
		ShadowTrafficStats.setTotalTxBytes(120480);
		NT_Services service = Robolectric.buildService(NT_Services.class).create().get();
		show(service, settings, "3", "3", 500);
		// Monitor 3 shows totals in binary units: 5,000,000 / 1,048,576 ≈ 4.77 → 4.8 MB, and
		// 120,480 / 1,024 ≈ 117.66 → 117.7 KB.
		assertEquals("▼ 4.8 MB   ▲  117.7 KB ", show(service, settings, "3", "3", 500));
		// -1 is the value TrafficStats gives for an unsupported counter.
		ShadowTrafficStats.setMobileRxBytes(-1);
		assertEquals("No Mobile/Data Connection", show(service, settings, "4", "2", 500));
		ShadowTrafficStats.setMobileRxBytes(2048);
		ShadowTrafficStats.setMobileTxBytes(1024);
		assertEquals("↙ 2.0 KB   ↗ 1.0 KB ", show(service, settings, "4", "2", 500));

		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo link = ShadowWifiInfo.newInstance();
		// WifiInfo reports network id -1 when it is not associated with any network.
		shadowOf(link).setNetworkId(-1);
		shadowOf(wifi).setConnectionInfo(link);
		assertEquals("No WiFi Connection", show(service, settings, "5", "2", 500));
		shadowOf(link).setNetworkId(3);
		shadowOf(link).setLinkSpeed(72);
		shadowOf(link).setRssi(-60);
		// The bar count comes from the framework's five-level calculateSignalLevel rather than a
		// fixed number.
		String expected = "72 Mbps @ -60 dBm (" + WifiManager.calculateSignalLevel(-60, 5) + "/5)";
		assertEquals(expected, show(service, settings, "5", "2", 500));
	}

	@Test public void settingsStyleTheOverlayOnTheNextTick() {
		NT_Services service = Robolectric.buildService(NT_Services.class).create().get();
		// Defaults: bottom-right corner, translucent black background, white text with a shadow.
		assertEquals(Gravity.BOTTOM | Gravity.RIGHT, service.params1.gravity);
		assertEquals(0x55000000, ((ColorDrawable) service.valueTV.getBackground()).getColor());
		assertEquals(Color.WHITE, service.valueTV.getCurrentTextColor());
		assertTrue(service.valueTV.getShadowRadius() > 0);
		Typeface first = service.valueTV.getTypeface();

		// Expected effects below: position 1 → top-left, auto_size off → fixed 480×58, disable_bg
		// → transparent, text_shadow off → no shadow, appfont 5 → another typeface.
		settings.edit().putString("position", "1").putString("appfont", "5").putBoolean("auto_size", false)
			.putBoolean("disable_bg", true).putBoolean("text_shadow", false).putBoolean("show_lockscreen", false).commit();
		// Restricted input mode makes the keyguard look up, which with show_lockscreen off hides
		// the overlay.
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		tick(500);
		assertEquals(Gravity.TOP | Gravity.LEFT, service.params1.gravity);
		assertEquals(480, service.params1.width);
		assertEquals(58, service.params1.height);
		assertEquals(0, ((ColorDrawable) service.valueTV.getBackground()).getColor());
		assertEquals(0f, service.valueTV.getShadowRadius(), 0f);
		assertNotSame(first, service.valueTV.getTypeface());
		assertEquals(View.INVISIBLE, service.valueTV.getVisibility());

		// Unlocking alone brings the overlay back on a later update.
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(false);
		tick(900);
		assertEquals(View.VISIBLE, service.valueTV.getVisibility());
	}
}
