package adrt;

import android.content.Context;

/**
 * Stand-in for the log bridge of the IDE the app was written in, a host program that is not
 * rebuilt here. The app's log goes to logcat as usual; this hands nothing on.
 */
public class ADRTLogCatReader {
	public static void onContext(Context context, String idePackage) {
	}
}
