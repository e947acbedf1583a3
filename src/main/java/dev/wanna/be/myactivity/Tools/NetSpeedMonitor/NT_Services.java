/*
 * Runs a floating text overlay that shows network traffic, refreshed on a repeating handler tick.
 * onCreate loads eight asset fonts, schedules the first SpeedUpdater tick and adds the overlay
 * view through setupWidgetStyle(true). Each tick reapplies the preferences with
 * setupWidgetStyle(false) and picks a formatter by the "select_monitor" setting: live speed, total
 * traffic, mobile traffic or Wi‑Fi link. It then reposts itself and saves the traffic counters for
 * the next tick. The formatters share the many protected fields as scratch state, so they are only
 * called from this single tick. onDestroy stops the ticks, cancels the notification and removes
 * the overlay.
 */
package dev.wanna.be.myactivity.Tools.NetSpeedMonitor;

import adrt.ADRTLogCatReader;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import dev.wanna.be.myactivity.Utils.WeakHandler;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import briraren.net.utility.R;

@SuppressWarnings("deprecation")
@SuppressLint("Override")
public class NT_Services extends Service
{
	
	protected SharedPreferences settings;
	
	protected WindowManager wm1;
	protected TextView valueTV;

	private WeakHandler handler = new WeakHandler();
	
	protected WindowManager.LayoutParams params1;
	protected Typeface aero, sans, sanscon, covi, sui, px109;
	private Typeface nt1, nt2, ntf1, ntf2, ntf3, ntf4, ntf5, ntf6, ntf7, ntf8;
	
	/**
	 * Used both for the posted notification and for startForeground, so removeNotification cancels
	 * the same entry.
	 */
	protected final int NTID = 77801;
	// The speed modes' tick; their byte counts are scaled from it to a second.
	private static final int SPEED_DELAY = 900;
	private NotificationManager manager;
	protected NotificationCompat.Builder builder;
	
	protected long bytesReceivedPerSecond=0;
	protected long bytesSentPerSecond=0;
	
	protected long recv=0, sent=0;
	/**
	 * Total byte counters saved at the end of each tick; the speed mode subtracts them from fresh
	 * readings, and the totals mode displays them directly.
	 */
	protected long sentB4=0, recvB4=0;
	
	protected String uprefix = "U:";
	protected String dprefix  = "D:";
	
	protected double dBytes = 0, uBytes = 0;
	protected double kb_down = 0, gb_down = 0, mb_down = 0;
	protected double kb_up = 0, gb_up = 0, mb_up = 0;
	protected String units_down = "0", units_up = "0";
	protected double out_up = 0, out_down = 0;
	protected String dec_format_up = "0", dec_format_down = "0";

	protected float down_kilo = 0.0f, up_kilo = 0.0f, down_mega = 0.0f, up_mega = 0.0f;

	/**
	 * Starts as "0", which matches none of the font options "1" to "8", so the first style pass
	 * always applies a typeface.
	 */
	protected String prevfont = "0";
	
	@Override
	public IBinder onBind(Intent p1)
	{
		return null;
	}
	
	@Override
	public void onCreate()
	{
		ADRTLogCatReader.onContext(this,"com.aide.ui");
		super.onCreate();
		
		settings = PreferenceManager.getDefaultSharedPreferences(this);
		wm1 = (WindowManager) getSystemService(WINDOW_SERVICE);
		valueTV = new TextView(this);
		
		ntf1 = Typeface.createFromAsset(getAssets(), "fonts/briraren1.ttf");
		ntf2 = Typeface.createFromAsset(getAssets(), "fonts/briraren2.ttf");
		ntf3 = Typeface.createFromAsset(getAssets(), "fonts/briraren3.ttf");
		ntf4 = Typeface.createFromAsset(getAssets(), "fonts/briraren4.ttf");
		ntf5 = Typeface.createFromAsset(getAssets(), "fonts/briraren5.ttf");
		ntf6 = Typeface.createFromAsset(getAssets(), "fonts/briraren6.ttf");
		ntf7 = Typeface.createFromAsset(getAssets(), "fonts/briraren7.ttf");
		ntf8 = Typeface.createFromAsset(getAssets(), "fonts/briraren8.ttf");
		
		handler.removeCallbacks(null);
		// The first tick runs 500 ms after this post; every later tick schedules its own
		// successor.
		handler.postDelayed(sendUpdatesToUI, 500);
		 
		
		
		params1 = new WindowManager.LayoutParams(
				1, 1,
				WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.TRANSLUCENT);
				
		// Defaults to true, so the notification and foreground state are set up unless the user
		// turned them off.
		if (settings.getBoolean("show_notification", true))
		{
			addNotification();
		}
		
		// Adding the view here lets every tick use updateViewLayout on an attached view instead of
		// adding it again.
		setupWidgetStyle(true);
	}
	
