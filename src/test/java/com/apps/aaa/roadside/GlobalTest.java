/*
 * Checks the static state of the global application class. It covers which deploy environment
 * initAppEnvironment settles on and the URLs it fills in, the REST timestamp in both offset
 * styles, URL encoding of a page name, and the phone-or-tablet decision made from screen size and
 * density qualifiers. The tests write global's static fields directly. restore resets devMode and
 * currentEnv after each one, so every test starts in PROD mode with no environment chosen.
 */
package com.apps.aaa.roadside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs 6 to 9: global's environment URLs, timestamps, URL encoding and device detection. */
@RunWith(RobolectricTestRunner.class)
public class GlobalTest {
	/**
	 * Without this reset, a DEV mode or an environment left by one test would change what the next
	 * test's initAppEnvironment call resolves to.
	 */
	@After
	public void restore() {
		global.devMode = global.devModeOptions.PROD;
		global.currentEnv = null;
	}

	@Test
	public void environmentChoiceAndUrls() {
		global.initAppEnvironment(global.deployEnviroment.STAGER);
		// A null argument after STAGER was chosen is expected to keep STAGER, so the URLs below
		// are checked against the staging host.
		global.initAppEnvironment(null);
		assertEquals("STAGER", global.gEnvironmentUsed);
		assertEquals("https://stage.app.example/RESTWS/", global.urlBaseSecuredRestWs);
		assertEquals("http://stage.app.example/RESTWS/aaa/services/geo/postal/", global.urlVerifyZip);
		assertEquals("https://stage.app.example/RESTWS/aaa/services/csi/tiles/getIconConfiguration", global.urlTiles);
		assertEquals("https://stage.app.example/services/automotive/rso/rsoRequest.xhtml", global.urlRSO);
		assertEquals("http://www.app.example/services/automotive/proxy?proxyName=tsp", global.urlAutomotiveProxy);

		// An explicit constant replaces the earlier choice, and the secured base URL moves to a
		// different internal host.
		global.initAppEnvironment(global.deployEnviroment.msulanjaku);
		assertEquals("https://dev3.internal.app.example/RESTWS/", global.urlBaseSecuredRestWs);

		// With no current environment and DEV mode, null is expected to resolve to CERTC instead
		// of the PROD that restore's mode would give.
		global.currentEnv = null;
		global.devMode = global.devModeOptions.DEV;
		global.initAppEnvironment(null);
		assertEquals(global.deployEnviroment.CERTC, global.currentEnv);
		assertEquals("http://cert.internal.app.example/RESTWS/", global.urlBaseUnsecuredRestWs);
	}

	@Test
	public void restTimestampsWithBothZoneForms() {
		TimeZone saved = TimeZone.getDefault();
		// Pins the default zone so the offset is fixed: 08:04:05 UTC minus five hours gives
		// 03:04:05 at -0500, and the boolean only picks -0500 or -05:00.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			Date date = new Date(1577952245000L); // 2020-01-02T08:04:05Z
			assertEquals("2020-01-02T03:04:05.00-0500", global.restDateTimeStamp(date, false));
			assertEquals("2020-01-02T03:04:05.00-05:00", global.restDateTimeStamp(date, true));
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void makeEncodeUsesUtf8UrlEncoding() {
		// UTF-8 form encoding: the slash becomes %2F, the space becomes +, é becomes the two bytes
		// %C3%A9, and letters and the underscore pass through.
		assertEquals("%2FSunset_Roadside+caf%C3%A9", global.makeEncode("/Sunset_Roadside café"));
	}

	private static Activity detect() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		global.detectDeviceProperties(activity);
		return activity;
	}

	@Test
	@Config(qualifiers = "normal")
	public void normalScreenIsPhone() {
		detect();
		assertTrue(global.isAphone);
		assertEquals("refererappid=AcmeRoadside_Android15_Phone", global.gWebTrendsParam);
	}

	@Test
	@Config(qualifiers = "large-mdpi")
	public void largeMdpiScreenIsTablet() {
		detect();
		assertFalse(global.isAphone);
		assertEquals("Tablet", global.genericDeviceName);
		assertEquals("refererappid=AcmeRoadside_Android15_Tablet", global.gWebTrendsParam);
	}

	@Test
	@Config(qualifiers = "large-xxhdpi")
	public void largeScreenAtUnlistedDensityIsPhone() {
		// A large screen alone is not enough: at xxhdpi isTabletDevice is expected to return
		// false, while large-mdpi gives a tablet.
		assertFalse(global.isTabletDevice(detect()));
	}
}
