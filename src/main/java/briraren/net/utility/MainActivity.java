/*
 * Main screen of the app, which first runs a tamper check: three hex strings are decoded to bytes
 * and the first is compared with the app name. On a mismatch onAntiMod shows a blocking progress
 * dialog for 3 seconds, then an uninstall prompt whose buttons both start the warning again, so
 * the cycle only ends by uninstalling. After the check, onCreate loads a banner ad and wires the
 * toolbar and navigation drawer. Drawer items and the options menu open tool screens by class name
 * or share a store link. Back needs two presses within 2 seconds, and exiting wipes the app's data
 * directory except "lib".
 */
package briraren.net.utility;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import dev.wanna.be.myactivity.Utils.BrirarenStatus;

import java.io.File;

public class MainActivity extends AppCompatActivity {
	private static final int TIME_INTERVAL = 2000 ;
	// # milliseconds, desired time passed between two back presses.
	
	private Toolbar toolbar ;
	protected SharedPreferences settings ;
	private DrawerLayout drawerLayout ;
	private NavigationView navigationView;
	/**
	 * Time of the last back press in ms; it starts at 0, so the first press always shows the
	 * toast.
	 */
	private long mBackPressed;
  	private AdView mAdView;
    /**
     * byteIndex and hexOffset start at zero and serve as the decode loop counters in onCreate;
     * hexOffset moves two characters for each byte that byteIndex advances.
     */
    private int byteIndex ;
	private int hexOffset ;

