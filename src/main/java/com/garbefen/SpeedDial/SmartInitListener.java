/*
 * Starts smart initialisation: it logs a "smartinit" event, makes sure a progress dialog exists,
 * then runs ContactScanTask in the background to fill the slots.
 */
package com.garbefen.SpeedDial;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.analytics.tracking.android.EasyTracker;

class SmartInitListener implements DialogInterface.OnClickListener {
	final SpeedDialActivity activity;

	SmartInitListener(SpeedDialActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		EasyTracker.getTracker().sendEvent("ui_action", "button", "smartinit", 1L);
		// An existing dialog is reused. ContactScanTask sets activity.dialog to null when it
		// finishes, so each later run builds a new one here.
		if (activity.dialog == null) {
			AlertDialog.Builder b = new AlertDialog.Builder(activity);
			b.setTitle(activity.getString(R.string.processing));
			b.setMessage(activity.getString(R.string.smart_init_processing));
			activity.dialog = b.create();
		}
		ContactScanTask task = new ContactScanTask(activity);
		// The task reads no arguments, so an empty array is passed.
		task.execute(new String[0]);
	}
}
