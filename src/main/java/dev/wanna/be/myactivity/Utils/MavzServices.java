/*
 * An unbound service, once started, posts a notification every second with the traffic since the
 * previous update and the address from BrirarenStatus.getHostIp. If the on/off preference is on,
 * onCreate calls brirarenNotification, which schedules a NotificationUpdater on a Handler. Each
 * run reposts itself a second later until onDestroy sets destroyed. The byte counters keep the
 * last TrafficStats totals in fields, so each read returns the change since the prior read.
 */
package dev.wanna.be.myactivity.Utils;

import adrt.ADRTLogCatReader;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.widget.TextView;

import briraren.net.utility.R;

public class MavzServices extends Service {
	protected TextView cable;
	private long mReceived;
	private long mSent;
	private long mLastReceived;
	private long mLastSent;
	protected SharedPreferences settings;
	private boolean destroyed;

	/**
	 * Returning null means clients cannot bind; the service runs only when started.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
	    ADRTLogCatReader.onContext(this,"com.aide.ui");
		super.onCreate();
		settings = PreferenceManager.getDefaultSharedPreferences(this);
		cable = new TextView(this);
		// Preference "Briraren_On_Off" defaults to true, so the monitor starts unless it is switched
		// off.
		if (settings.getBoolean("Briraren_On_Off", true))
			brirarenNotification(this);
		else if (settings.getBoolean("Briraren_On_Off", false))
			onDestroy();
	}
    private String isSent(long cr){
        return BrirarenStatus.getCalculated(getBytesSent(), true);
    }
    private String isReceived(long cr){
        return BrirarenStatus.getCalculated(getBytesReceived(), true);
    }   
	/**
	 * Example: with the one-second loop, totals of 20000 and then 21500 bytes show 1500 for that
	 * second. The first read returns the whole total since boot because mLastSent starts at 0.
	 */
	public long getBytesSent() {
		synchronized (this) {
			long cur = TrafficStats.getTotalTxBytes();
			mSent = (cur - mLastSent);
			mLastSent = cur;
			return mSent;
		}
	}
	public long getBytesReceived() {            
		synchronized (this) {
			long cur = TrafficStats.getTotalRxBytes();
			mReceived = (cur - mLastReceived);
			mLastReceived = cur;
			return mReceived;
		}
	}
	
	/**
	 * Nothing is scheduled before Jelly Bean. The Handler belongs to the calling thread, here the
	 * main thread via onCreate, so every update runs there, the first after one second.
	 */
	public void brirarenNotification(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			Handler handler = new Handler();
			handler.postDelayed(new NotificationUpdater(context, handler), 1000);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the updates stop; the process and its screens stay. The running updater ends at
		// its next run.
		destroyed = true;
	}

	// Refreshes the traffic notification every second
	class NotificationUpdater implements Runnable {
		private final MavzServices service = MavzServices.this;
            Intent intent;
			private final Context context;
			private final Handler handler;
			private PendingIntent pIntent;

		/**
		 * A missing activity class becomes a NoClassDefFoundError thrown from this constructor,
		 * and so from onCreate.
		 */
		NotificationUpdater(Context context, Handler handler) {
			this.context = context;
			this.handler = handler;
			try {
				intent = new Intent(context, Class.forName("dev.wanna.be.myactivity.Tools.NetSpeedMonitor.Nt_Preference"));
			} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		@Override
		public void run() {
			// This is the loop's only exit: once destroyed is set, this run neither updates nor
			// reposts.
			if (service.destroyed) return;
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
				pIntent = PendingIntent.getActivity(service, 1, intent, 0);
				builder.setContentIntent(pIntent).setAutoCancel(false).setContentTitle(
				service.getString(R.string.app_name) + " Data Traffic Monitor").setSmallIcon(R.drawable.ic_stats).setContentText(
				"Down: " + service.isReceived(0) + " \nUp: " + service.isSent(0)).setSubText(
				"IP Adrress: " + BrirarenStatus.getHostIp());
                ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).notify(318, builder.build());
				handler.postDelayed(this, 1000);
				// startForeground uses the same id, 318, as notify, so one notification is
				// replaced each second rather than duplicated.
				service.startForeground(318, builder.build());
		}
		
	}
	
}
