/*
 * Saves the go-home-after-call toggle under gohome_after_call_end. It copies the value into
 * BackendService's static flag, which makes the call listener open the home screen when a call
 * ends.
 */
package com.garbefen.SpeedDial;

import android.widget.CompoundButton;

class GoHomeToggleListener implements CompoundButton.OnCheckedChangeListener {
	final AboutActivity activity;
	
	GoHomeToggleListener(AboutActivity a) {
		activity = a;
	}
    @Override
    public void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        activity.setBooleanPref("gohome_after_call_end", isChecked);
        BackendService.goHomeAfterCallEnd = isChecked;
    }
}
