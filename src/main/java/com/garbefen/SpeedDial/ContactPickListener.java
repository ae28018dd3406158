package com.garbefen.SpeedDial;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

class ContactPickListener implements View.OnClickListener {
	final SpeedDialActivity activity;
	final int position;

	ContactPickListener(SpeedDialActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Stored on the activity first, because the picker result arrives later and does not carry
		// the slot.
		activity.selectedIndex = position;
		// choose a contact, get phone number
		Intent myIntent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		// The request code marks this contact pick when the result returns.
		activity.startActivityForResult(myIntent, SpeedDialActivity.PICK_CONTACT);
	}
}
