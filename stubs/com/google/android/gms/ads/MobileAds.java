package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's SDK, which is not served here: initialising it does nothing.
 */
public class MobileAds {
	/**
	 * The application code is ignored here, while the SDK's version uses it to identify the app.
	 */
	public static void initialize(Context context, String applicationCode) {
	}
}
