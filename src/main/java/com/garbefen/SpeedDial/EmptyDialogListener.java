/*
 * Dialog button handler whose click does nothing beyond what the dialog itself does.
 */
package com.garbefen.SpeedDial;

import android.content.DialogInterface;

class EmptyDialogListener implements DialogInterface.OnClickListener {
	final SpeedDialActivity activity;

	EmptyDialogListener(SpeedDialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
