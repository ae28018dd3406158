package com.garbefen.SpeedDial;

import android.content.DialogInterface;

class ClearButtonListener implements DialogInterface.OnClickListener {
	final SpeedDialActivity activity;

	ClearButtonListener(SpeedDialActivity activity) {
		this.activity = activity;
	}
	public void onClick(DialogInterface dialog, int whichButton) {
		com.google.analytics.tracking.android.n.b().a("ui_action", "button", "clear", 1L);
		// Every dial is cleared at once when this button is pressed.
		activity.clearAllDials();
	}
}
