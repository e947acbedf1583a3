/*
 * Fills one TextView with the inherited BrirarenStatus checks and BrirarenUtils.OWNER_INFO. Each
 * value is formatted into its own string resource, and the lines are joined by newlines. The text
 * is built once in onCreate, so it is a snapshot from when the screen opened and is never
 * refreshed; DiagnosticTest depends on this line order.
 */
package dev.wanna.be.myactivity.Tools.D;

import adrt.ADRTLogCatReader;

import android.os.Bundle;
import android.widget.TextView;

import dev.wanna.be.myactivity.Utils.BrirarenStatus;
import dev.wanna.be.myactivity.Utils.BrirarenUtils;

import briraren.net.utility.R;

/**
 * Shows the device's network status, one line each.
 */
public class Diagnostic extends BrirarenStatus {
	@Override protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		// The status view can be looked up only after this layout is set.
		setContentView(R.layout.diagnostic);
		((TextView) findViewById(R.id.status)).setText(
			getString(R.string.diag_connected, isConnected(this)) + "\n"
			+ getString(R.string.diag_wifi, isConnectedWifi(this)) + "\n"
			+ getString(R.string.diag_mobile, isConnectedMobile(this)) + "\n"
			+ getString(R.string.diag_fast, isConnectedFast(this)) + "\n"
			+ getString(R.string.diag_network, isNetworkAvailable(this)) + "\n"
			+ getString(R.string.diag_data, isDataAvailable()) + "\n"
			+ getString(R.string.diag_ip, getIpAddress()) + "\n"
			+ getString(R.string.diag_root, isRoot()) + "\n"
			+ getString(R.string.diag_store, isStoreVersion(this)) + "\n"
			+ getString(R.string.diag_device, BrirarenUtils.OWNER_INFO));
	}
}
