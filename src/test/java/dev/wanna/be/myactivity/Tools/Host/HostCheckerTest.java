/*
 * Runs a real ping against localhost through the HostChecker screen, waiting in real time for its
 * worker thread. It then checks that no ping process outlives the check.
 */
package dev.wanna.be.myactivity.Tools.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import briraren.net.utility.MainScreen;
import briraren.net.utility.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostCheckerTest {
	private static TextView check(HostChecker screen, String host) throws InterruptedException {
		((EditText) screen.findViewById(R.id.hostText)).setText(host);
		screen.findViewById(R.id.check).performClick();
		TextView result = (TextView) screen.findViewById(R.id.result);
		// Polls up to 100 times at 100 ms, about 10 s, and stops once result has text. The sleep
		// lets the worker finish, and idle runs the posted runOnUiThread update.
		for (int i = 0; i < 100 && result.getText().length() == 0; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return result;
	}

	@Test public void pingsAndNamesATypedHost() throws Exception {
		HostChecker screen = MainScreen.startPicked(MainScreen.open(), R.id.host, HostChecker.class);
		String result = check(screen, "localhost").getText().toString();
		assertTrue(result, result.startsWith("localhost | time="));
		assertTrue(result, result.endsWith(" ms"));
		assertEquals("localhost", ((TextView) screen.findViewById(R.id.hostName)).getText().toString());
		// Gives the ping child process up to 5 s to exit before asserting that none is left.
		for (int i = 0; i < 50 && pings(); i++) Thread.sleep(100);
		assertFalse("ping still runs", pings());
	}

	private static boolean pings() {
		// Matches any live child process whose command ends in ping; a process with no known
		// command maps to "" and never matches.
		return ProcessHandle.current().children().anyMatch(p -> p.isAlive() && p.info().command().orElse("").endsWith("ping"));
	}

	@Test public void emptyFieldShowsTheErrorWithoutPinging() throws Exception {
		HostChecker screen = MainScreen.startPicked(MainScreen.open(), R.id.host, HostChecker.class);
		// A blank host makes the ping return null, so the error shows and no name lookup happens.
		assertEquals(screen.getString(R.string.ping_error), check(screen, " ").getText().toString());
		assertEquals("", ((TextView) screen.findViewById(R.id.hostName)).getText().toString());
	}
}