	//set up layout settings
	private void setupWidgetStyle(boolean add)
	{
		int bgcolor = settings.getInt("bg_color", 0x55000000);
		int fgcolor = settings.getInt("font_color", Color.WHITE);
		// The stored fractions scale fixed bases: the defaults give 36 × 0.3 = 10 sp text and a
		// box of 1200 × 0.4 = 480 by 200 × 0.29 = 58 pixels.
		int fsize = (int) (36 * settings.getFloat("font_size", 0.3f));
		int nwidth = (int) (1200 * settings.getFloat("bwidth", 0.4f));
		int nheight = (int) (200 * settings.getFloat("bheight", 0.29f));
		
		boolean enableShadow = settings.getBoolean("text_shadow", true);
		boolean autoSize = settings.getBoolean("auto_size", true);
		
		if(settings.getBoolean("disable_bg",false)){
			bgcolor = Color.TRANSPARENT;
		}
		
		//Set Background and Foreground
		valueTV.setBackgroundColor(bgcolor);
		valueTV.setTextColor(fgcolor);
		valueTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, fsize);
		//Enable text shadow
		if(enableShadow)
		{
			valueTV.setShadowLayer(0.5f, 1.2f, 1.2f, Color.BLACK);
		}
		else
		{
			valueTV.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
		}
		//Font
		String appfont = settings.getString("appfont", "1");
    
		// Typefaces are only reset when the stored choice changes; an unknown value leaves the
		// current font in place.
		if(!prevfont.equals(appfont)){
			if(appfont.equals("1")){
				valueTV.setTypeface(ntf1);
				}else if(appfont.equals("2")){
				valueTV.setTypeface(ntf2);
				}else if(appfont.equals("3")){
				valueTV.setTypeface(ntf3);
				}else if(appfont.equals("4")){
				valueTV.setTypeface(ntf4);
				}else if(appfont.equals("5")){
				valueTV.setTypeface(ntf5);
				}else if(appfont.equals("6")){
				valueTV.setTypeface(ntf6);
				}else if(appfont.equals("7")){
				valueTV.setTypeface(ntf7);
				}else if(appfont.equals("8")){
				valueTV.setTypeface(ntf8);
			}
		}
    
		prevfont = appfont;
		
		
		// Auto size replaces the stored width and height with the measured bounds of a sample wide
		// line in the current paint, plus 10 pixels in width and 12 in height.
		if(autoSize){
			//Autosize
			Rect bounds = new Rect();
			Paint textPaint = valueTV.getPaint();
			textPaint.getTextBounds("D: 00.00 mbps   U: 00.00 kbps", 0, "D: 00.00 mbps   U: 00.00 kbps".length(), bounds);
			nheight =  bounds.height()+12;
			nwidth =  bounds.width()	 +10;
		}
		
		if(add)
		{
			params1 = new WindowManager.LayoutParams(
					nwidth,
					nheight,
					WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
					PixelFormat.TRANSLUCENT);
		}
		else
		{
			params1.width = nwidth;
			params1.height = nheight;
		}
		
		// Positions "1" to "6" map to the three top and three bottom anchors; any other value
		// leaves the gravity as it was.
		String nloc = settings.getString("position", "6");
		if(nloc.equals("1")){
			params1.gravity = Gravity.TOP | Gravity.LEFT;
			}else if(nloc.equals("2")){
			params1.gravity = Gravity.TOP | Gravity.CENTER;
			}else if(nloc.equals("3")){
			params1.gravity = Gravity.TOP | Gravity.RIGHT;
			}else if(nloc.equals("4")){
			params1.gravity = Gravity.BOTTOM | Gravity.LEFT;
			}else if(nloc.equals("5")){
			params1.gravity = Gravity.BOTTOM | Gravity.CENTER;
			}else if(nloc.equals("6")){
			params1.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		}
    float verticalOffset = settings.getFloat("vertical_offset",0.0f);
    float horizontalOffset = settings.getFloat("horizontal_offset",0.0f);
    
    // Offsets are divided by 5 before use as margin fractions of the screen, so an offset of 1.0
    // becomes a 0.2 margin.
    params1.verticalMargin = verticalOffset/5.0f;
    params1.horizontalMargin = horizontalOffset/5.0f;
		
