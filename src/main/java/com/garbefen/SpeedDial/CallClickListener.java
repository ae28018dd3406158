/*
 * Click handler for one speed-dial button that starts BackendService and then places a direct call
 * to the number it was built with.
 */
package com.garbefen.SpeedDial;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class CallClickListener implements View.OnClickListener {
	private String phoneNumber;
	private int slot; //this is the slot number on which this CallClickListener is associated with.
	final SpeedDialActivity activity;

	public CallClickListener (SpeedDialActivity activity, String number, int idx) {
		this.activity = activity;
		slot = idx;
		phoneNumber = number;
	}

	@Override
	public void onClick(View v) {
		// An empty number returns at once, so neither the service start nor the call happens.
		if (("" + phoneNumber).isEmpty()) {
			return;
		}
		//start background service
		activity.startService(new Intent(activity.getApplicationContext(), BackendService.class));

		Uri dial = Uri.parse("tel:" + phoneNumber);
		Intent intentCall = new Intent(Intent.ACTION_CALL, dial);
		activity.startActivity(intentCall);
	}
}
