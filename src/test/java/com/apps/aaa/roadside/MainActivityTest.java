/*
 * Launches the landing activity the way the launcher does, through Launch.build, and checks what
 * it shows and what each of its three buttons starts. Each click is read two ways: the next intent
 * queued on the activity's shadow, and the last message logged under the GoogleAnalyticsTracker
 * tag, which carries the tracked page or event. Whether the companion is installed decides the
 * download button's label and target, and that check is expected to run again on resume.
 */
package com.apps.aaa.roadside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Jobs 1 to 4: the landing screen as the launcher starts it, and its three buttons. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final String DOWNLOAD = "Download the New Acme Mobile App";

	/**
	 * Going through the launch intent instead of naming MainActivity also confirms that the
	 * manifest's launcher entry points at it.
	 */
	private ActivityController<? extends Activity> launch() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.apps.aaa.roadside");
		return Launch.build(launcher);
	}

	private static Intent tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Returns null when the click started no activity.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String lastTracked() {
		// Only the newest entry is read; earlier session, page and event lines under the same tag
		// are ignored.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GoogleAnalyticsTracker");
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void startShowsMainPageAndTracksIt() throws Exception {
		// Clears any environment left by an earlier test, so the PROD assertion reflects what
		// startup picks on its own.
		global.currentEnv = null;
		Activity activity = launch().get();
		assertTrue(activity instanceof MainActivity);
		assertTrue(RuntimeEnvironment.getApplication() instanceof global);
		assertEquals(global.deployEnviroment.PROD, global.currentEnv);
		assertEquals(DOWNLOAD, ((Button) activity.findViewById(R.id.btnDownloadNewApp)).getText().toString());
		assertTrue(activity.findViewById(R.id.btnCallRoadside) instanceof Button);
		assertTrue(activity.findViewById(R.id.btnSendFeedback) instanceof Button);
		// The tracked page is the URL-encoded page name, in the same encoding GlobalTest checks
		// for makeEncode.
		assertEquals("UA-00000000-0 page %2FSunset_Roadside", lastTracked());
	}

	@Test
	public void companionMissingOpensPlayStore() throws Exception {
		Activity activity = launch().get();
		Intent started = tap(activity, R.id.btnDownloadNewApp);
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		// With no companion registered, the button falls back to a market details URI for the
		// companion package.
		assertEquals("market://details?id=com.aaa.android.discounts", started.getDataString());
		assertTrue(lastTracked().endsWith("event Acme+Roadside+Referrals Downloading clicked 0"));
	}

	@Test
	public void companionInstalledWhileAwayIsLaunchedAfterResume() throws Exception {
		ActivityController<? extends Activity> controller = launch();
		Button button = (Button) controller.get().findViewById(R.id.btnDownloadNewApp);
		assertEquals(DOWNLOAD, button.getText().toString());
		// Installed after the screen is showing; the label stays unchanged until pause and resume,
		// which is when the screen is expected to look again.
		Launch.installCompanion();
		controller.pause().resume();
		assertEquals("Launch Acme Mobile", button.getText().toString());
		Intent started = tap(controller.get(), R.id.btnDownloadNewApp);
		assertEquals(new ComponentName("com.aaa.android.discounts", "com.aaa.android.discounts.Main"), started.getComponent());
		// The intent names the companion's main activity with the launcher category, matching the
		// filter that installCompanion registered.
		assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
		assertTrue(lastTracked().endsWith("event Acme+Roadside+Referrals Launching+Acme+Mobile+App clicked 0"));
	}

	@Test
	public void callButtonCallsRoadside() throws Exception {
		Activity activity = launch().get();
		Intent started = tap(activity, R.id.btnCallRoadside);
		assertEquals(Intent.ACTION_CALL, started.getAction());
		assertEquals("tel:5555550100", started.getDataString());
		assertTrue(lastTracked().endsWith("event Acme+Roadside+Referrals Called+for+Roadside+Assistance clicked 0"));
		// The click uses ACTION_CALL rather than ACTION_DIAL, so the manifest must request
		// CALL_PHONE; the requested permissions are read back from package info.
		String[] permissions = activity.getPackageManager()
				.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		assertTrue(Arrays.asList(permissions).contains(Manifest.permission.CALL_PHONE));
	}

	@Test
	public void feedbackButtonOpensWebView() throws Exception {
		Activity activity = launch().get();
		Intent started = tap(activity, R.id.btnSendFeedback);
		assertEquals(new ComponentName(activity, webView.class), started.getComponent());
		assertTrue(started.getStringExtra(global.keyWebUrl).startsWith("http://www.acme.example/services/member/comments/"));
		// The defaults given here are true, so a false result shows the extras were put explicitly
		// and are not just missing.
		assertFalse(started.getBooleanExtra(global.keyWebFile, true));
		assertFalse(started.getBooleanExtra(global.keyWebCookie, true));
		assertTrue(lastTracked().endsWith("event Acme+Roadside+Referrals Send+Acme+Feedback clicked 0"));
	}
}