		if(add && wm1!=null)
		{
			valueTV.setPadding(0,0,0,0);
			valueTV.setGravity(Gravity.CENTER);
			wm1.addView(valueTV, params1);
		}
		else
		{
			if(wm1!=null && valueTV!=null){
				wm1.updateViewLayout(valueTV, params1);
			}
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Stopping ticks first keeps the runnable from touching the view after it is removed
		// below.
		handler.removeCallbacks(null);
		
		removeNotification();
		
		wm1.removeView(valueTV);
		// Cleared so any later style pass sees null and skips the window calls.
		wm1 = null;
		
	}
	
	private Runnable sendUpdatesToUI = new SpeedUpdater();

	/**
	 * One tick: restyle, format the chosen reading, reschedule, show the text, then snapshot the
	 * counters. Speed modes repeat every SPEED_DELAY ms; the others and unknown choices use 500
	 * ms, and an unknown choice shows "0".
	 */
	class SpeedUpdater implements Runnable{
		private final NT_Services service = NT_Services.this;
		@Override
		public void run(){
			
			service.setupWidgetStyle(false);
			String nspeed = "0";
			int delay = 500;

			String monitor = service.settings.getString("select_monitor", "1");
			String prefixSettings = service.settings.getString("updown_prefix", "2");
     
			if(monitor.equals("1")){
				nspeed = service.downUpSpeedNetwork("bits", prefixSettings);
				delay = SPEED_DELAY;
			}else if(monitor.equals("2")){
				nspeed = service.downUpSpeedNetwork("bytes", prefixSettings);
				delay = SPEED_DELAY;
			}else if(monitor.equals("3")){
				nspeed = service.downUpTotalNetwork(prefixSettings);
			}else if(monitor.equals("4")){
				nspeed = service.downUpTotalMobile(prefixSettings);
			}else if(monitor.equals("5")){
				nspeed = service.getWiFiLinkSpeed();
			}
			
			
			// Reposting before the text and visibility work keeps the loop going even if a later
			// step takes time.
			service.handler.postDelayed(this, delay);
     
			service.valueTV.setText(nspeed);
      // The view is hidden only while the keyguard is up; when this setting is true its visibility
      // is left untouched.
      if (!service.settings.getBoolean("show_lockscreen", true))
      {
	       KeyguardManager km = (KeyguardManager)service.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
	       if (km.inKeyguardRestrictedInputMode()) { 
					  service.valueTV.setVisibility(View.INVISIBLE);
				} else {
						service.valueTV.setVisibility(View.VISIBLE);
				}
      }
     
			// Taken after formatting so the next speed tick measures the bytes moved since this
			// point.
			service.recvB4 = TrafficStats.getTotalRxBytes();
			service.sentB4 = TrafficStats.getTotalTxBytes();
			
		}
    
    
	}

	/**
	 * Shows recvB4 and sentB4, the counters saved at the end of the previous tick, so the very
	 * first tick after start shows 0 KB.
	 */
	private String downUpTotalNetwork(String pref){
		uBytes = sentB4;
		dBytes = recvB4;

		kb_down = dBytes / 1024;
		kb_up = uBytes / 1024;
		mb_down = kb_down / 1024;
		mb_up = kb_up / 1024;
		gb_down = mb_down / 1024;
		gb_up = mb_up / 1024;



		units_up = "KB";
		units_down = "KB";
		
		dec_format_up = "0.0";
		dec_format_down = "0.0";

		out_up = kb_up;
		out_down = kb_down;
        
		// The checks are not chained with else, so the largest matching unit wins: 5,000,000 bytes
		// gives 4,882.8 KB, above 1024, so it shows 4.8 MB.
		if (kb_down > 1024)
		{
			out_down = mb_down;
			units_down = "MB";
		}
		if (mb_down > 1024)
		{
			out_down = gb_down;
			units_down = "GB";
			// GB values get an optional second decimal, so 1.25 shows as "1.25" and 1.2 as "1.2".
			dec_format_down = "0.0#";
		}
		if (kb_up > 1024)
		{
			out_up = mb_up;
			units_up = "MB";
		}
		if (mb_up > 1024)
		{
			out_up = gb_up;
			units_up = "GB";
			dec_format_up = "0.0#";
		}


		NumberFormat d_format = new DecimalFormat(dec_format_down); 
		NumberFormat u_format = new DecimalFormat(dec_format_up);

    String u_disp = u_format.format(out_up);
    String d_disp = d_format.format(out_down);
		
				
		// Prefix "1" is also the field defaults; an unknown value keeps whatever prefix the last
		// call set.
		if(pref.equals("1")){
			uprefix = "U:";
			dprefix  = "D:";
		}else if(pref.equals("2")){
			uprefix = "↗";
			dprefix  = "↙";
		}else if(pref.equals("3")){
			uprefix = "▲ ";
			dprefix  = "▼";
		}else if(pref.equals("4")){
			uprefix = "↑";
			dprefix  = "↓";
		}


		
		return String.format(dprefix + " %s " + units_down + "   " + uprefix + " %s " + units_up + " ",
				d_disp, u_disp);



	}

