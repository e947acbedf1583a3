/*
 * Static helpers report the device's network state, while instance methods keep running traffic
 * totals. Connectivity checks read ConnectivityManager, the ping and shell helpers start processes
 * and parse their text output, and the address helpers walk NetworkInterface lists. Before M,
 * getIpAddress also calls isTun and isStatusUP, which parse netcfg output from runCommand. The
 * byte counters keep the last TrafficStats total in instance fields, so each call returns the
 * change since the previous call on the same object, and getCalculated turns such a count into
 * text. onAboutBriraren shows a dialog whose two nested listeners open the URLs held in
 * BrirarenUtils.
 */
package dev.wanna.be.myactivity.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import briraren.net.utility.R;

import org.apache.http.conn.util.InetAddressUtils;

public class BrirarenStatus extends AppCompatActivity {
	public static String pingError;
	private static String TAG;
	
	//Host name and IP address //
	private static String host;
	private static String ip_address;
	private static Enumeration<NetworkInterface> allNetInterfaces;
	
	// Traffic counters
	private long mLastReceived;
	/**
	 * Last TrafficStats total seen; the next getBytesSent or getSent call subtracts it and then
	 * replaces it. It starts at 0, so the first call returns the whole total since boot.
	 */
	private long mLastSent;
	private long mReceived;
	private long mSent;

