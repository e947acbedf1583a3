/*
 * Runs MavzServices on a paused main looper and follows its once-a-second traffic notification, id
 * 318, from the first update through a change in totals to the service being destroyed.
 */
package dev.wanna.be.myactivity.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import dev.wanna.be.myactivity.Tools.NetSpeedMonitor.Nt_Preference;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class MavzServicesTest {
	@Test public void notifiesTrafficAndAddressEverySecondAndOpensTheSettings() {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowTrafficStats.setTotalRxBytes(1500);
		ShadowTrafficStats.setTotalTxBytes(500);
		ServiceController<MavzServices> service = Robolectric.buildService(MavzServices.class).create();
		// At 999 ms nothing is posted yet; the first update falls due exactly at 1,000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertNull(shadowOf(notifications).getNotification(318));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));

		Notification traffic = shadowOf(notifications).getNotification(318);
		assertEquals("Net Utility Data Traffic Monitor", traffic.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The first update counts the whole totals as the change, 1,500 received and 500 sent,
		// shown scaled by 1,000: 1,500 → 1.5 k, while 500 stays 500.
		assertEquals("Down: 1.5 k/Bit/s \nUp: 500 Bit/s", traffic.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("IP Adrress: " + BrirarenStatus.getHostIp(), traffic.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
		assertEquals(Nt_Preference.class.getName(), shadowOf(traffic.contentIntent).getSavedIntent().getComponent().getClassName());

		// 2,500,000 more bytes received and none sent over the next second give 2.5 M down and 0
		// up.
		ShadowTrafficStats.setTotalRxBytes(1500 + 2500000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		traffic = shadowOf(notifications).getNotification(318);
		assertEquals("Down: 2.5 M/Bit/s \nUp: 0 Bit/s", traffic.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		service.destroy();
		// Three seconds after destroy the notification is gone and no later update has posted it
		// again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertNull(shadowOf(notifications).getNotification(318));
	}
}
