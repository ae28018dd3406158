/*
 * Saves the notification toggle as the enable_noti preference, which SpeedDialActivity reads in
 * onCreate to decide whether to post its notification.
 */
package com.garbefen.SpeedDial;

import android.widget.CompoundButton;

class NotiToggleListener implements CompoundButton.OnCheckedChangeListener {
	final AboutActivity activity;
	
	NotiToggleListener(AboutActivity a) {
		activity = a;
	}
    @Override
    public void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        activity.setBooleanPref("enable_noti", isChecked);
    }
}
