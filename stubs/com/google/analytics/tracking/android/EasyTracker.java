// Stand-in for Google Analytics' tracker: there is no analytics server here, so each event goes to
// the log.
package com.google.analytics.tracking.android;

import android.util.Log;

public class EasyTracker {
	private static final EasyTracker tracker = new EasyTracker();

	public static EasyTracker getTracker() {
		return tracker;
	}

	public void sendEvent(String category, String action, String label, Long value) {
		Log.i("EasyTracker", "event " + category + "/" + action + "/" + label + "/" + value);
	}
}
