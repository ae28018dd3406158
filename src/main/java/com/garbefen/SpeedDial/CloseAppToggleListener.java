/*
 * Saves the close-after-call toggle as the close_after_call_end preference. It also copies the
 * value into BackendService's static flag, which the call listener reads when a call ends.
 */
package com.garbefen.SpeedDial;

import android.widget.CompoundButton;

class CloseAppToggleListener implements CompoundButton.OnCheckedChangeListener {
	final AboutActivity activity;
	
	CloseAppToggleListener(AboutActivity a) {
		activity = a;
	}
    @Override
    public void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        activity.setBooleanPref("close_after_call_end", isChecked);
        BackendService.closeAfterCallEnd = isChecked;
    }
}