	/**
	 * Unlike the totals mode, this reads the mobile counters fresh on each call.
	 */
	private String downUpTotalMobile(String pref){
		uBytes = TrafficStats.getMobileTxBytes();
		dBytes = TrafficStats.getMobileRxBytes();
		
		dec_format_up = "0.0";
		dec_format_down = "0.0";
		
		// TrafficStats returns a negative value when the mobile counters are unsupported, so only
		// the message is shown.
		if (dBytes < 0) {
			return String.format("No Mobile/Data Connection");
		}

		kb_down = dBytes / 1024;
		kb_up = uBytes / 1024;
		mb_down = kb_down / 1024;
		mb_up = kb_up / 1024;
		gb_down = mb_down / 1024;
		gb_up = mb_up / 1024;		

		units_up = "KB";
		units_down = "KB";

		out_up = kb_up;
		out_down = kb_down;
        
		if (kb_down > 1024)
		{
			out_down = mb_down;
			units_down = "MB";
		}
		if (mb_down > 1024)
		{
			out_down = gb_down;
			units_down = "GB";
			dec_format_down = "0.0#";
		}
		if (kb_up > 1024)
		{
			out_up = mb_up;
			units_up = "MB";
		}
		if (mb_up > 1024)
		{
			out_up = gb_up;
			units_up = "GB";
			dec_format_up = "0.0#";
		}


		NumberFormat d_format = new DecimalFormat(dec_format_down); 
		NumberFormat u_format = new DecimalFormat(dec_format_up);

    String u_disp = u_format.format(out_up);
    String d_disp = d_format.format(out_down);
		
						  
		if(pref.equals("1")){
			uprefix = "U:";
			dprefix  = "D:";
		}else if(pref.equals("2")){
			uprefix = "↗";
			dprefix  = "↙";
		}else if(pref.equals("3")){
			uprefix = "▲ ";
			dprefix  = "▼";
		}else if(pref.equals("4")){
			uprefix = "↑";
			dprefix  = "↓";
		}

		
		
		return String.format(dprefix + " %s " + units_down + "   " + uprefix + " %s " + units_up + " ",
				d_disp, u_disp);

	}

