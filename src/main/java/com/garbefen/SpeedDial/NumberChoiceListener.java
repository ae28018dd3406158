package com.garbefen.SpeedDial;

import android.content.DialogInterface;

import java.util.List;

class NumberChoiceListener implements DialogInterface.OnClickListener {
	final SpeedDialActivity activity;
	final List items;
	final String prefKey;
	final String label;
	final int slot;

	NumberChoiceListener(SpeedDialActivity activity, List items,
			String prefKey, String label, int slot) {
		this.activity = activity;
		this.items = items;
		this.prefKey = prefKey;
		this.label = label;
		this.slot = slot;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the chosen row; items must hold Strings in the dialog's row order.
		String data = (String) items.get(which);
		// The choice is saved under the given key, label and slot.
		SpeedDialActivity.access$200(activity, prefKey, data, label, slot);
	}
}
