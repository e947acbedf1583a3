/*
 * Holds process-wide static values: the link URLs read by BrirarenStatus's dialog listeners, theme
 * numbers and a device description string. Every static field is shared across the process, and
 * the two getters return whatever the static context and preferences fields hold.
 */
package dev.wanna.be.myactivity.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class BrirarenUtils extends Activity
{
    public static String BRIRAREN_LINK_URL = "https://developer-profile.example/";
    public static String EYENET_LINK_URL = "https://app-page.example/";
    public final static int THEME_MATERIAL_DARK = 0x0;
    public final static int THEME_MATERIAL_LIGHT = 0x1;
    /**
     * Has the same value, 1, as THEME_MATERIAL_LIGHT, so the two cannot be told apart by number.
     */
    public final static int THEME_WHITE = 0x1;
    public final static int THEME_BLUE = 0x2;
    public final static int THEME_DEFAULT = THEME_MATERIAL_DARK;

    private static int sTheme;
    private static SharedPreferences sharedPreferences;

    
    private static Context context;
    
    // Device description: brand, model, product, manufacturer and API level
    public static final String OWNER_INFO =
            Build.BRAND + " " + Build.MODEL + " (" + Build.PRODUCT + ") " + Build.MANUFACTURER + ", "
            + "Android API " + Build.VERSION.SDK;
    
	/**
	 * Stores the theme in static sTheme, which outlives the finished activity, then starts a new
	 * instance of the same activity class.
	 */
	public static void changeToTheme(Activity activity, int theme)
    {
        sTheme = theme;
        activity.finish();
        activity.startActivity(new Intent(activity, activity.getClass()));
    }

    
    public static NetworkInfo getCurrentNetworkInfo() {
      // Needs the static context field assigned first; while it is null this throws
      // NullPointerException.
      return ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    
    public static SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }
}
