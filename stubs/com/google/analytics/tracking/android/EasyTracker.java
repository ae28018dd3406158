// Stand-in for Google Analytics' tracker: there is no analytics server here, so activity starts and
// stops and each event go to the log.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.util.Log;

public class EasyTracker {
	private static final EasyTracker tracker = new EasyTracker();

	public static EasyTracker getInstance() {
		return tracker;
	}

	public static EasyTracker getTracker() {
		return tracker;
	}

	public void activityStart(Activity activity) {
		Log.i("EasyTracker", "activity start " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		Log.i("EasyTracker", "activity stop " + activity.getClass().getSimpleName());
	}

	/**
	 * Only logs the event, where the library's tracker sends it to Google Analytics.
	 */
	public void sendEvent(String category, String action, String label, Long value) {
		Log.i("EasyTracker", "event " + category + "/" + action + "/" + label + "/" + value);
	}
}
