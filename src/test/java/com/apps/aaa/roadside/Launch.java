/*
 * Drives the app inside Robolectric as the host. It resolves the package's launch intent, builds
 * that activity through its lifecycle and prints the buttons and web views in its view tree. Then,
 * for each id in the tap property, it clicks that view on the launched screen, prints the intent
 * the click started, and opens that intent's screen when its component is in this app's package.
 * The companion property registers a launcher activity for the companion package first, so the
 * download button can be run in its installed state. build and installCompanion are shared with
 * MainActivityTest.
 */
package com.apps.aaa.roadside;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start: Robolectric, as the host, opens the manifest's launcher activity and taps the
 * buttons named by -Dtap. Run by: mvn -q test -Dtest=Launch [-Dtap=id,id] [-Dcompanion=installed]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws Exception {
		// Routes android Log output to standard output, so tracker lines appear next to the
		// printed screens.
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		if ("installed".equals(System.getProperty("companion"))) {
			installCompanion();
		}
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = start(launcher);
		String taps = System.getProperty("tap", "");
		// An empty tap property splits into one empty string, which the next line skips, so no tap
		// runs.
		for (String tap : taps.split(",")) {
			if (tap.isEmpty()) continue;
			System.out.println("tap " + tap);
			screen.findViewById(app.getResources().getIdentifier(tap, "id", app.getPackageName())).performClick();
			Intent started = shadowOf(screen).getNextStartedActivity();
			System.out.println("started action=" + started.getAction() + " data=" + started.getData()
					+ " component=" + started.getComponent() + " categories=" + started.getCategories()
					+ " extras=" + (started.getExtras() == null ? "{}" : started.getExtras().keySet().stream()
							.map(k -> k + "=" + started.getExtras().get(k)).toList()));
			// Implicit intents such as a view or call action carry no component and are only
			// printed, never opened.
			if (started.getComponent() != null && app.getPackageName().equals(started.getComponent().getPackageName())) {
				start(started);
			}
		}
	}

	/** Takes the activity that the intent names through create, start and resume. */
	static ActivityController<? extends Activity> build(Intent intent) throws Exception {
		// The intent must name an explicit component; the class is loaded by name, and asSubclass
		// throws ClassCastException if it is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start, postCreate, resume and visible, so the view tree is complete
		// by the time it is printed.
		return Robolectric.buildActivity(type, intent).setup();
	}

	private static Activity start(Intent intent) throws Exception {
		Activity activity = build(intent).get();
		System.out.println("screen " + activity.getLocalClassName());
		print(activity.getWindow().getDecorView());
		return activity;
	}

	/**
	 * Walks the view tree depth first. Buttons print their resource entry name and text. Web views
	 * print the last loaded URL and whether the latest dialog is showing. Other leaf views print
	 * nothing.
	 */
	private static void print(View view) {
		if (view instanceof Button) {
			System.out.println("  button " + view.getResources().getResourceEntryName(view.getId()) + ": " + ((Button) view).getText());
		} else if (view instanceof WebView) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			System.out.println("  web view loaded " + shadowOf((WebView) view).getLastLoadedUrl()
					+ ", \"Loading...\" dialog showing: " + (dialog != null && dialog.isShowing()));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** The device's state: a companion app with a launcher activity is installed. */
	static void installCompanion() {
		// Registers the component and a MAIN/LAUNCHER filter on the shadow package manager, so a
		// launch-intent query for that package can resolve.
		ComponentName main = new ComponentName("com.aaa.android.discounts", "com.aaa.android.discounts.Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
	}
}
