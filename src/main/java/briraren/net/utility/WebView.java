/*
 * Runs a single-screen browser activity. The address typed into a custom action-bar field is
 * loaded into an embedded web view when the Go button is tapped, and that tap also installs the
 * settings, page client, chrome client and download listener. Page start and finish callbacks swap
 * the Go, Stop and Copy buttons, the swipe spinner, the shadow layout and the progress bar, and
 * write the loaded URL back into the field. Web file-picker requests keep their callback in an
 * activity field until onActivityResult hands the chosen content back. The banner ad view follows
 * the activity's pause, resume and destroy calls.
 */
package briraren.net.utility;

import adrt.ADRTLogCatReader;

import android.animation.ObjectAnimator;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * Each inner listener and client class captures WebView.this, so they all read and write the same
 * views, callbacks and Address field held here.
 */
public class WebView extends AppCompatActivity {
	SwipeRefreshLayout mySwipeRefreshLayout;
	/**
	 * Holds the last address handed to loadUrl by a click listener, with any added scheme already
	 * included.
	 */
	String Address;
	String add;
	ImageButton goButton;
	private ImageButton goCopy , goStop;
	private EditText urlEditText;
	private ProgressBar progressBar;
	private RelativeLayout shadow;
	private AdView mAdView;
	/**
	 * Single-URI callback for the older picker path; it is set by openFileChooser and cleared
	 * after one result is delivered.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Request code for the older image picker; it differs from REQUEST_SELECT_FILE so
	 * onActivityResult can tell the two paths apart.
	 */
	private static int FILECHOOSER_RESULTCODE = 1;
	public final static int REQUEST_SELECT_FILE = 100;
	/**
	 * Multi-URI callback from onShowFileChooser, pending until the chosen files come back; it is
	 * null when no picker is open.
	 */
	public ValueCallback<Uri[]> uploadMessage;
	android.webkit.WebView web1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On Lollipop and later only the REQUEST_SELECT_FILE result is handled, and any other
		// request code falls through without a toast, because the else-if chain below hangs off
		// the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (requestCode == REQUEST_SELECT_FILE) {
				if (uploadMessage == null) {
					return;
				}
				// parseResult turns the picker result into a URI array for the page, and the field
				// is then cleared so this callback is not invoked again on a later result.
				uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
				uploadMessage = null;
			}
		} else if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage) {
				return;
			}
			// A cancelled pick or missing data gives null, which tells the page no file was
			// chosen.
			Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		} else {
			Toast.makeText(getApplicationContext(),
			"Failed to Upload Image", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this,"com.aide.ui");
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below, or the lookups find nothing.
		setContentView(R.layout.webview_main);
		MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
		mAdView = (AdView) findViewById(R.id.web_adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		mySwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
		// getSupportActionBar returns null when the theme has no action bar, so the calls below
		// need a theme that provides one.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);//This part is to set Custom EditText Bar
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setCustomView(R.layout.web_search);
		web1 = (android.webkit.WebView) findViewById(R.id.webView1);
		urlEditText = (EditText) findViewById(R.id.editText1);
		goStop = (ImageButton) findViewById(R.id.stop);
		goButton = (ImageButton) findViewById(R.id.go);
		goCopy = (ImageButton) findViewById(R.id.copy);
		shadow = (RelativeLayout) findViewById(R.id.webviewmainRelativeLayout1);
		progressBar = (ProgressBar) findViewById(R.id.webviewmainProgressBar1);
		// Starts in the idle state, with Go and the shadow showing and Copy, Stop, the progress
		// bar and the spinner hidden; MyBrowser switches these on every page start and finish.
		shadow.setVisibility(View.VISIBLE);
		goButton.setVisibility(View.VISIBLE);
		goCopy.setVisibility(View.GONE);
		goStop.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		mySwipeRefreshLayout.setRefreshing(false);
		// Only these four listeners are attached here; the web view gets its settings and clients
		// on the first Go tap, so no page callbacks run before then.
		goCopy.setOnClickListener(new WebView.CopyUrlClickListener());
		goStop.setOnClickListener(new WebView.StopLoadingClickListener());
		mySwipeRefreshLayout.setOnRefreshListener(new WebView.RefreshListener());
		goButton.setOnClickListener(new WebView.GoButtonClickListener());
	}

	@Override
	public void onPause() {
		// The ad is paused before super.onPause and resumed after super.onResume, so it runs only
		// while the activity is in the foreground.
		if (mAdView != null) {
			mAdView.pause();
		} 
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		} 
	}

	@Override
	public void onDestroy() {
		// The ad view is released before the activity itself is torn down.
		if (mAdView != null) {
			mAdView.destroy();
		} 
		super.onDestroy();
	}

	/**
	 * Animates the bar toward a target over 200 ms. Going up, the animation starts from the
	 * current value. Going down, it restarts from zero: a bar left at 100 by the last page with a
	 * target of 8 animates 0 to 8, while a bar at 0 simply rises to 8. Equal values start no
	 * animation.
	 */
	public void updateProgress(int progress) {
		if (progress > progressBar.getProgress()) {
			ObjectAnimator progressBarFillingAnimation = ObjectAnimator.ofInt(progressBar, "progress", progress);
			progressBarFillingAnimation.setDuration(200);
			progressBarFillingAnimation.setInterpolator(new DecelerateInterpolator());
			progressBarFillingAnimation.start();
		} else if (progress < progressBar.getProgress()) {
			ObjectAnimator progressBarFillingAnimation = ObjectAnimator.ofInt(progressBar, "progress", 0, progress);
			progressBarFillingAnimation.setDuration(200);
			progressBarFillingAnimation.setInterpolator(new DecelerateInterpolator());
			progressBarFillingAnimation.start();
		} 
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history first; only when there is none does the default handling
		// run, which leaves the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && web1.canGoBack()) {
			web1.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.web_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.desktop:
				// Toggles desktop mode. Unchecking sets a null user agent, which restores the web
				// view default, and checking sends a desktop browser string. The reload is needed
				// because a changed user agent only applies to later requests.
				if (item.isChecked()) {
					item.setChecked(false);
					web1.getSettings().setUserAgentString(null);
					web1.reload();
				} else {
					item.setChecked(true);
					web1.getSettings().setUserAgentString("Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0");
					web1.reload();
				}
				return true;
			case R.id.reload:
				web1.reload();
				return true;
			case R.id.goBack:
				// Back and forward in the menu do nothing at the ends of the history.
				if (web1.canGoBack()) {
					web1.goBack();
				} 
				return true;
			case R.id.goForward:
				if (web1.canGoForward()) {
					web1.goForward();
				} 
				return true;
			case R.id.Exit:
				System.exit(0);
				return true;
		} 
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Copies the current page URL to the clipboard. The Copy button first becomes visible in
	 * onPageFinished, so a URL is loaded by the time it can be tapped.
	 */
	class CopyUrlClickListener implements View.OnClickListener {
		private final WebView webView = WebView.this;

		public void onClick(View view) {
			((ClipboardManager)webView.getSystemService(CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText("label",
								webView.web1
								.getUrl()));

			Toast.makeText(webView.getApplicationContext(),
						   R.string.message_text_copied, Toast.LENGTH_LONG)
				.show();
		} 
	} 

	class GoButtonClickListener implements View.OnClickListener {
		private final WebView webView = WebView.this;

		public void onClick(View view) {
			String input = webView.urlEditText.getText().toString();
			// The field shows the full loaded URL, so only bare addresses get a scheme
			webView.Address = URLUtil.isNetworkUrl(input) ? input
				: "http://" + input;

			// Settings are reapplied on every tap. JavaScript, wide viewport and overview mode let
			// desktop-width pages fit the screen, and zoom works by pinch only because the
			// on-screen controls are hidden.
			webView.web1.getSettings()
				.setBuiltInZoomControls(true);
			webView.web1.getSettings().setDisplayZoomControls(false);
			webView.web1.getSettings().enableSmoothTransition();
			webView.web1.getSettings()
				.setLoadsImagesAutomatically(true);
			webView.web1.getSettings()
				.setJavaScriptEnabled(true);
			webView.web1.getSettings()
				.setLoadWithOverviewMode(true);
			webView.web1.getSettings()
				.setUseWideViewPort(true);
			webView.web1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webView.web1.setScrollBarStyle(8);
			// Each setWebChromeClient call replaces the last one, so FileChooserChromeClient is
			// the one left in effect; because it extends WebChromeClientDemo, progress updates
			// still reach the bar.
			webView.web1.setWebChromeClient(webView.new WebChromeClientDemo());
			// MyBrowser keeps followed links inside this web view and drives the button and
			// progress states.
			webView.web1.setWebViewClient(webView.new MyBrowser());
			webView.web1
				.loadUrl(webView.Address);
			// Bumps the bar to a small start value right after loadUrl, so progress shows before
			// the first onProgressChanged.
			webView.updateProgress(8);
			webView.web1.setWebChromeClient(new PlainChromeClient(webView));
			webView.web1.setWebChromeClient(new FileChooserChromeClient(webView));
			// Downloads that pages start are handed to the system download manager.
			webView.web1.setDownloadListener(new DownloadStartListener());
		} 

		/**
		 * Adds nothing to WebChromeClientDemo; the qualified super call is needed because that
		 * superclass is an inner class of the activity.
		 */
		class PlainChromeClient extends WebChromeClientDemo {
			private final GoButtonClickListener clickListener = GoButtonClickListener.this;

			PlainChromeClient(WebView webView) {
				webView.super();
			}
		}

		/**
		 * Routes page file inputs to a system picker and keeps the page's callback in the activity
		 * until onActivityResult answers.
		 */
		class FileChooserChromeClient extends WebChromeClientDemo {
			private final GoButtonClickListener clickListener = GoButtonClickListener.this;
			private int PICKFILE_REQUEST_CODE;

			/**
			 * Older picker path: it stores the single-URI callback, limits choices to openable
			 * images and waits for a FILECHOOSER_RESULTCODE result, which onActivityResult handles
			 * only below Lollipop.
			 */
			protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				clickListener.webView.mUploadMessage = uploadMsg;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				clickListener.webView.startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE);
			}

			@Override
			public boolean onShowFileChooser(android.webkit.WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				if (clickListener.webView.uploadMessage != null) {
					clickListener.webView.uploadMessage.onReceiveValue(null);
					clickListener.webView.uploadMessage = null;
				} 
				clickListener.webView.uploadMessage = filePathCallback;
				Intent intent = fileChooserParams.createIntent();
				try {
					clickListener.webView.startActivityForResult(intent, REQUEST_SELECT_FILE);
				} catch (ActivityNotFoundException e) {
					clickListener.webView.uploadMessage = null;
					Toast.makeText(clickListener.webView.getApplicationContext(),
					"Cannot Open File Chooser", Toast.LENGTH_LONG).show();
					return false;
				}
				return true;
			}

			FileChooserChromeClient(WebView webView) {
				webView.super();
			}
		} 

		class DownloadStartListener implements DownloadListener {
			private final GoButtonClickListener clickListener = GoButtonClickListener.this;

			/**
			 * Queues the file with the system download manager. The page's cookies and user agent
			 * are passed along so that downloads tied to the browsing session still work. The same
			 * guessed file name serves as the notification title and as the file name in the
			 * public Downloads folder, and the notification stays visible after completion.
			 */
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
				request.setMimeType(mimeType);
				String cookies = CookieManager.getInstance().getCookie(url);
				request.addRequestHeader("cookie", cookies);
				request.addRequestHeader("User-Agent", userAgent);
				request.setDescription("Downloading file...");
				request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType));
				request.allowScanningByMediaScanner();
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimeType));
				DownloadManager dm = (DownloadManager) clickListener.webView.getSystemService(DOWNLOAD_SERVICE);
				dm.enqueue(request);
				Toast.makeText(clickListener.webView.getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show();
			}
		} 
	} 

	class LoadUrlClickListener implements View.OnClickListener {
		private final WebView webView = WebView.this;

		public void onClick(View view) {
			webView.Address = "http://" + webView.urlEditText.getText().toString();

			webView.web1.getSettings()
				.setBuiltInZoomControls(true);
			webView.web1.getSettings().setDisplayZoomControls(false);
			webView.web1.getSettings().enableSmoothTransition();
			webView.web1.getSettings()
				.setLoadsImagesAutomatically(true);
			webView.web1.getSettings()
				.setJavaScriptEnabled(true);
			webView.web1.getSettings()
				.setLoadWithOverviewMode(true);
			webView.web1.getSettings()
				.setUseWideViewPort(true);
			webView.web1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webView.web1.setScrollBarStyle(8);
			webView.web1.setWebChromeClient(webView.new WebChromeClientDemo());
			webView.web1.setWebViewClient(webView.new MyBrowser());
			webView.web1
				.loadUrl(webView.Address);
			webView.updateProgress(8);
			webView.web1.setWebChromeClient(new PlainChromeClient(webView));
			webView.web1.setWebChromeClient(new FileChooserChromeClient(webView));
			webView.web1.setDownloadListener(new DownloadStartListener());
		} 

		/**
		 * Adds nothing to WebChromeClientDemo, like the Go button's version, but is bound to this
		 * listener.
		 */
		class PlainChromeClient extends WebChromeClientDemo {
			private final LoadUrlClickListener clickListener = LoadUrlClickListener.this;

			PlainChromeClient(WebView webView) {
				webView.super();
			}
		}

		/**
		 * Does the same picker routing as the Go button's version, sharing the activity's
		 * callbacks and request codes.
		 */
		class FileChooserChromeClient extends WebChromeClientDemo {
			private final LoadUrlClickListener clickListener = LoadUrlClickListener.this;
			private int PICKFILE_REQUEST_CODE;

			protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				clickListener.webView.mUploadMessage = uploadMsg;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				clickListener.webView.startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE);
			}

			@Override
			public boolean onShowFileChooser(android.webkit.WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				if (clickListener.webView.uploadMessage != null) {
					clickListener.webView.uploadMessage.onReceiveValue(null);
					clickListener.webView.uploadMessage = null;
				} 
				clickListener.webView.uploadMessage = filePathCallback;
				Intent intent = fileChooserParams.createIntent();
				try {
					clickListener.webView.startActivityForResult(intent, REQUEST_SELECT_FILE);
				} catch (ActivityNotFoundException e) {
					clickListener.webView.uploadMessage = null;
					Toast.makeText(clickListener.webView.getApplicationContext(),
					"Cannot Open File Chooser", Toast.LENGTH_LONG).show();
					return false;
				}
				return true;
			}

			FileChooserChromeClient(WebView webView) {
				webView.super();
			}
		} 

		/**
		 * Queues downloads the same way as the Go button's listener, forwarding cookies and user
		 * agent.
		 */
		class DownloadStartListener implements DownloadListener {
			private final LoadUrlClickListener clickListener = LoadUrlClickListener.this;

			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
				request.setMimeType(mimeType);
				String cookies = CookieManager.getInstance().getCookie(url);
				request.addRequestHeader("cookie", cookies);
				request.addRequestHeader("User-Agent", userAgent);
				request.setDescription("Downloading file...");
				request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType));
				request.allowScanningByMediaScanner();
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimeType));
				DownloadManager dm = (DownloadManager) clickListener.webView.getSystemService(DOWNLOAD_SERVICE);
				dm.enqueue(request);
				Toast.makeText(clickListener.webView.getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show();
			}
		} 
	} 

	class LoadUrlWithDownloadClickListener implements View.OnClickListener {
		private final WebView webView = WebView.this;

		public void onClick(View view) {
			webView.Address = "http://" + webView.urlEditText.getText().toString();

			webView.web1.getSettings()
				.setBuiltInZoomControls(true);
			webView.web1.getSettings().setDisplayZoomControls(false);
			webView.web1.getSettings().enableSmoothTransition();
			webView.web1.getSettings()
				.setLoadsImagesAutomatically(true);
			webView.web1.getSettings()
				.setJavaScriptEnabled(true);
			webView.web1.getSettings()
				.setLoadWithOverviewMode(true);
			webView.web1.getSettings()
				.setUseWideViewPort(true);
			webView.web1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webView.web1.setScrollBarStyle(8);
			webView.web1.setWebChromeClient(webView.new WebChromeClientDemo());
			webView.web1.setWebViewClient(webView.new MyBrowser());
			webView.web1
				.loadUrl(webView.Address);
			webView.updateProgress(8);
			webView.web1.setWebChromeClient(new PlainChromeClient(webView));
			webView.web1.setWebChromeClient(new FileChooserChromeClient(webView));
			webView.web1.setDownloadListener(new DownloadStartListener());
		} 

		class PlainChromeClient extends WebChromeClientDemo {
			private final LoadUrlWithDownloadClickListener clickListener = LoadUrlWithDownloadClickListener.this;

			PlainChromeClient(WebView webView) {
				webView.super();
			}
		}

		/**
		 * Does the same picker routing as the other two listeners, writing into the same activity
		 * callback fields.
		 */
		class FileChooserChromeClient extends WebChromeClientDemo {
			private final LoadUrlWithDownloadClickListener clickListener = LoadUrlWithDownloadClickListener.this;
			private int PICKFILE_REQUEST_CODE;

			protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
				clickListener.webView.mUploadMessage = uploadMsg;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				clickListener.webView.startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE);
			}

			@Override
			public boolean onShowFileChooser(android.webkit.WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				if (clickListener.webView.uploadMessage != null) {
					clickListener.webView.uploadMessage.onReceiveValue(null);
					clickListener.webView.uploadMessage = null;
				} 
				clickListener.webView.uploadMessage = filePathCallback;
				Intent intent = fileChooserParams.createIntent();
				try {
					clickListener.webView.startActivityForResult(intent, REQUEST_SELECT_FILE);
				} catch (ActivityNotFoundException e) {
					clickListener.webView.uploadMessage = null;
					Toast.makeText(clickListener.webView.getApplicationContext(),
					"Cannot Open File Chooser", Toast.LENGTH_LONG).show();
					return false;
				}
				return true;
			}

			FileChooserChromeClient(WebView webView) {
				webView.super();
			}
		} 

		/**
		 * Queues downloads the same way as the other listeners' download handlers.
		 */
		class DownloadStartListener implements DownloadListener {
			private final LoadUrlWithDownloadClickListener clickListener = LoadUrlWithDownloadClickListener.this;

			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
				request.setMimeType(mimeType);
				String cookies = CookieManager.getInstance().getCookie(url);
				request.addRequestHeader("cookie", cookies);
				request.addRequestHeader("User-Agent", userAgent);
				request.setDescription("Downloading file...");
				request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType));
				request.allowScanningByMediaScanner();
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimeType));
				DownloadManager dm = (DownloadManager) clickListener.webView.getSystemService(DOWNLOAD_SERVICE);
				dm.enqueue(request);
				Toast.makeText(clickListener.webView.getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show();
			}
		} 
	} 

	class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
		private final WebView webView = WebView.this;

		/**
		 * Reloads the current page and restarts the bar at 8; onPageStarted and onPageFinished
		 * then drive the spinner.
		 */
		public void onRefresh() {
			webView.web1.reload();
			webView.updateProgress(8);
			// Before the first Go no page is loaded and no page client would end the spinner.
			if (webView.web1.getUrl() == null) webView.mySwipeRefreshLayout.setRefreshing(false);
		} 
	} 

	/**
	 * Stops the current load; the Stop button is shown once onPageStarted runs and hidden again by
	 * onPageFinished.
	 */
	class StopLoadingClickListener implements View.OnClickListener {
		private final WebView webView = WebView.this;

		public void onClick(View view) {
			webView.web1.stopLoading();
		} 
	} 

	/**
	 * Feeds raw page progress, from 0 to 100, straight into the bar without animation, so values
	 * set by updateProgress are overwritten as the page loads.
	 */
	private class WebChromeClientDemo extends WebChromeClient {
		private final WebView webView = WebView.this;

		@Override
		public void onProgressChanged(android.webkit.WebView view, int progress) {
			webView.progressBar.setProgress(progress);
		}

		public WebChromeClientDemo() {
			super();
		}
	}

	private class MyBrowser extends WebViewClient {
		private final WebView webView = WebView.this;

		/**
		 * Loads every followed link in this same web view and returns true because the load is
		 * already issued. The parameter shadows the activity field named webView, so loadUrl goes
		 * to the view that raised the event.
		 */
		public boolean shouldOverrideUrlLoading(android.webkit.WebView webView, String url) {
			webView.loadUrl(url);
			goCopy.setVisibility(View.GONE);
			goStop.setVisibility(View.VISIBLE);
			goButton.setVisibility(View.GONE);
			mySwipeRefreshLayout.setRefreshing(false);
			return true;
		} 

		public void onPageFinished(android.webkit.WebView view, String url) {
			// Writing the final URL back means redirects show up in the field, and a later Go tap
			// loads that address as typed.
			urlEditText.setText(url, TextView.BufferType.EDITABLE);
			super.onPageFinished(view, url);
			goCopy.setVisibility(View.VISIBLE);
			goStop.setVisibility(View.GONE);
			goButton.setVisibility(View.VISIBLE);
			mySwipeRefreshLayout.setRefreshing(false);
			// Returns to idle, with Copy and Go shown, the spinner and bar hidden, and the shadow
			// restored.
			shadow.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		} 

		public void onPageStarted(android.webkit.WebView view, String url, Bitmap icon) {
			// Enters the loading state: only Stop shows among the buttons, the spinner runs, and
			// the shadow is hidden while the progress bar appears.
			super.onPageStarted(view, url, icon);
			goCopy.setVisibility(View.GONE);
			goStop.setVisibility(View.VISIBLE);
			goButton.setVisibility(View.GONE);
			mySwipeRefreshLayout.setRefreshing(true);
			shadow.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} 

		MyBrowser() {
			super();
		}
	} 

}
