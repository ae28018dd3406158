package com.garbefen.SpeedDial;

import android.content.DialogInterface;

import java.util.List;

class NumberChoiceListener implements DialogInterface.OnClickListener {
	final SpeedDialActivity activity;
	final List<String> items;
	final String name;
	final String contactId;
	final int slot;

	NumberChoiceListener(SpeedDialActivity activity, List<String> items,
			String name, String contactId, int slot) {
		this.activity = activity;
		this.items = items;
		this.name = name;
		this.contactId = contactId;
		this.slot = slot;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the chosen row; items are in the dialog's row order.
		String data = items.get(which);
		// The chosen number is saved with the contact's name and id in the slot.
		activity.saveContact(name, data, contactId, slot);
	}
}