	/**
	 * Returns null when no network is active; isConnected and the three checks after it test for
	 * null before using it.
	 */
	public static NetworkInfo getNetworkInfo(Context context) {
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isConnectedWifi(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isConnectedMobile(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	public static boolean isConnectedFast(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return info != null && info.isConnected() && isConnectionFast(info.getType(), info.getSubtype());
	}

	/**
	 * Wi-Fi always counts as fast, and any type other than Wi-Fi or mobile counts as slow. For
	 * mobile, GPRS, EDGE, CDMA, 1xRTT and iDEN are slow and the other listed subtypes are fast; an
	 * unlisted subtype falls to default and is slow. Example: TYPE_MOBILE with NETWORK_TYPE_LTE
	 * returns true, and with NETWORK_TYPE_EDGE returns false.
	 */
	public static boolean isConnectionFast(int type, int subType) {
		if (type == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		else if (type == ConnectivityManager.TYPE_MOBILE) {
			switch (subType) {
				case TelephonyManager.NETWORK_TYPE_GPRS :
					return false;
				case TelephonyManager.NETWORK_TYPE_EDGE :
					return false;
				case TelephonyManager.NETWORK_TYPE_UMTS :
					return true;
				case TelephonyManager.NETWORK_TYPE_CDMA :
					return false;
				case TelephonyManager.NETWORK_TYPE_EVDO_0 :
					return true;
				case TelephonyManager.NETWORK_TYPE_EVDO_A :
					return true;
				case TelephonyManager.NETWORK_TYPE_1xRTT :
					return false;
				case TelephonyManager.NETWORK_TYPE_HSDPA :
					return true;
				case TelephonyManager.NETWORK_TYPE_HSUPA :
					return true;
				case TelephonyManager.NETWORK_TYPE_HSPA :
					return true;
				case TelephonyManager.NETWORK_TYPE_IDEN :
					return false;
				case TelephonyManager.NETWORK_TYPE_EVDO_B :
					return true;
				case TelephonyManager.NETWORK_TYPE_LTE :
					return true;
				case TelephonyManager.NETWORK_TYPE_EHRPD :
					return true;
				case TelephonyManager.NETWORK_TYPE_HSPAP :
					return true;
				default :
					return false;
			}
		}
		else {
			return false;
		}
	}

	/**
	 * isAvailable means a connection could be made, not that one is up, so this can be true while
	 * isConnected is false. Either the mobile entry or the Wi-Fi entry is enough.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager info = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo infoMobile = info.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo infoWifi = info.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return (infoMobile != null && infoMobile.isAvailable())||(infoWifi != null && infoWifi.isAvailable());
	}

	/**
	 * Unlike the static helpers, this uses the activity's own getSystemService, so it needs a
	 * created instance. It also requires an established connection, not mere availability.
	 */
	public boolean isDataAvailable(){
		ConnectivityManager connect = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return (mobile != null && mobile.isConnected())||(wifi != null && wifi.isConnected());
	}

	// Resolves the canonical host name of host; keeps only the first label unless it is numeric
	public static String HostName() 
	throws Exception
	{
	    String hostname = InetAddress.getByName(host)
	                        .getCanonicalHostName();

	    int x = hostname.indexOf(".");

	    if (x != -1)
	    {
	        String s = hostname.substring(0, x);
	        try
	        {
	            Integer.parseInt(s);
	        }
	        catch (Exception ex)
	        {
	            hostname = s;
	        }
	    }

	    return hostname;
	}
	//ip resolve.
	public static String resolveIp(){
		String getHost = "";
		try {
			// On any failure the stack trace is printed and the empty string is returned.
			getHost =InetAddress.getByName(ip_address).getCanonicalHostName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getHost;
	}

/**
 * Returns null for blank input, for input starting with a dash, or on any exception. Otherwise it
 * returns the untrimmed Host, " | " and the reply text, such as "host | time=12.3 ms" for a reply
 * line ending in time=12.3 ms.
 */
public static String BrirarenPing(String Host){
		String input = "";

		Runtime runtime =Runtime.getRuntime();
		try {
			String target = Host.trim();
			// ping would read a leading dash as an option, so such targets are refused before
			// exec.
			if (target.isEmpty() || target.startsWith("-")) {
				return null;
			}
			// One echo request, so ping ends even when the host never replies.
			String[] ping = {"ping", "-c", "1", target};
			Process process =runtime.exec(ping);
			BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
			for(String inputLine=output.readLine();inputLine != null;
			   inputLine =output.readLine()){
			// Only the reply line ("time=") is kept, from that word on; the summary's "time" is not
			// a reply. The result stays empty only if output ends without one.
			if (inputLine.length()>0 && inputLine.contains("time=")){
				input =inputLine.substring(inputLine.indexOf("time"));
				break;
			}
		}
			// Reached after the reply line or at end of output; destroy stops ping if it is still
			// running after the early break.
			output.close();
			process.destroy();
			return Host +" | "+input;
		}catch (Exception holup){
			return null;
		}

	}	
	
	/**
	 * Uses the same trimming rule as HostName, but for a given address. Only NumberFormatException
	 * marks a non-numeric first label, and a failed lookup reaches the caller as
	 * UnknownHostException.
	 */
	public static String getHostName(String ip) throws UnknownHostException {
	    String hostname = InetAddress.getByName(ip)
	    .getCanonicalHostName();
	    int x = hostname.indexOf(".");
	    if (x != -1) {
	        String s = hostname.substring(0, x);
	        try {
	            Integer.parseInt(s);
	        } catch (NumberFormatException ex) {
	            hostname = s;
	        }
	    }
	    return hostname;
	}
	
	
private String isSent(long paramLong)
{
return getCalculated(getBytesSent(), true);
}

private String isReceived(long paramLong)
{
return getCalculated(getBytesSent(), true);
}

/**
 * The lock is reentrant, so the nested lock taken in getBytesSent does not block.
 */
public String isSent()
{
synchronized (this) {
return getCalculated(getBytesSent(), true);
}
}
public String isReceived()
{
synchronized (this) {
return getCalculated(getBytesReceived(), true);
}
}

/**
 * Example: totals of 5000 and then 5600 bytes on two calls return 5000 and then 600. getSent
 * updates the same fields, so mixing both methods splits one interval's bytes between them.
 */
public long getBytesSent()
{
synchronized (this) {
long l = TrafficStats.getTotalTxBytes();
mSent = (l - mLastSent);
mLastSent = l;
return mSent;
}
}

public long getBytesReceived()
{
synchronized (this) {
long l = TrafficStats.getTotalRxBytes();
mReceived = (l - mLastReceived);
mLastReceived = l;
return mReceived;
}
}

	public static String getPing(String address){
		String input = "";

		Runtime runtime =Runtime.getRuntime();
		try {
			String target = address.trim();
			if (target.isEmpty() || target.startsWith("-")) {
				return null;
			}
			// Same rules as BrirarenPing: the argument is passed as its own array element, with no
			// shell.
			String[] ping = {"ping", "-c", "1", target};
			Process process =runtime.exec(ping);
			BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
		 	for (String cx=output.readLine();cx!=null;cx=output.readLine()) {
				if(cx.length()>0 && cx.contains("time=")){
				input =cx.substring(cx.indexOf("time"));
				break;
				}
			}
			output.close();
			process.destroy();
			return address +" | "+ input;
		}catch (Exception ss){
			return null;
		}

	}	
	
	
  /**
   * Returns the first non-loopback IPv4 address in interface enumeration order. It returns "No
   * Data" when there is none or when anything throws, including a null interface list passed to
   * Collections.list.
   */
  public static String getHostIp() {
  	try {
      List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface intf : interfaces) {
          List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
          for (InetAddress addr : addrs) {
              if (!addr.isLoopbackAddress()) {
                  String sAddr = addr.getHostAddress();
                  boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr); 
					if (isIPv4)
					return sAddr;
              }
          }
      }
  } catch (Exception ex) { } // eat exceptions
  return "No Data";
 }

   /**
    * Same delta logic as getBytesSent on the same fields, so a call to either resets the baseline
    * for both.
    */
   public long getSent()
  {
  synchronized (this) {
  long l = TrafficStats.getTotalTxBytes();
  mSent = (l - mLastSent);
  mLastSent = l;
  return mSent;
  }
  }
  public long getReceived()
  {
  synchronized (this) {
  long l = TrafficStats.getTotalRxBytes();
  mReceived = (l - mLastReceived);
  mLastReceived = l;
  return mReceived;
  }
  }
  
  /**
   * Values below 1000 are printed as they are. Otherwise j is the whole number of base-1000 powers
   * in value and picks the prefix at index j - 1. Example: 1500 gives j = 1, prefix k and "1.5
   * k/Bit/s"; 1500000 gives j = 2, prefix M and "1.5 M/Bit/s". lowercaseKilo changes only the
   * first prefix letter. String.format uses the default locale for the decimal mark.
   */
  public static String getCalculated(long value, boolean lowercaseKilo)
{
int i = 1000;
if (value < i) {
    return value +" Bit/s";
  }
  int j = (int)(Math.log(value) / Math.log(i));
  String str = (lowercaseKilo ? "kMGTPE" : "KMGTPE").charAt(j - 1) + "/";
  return String.format("%.1f %sBit/s", value / Math.pow(i, j), str);
  
}
  
  
/**
 * Returns the first non-loopback IPv4 address other than 10.0.2.15. On M and later the first such
 * address wins. On earlier releases the address must also not be on a tun interface and must show
 * UP in netcfg, which runs the command twice per candidate. Any Throwable is logged and, like
 * finding nothing, gives 127.0.0.1.
 */
public static String getIpAddress() {
		try {
			allNetInterfaces = NetworkInterface.getNetworkInterfaces();
			InetAddress ip;
			while (allNetInterfaces.hasMoreElements()) {
				NetworkInterface ipNetTF = allNetInterfaces.nextElement();
				Enumeration<InetAddress> enumIp = ipNetTF.getInetAddresses();
				while (enumIp.hasMoreElements()) {
					ip = enumIp.nextElement();
					if (ip != null && !ip.isLoopbackAddress() && ip instanceof Inet4Address) {
						if (!ip.getHostAddress().equals("10.0.2.15")) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								return ip.getHostAddress();
							} else {
								if (!isTun(ip.getHostAddress())) {
									if (isStatusUP(ip.getHostAddress())) {
										return ip.getHostAddress();
									}
								}
							}
						}
					}
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, e.getMessage(), e);
		}

		return "127.0.0.1";
	}

	/**
	 * True as soon as su can be started; the process is destroyed at once, so no command runs
	 * under it. If exec throws, for example because su is absent, the result is false.
	 */
	public static boolean isRoot() {
		try {
			Process process = Runtime.getRuntime().exec("su");
			if (process == null) {
				return false;
			} else {
				process.destroy();
				return true;
			}
		} catch (Exception e) {
			return false;
		}
	}

	// Checks the netcfg output for a line with this IP whose status is UP
	private static boolean isStatusUP(String curIP) {
		String cmdOutPut = runCommand("netcfg");
		if (!cmdOutPut.equals("")) {
			String[] allLines = cmdOutPut.split("\n");
			for (int i = 0; i < allLines.length; i++) {
				String[] splits = allLines[i].split(" ");
				String linesDetails = "";
				for (int j = 0; j < splits.length; j++) {
					if (!splits[j].equals("")) {
						linesDetails += splits[j] + " ";
					}
				}

				String[] linesInfos = linesDetails.split(" ");
				// A line with fewer than three fields throws ArrayIndexOutOfBoundsException here,
				// which getIpAddress catches.
				String ip = linesInfos[2].trim().split("/")[0];

				if (ip.equals(curIP)) {
					String netStatus = linesInfos[1].trim();

					if (netStatus.equalsIgnoreCase("UP")) {
						return true;
					}
				}
			}
		} else {
			return false;
		}
		return false;
	}

	/**
	 * True only when the package manager names a non-empty installer for this package; a null or
	 * empty name, or any Throwable, gives false.
	 */
	public static boolean isStoreVersion(Context context) {
		boolean result = false;
		try {
			String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
			result = !TextUtils.isEmpty(installer);
		} catch (Throwable e) {
		}

		return result;
	}

	// Checks the netcfg output for a line with this IP on a tun interface
	private static boolean isTun(String curIP) {
		String cmdOutPut = runCommand("netcfg");
		if (!cmdOutPut.equals("")) {
			String[] allLines = cmdOutPut.split("\n");
			for (int i = 0; i < allLines.length; i++) {
				String[] splits = allLines[i].split(" ");
				String linesDetails = "";
				for (int j = 0; j < splits.length; j++) {
					if (!splits[j].equals("")) {
						linesDetails += splits[j] + " ";
					}
				}

				// Uses the same column layout as isStatusUP; a match needs both this address and
				// an interface name starting with tun.
				String[] linesInfos = linesDetails.split(" ");
				String ip = linesInfos[2].trim().split("/")[0];
				String netInterface = linesInfos[0].trim();

				if (ip.equals(curIP)) {
					if (netInterface.trim().startsWith("tun")) {
						return true;
					}
				}
			}
		} else {
			return false;
		}
		return false;
	}

	/**
	 * Waits for the command to exit, then reads its standard output, adding a newline after each
	 * line. On IOException or interruption the trace is printed and whatever was read so far,
	 * often the empty string, is returned; callers treat the empty string as no output.
	 */
	public static String runCommand(String command) {
		StringBuilder resultBuilder = new StringBuilder();
		try {
			Process process = Runtime.getRuntime().exec(command);
			process.waitFor();
			InputStream is = process.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			while ((line = br.readLine()) != null) {
				resultBuilder.append(line + "\n");
			}
			br.close();
			process.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return resultBuilder.toString();
	}
	
    public static void onAboutBriraren(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.about_title);
        builder.setMessage(R.string.about_msg);
        builder.setCancelable(true);
        // The positive button opens EYENET_LINK_URL and the neutral button BRIRAREN_LINK_URL.
        builder.setPositiveButton(R.string.eyenet_page, new EyenetLinkListener(context));
        builder.setNeutralButton(R.string.visit_website, new BrirarenLinkListener(context));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public final void onEmptyEvent(String msg) {}

	/**
	 * The URL is checked at click time, so a changed BrirarenUtils.EYENET_LINK_URL takes effect on
	 * the next click. If URLUtil.isValidUrl rejects it, the button only closes the dialog.
	 */
	static class EyenetLinkListener implements DialogInterface.OnClickListener
	{
		private final Context context;

		@Override
		public void onClick(DialogInterface dialog, int button)
		{
			if (URLUtil.isValidUrl(BrirarenUtils.EYENET_LINK_URL))
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(BrirarenUtils.EYENET_LINK_URL));
				context.startActivity(intent);
			}
		}

		EyenetLinkListener(Context context)
		{
			this.context = context;
		}
	}

	static class BrirarenLinkListener implements DialogInterface.OnClickListener
	{
		private final Context context;

		@Override
		public void onClick(DialogInterface dialog, int button)
		{
			if (URLUtil.isValidUrl(BrirarenUtils.BRIRAREN_LINK_URL))
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(BrirarenUtils.BRIRAREN_LINK_URL));
				context.startActivity(intent);
			}
		}

		BrirarenLinkListener(Context context)
		{
			this.context = context;
		}
	}
}
