/*
 * Dialog button handler whose click does nothing beyond what the dialog itself does.
 */
package com.garbefen.SpeedDial;

import android.content.DialogInterface;

class IgnoreDialogListener implements DialogInterface.OnClickListener {
	final SpeedDialActivity activity;

	IgnoreDialogListener(SpeedDialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
