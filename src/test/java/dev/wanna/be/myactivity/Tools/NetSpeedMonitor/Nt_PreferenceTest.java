/*
 * Opens the Nt_Preference screen through MainScreen.startPicked and checks what it starts and
 * which choices it offers, reading Robolectric's queues of started and stopped service intents on
 * the application. Each switch is tried against a faked ActivityManager list of running services,
 * so the test controls which services the screen sees as running.
 */
package dev.wanna.be.myactivity.Tools.NetSpeedMonitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.TwoStatePreference;

import briraren.net.utility.MainScreen;
import briraren.net.utility.R;

import dev.wanna.be.myactivity.Utils.MavzServices;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Nt_PreferenceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Pops the next intent from the application's started-service queue and gives its class name,
	 * or null once the queue is empty; each call consumes one entry.
	 */
	private String nextStarted() {
		Intent started = shadowOf(app).getNextStartedService();
		return started == null ? null : started.getComponent().getClassName();
	}

	private String nextStopped() {
		Intent stopped = shadowOf(app).getNextStoppedService();
		return stopped == null ? null : stopped.getComponent().getClassName();
	}

	/** Tells the ActivityManager which services run, as Android would. */
	private void running(Class<?>... services) {
		List<ActivityManager.RunningServiceInfo> infos = new ArrayList<ActivityManager.RunningServiceInfo>();
		for (Class<?> service : services) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app, service);
			infos.add(info);
		}
		// Replaces the whole list on each call, so any service not named counts as not running.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
	}

	private static void assertValues(Nt_Preference settings, String key, String... values) {
		// The key doubles as the failure message, naming the list that differs.
		assertArrayEquals(key, values, ((ListPreference) settings.findPreference(key)).getEntryValues());
	}

	@Test public void drawerOpensTheSettingsWhichStartBothServices() {
		Nt_Preference settings = MainScreen.startPicked(MainScreen.open(), R.id.nsm, Nt_Preference.class);
		// Opening the screen alone queues two starts, in this order.
		assertEquals(NT_Services.class.getName(), nextStarted());
		assertEquals(MavzServices.class.getName(), nextStarted());
		assertValues(settings, "select_monitor", "1", "2", "3", "4", "5");
		assertValues(settings, "updown_prefix", "1", "2", "3", "4");
		assertValues(settings, "appfont", "1", "2", "3", "4", "5", "6", "7", "8");
		assertValues(settings, "position", "1", "2", "3", "4", "5", "6");
		for (String key : new String[] {"auto_start", "show_notification", "show_lockscreen", "text_shadow", "auto_size", "disable_bg"}) {
			assertTrue(key, settings.findPreference(key) instanceof TwoStatePreference);
		}
	}

	/** Turns the switch off while both services run, then on while only the other runs. */
	private void assertSwitchStopsAndStarts(Nt_Preference settings, String key, Class<?> own, Class<?> other) {
		TwoStatePreference toggle = (TwoStatePreference) settings.findPreference(key);
		// Turning off while both run must stop only this switch's service and start nothing.
		running(own, other);
		toggle.setChecked(false);
		assertEquals(own.getName(), nextStopped());
		assertNull(nextStarted());
		// Turning on while only the other runs must start only this one and stop nothing.
		running(other);
		toggle.setChecked(true);
		assertEquals(own.getName(), nextStarted());
		assertNull(nextStopped());
	}

	@Test public void eachSwitchStopsAndStartsItsOwnService() {
		Nt_Preference settings = MainScreen.startPicked(MainScreen.open(), R.id.nsm, Nt_Preference.class);
		// Drops the two starts queued by opening the screen so the switch checks see only their
		// own.
		nextStarted();
		nextStarted();
		assertSwitchStopsAndStarts(settings, "On_Off", NT_Services.class, MavzServices.class);
		assertSwitchStopsAndStarts(settings, "Briraren_On_Off", MavzServices.class, NT_Services.class);
	}
}
