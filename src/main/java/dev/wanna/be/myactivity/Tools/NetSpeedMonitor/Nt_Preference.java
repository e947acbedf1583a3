/*
 * Preference screen that keeps two background services in step with two boolean switches, "On_Off"
 * for NT_Services and "Briraren_On_Off" for MavzServices. onCreate loads the preference XML and
 * starts each service whose switch is on. While the activity is resumed it listens for preference
 * changes and re-applies both switches, starting or stopping each service. Before any start or
 * stop it checks the system's list of running services by class name.
 */
package dev.wanna.be.myactivity.Tools.NetSpeedMonitor;

import adrt.ADRTLogCatReader;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.ViewGroup;
import android.widget.ListView;

import briraren.net.utility.R;

public class Nt_Preference extends PreferenceActivity
    implements SharedPreferences.OnSharedPreferenceChangeListener {

  /**
   * Read for "On_Off"; also the object the change listener is registered on.
   */
  private SharedPreferences sp;

  /**
   * Taken from the same screen call as sp and read for "Briraren_On_Off".
   */
  private SharedPreferences nt;

 @Override
  public void onCreate(Bundle savedInstanceState) {
	ADRTLogCatReader.onContext(this,"com.aide.ui");
	super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.preferences);
	
    // Load the preferences
    sp = getPreferenceScreen().getSharedPreferences();

    // Start the NT service
    if (sp.getBoolean("On_Off", true)) {
      startTaskbarService();
    }
	
	// Start the Briraren service
	nt = getPreferenceScreen().getSharedPreferences();
	if (nt.getBoolean("Briraren_On_Off", true)) {
		startTrafficService();
	}
	 // Adjust the view
	ListView lv = (ListView)findViewById(android.R.id.list);
	ViewGroup vg = (ViewGroup)lv.getParent();
	vg.setPadding(12,5,12,5);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Register for prefs callback
    sp.registerOnSharedPreferenceChangeListener(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    sp.unregisterOnSharedPreferenceChangeListener(this);
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    if (sp.getBoolean("On_Off", true)) {
      startTaskbarService();
    } else {
      stopTaskbarService();
    }
	
	if (nt.getBoolean("Briraren_On_Off", true)) {
		startTrafficService();
	} else {
		stopTrafficService();
	}
  }
	private void startTrafficService() {
		final Intent svc;
		// The class is loaded by name; a failed lookup is rethrown as NoClassDefFoundError, an
		// unchecked error that crashes the activity.
		try {
			svc = new Intent(this, Class.forName("dev.wanna.be.myactivity.Utils.MavzServices"));
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		// Skips startService when the service is already listed as running.
		if (!isTrafficServiceRunning()) {
			startService(svc);
		}
	}
	
  private void startTaskbarService() {
    final Intent svc;
    try {
      svc = new Intent(this, Class.forName("dev.wanna.be.myactivity.Tools.NetSpeedMonitor.NT_Services"));
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
    if (!isMyServiceRunning()) {
      startService(svc);
    }
  }
  
  private void stopTrafficService() {
    final Intent svc;
    try {
      svc = new Intent(this, Class.forName("dev.wanna.be.myactivity.Utils.MavzServices"));
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
    if (isTrafficServiceRunning()) {
      stopService(svc);
    }
  }

  private void stopTaskbarService() {
    final Intent svc;
    try {
      svc = new Intent(this, Class.forName("dev.wanna.be.myactivity.Tools.NetSpeedMonitor.NT_Services"));
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
    if (isMyServiceRunning()) {
      stopService(svc);
    }
  }

  /**
   * Whether the NT_Services service is running or not
   * @return Whether it is running or not
   */
  private boolean isMyServiceRunning() {
    ActivityManager manager =
        (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    // Integer.MAX_VALUE asks for every entry, and a match needs an exact fully qualified class
    // name.
    for (ActivityManager.RunningServiceInfo RSI : manager.getRunningServices(Integer.MAX_VALUE)) {
      if ("dev.wanna.be.myactivity.Tools.NetSpeedMonitor.NT_Services".equals(RSI.service.getClassName())) {
        return true;
      }
    }
    return false;
  }
  
  private boolean isTrafficServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if ("dev.wanna.be.myactivity.Utils.MavzServices".equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Callback that receives a color as a boxed Integer, so callers can pass null.
	 */
	public interface OnColorSelectedListener {
		void colorSelected(Integer color);
	}
}
