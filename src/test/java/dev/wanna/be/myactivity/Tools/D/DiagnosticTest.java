/*
 * Checks the diagnostic text against networks faked in Robolectric's ConnectivityManager, first a
 * connected Wi-Fi network and then none. status opens a new main screen and diagnostic on each
 * call, because the text is read only when the screen is created.
 */
package dev.wanna.be.myactivity.Tools.D;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import briraren.net.utility.MainScreen;
import briraren.net.utility.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DiagnosticTest {
	private static String status() {
		Diagnostic screen = MainScreen.startPicked(MainScreen.open(), R.id.DD, Diagnostic.class);
		return ((TextView) screen.findViewById(R.id.status)).getText().toString();
	}

	@Test public void tellsConnectedWifiFromNoNetwork() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected, available Wi-Fi network with subtype 0. It is set both as the active
		// network and as the Wi-Fi entry, so lookups by type see it too.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		String connected = status();
		assertTrue(connected, connected.contains("Connected: true\nWi-Fi: true\nMobile: false\nFast: true\n"));
		assertTrue(connected, connected.contains("Data available: true\n"));

		shadowOf(connectivity).setActiveNetworkInfo(null);
		shadowOf(connectivity).clearAllNetworks();
		String none = status();
		// With no active network and none by type, every check reads false.
		assertTrue(none, none.contains("Connected: false\nWi-Fi: false\nMobile: false\nFast: false\nNetwork available: false\nData available: false\n"));
		// The IP line is compared with the same method's live result, because it depends on the
		// machine that runs the test.
		assertTrue(none, none.contains("IP address: " + Diagnostic.getIpAddress() + "\n"));
	}
}
