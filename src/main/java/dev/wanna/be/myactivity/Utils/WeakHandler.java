/*
 * Wraps one Handler made when the object is built, so the object must be created on a thread with
 * a looper. All posts and removals then go to that thread's queue.
 */
package dev.wanna.be.myactivity.Utils;

import android.os.Handler;

/**
 * Posts runnables on the creating thread's looper. removeCallbacks(null) removes every pending
 * callback, which a plain Handler ignores.
 */
public class WeakHandler {
	private final Handler handler = new Handler();

	public boolean postDelayed(Runnable runnable, long delayMillis) {
		return handler.postDelayed(runnable, delayMillis);
	}

	public void removeCallbacks(Runnable runnable) {
		if (runnable == null) {
			handler.removeCallbacksAndMessages(null);
		} else {
			handler.removeCallbacks(runnable);
		}
	}
}
