/*
 * Tests the in-app browser activity with Robolectric shadows. Each test starts the app, taps the
 * first goods of the home grid and builds the browser from the intent that tap starts. Events are
 * driven by calling the WebView's client callbacks directly, and the checks read what the shadow
 * WebView recorded.
 */
package com.ixmerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.GridView;

import com.ixmerex.activity.NineActivity;
import com.ixmerex.activity.TaobaoActivity;
import com.ixmerex.xianggou.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The in-app browser, opened from a goods of the home grid. */
public class BrowserTest extends AppTestCase {

	/**
	 * State shared by the helpers: tapAGoods must run first to set goodsPage. openBrowser replaces
	 * browser and web on each call, so shadowWeb always refers to the newest browser.
	 */
	private Intent goodsPage;
	private TaobaoActivity browser;
	private WebView web;

	/** Starts the app and taps the first goods of the home grid. */
	private void tapAGoods() throws InterruptedException {
		NineActivity home = startTab(startApp(), "home", NineActivity.class);
		GridView grid = (GridView) home.findViewById(R.id.gridNineGoods);
		// The home feed loads asynchronously, so the grid has no adapter until it arrives.
		waitFor(() -> grid.getAdapter() != null);
		grid.performItemClick(null, 0, 0);
		goodsPage = nextStarted(home);
	}

	private TaobaoActivity openBrowser() {
		browser = Robolectric.buildActivity(TaobaoActivity.class, goodsPage).setup().get();
		web = (WebView) browser.findViewById(R.id.webview);
		return browser;
	}

	private ShadowWebView shadowWeb() {
		return shadowOf(web);
	}

	@Test
	public void loadsTheGoodsRunsTheScriptWhenItFinishesAndWarnsOnlyOnTheFirstVisit() throws Exception {
		tapAGoods();
		openBrowser();
		assertEquals(goodsPage.getStringExtra("url"), shadowWeb().getLastLoadedUrl());
		assertEquals(browser.getString(R.string.taobaowarn), ShadowToast.getTextOfLatestToast());
		shadowWeb().getWebViewClient().onPageFinished(web, goodsPage.getStringExtra("url"));
		// When the page finishes, the browser runs NineActivity.JS_VALUE as a javascript: URL.
		assertEquals("javascript:" + NineActivity.JS_VALUE, shadowWeb().getLastLoadedUrl());
		assertTrue(browser.findViewById(R.id.refresh).isClickable());

		// A second browser in the same test must show no new toast, so the first-visit warning
		// appears only once.
		int toasts = ShadowToast.shownToastCount();
		openBrowser();
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void jsAlertStoresTheUserAndOtherSchemesGoToOtherApps() throws Exception {
		tapAGoods();
		openBrowser();
		// The JsResult receiver does nothing with the answer; only the browser's reaction to the
		// message is checked.
		shadowWeb().getWebChromeClient().onJsAlert(web, "", "u:alice", new JsResult(r -> { }));
		assertEquals("alice", browser.getSharedPreferences("user", 0).getString("user", ""));
		// A new browser instance still reads the stored user, so the value outlives the activity.
		openBrowser();
		assertEquals("alice", browser.getSharedPreferences("user", 0).getString("user", ""));
		shadowWeb().getWebChromeClient().onJsAlert(web, "", "库存不足", new JsResult(r -> { }));
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());

		// An http link loads in the same WebView. A link with another scheme is sent to other apps
		// with ACTION_VIEW, and the browser closes.
		shadowWeb().getWebViewClient().shouldOverrideUrlLoading(web, "http://m.shop.example/next.htm");
		assertEquals("http://m.shop.example/next.htm", shadowWeb().getLastLoadedUrl());
		assertFalse(browser.isFinishing());
		shadowWeb().getWebViewClient().shouldOverrideUrlLoading(web, "taobao://item.taobao.com/item.htm?id=1");
		Intent other = nextStarted(browser);
		assertEquals(Intent.ACTION_VIEW, other.getAction());
		assertEquals(Uri.parse("taobao://item.taobao.com/item.htm?id=1"), other.getData());
		assertTrue(browser.isFinishing());
	}

	@Test
	public void offlineShowsTheErrorDialogWhoseRetryLoads() throws Exception {
		tapAGoods();
		// The network goes away only after the home grid has loaded, since that grid needs it.
		setOnline(false);
		openBrowser();
		assertEquals(null, shadowWeb().getLastLoadedUrl());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(browser.getString(R.string.neterror), shadowOf(dialog).getTitle().toString());
		setOnline(true);
		// The retry loads only because the network is back before the tap.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(goodsPage.getStringExtra("url"), shadowWeb().getLastLoadedUrl());
	}

	@Test
	public void buttonsProgressAndMenu() throws Exception {
		tapAGoods();
		openBrowser();
		// canGoForward stays false, so the forward tap must not call goForward.
		shadowWeb().setCanGoBack(true);
		browser.findViewById(R.id.back).performClick();
		browser.findViewById(R.id.forward).performClick();
		browser.findViewById(R.id.refresh).performClick();
		assertEquals(1, shadowWeb().getGoBackInvocations());
		assertEquals(0, shadowWeb().getGoForwardInvocations());
		assertEquals(1, shadowWeb().getReloadInvocations());

		View progress = browser.findViewById(R.id.myProgressBar1);
		// Progress 100 hides the bar once the posted work runs.
		shadowWeb().getWebChromeClient().onProgressChanged(web, 100);
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, progress.getVisibility());

		// Menu item 0 shows the about message. Item 1 asks first, and only its positive button
		// returns to the home tab with CLEAR_TOP.
		assertTrue(shadowOf(browser).clickMenuItem(0));
		assertEquals(browser.getString(R.string.aboutMessage),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(shadowOf(browser).clickMenuItem(1));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent home = nextStarted(browser);
		assertEquals(NineActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(browser.isFinishing());

		TaobaoActivity second = openBrowser();
		second.findViewById(R.id.btnindex).performClick();
		assertTrue(second.isFinishing());
	}
}
