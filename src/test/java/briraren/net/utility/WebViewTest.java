/*
 * Tests the app's browser screen, the WebView activity in this package, opened from the main
 * drawer. web1 is that screen's page view; its Robolectric shadow records loads, reloads and
 * history steps instead of loading anything. The tests play the page's part by calling the
 * screen's client, chrome client and download listener directly. File choosing needs a proxy
 * WebView engine, set and removed by setEngine, because turning the picker's result into Uris goes
 * through the engine.
 */
package briraren.net.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
	/**
	 * The browser activity under test; page is the shadow of its web1, and both are rebuilt for
	 * each test.
	 */
	private WebView browser;
	private ShadowWebView page;

	@Before public void openFromTheDrawer() {
		// Starts the browser from the intent that the drawer's web item produced, and fails if
		// that item opens another screen.
		browser = MainScreen.startPicked(MainScreen.open(), R.id.web, WebView.class);
		page = shadowOf(browser.web1);
	}

	/**
	 * Types into the address field and clicks go, as a user would.
	 */
	private void go(String address) {
		((EditText) browser.findViewById(R.id.editText1)).setText(address);
		browser.findViewById(R.id.go).performClick();
	}

	/** Stands in for the pages that the two addresses load: they make the history. */
	private void visitTwoPages() {
		go("example.org");
		// The two pushed entries allow exactly one step back, which the back-key and menu tests
		// count.
		page.pushEntryToHistory(page.getLastLoadedUrl());
		go("example.org/next");
		page.pushEntryToHistory(page.getLastLoadedUrl());
	}

	private int visibility(int id) {
		return browser.findViewById(id).getVisibility();
	}

	private MenuItem menu(int id) {
		// Idles first so any posted menu setup has run before the lookup. The item is returned so
		// callers can read its state after the action.
		shadowOf(Looper.getMainLooper()).idle();
		Toolbar actionBar = (Toolbar) browser.findViewById(R.id.action_bar);
		MenuItem item = actionBar.getMenu().findItem(id);
		actionBar.getMenu().performIdentifierAction(id, 0);
		return item;
	}

	@Test public void actionBarShowsTheAddressFieldAndGoOnly() {
		View bar = browser.getSupportActionBar().getCustomView();
		// The action bar's custom view must hold the address field, and at rest only go shows.
		assertEquals(R.id.editText1, bar.findViewById(R.id.editText1).getId());
		assertEquals(View.VISIBLE, visibility(R.id.go));
		assertEquals(View.GONE, visibility(R.id.copy));
		assertEquals(View.GONE, visibility(R.id.stop));
	}

	@Test public void goLoadsBareAddressesOverHttpAndFullOnesAsTyped() {
		go("example.org");
		assertEquals("http://example.org", page.getLastLoadedUrl());
		assertTrue(browser.web1.getSettings().getJavaScriptEnabled());
		assertTrue(browser.web1.getSettings().getBuiltInZoomControls());
		assertFalse(browser.web1.getSettings().getDisplayZoomControls());
		go("https://example.org/a");
		assertEquals("https://example.org/a", page.getLastLoadedUrl());
		go("http://example.org/b");
		assertEquals("http://example.org/b", page.getLastLoadedUrl());
	}

	@Test public void pageStartShowsStopAndFinishShowsTheUrlAndCopy() {
		go("example.org");
		WebViewClient client = page.getWebViewClient();
		// Calls the client as the page would; a started load shows stop and the progress bar and
		// hides go and copy.
		client.onPageStarted(browser.web1, "http://example.org/", null);
		assertEquals(View.VISIBLE, visibility(R.id.stop));
		assertEquals(View.VISIBLE, visibility(R.id.webviewmainProgressBar1));
		assertEquals(View.GONE, visibility(R.id.go));
		assertEquals(View.GONE, visibility(R.id.copy));
		// performClick returns true only when stop has a click listener.
		assertTrue(browser.findViewById(R.id.stop).performClick());

		// The finished URL replaces the typed one, and it can differ from it, as here after a
		// redirect.
		client.onPageFinished(browser.web1, "http://example.org/landed");
		assertEquals("http://example.org/landed", ((EditText) browser.findViewById(R.id.editText1)).getText().toString());
		assertEquals(View.VISIBLE, visibility(R.id.copy));
		assertEquals(View.VISIBLE, visibility(R.id.go));
		assertEquals(View.GONE, visibility(R.id.stop));
		assertEquals(View.GONE, visibility(R.id.webviewmainProgressBar1));

		browser.findViewById(R.id.copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(browser.web1.getUrl(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(browser.getString(R.string.message_text_copied), ShadowToast.getTextOfLatestToast());
	}

	@Test public void swipeReloadsAndBackKeyWalksHistoryBeforeLeaving() throws Exception {
		go("example.org");
		// The swipe's spinner animates only as it is drawn; at its end the layout calls its listener.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(browser.findViewById(R.id.swipeContainer))).onRefresh();
		assertEquals(1, page.getReloadInvocations());

		visitTwoPages();
		// With history, back steps the page back and the screen stays. With no history left, the
		// second back leaves goBack at one and finishes the screen.
		browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, page.getGoBackInvocations());
		assertFalse(browser.isFinishing());
		browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, page.getGoBackInvocations());
		assertTrue(browser.isFinishing());
	}

	@Test public void menuSwitchesDesktopModeReloadsAndWalksHistory() {
		visitTwoPages();
		// The first select turns desktop mode on, sets a user agent naming X11 and reloads. The
		// second select turns it off with a different agent and reloads again.
		assertTrue(menu(R.id.desktop).isChecked());
		String desktopAgent = browser.web1.getSettings().getUserAgentString();
		assertTrue(desktopAgent, desktopAgent.contains("X11"));
		assertEquals(1, page.getReloadInvocations());
		assertFalse(menu(R.id.desktop).isChecked());
		assertNotEquals(desktopAgent, browser.web1.getSettings().getUserAgentString());
		assertEquals(2, page.getReloadInvocations());

		// Reload, back and forward each call the page once; the reload count continues from the
		// two mode switches.
		menu(R.id.reload);
		assertEquals(3, page.getReloadInvocations());
		menu(R.id.goBack);
		assertEquals(1, page.getGoBackInvocations());
		menu(R.id.goForward);
		assertEquals(1, page.getGoForwardInvocations());
	}

	/**
	 * Records the callback; answered separates a null answer from no answer at all.
	 */
	private static class Picked implements ValueCallback<Uri[]> {
		boolean answered;
		Uri[] files;

		@Override public void onReceiveValue(Uri[] value) {
			answered = true;
			files = value;
		}
	}

	/**
	 * A minimal chooser request for one openable file of any type.
	 */
	private static class FileRequest extends WebChromeClient.FileChooserParams {
		@Override public Intent createIntent() {
			return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
		}
		@Override public int getMode() { return MODE_OPEN; }
		@Override public String[] getAcceptTypes() { return new String[] {"*/*"}; }
		@Override public boolean isCaptureEnabled() { return false; }
		@Override public CharSequence getTitle() { return null; }
		@Override public String getFilenameHint() { return null; }
	}

	/**
	 * Stands in for the WebView engine's part of FileChooserParams.parseResult, which Robolectric
	 * lacks: the picked file, or null when the pick was cancelled. null takes the engine away.
	 */
	private static void setEngine(Class<?> provider) throws Exception {
		Class<?> statics = Class.forName("android.webkit.WebViewFactoryProvider$Statics");
		// Every Statics method answers like parseResult, with args[0] as the result code and
		// args[1] as the returned intent. RESULT_OK with an intent gives that intent's Uri in a
		// one-element array, and anything else gives null.
		Object parser = Proxy.newProxyInstance(statics.getClassLoader(), new Class<?>[] {statics},
				(proxy, method, args) -> (int) args[0] == Activity.RESULT_OK && args[1] != null ? new Uri[] {((Intent) args[1]).getData()} : null);
		Field instance = Class.forName("android.webkit.WebViewFactory").getDeclaredField("sProviderInstance");
		instance.setAccessible(true);
		// Every provider method returns the parser, so getStatics hands it out. The field is
		// static, which is why it must be reset afterwards.
		instance.set(null, provider == null ? null : Proxy.newProxyInstance(provider.getClassLoader(), new Class<?>[] {provider}, (proxy, method, args) -> parser));
	}

	@Test public void pagesFileRequestOpensAPickerAndGetsThePickOrTheCancel() throws Exception {
		setEngine(Class.forName("android.webkit.WebViewFactoryProvider"));
		try {
			pickAndCancel();
		} finally {
			// The finally resets the engine even when an assertion fails, so no later test sees
			// it.
			setEngine(null);
		}
	}

	private void pickAndCancel() {
		go("example.org");
		WebChromeClient chrome = page.getWebChromeClient();
		Picked picked = new Picked();
		// true means the screen kept the callback and started a picker for a result.
		assertTrue(chrome.onShowFileChooser(browser.web1, picked, new FileRequest()));
		ShadowActivity.IntentForResult picker = shadowOf(browser).getNextStartedActivityForResult();
		assertEquals(WebView.REQUEST_SELECT_FILE, picker.requestCode);
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		Uri file = Uri.parse("content://files/report.pdf");
		// Delivers the pick to the screen's onActivityResult, which passes the parsed Uri to the
		// page's callback.
		shadowOf(browser).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(file));
		assertArrayEquals(new Uri[] {file}, picked.files);

		Picked cancelled = new Picked();
		assertTrue(chrome.onShowFileChooser(browser.web1, cancelled, new FileRequest()));
		shadowOf(browser).receiveResult(shadowOf(browser).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// A cancel still answers the callback, with null.
		assertTrue(cancelled.answered);
		assertNull(cancelled.files);
	}

	@Test public void withNoPickerTheFileRequestIsRefusedWithAToast() {
		go("example.org");
		// Starting an intent that no activity resolves now throws, so the chooser request fails.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Picked picked = new Picked();
		assertFalse(page.getWebChromeClient().onShowFileChooser(browser.web1, picked, new FileRequest()));
		assertEquals("Cannot Open File Chooser", ShadowToast.getTextOfLatestToast());
		// A refused request leaves the callback unanswered.
		assertFalse(picked.answered);
	}

	@Test public void downloadIsQueuedWithCookiesAgentAndGuessedName() {
		go("example.org");
		// The cookie set for the page's host must travel with the download request.
		CookieManager.getInstance().setCookie("http://example.org", "session=42");
		page.getDownloadListener().onDownloadStart("http://example.org/files/report.pdf", "TestAgent/1.0", null, "application/pdf", 1024);
		DownloadManager downloads = (DownloadManager) browser.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(downloads).getRequestCount());
		DownloadManager.Request request = shadowOf(downloads).getRequest(0);
		assertEquals(Uri.parse("http://example.org/files/report.pdf"), shadowOf(request).getUri());
		assertEquals("application/pdf", shadowOf(request).getMimeType().toString());
		assertEquals("report.pdf", shadowOf(request).getTitle().toString());
		List<Pair<String, String>> headers = shadowOf(request).getRequestHeaders();
		// ArrayList equality checks order, so the cookie header must come first and the given user
		// agent second.
		assertEquals(new ArrayList<Pair<String, String>>(List.of(Pair.create("cookie", "session=42"), Pair.create("User-Agent", "TestAgent/1.0"))), headers);
		String destination = shadowOf(request).getDestination().getPath();
		// The title and the file name both come from the URL's last segment, and the file is saved
		// under the Downloads directory.
		assertTrue(destination, destination.endsWith(Environment.DIRECTORY_DOWNLOADS + "/report.pdf"));
		assertEquals("Downloading File", ShadowToast.getTextOfLatestToast());
	}
}
