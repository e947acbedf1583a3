/*
 * Replays the launcher's path under native graphics and reports what a user would see. Each
 * activity is built from the exact intent that led to it, and the splash thread is awaited. The
 * resulting screen's visible texts are then printed, and its window, with any showing dialog
 * centered on top, is drawn into one PNG.
 */
package briraren.net.utility;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start, as the launcher does it: the launch intent from the package manager, the splash,
 * then the screen that the splash opens, printed and saved to target/start.png. Only the README's
 * start command runs this; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		BrirarenSplash splash = (BrirarenSplash) launch(launch);
		System.out.println("Splash: " + texts(splash.getWindow().getDecorView()));
		// join has no timeout, so the run hangs if the splash thread never ends.
		splash.splashTread.join();
		Activity screen = launch(shadowOf(splash).getNextStartedActivity());
		// Runs the tasks the screen posted while starting, so their effects appear in the dump and
		// the picture.
		shadowOf(Looper.getMainLooper()).idle();
		View decor = screen.getWindow().getDecorView();
		System.out.println("Screen: " + screen.getClass().getName() + ", title " + screen.getTitle());
		System.out.println("Texts: " + texts(decor));
		// The bitmap is sized from the laid-out decor view; ARGB_8888 uses four bytes per pixel.
		Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		decor.draw(canvas);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View dialogDecor = dialog.getWindow().getDecorView();
			System.out.println("Dialog: " + texts(dialogDecor));
			// Shifting by half the size difference centers the dialog: a 1080-wide screen and a
			// 900-wide dialog give an x shift of 90.
			canvas.translate((decor.getWidth() - dialogDecor.getWidth()) / 2f, (decor.getHeight() - dialogDecor.getHeight()) / 2f);
			dialogDecor.draw(canvas);
		}
		// The path is relative to the working directory, and target must already exist or the
		// stream throws FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/start.png");
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		// asSubclass throws ClassCastException when the named class is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Walks the tree depth first. It skips any view that is not VISIBLE together with its
	 * children, and brackets each non-empty text. For example, a visible TextView "Hi" next to a
	 * gone one gives "[Hi] ".
	 */
	private static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		String found = view instanceof TextView && ((TextView) view).getText().length() > 0 ? "[" + ((TextView) view).getText() + "] " : "";
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found += texts(((ViewGroup) view).getChildAt(i));
			}
		}
		return found;
	}
}
