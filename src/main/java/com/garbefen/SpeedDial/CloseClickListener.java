/*
 * Closes the about screen when the attached view is clicked.
 */
package com.garbefen.SpeedDial;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final AboutActivity activity;
	
	CloseClickListener(AboutActivity activity_in) {
		activity = activity_in;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
