/*
 * Dialog button handler whose click does nothing beyond what the dialog itself does.
 */
package com.garbefen.SpeedDial;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final SpeedDialActivity activity;

	CancelDialogListener(SpeedDialActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
	}
}
