/*
 * Checks that a boot-completed broadcast makes the app start NT_Services unless the auto_start
 * preference is false.
 */
package dev.wanna.be.myactivity.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import dev.wanna.be.myactivity.Tools.NetSpeedMonitor.NT_Services;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private Intent boot() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Delivery to the registered receiver runs on the main looper, so the looper must be idled
		// before the started-service queue is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedService();
	}

	@Test public void bootStartsTheOverlayUnlessAutoStartIsOff() {
		assertEquals(NT_Services.class.getName(), boot().getComponent().getClassName());
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("auto_start", false).commit();
		// The first boot's start was already consumed, so null means the second boot started
		// nothing.
		assertNull(boot());
	}
}
