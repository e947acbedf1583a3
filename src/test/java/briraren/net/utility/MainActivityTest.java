/*
 * Drives MainActivity through MainScreen.open under Robolectric. There the main looper is paused
 * and moves only when a test idles it, so timed dialogs are checked by advancing virtual time in
 * steps. The tests cover the repeating modified-package warning, drawer opening and item picks,
 * sharing, the about dialog's links and the back-press exit, which clears shared preferences.
 * Drawer moves need MainScreen.frames because the drawer slides only while it is drawn.
 */
package briraren.net.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;

import dev.wanna.be.myactivity.Utils.BrirarenUtils;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Advances the main looper's clock by millis and runs every task due by then. idle(0) runs
	 * only what is already due; the dialog button clicks need this because they reach their
	 * listeners through a posted message.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * The cast makes this fail as well when the latest dialog is not a ProgressDialog, for example
	 * once the alert has taken its place.
	 */
	private static void assertWarningSpinner() {
		ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());
		assertEquals("WARNING!!!!", shadowOf(spinner).getTitle().toString());
	}

	/**
	 * Splitting the wait into 2900 ms and 100 ms pins the alert's delay: no alert exists at 2900
	 * ms, and one shows by 3000 ms.
	 */
	private static AlertDialog modifiedDialogAfterThreeSeconds() {
		idle(2900);
		assertWarningSpinner();
		idle(100);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Opps.. This APK Has Been Modified Please UninstalL.", shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test public void tamperCheckWarnsThenAsksToUninstallAgainAndAgain() {
		MainActivity main = MainScreen.open();
		assertNotNull(main.getSupportActionBar());
		assertNotNull(main.findViewById(R.id.adView));
		assertWarningSpinner();

		// Positive asks to uninstall this package with ACTION_DELETE, and then the warning spinner
		// comes back, so the check starts over.
		modifiedDialogAfterThreeSeconds().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		Intent uninstall = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:briraren.net.utility", uninstall.getDataString());
		assertWarningSpinner();

		// Negative starts nothing, yet the spinner returns as well, so neither button ends the
		// cycle.
		modifiedDialogAfterThreeSeconds().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertWarningSpinner();
	}

	@Test public void toolbarButtonOpensTheDrawer() {
		MainActivity main = MainScreen.open();
		Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer);
		assertFalse(drawer.isDrawerOpen(Gravity.START));
		ArrayList<View> toggle = new ArrayList<View>();
		// The toggle is found by its drawer_open content description.
		toolbar.findViewsWithText(toggle, main.getString(R.string.drawer_open), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		toggle.get(0).performClick();
		MainScreen.frames(drawer);
		assertTrue(drawer.isDrawerOpen(Gravity.START));
	}

	@Test public void radioInfoAsksForTheSettingsComponentAndClosesTheDrawer() {
		MainActivity main = MainScreen.open();
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer);
		drawer.openDrawer(Gravity.START);
		// The drawer must finish opening before the pick, so the later check sees the close that
		// the pick causes.
		MainScreen.frames(drawer);
		Intent radio = MainScreen.pick(main, R.id.radionet);
		assertEquals("com.android.settings", radio.getComponent().getPackageName());
		assertEquals("com.android.settings.RadioInfo", radio.getComponent().getClassName());
		MainScreen.frames(drawer);
		assertFalse(drawer.isDrawerOpen(Gravity.START));
	}

	@Test public void radioInfoMissingOnTheDeviceToastsInsteadOfCrashing() {
		// From here on, starting an intent that no installed activity resolves throws
		// ActivityNotFoundException, as on a device without RadioInfo.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		MainActivity main = MainScreen.open();
		assertNull(MainScreen.pick(main, R.id.radionet));
		assertEquals(main.getString(R.string.no_settings), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The chooser must wrap a plain-text send whose text is this package's store page.
	 */
	private static void assertShareChooser(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("https://play.google.com/store/apps/details?id=briraren.net.utility", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test public void shareFromTheDrawerAndFromTheToolbarMenu() {
		MainActivity main = MainScreen.open();
		assertShareChooser(MainScreen.pick(main, R.id.sh));
		Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
		toolbar.getMenu().performIdentifierAction(R.id.sh, 0);
		assertShareChooser(shadowOf(main).getNextStartedActivity());
	}

	@Test public void aboutDialogButtonsOpenTheTwoLinks() {
		MainActivity main = MainScreen.open();
		Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
		toolbar.getMenu().performIdentifierAction(R.id.DevInfo, 0);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.about_title), shadowOf(about).getTitle().toString());
		assertEquals(main.getString(R.string.about_msg), shadowOf(about).getMessage().toString());
		// Positive must open EYENET_LINK_URL as a view intent, and neutral must open
		// BRIRAREN_LINK_URL.
		about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(BrirarenUtils.EYENET_LINK_URL, page.getDataString());
		about.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle(0);
		assertEquals(BrirarenUtils.BRIRAREN_LINK_URL, shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test public void backClosesTheDrawerThenToastsThenClearsDataAndExits() throws Exception {
		MainActivity main = MainScreen.open();
		File dataDir = main.getCacheDir().getParentFile();
		// Seeds a preference file and a lib file so the exit can be seen to delete one and keep
		// the other. mkdirs gives false if lib already exists, so this step also requires a fresh
		// data directory.
		main.getSharedPreferences("kept_until_exit", 0).edit().putBoolean("a", true).commit();
		File lib = new File(dataDir, "lib");
		assertTrue(lib.mkdirs() && new File(lib, "native.so").createNewFile());
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer);
		drawer.openDrawer(Gravity.START);
		MainScreen.frames(drawer);

		// With the drawer open, back only closes the drawer and shows no toast.
		main.onBackPressed();
		MainScreen.frames(drawer);
		assertFalse(drawer.isDrawerOpen(Gravity.START));
		assertNull(ShadowToast.getLatestToast());

		main.onBackPressed();
		assertEquals("Click BACK again to exit", ShadowToast.getTextOfLatestToast());
		Thread.sleep(2100); // the app reads the wall clock
		main.onBackPressed();
		// The third press came after the exit window lapsed, so it counts as a first press again:
		// it gives a second toast and no exit.
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());

		// A press inside the window finishes the activity and deletes shared_prefs but keeps lib.
		main.onBackPressed();
		assertTrue(main.isFinishing());
		assertFalse(new File(dataDir, "shared_prefs").exists());
		assertTrue(new File(lib, "native.so").exists());
	}
}
