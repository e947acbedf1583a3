/*
 * Acts as a pass-through screen: it asks the system for the wireless settings and shows
 * no_settings in a toast when no activity handles that action. It finishes in either case, so
 * nothing of its own stays on the back stack.
 */
package dev.wanna.be.myactivity.Utils;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import briraren.net.utility.R;

/**
 * Opens the system's wireless and network settings, then finishes.
 */
public class InternetSettings extends Activity {
	@Override public void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		try {
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.no_settings, Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
