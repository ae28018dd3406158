// Stand-in for Google Analytics under the obfuscated name that SpeedDial calls: n.a() tracks
// activities (a(activity) at start, b(activity) at stop), and n.b() sends events. It logs them.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.util.Log;

public class n {
	private static final n instance = new n();

	public static n a() {
		return instance;
	}

	public static n b() {
		return instance;
	}

	public void a(Activity activity) {
		Log.i("EasyTracker", "activity start " + activity.getClass().getSimpleName());
	}

	public void b(Activity activity) {
		Log.i("EasyTracker", "activity stop " + activity.getClass().getSimpleName());
	}

	public void a(String category, String action, String label, Long value) {
		EasyTracker.getTracker().sendEvent(category, action, label, value);
	}
}
