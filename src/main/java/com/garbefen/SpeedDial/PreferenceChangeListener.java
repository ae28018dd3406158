/*
 * Forwards shared-preference change callbacks to the activity's updateButtonState, so buttons
 * follow stored dial data; it only hears changes once registered on a preferences object.
 */
package com.garbefen.SpeedDial;

import android.content.SharedPreferences;

class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final SpeedDialActivity activity;

	PreferenceChangeListener(SpeedDialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Any preference change, whatever its key, rebinds every button.
		activity.updateButtonState();
	}
}
