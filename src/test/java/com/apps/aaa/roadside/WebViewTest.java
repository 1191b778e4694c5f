/*
 * Opens the web view screen with the intent the landing screen's feedback button really starts,
 * optionally overriding its URL, file and cookie extras. It checks that the feedback page loads
 * under a progress dialog that a new picture dismisses, and that tel links go to the dialer while
 * other links load in place. It also checks that a zipcode cookie is set when the cookie extra is
 * on, and that raw resource files load with no client and no dialog. Finally it checks that https
 * is dropped only for a non-production environment while developmentMode is set.
 */
package com.apps.aaa.roadside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sun.misc.Unsafe;

/** Job 5: the web view screen, started with the extras that the feedback button gives. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
	/**
	 * Starting from the button's own intent keeps the extra keys identical to the app's; a null
	 * url leaves the button's extras untouched.
	 */
	private static webView open(String url, boolean isFile, boolean shouldCreateCookie) {
		MainActivity landing = Robolectric.buildActivity(MainActivity.class).setup().get();
		landing.findViewById(R.id.btnSendFeedback).performClick();
		Intent intent = shadowOf(landing).getNextStartedActivity();
		if (url != null) {
			intent.putExtra(global.keyWebUrl, url).putExtra(global.keyWebFile, isFile)
					.putExtra(global.keyWebCookie, shouldCreateCookie);
		}
		return Robolectric.buildActivity(webView.class, intent).setup().get();
	}

	@Test
	public void feedbackPageLoadsWithDialogUntilFirstPicture() {
		webView screen = open(null, false, false);
		assertTrue(screen.url.startsWith("http://www.acme.example/services/member/comments/"));
		assertEquals(screen.url, shadowOf(screen.aaaWV).getLastLoadedUrl());
		assertTrue(screen.aaaWV.getSettings().getJavaScriptEnabled());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ProgressDialog && dialog.isShowing() && dialog == screen.dialog);
		// MyPictureListener is an inner class, so a new one is bound to screen and called directly
		// with a null picture; the dialog held in screen.dialog is expected to close.
		screen.new MyPictureListener().onNewPicture(screen.aaaWV, null);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void telLinksDialAndOtherLinksStayInTheView() {
		webView screen = open(null, false, false);
		WebViewClient client = shadowOf(screen.aaaWV).getWebViewClient();
		// Returning true means the view does not load the link itself; the tel link becomes an
		// ACTION_DIAL intent instead.
		assertTrue(client.shouldOverrideUrlLoading(screen.aaaWV, "tel:5555550100"));
		Intent dial = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5555550100", dial.getDataString());
		// Ordinary links also return true, but the client loads them into the same view, which
		// shows up as the last loaded URL.
		assertTrue(client.shouldOverrideUrlLoading(screen.aaaWV, "http://www.acme.example/next"));
		assertEquals("http://www.acme.example/next", shadowOf(screen.aaaWV).getLastLoadedUrl());
	}

	@Test
	public void cookieFlagSetsZipcodeCookieAndReportsIt() {
		// The screen reports cookies on System.out, so output is captured only while open runs,
		// and finally always puts the original stream back.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			open("http://www.app.example/page", false, true);
		} finally {
			System.setOut(out);
		}
		// The cookie is looked up by host alone, with no scheme.
		assertTrue(CookieManager.getInstance().getCookie("app.example").contains("zipcode="));
		assertTrue(printed.toString().contains("- zipcode="));
		assertFalse(printed.toString().contains("No Cookies"));
	}

	@Test
	public void localFileLoadsFromRawWithoutClientOrDialog() {
		webView screen = open("help.html", true, false);
		// A name with the file flag set becomes a URL under the android_res raw folder.
		assertEquals("file:///android_res/raw/help.html", shadowOf(screen.aaaWV).getLastLoadedUrl());
		assertNull(screen.dialog);
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(screen.aaaWV).getWebViewClient());
	}

	@Test
	public void developmentModeDropsHttpsOnlyPastProd() throws Exception {
		// developmentMode is fixed from devMode when global loads; a developer's DEV build is
		// reproduced by setting it directly.
		Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
		// Writes the static boolean directly through Unsafe's field base and offset; finally
		// writes false back so later tests run without development mode.
		theUnsafe.setAccessible(true);
		Unsafe unsafe = (Unsafe) theUnsafe.get(null);
		Field flag = global.class.getField("developmentMode");
		Object base = unsafe.staticFieldBase(flag);
		long offset = unsafe.staticFieldOffset(flag);
		unsafe.putBoolean(base, offset, true);
		try {
			global.initAppEnvironment(global.deployEnviroment.dwalker);
			// With developmentMode on and a developer environment selected, the https address is
			// expected to load as http.
			assertEquals("http://dev1.internal.app.example/x", open("https://dev1.internal.app.example/x", false, false).url);
			global.initAppEnvironment(global.deployEnviroment.PROD);
			// Under PROD the same flag leaves https unchanged, so the rewrite depends on both the
			// flag and the environment.
			assertEquals("https://www.app.example/x", open("https://www.app.example/x", false, false).url);
		} finally {
			unsafe.putBoolean(base, offset, false);
		}
	}
}
