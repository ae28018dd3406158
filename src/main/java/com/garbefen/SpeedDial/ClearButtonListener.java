/*
 * Confirm handler for clearing: it logs a "clear" button event to Google Analytics, then has the
 * activity clear every speed-dial slot.
 */
package com.garbefen.SpeedDial;

import android.content.DialogInterface;

import com.google.analytics.tracking.android.EasyTracker;

class ClearButtonListener implements DialogInterface.OnClickListener {
	final SpeedDialActivity activity;

	ClearButtonListener(SpeedDialActivity activity) {
		this.activity = activity;
	}
	public void onClick(DialogInterface dialog, int whichButton) {
		EasyTracker.getTracker().sendEvent("ui_action", "button", "clear", 1L);
		activity.clearAllDials();
	}
}
