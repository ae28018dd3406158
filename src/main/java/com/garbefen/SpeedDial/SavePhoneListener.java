/*
 * Save handler for the manual number dialog: it stores the typed name and number for the slot
 * chosen earlier in activity.selectedIndex, refreshes that button and logs a "setphone" event.
 */
package com.garbefen.SpeedDial;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.google.analytics.tracking.android.EasyTracker;

class SavePhoneListener implements DialogInterface.OnClickListener {
	final SpeedDialActivity activity;
	final EditText nameField;
	final EditText phoneField;

	SavePhoneListener(SpeedDialActivity activity, EditText nameField,
			EditText phoneField) {
		this.activity = activity;
		this.nameField = nameField;
		this.phoneField = phoneField;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		SharedPreferences.Editor editor = activity.prefs2.edit();
		String number = phoneField.getText().toString();
		String name = nameField.getText().toString();
		// Stored as "name,number" under dial_<slot>; for example, slot 3 with name Ann and number
		// 555 gives dial_3 = "Ann,555".
		editor.putString("dial_" + activity.selectedIndex, name + ","
				+ number);
		// commit writes synchronously, so the value is stored before the button is refreshed.
		editor.commit();
		activity.refreshButton(activity.selectedIndex);
		EasyTracker.getTracker().sendEvent("ui_action", "button", "setphone", 1L);
	}
}