	/**
	 * Builds the speed text from the bytes moved since the last tick, in bits or bytes per second,
	 * switching each direction to mega units once it passes 1024 kilo units.
	 */
	private String downUpSpeedNetwork(String unit, String pref){

		recv = TrafficStats.getTotalRxBytes();
		sent = TrafficStats.getTotalTxBytes();

		// The difference over one SPEED_DELAY tick, scaled to bytes per second.
		bytesReceivedPerSecond = (recv - recvB4) * 1000 / SPEED_DELAY;
		bytesSentPerSecond = (sent - sentB4) * 1000 / SPEED_DELAY;           
        
		out_up = 0;
		out_down = 0;

		units_up = "0";
		units_down = "0";

		dec_format_up = "0";
		dec_format_down = "0";

		if (unit.equals("bits"))
		{
			// Multiplying by 0.0078125 equals × 8 / 1024, bytes to kilobits; the mega factor is
			// about 8 / 1,048,576.
			down_kilo = bytesReceivedPerSecond * 0.0078125f;
			up_kilo = bytesSentPerSecond * 0.0078125f;
			down_mega = bytesReceivedPerSecond * 0.00000762939f;
			up_mega = bytesSentPerSecond * 0.00000762939f;

		}

		else if (unit.equals("bytes"))
		{
			// These factors are about 1 / 1024 and 1 / 1,048,576, bytes to kilobytes and
			// megabytes.
			down_kilo = bytesReceivedPerSecond * 0.000976562f;
			up_kilo = bytesSentPerSecond * 0.000976562f;
			down_mega = bytesReceivedPerSecond * 0.0000009540f;
			up_mega = bytesSentPerSecond * 0.0000009540f;
		}




		// At 200,000 bytes/s in bits mode, down_kilo is 1,562.5, above 1024, so down_mega of about
		// 1.53 shows as "1.5 Mbps".
		if (down_kilo > 1024)
		{
			out_down = down_mega;
			if (unit.equals("bits"))
			{
				units_down = "Mbps";
			}
			else if (unit.equals("bytes"))
			{
				units_down = "MB/s";
			}

			dec_format_down = "0.#";
      // Values above 9 mega units drop the decimal so the text width stays steady.
      if (down_mega > 9) dec_format_down = "0";
		}
	
		else
		{
			// Kilo readings keep the "0" format, so 1000.6 Kbps shows as "1001 Kbps".
			out_down = down_kilo;
			if (unit.equals("bits"))
			{
				units_down = "Kbps";
			}
			else if (unit.equals("bytes"))
			{
				units_down = "KB/s";
			}

		}

		if (up_kilo > 1024)
		{
			out_up = up_mega;
			if (unit.equals("bits"))
			{
				units_up = "Mbps";
			}
			else if (unit.equals("bytes"))
			{
				units_up = "MB/s";
			}

			dec_format_up = "0.#";
      if (up_mega > 9) dec_format_up = "0";

		}

		else
		{
			out_up = up_kilo;
			if (unit.equals("bits"))
			{
				units_up = "Kbps";
			}
			else if (unit.equals("bytes"))
			{
				units_up = "KB/s";
			}

		}

		
		NumberFormat u_format = new DecimalFormat(dec_format_up);
		NumberFormat d_format = new DecimalFormat(dec_format_down);
		
    String u_disp = u_format.format(out_up);
    String d_disp = d_format.format(out_down);
		
		if(pref.equals("1")){
			uprefix = "U:";
			dprefix  = "D:";
		}else if(pref.equals("2")){
			uprefix = "↗";
			dprefix  = "↙";
		}else if(pref.equals("3")){
			uprefix = "▲ ";
			dprefix  = "▼";
		}else if(pref.equals("4")){
			uprefix = "↑";
			dprefix  = "↓";
		}


		
		return String.format(dprefix + " %s " + units_down + "   " + uprefix + " %s " + units_up + " ",
				d_disp, u_disp);

	}

	private String getWiFiLinkSpeed(){
		WifiManager wc = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		int nLinkSpeed = 0;
		int nrssi = 0;
		int nsignalLevel = 0;

		// A network id of -1 means Wi‑Fi is on but not associated, so the link fields are only
		// read when connected.
		if (wc.isWifiEnabled() && wc.getConnectionInfo().getNetworkId() != -1){
			nLinkSpeed = wc.getConnectionInfo().getLinkSpeed();

			WifiInfo wifiInfo = wc.getConnectionInfo();
			nrssi = wifiInfo.getRssi();

			// Splits the RSSI into five buckets, giving a level from 0 to 4.
			nsignalLevel = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);

			return String.format("%s Mbps @ %s dBm (%s/5)",nLinkSpeed,nrssi,nsignalLevel);

		}else{
			return "No WiFi Connection";
		}

	}

	
	private void addNotification()
	{
		Notification.Builder ntfBuilder = new Notification.Builder(this)
		
				.setSmallIcon(R.drawable.ic_traffic)
				.setContentTitle("Net Speed Monitor is running.");
				
				
		
		Class<?> nsettings = null; 
		try {
			// A failed lookup is rethrown as NoClassDefFoundError, which stops notification setup
			// with an error.
			nsettings = Class.forName("dev.wanna.be.myactivity.Tools.NetSpeedMonitor.Nt_Preference");
		}catch (ClassNotFoundException e){
			throw new NoClassDefFoundError(e.getMessage());
		}

				
		Intent resultIntent = new Intent(this, nsettings);
		
		// CLEAR_TOP with SINGLE_TOP reuses a running settings activity instead of stacking another
		// copy.
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
							  Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this,0,resultIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		ntfBuilder.setContentIntent(resultPendingIntent);
		ntfBuilder.setOngoing(true);
		ntfBuilder.setContentText("Tap To Open Settings");
		
		 // Gets an instance of the NotificationManager service
        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
    mNotifyMgr.notify(NTID, ntfBuilder.build());
	// The same NTID is reused here, so the foreground notification replaces the one just posted
	// rather than adding a second.
	startForeground(NTID, ntfBuilder.build());
	}
	
	private void removeNotification()
	{
		NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Only cancels by id; nothing here calls stopForeground.
		mNotifyMgr.cancel(NTID);
	}
}