	/**
	 * Posted by onAntiMod with a 3000 ms delay; it closes the progress dialog and then shows the
	 * uninstall prompt.
	 */
	class AntiModDismissTask implements Runnable {
		private final MainActivity mainActivity=MainActivity.this;
		private final ProgressDialog progressDialog;
		@Override public void run() {
			progressDialog.dismiss();
			mainActivity.onUnInstall();
		}
		AntiModDismissTask(ProgressDialog progressdialog) {
			this.progressDialog=progressdialog;
		}
	}
	/**
	 * Every branch closes the drawer after acting, and returning true marks the tapped item as
	 * selected.
	 */
	class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {
		private final MainActivity mainActivity = MainActivity.this;
		@Override public boolean onNavigationItemSelected(final MenuItem menuItem) {
			switch (menuItem.getItemId()) {
				case R.id.inetsettings:
					mainActivity.openInternetSettings();
					drawerLayout.closeDrawers();
				break;
				case R.id.host:
					mainActivity.openHostChecker();
					drawerLayout.closeDrawers();
				break;
				case R.id.DD:
					mainActivity.openDiagnostic();
					drawerLayout.closeDrawers();
				break;
				case R.id.radionet:
					final Intent intent = new Intent(Intent.ACTION_MAIN);
					// Depends on the device shipping this settings component; when it is absent or
					// not exported, a toast says so.
					intent.setClassName("com.android.settings", "com.android.settings.RadioInfo");
					// NEW_TASK and CLEAR_TOP start the settings screen in its own task.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						mainActivity.startActivity(intent);
					} catch (ActivityNotFoundException | SecurityException e) {
						Toast.makeText(mainActivity, R.string.no_settings, Toast.LENGTH_SHORT).show();
					}
					drawerLayout.closeDrawers();
				break;						
				case R.id.nsm:
					mainActivity.openNetSpeedMonitor();
					drawerLayout.closeDrawers();
				break;
				case R.id.web:
					mainActivity.openWebBrowser();
					drawerLayout.closeDrawers();
				break;
				case R.id.sh:
					final Intent intent1 = new Intent ();
					intent1.setAction (Intent.ACTION_SEND);
					intent1.putExtra (Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=briraren.net.utility");
					intent1.setType ("text/plain");
					mainActivity.startActivity (Intent.createChooser (intent1, mainActivity.getResources ().getText (R.string.app_name)));
					drawerLayout.closeDrawers();
				default:
				break;
			}
			return true;
		}
	}
	/**
	 * The "No" answer restarts the warning, so the dialog keeps coming back.
	 */
	class AntiModRetryListener implements DialogInterface.OnClickListener {
		private final MainActivity mainActivity=MainActivity.this;
		@Override public void onClick(DialogInterface dialogInterface, int i) {
			mainActivity.onAntiMod();
		}
	}
	class AppDrawerToggle extends ActionBarDrawerToggle {
		private final MainActivity mainActivity = MainActivity.this;
		AppDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDescription, int closeDescription) {
			super(activity, drawerLayout, toolbar, openDescription, closeDescription);
		}
		@Override public void onDrawerClosed(View view) {
			super.onDrawerClosed(view);
		}
		@Override public void onDrawerOpened(View view) {
			super.onDrawerOpened(view);
		}
	}
	/**
	 * Opens the system uninstall screen for this package and then restarts the warning in case the
	 * user cancels.
	 */
	class UninstallClickListener implements DialogInterface.OnClickListener {
		private final MainActivity mainActivity = MainActivity.this;
		@Override public void onClick(DialogInterface dialogInterface, int i) {
			mainActivity.startActivity(new Intent(Intent.ACTION_DELETE,Uri.parse("package:briraren.net.utility")));
			mainActivity.onAntiMod();
		}
	}
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		// Each string holds 16 hex digits, and each pair of digits becomes one byte, giving 8
		// bytes per array.
		String[] FH 	   				   =	new String[3]  ;
        FH[0] 		   = new String(new char[] {'4','E','6','5','7','4','2','D','5','4','6','F','6','F','6','C'})  ;
        FH[1] 		   = new String(new char[] {'4','d','2','e','4','4','2','e','4','7','2','e','4','d','2','0'})  ;
																							FH[2]=new String(new char[]{'5','4','6','5','6','1','6','d','4','3','4','4','4','3','4','5'});
		byte[] byteString1=new byte[FH[0].length()/2];
        byte[] byteString2=new byte[FH[1].length()/2];
        byte[] byteString3=new byte[FH[2].length()/2];						
		// All three strings are 16 characters long, so the loop runs 8 times, with hexOffset 0, 2,
		// …, 14 and byteIndex 0 to 7.
		while (hexOffset < FH[0].length() && hexOffset < FH[1].length() && hexOffset < FH[2].length()) {
            try { 
				byteString1[byteIndex] = Byte.parseByte(FH[0].substring(hexOffset,hexOffset+2),16);
                byteString2[byteIndex] = Byte.parseByte(FH[1].substring(hexOffset,hexOffset+2),16);
                byteString3[byteIndex] = Byte.parseByte(FH[2].substring(hexOffset,hexOffset+2),16);
                 hexOffset+=2; byteIndex+=1;
            }catch(Exception ex){ return; }
        }
        // Bytes are turned into text with the platform default charset.
        String temp_1 = new String(byteString1);
        String temp_2 = new String(byteString2);
        String temp_3 = new String(byteString3);
        // Tamper check: the app name must match the decoded string
        if (!getString(R.string.app_name).equals(temp_1)) {
        	onAntiMod();
        }		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.briraren_main_activity);
		// Initializes the ads SDK with the app ID before the banner request is built.
		MobileAds.initialize(getApplicationContext() , "ca-app-pub-0000000000000000~0000000000");
		mAdView = (AdView) findViewById(R.id.adView);
    	AdRequest adRequest = new AdRequest.Builder().build();
    	mAdView.loadAd(adRequest);
		settings = PreferenceManager.getDefaultSharedPreferences(this);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);  
	    // Attaches NavigationItemListener to the drawer's menu.
	    initNavigationDrawer();
		DrawerLayout drawerLayout=(DrawerLayout) findViewById(R.id.drawer);
	    ActionBarDrawerToggle actionBarDrawerToggle= new ActionBarDrawerToggle(this,drawerLayout,toolbar,R.string.drawer_open,R.string.drawer_close);
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();	
		// The field must be assigned here because NavigationItemListener and onBackPressed read
		// it.
		this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
		// A second toggle on the same drawer; syncState matches the toolbar icon to the drawer's
		// current open or closed state.
		final AppDrawerToggle appDrawerToggle = new AppDrawerToggle(this, this.drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
		this.drawerLayout.addDrawerListener(appDrawerToggle);
		appDrawerToggle.syncState();				
	}
	
	@Override public void onPause() {
		// The null checks cover the early return in onCreate, which leaves mAdView unset.
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}
	@Override public void onResume() {
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}
	}
	@Override public void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}		 
	
    /**
     * Deletes every entry under the parent of the cache directory, which includes preferences and
     * databases, except one named "lib".
     */
    public void clearApplicationData() {
		File cache = getCacheDir();
		File appDir = new File(cache.getParent());
		if(appDir.exists()){
			String[] children = appDir.list();
			for(int i=0;i<children.length;i++) {
				if(!children[i].equals("lib")){
					deleteDir(new File(appDir, children[i]));
					Log.i("TAG", "**************** File /data/data/APP_PACKAGE/" + children[i] + " DELETED *******************");
				}
			}
		}
	}

	/**
	 * Depth-first: children are deleted before their directory because File.delete fails on a
	 * non-empty directory. The method stops and returns false at the first failure.
	 */
	public static boolean deleteDir(File dir) {
		if (dir!= null && dir.isDirectory()) {
            String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	} 
	
    /**
     * Resolves the target activity by class name at run time; any failure, including a missing
     * class or an unregistered activity, is rethrown as NoClassDefFoundError. The four open
     * methods below follow the same pattern.
     */
    public void openInternetSettings(){
		try {
            startActivity(new Intent(this, Class.forName("dev.wanna.be.myactivity.Utils.InternetSettings")));
			} catch (Throwable e) {
            throw new NoClassDefFoundError(e.getMessage());
		}
	}	
	public void openHostChecker(){
		try {
    		startActivity(new Intent(this, Class.forName("dev.wanna.be.myactivity.Tools.Host.HostChecker")));
		} catch (Throwable e) {
    		throw new NoClassDefFoundError(e.getMessage());
		}
   	}
	public void openDiagnostic(){
		try {
			startActivity(new Intent(this, Class.forName("dev.wanna.be.myactivity.Tools.D.Diagnostic")));
		} catch (Throwable e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}						
	 public void openNetSpeedMonitor(){
		try {
			startActivity(new Intent(this, Class.forName("dev.wanna.be.myactivity.Tools.NetSpeedMonitor.Nt_Preference")));
		} catch (Throwable e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	} 
	 public void openWebBrowser(){
		try {
			startActivity(new Intent(this, Class.forName("briraren.net.utility.WebView")));
		} catch (Throwable e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	} 
	public void initNavigationDrawer() {
		final NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
		navigationView.setNavigationItemSelectedListener(new NavigationItemListener());
	}
	@Override public void onBackPressed() {
		// With the drawer open, back only closes it and does not count toward exiting.
		if (this.drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawers();
		}else {
			// Example: with a press stored at 10,000 ms, a press at 11,500 exits because 12,000 >
			// 11,500; a press at 12,500 shows the toast again and stores 12,500.
			if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
				clearApplicationData();
				super.onBackPressed();
			} else {
		Toast.makeText(getBaseContext(), "Click BACK again to exit", Toast.LENGTH_SHORT).show();
			mBackPressed = System.currentTimeMillis();
		}
	}  
	}

    /**
     * Shows a non-cancelable, indeterminate progress dialog and hands off to AntiModDismissTask
     * after 3 seconds.
     */
    public void onAntiMod() {
		final ProgressDialog progressDialog = new ProgressDialog(this, R.style.DialogTheme);
		progressDialog.setIcon(android.R.drawable.ic_dialog_alert);
		progressDialog.setTitle("WARNING!!!!");
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Loading...");
		progressDialog.show();
		progressDialog.setCancelable(false);
		// Handler() binds to the calling thread's looper, so the task runs on the UI thread when
		// called from there.
		new Handler().postDelayed(new AntiModDismissTask(progressDialog), 3000);
	}
	public void onUnInstall() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Yes leads to UninstallClickListener and No to AntiModRetryListener; the dialog cannot be
		// dismissed any other way.
		builder.setMessage("Opps.. This APK Has Been Modified Please UninstalL.").setIcon(android.R.drawable.ic_dialog_alert).setTitle("WARNING!!!!").setCancelable(false).setPositiveButton("Yes", new UninstallClickListener()).setNegativeButton("No", new AntiModRetryListener());
		builder.create().show();
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.briraren_menu, menu);
		return true;
	}
	/**
	 * Handles share and about; any other item goes to the superclass.
	 */
	@Override public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
			case R.id.sh:
				final Intent intent = new Intent ();
				intent.setAction (Intent.ACTION_SEND);
				intent.putExtra (Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=briraren.net.utility");
				intent.setType ("text/plain");
				startActivity (Intent.createChooser (intent, getResources ().getText (R.string.app_name)));
				return true;
			case R.id.DevInfo:
				BrirarenStatus.onAboutBriraren(this);
				return true;
			default:
				return super.onOptionsItemSelected(menuItem);
		}
	}
}
