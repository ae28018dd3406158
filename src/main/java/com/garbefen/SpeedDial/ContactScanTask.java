/*
 * Background contact scan that fills speed-dial slots with the most-contacted contacts that have a
 * phone number. scanContacts runs off the UI thread, groups contacts by times contacted, then
 * publishes one progress message per slot. onProgressUpdate runs on the UI thread in publish order
 * and drives the activity's dialog and pickPhoneNumber. The message "start" opens the dialog, and
 * "done" closes it and sets activity.dialog to null. A setting-shortcut message carries the slot
 * index and the contact id.
 */
package com.garbefen.SpeedDial;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

class ContactScanTask extends AsyncTask<String, String, String> {
	final SpeedDialActivity activity;

	/**
	 * Maps a times-contacted value to the number of contacts with that value.
	 */
	Hashtable<Integer, Integer> timesCounts = new Hashtable<Integer, Integer>();

	/**
	 * Maps a times-contacted value to the ids of the contacts with it, in cursor order.
	 */
	Hashtable<Integer, ArrayList<String>> idsByTimes = new Hashtable<Integer, ArrayList<String>>();

	/**
	 * Contact id to display name; the name is null when the name column is absent.
	 */
	Hashtable<String, String> namesById = new Hashtable<String, String>();

	ContactScanTask(SpeedDialActivity activity) {
		this.activity = activity;
	}

	private void scanContacts() {
		publish("start");
		int totalCount = 0;
		int timesContacted = 0;
		int recentCount = 0;
		int index = 0;
		ContentResolver cr = activity.getContentResolver();
		Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
				null, null, null, null);

		while (cursor.moveToNext()) {
			index++;
			publish(activity.getString(R.string.processing) + " " + index);

			int lastTimeContacted_row = cursor.getColumnIndex("last_time_contacted");
			if (lastTimeContacted_row >= 0) {
				String lastTime = cursor.getString(lastTimeContacted_row);
				if (lastTime != null && lastTime.length() > 2) {
					recentCount++;
				}
			}

			int hasPhone_row = cursor.getColumnIndex( ContactsContract.Contacts.HAS_PHONE_NUMBER);
			if (hasPhone_row >= 0 && Integer.parseInt(cursor.getString(hasPhone_row)) > 0) {
				totalCount++;
				int name_row = cursor
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
				String name = null;
				if (name_row >= 0) {
					name = cursor.getString(name_row);
				}
				String id = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts._ID));
				namesById.put(id, name);

				int timesContacted_row = cursor.getColumnIndex(
						ContactsContract.Contacts.TIMES_CONTACTED);
				if (timesContacted_row >= 0) {
					timesContacted = Integer.parseInt(cursor
							.getString(timesContacted_row));
					// The first contact seen with a value creates its count and its empty id list.
					// Later contacts only raise the count, and every contact is then appended
					// below.
					if (!timesCounts.containsKey(timesContacted)) {
						timesCounts.put(timesContacted, 1);
						ArrayList<String> ids = new ArrayList<String>();
						idsByTimes.put(timesContacted, ids);
					} else {
						Integer count = timesCounts.get(timesContacted);
						timesCounts.put(timesContacted, count + 1);
					}
					ArrayList<String> ids = idsByTimes.get(timesContacted);
					ids.add(id);
				}
			}
		}
		cursor.close();

		// Example: with counts for 0, 3 and 7, the sort gives [0, 3, 7]. The loop runs from the
		// end, so contacts reached 7 times take the first slots, then those reached 3 times, then
		// 0; ties keep cursor order.
		Integer times[] = new Integer[timesCounts.size()];
		timesCounts.keySet().toArray(times);
		Arrays.sort(times);
		index = 0;
		for (int i = times.length - 1; i >= 0; i--) {
			ArrayList<String> ids = idsByTimes.get(times[i]);
			for (int i2 = 0; i2 < ids.size(); i2++) {
				// The payload is the message, the slot index and the contact id. The number in the
				// message is the position inside the tie group, not the slot.
				publish(activity.getString(R.string.setting_shortcut)
						+ " " + i2, "" + index, "" + ids.get(i2));
				index++;
				// index now counts filled slots, so with dialCount 9 the slots 0 to 8 are filled.
				// "done" is still sent before returning, so the dialog closes.
				if (SpeedDialActivity.dialCount == index) {
					publish("done");
					return;
				}
			}
		}
		// Reached when there are fewer contacts than slots; the dialog must still close.
		publish("done");
	}

	private void publish(String... args) {
		publishProgress(args);
	}

	@Override
	protected String doInBackground(String... args) {
		scanContacts();
		return null;
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		super.onProgressUpdate(progress);

		String message = progress[0];
		if (message.equals("done")) {
			// Setting activity.dialog to null lets SmartInitListener build a fresh dialog on the
			// next run.
			activity.dialog.setMessage(activity.getString(R.string.smart_init_finish));
			activity.dialog.hide();
			activity.dialog.dismiss();
			activity.dialog = null;
		} else if (message.startsWith(activity.getString(R.string.setting_shortcut))) {
			int id = Integer.parseInt(progress[1]);
			// The text is updated only for slots 0, 6, 12 and so on, but every slot is still
			// filled.
			if (id % 6 == 0) {
				activity.dialog.setMessage(message);
			}
			activity.pickPhoneNumber(Integer.parseInt(progress[1]),
					namesById.get(progress[2]), progress[2],
					"1");
		} else if (message.equals("start")) {
			// "start" is published first, so displayDialog runs before any message calls
			// setMessage.
			activity.displayDialog();
		} else {
			// Covers the per-contact "processing N" messages.
			activity.dialog.setMessage(message);
		}
	}
}
