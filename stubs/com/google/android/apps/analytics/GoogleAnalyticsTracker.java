/*
 * Stand-in for the old Google Analytics tracker, which no package registry serves. It records the
 * session's account id and every page view and event that it is given in the log (tag
 * GoogleAnalyticsTracker); it sends nothing anywhere.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {
	private static final String TAG = "GoogleAnalyticsTracker";
	private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

	private String accountId;

	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}

	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
		this.accountId = accountId;
		Log.i(TAG, accountId + " session, dispatch every " + dispatchPeriod + "s");
	}

	public void setDebug(boolean debug) {
		Log.i(TAG, accountId + " debug " + debug);
	}

	public void trackPageView(String page) {
		Log.i(TAG, accountId + " page " + page);
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.i(TAG, accountId + " event " + category + " " + action + " " + label + " " + value);
	}
}
