/*
 * On every broadcast it gets, starts the monitor service by class name unless the auto_start
 * preference, which defaults to true, is off.
 */
package dev.wanna.be.myactivity.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MyReceiver extends BroadcastReceiver {
	private SharedPreferences sp;
	@Override
	public void onReceive(Context ctx, Intent intent) {
		sp=PreferenceManager.getDefaultSharedPreferences(ctx);
		if (sp.getBoolean("auto_start",true)) {
			try {
				// A Class.forName failure becomes a NoClassDefFoundError, which escapes onReceive.
				ctx.startService(new Intent(ctx, Class.forName("dev.wanna.be.myactivity.Tools.NetSpeedMonitor.NT_Services")));
			} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());	}
		}
	}
}
