/*
 * Shows a screen with three buttons that each record a click event and then open or fetch another
 * app, place a phone call, or open an in-app web page for feedback. onCreate sets up the shared
 * environment, starts an analytics session outside DEV mode and wires the listeners, while
 * onResume re-checks whether the other package is installed and relabels the first button. The
 * ourAppIsInstalled flag is shared between onResume and the first click handler, and the tracking
 * helpers always log but send data only when the static tracker exists.
 */
package com.apps.aaa.roadside;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class MainActivity extends Activity {
	/**
	 * Static and left null in DEV mode or when getInstance fails, which is why both tracking
	 * methods test it before use.
	 */
	private static GoogleAnalyticsTracker googleTracker = null;
	private final String AAA_GoogleID = "UA-00000000-0";
	private final String eventCategory = "Acme Roadside Referrals";
	private final String aaaMobileAppId = "com.aaa.android.discounts";
	private Button btnDownloadNewApp, btnCallRoadside, btnSendFeedback;
	private boolean ourAppIsInstalled = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_page);
		
		global.initAppEnvironment(null);
 		
		if (global.devMode != global.devModeOptions.DEV) {
			// Any failure while starting the session is printed and does not stop the rest of the
			// screen setup.
			try {
				// Start the tracker, dispatching every 20 seconds
				googleTracker = GoogleAnalyticsTracker.getInstance();
				googleTracker.startNewSession(AAA_GoogleID, 
									          20, 
									          this.getApplication());
				
				googleTracker.setDebug(true); 
				this.trackPage("/Sunset_Roadside");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		btnDownloadNewApp = this.findViewById(R.id.btnDownloadNewApp);
		btnCallRoadside = this.findViewById(R.id.btnCallRoadside);
		btnSendFeedback = this.findViewById(R.id.btnSendFeedback);
		
		// Only the starting value; onResume refreshes it whenever the activity returns to the
		// foreground.
		ourAppIsInstalled = appInstalledOrNot(aaaMobileAppId);
		btnDownloadNewApp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The event label is chosen from the same flag as the branch below, so the logged
				// action matches what the click does.
				trackButton(eventCategory, (ourAppIsInstalled ? "Launching Acme Mobile App":"Downloading"));
				if (ourAppIsInstalled) { 
					launchAAAmobile(); 
				} else {
					goToPlayStore();
				}
			}
		});
		
		btnCallRoadside.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				trackButton(eventCategory, "Called for Roadside Assistance");		
				makeDefaultCall();
			}
		});
		
		btnSendFeedback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				trackButton(eventCategory, "Send Acme Feedback");
				launchFeedback();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-checked because the package may be installed or removed while the user is away, for
		// example through the store page opened by goToPlayStore.
		ourAppIsInstalled = appInstalledOrNot(aaaMobileAppId);
    	btnDownloadNewApp.setText((ourAppIsInstalled ? "Launch Acme Mobile":"Download the New Acme Mobile App"));
	}
	
	private void goToPlayStore() {
		Intent launchGooglePlay = new Intent(Intent.ACTION_VIEW,
							                 Uri.parse("market://details?id=" + aaaMobileAppId));
		startActivity(launchGooglePlay);
	}
	
	public void makeDefaultCall() {
		// ACTION_CALL places the call directly rather than only opening the dialer.
		Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:5555550100"));
		startActivity(call);
	}
	
	public void launchFeedback() {
		// The two flags and the URL travel as extras to the webView activity under keys defined in
		// global.
		Intent i = new Intent(MainActivity.this, webView.class);
		Bundle b = new Bundle();
		b.putBoolean(global.keyWebFile, false);
		b.putBoolean(global.keyWebCookie, false);
		b.putString(global.keyWebUrl, "http://www.acme.example/services/member/comments/comments.xhtml?club=998&association=ACME&office=998&atype=ROA&app=MOBI&avia=IPH");
		i.putExtras(b);
		startActivity(i);
	}
	
	public void launchAAAmobile() {
		// getLaunchIntentForPackage returns null when the package has no launcher activity, so the
		// next line would throw.
		Intent launch = getPackageManager().getLaunchIntentForPackage(aaaMobileAppId);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		startActivity(launch);
	}
	
	private boolean appInstalledOrNot(String packageName) {
		PackageManager packageManager = getPackageManager();
		boolean app_installed = false;
		try {
			// Only success or failure matters here: the returned info is ignored, and
			// NameNotFoundException means the package is absent.
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException namedNot) {
			app_installed = false;
		}
		
		return app_installed;
	}

	public void trackButton(String category, String action) {
		// Logged even without a tracker, so clicks still show in the log in DEV mode.
		Log.i("GATracker Event", "category ["+ category + "] action ["+action+"]");
		if (googleTracker != null) { 
			// Every event uses the fixed label "clicked" and the value 0.
			googleTracker.trackEvent(global.makeEncode(category), global.makeEncode(action), "clicked", 0);
		}
	}
	
	public void trackPage(String pgStr) {
		// The log line shows the page name both raw and after makeEncode.
		Log.i("GATracker Page",pgStr + " [" + global.makeEncode(pgStr) + "]");
		if (googleTracker != null) { googleTracker.trackPageView(global.makeEncode(pgStr)); }
	}
}
