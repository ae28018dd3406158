/*
 * Builds the settings list of speed-dial slots and keeps the slots' names and numbers in two
 * arrays that the rows edit. onCreate loads the arrays from the stored "name,number" entries. A
 * row goes through selectContact to the phone picker, and onActivityResult puts the picked contact
 * into both arrays and into that row. onUpdateCallSlots writes every slot back at once, and
 * refreshViewForNumbers makes the rows read the store again.
 */
package com.garbefen.SpeedDial;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.ContactsContract;
import android.text.TextUtils;

/**
 * One ContactSelectPreference row per dial slot, keyed "dial_<index>" in the default preferences,
 * the same "com.garbefen.SpeedDial_preferences" file that the grid reads. callNames and callSlots
 * hold each slot's name and number, null for an empty slot.
 */
public class SpeedDialPreferenceActivity extends PreferenceActivity {
	String[] callSlots = new String[SpeedDialActivity.dialCount];
	String[] callNames = new String[SpeedDialActivity.dialCount];
	private ContactSelectPreference selectedRow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
		for (int i = 0; i < SpeedDialActivity.dialCount; i++) {
			ContactSelectPreference row = new ContactSelectPreference(this);
			row.setKey("dial_" + i);
			row.setIndex(i);
			row.setActivity(this);
			// A layout of its own keeps the list from handing one row's view, with its listeners,
			// to another row: every row is made by its own onCreateView.
			row.setLayoutResource(0);
			screen.addPreference(row);
			// Each entry is split at its last comma, so a name may contain commas: "Smith,
			// J,5550100" gives "Smith, J" and "5550100". An empty entry gives -1, and an entry
			// whose only comma is at index 0 gives 0; both leave the slot null.
			String entry = prefs.getString("dial_" + i, "");
			int pos = entry.lastIndexOf(",");
			if (pos > 0) {
				callNames[i] = entry.substring(0, pos);
				callSlots[i] = entry.substring(pos + 1);
			}
		}
		setPreferenceScreen(screen);
	}

	void selectContact(ContactSelectPreference row) {
		// Kept for onActivityResult, which takes any OK result as the pick for this row, so
		// selectContact must run before a result arrives.
		selectedRow = row;
		startActivityForResult(new Intent(Intent.ACTION_PICK,
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode != RESULT_OK || intent == null) {
			return;
		}
		// The picked row is read for exactly two columns, so index 0 is the name and index 1 the
		// number.
		Cursor cursor = getContentResolver().query(intent.getData(), new String[] {
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		if (cursor.moveToFirst()) {
			callNames[selectedRow.index] = cursor.getString(0);
			callSlots[selectedRow.index] = cursor.getString(1);
			selectedRow.setName(cursor.getString(0));
			selectedRow.setNumber(cursor.getString(1));
			selectedRow.persistValue();
		}
		cursor.close();
	}

	/**
	 * Writes every slot back as "name,number"; a slot without a number is stored empty, so that the
	 * grid shows it empty.
	 */
	void onUpdateCallSlots() {
		SharedPreferences.Editor editor = getPreferenceManager().getSharedPreferences().edit();
		for (int i = 0; i < SpeedDialActivity.dialCount; i++) {
			editor.putString("dial_" + i,
					TextUtils.isEmpty(callSlots[i]) ? "" : callNames[i] + "," + callSlots[i]);
		}
		editor.commit();
	}

	/**
	 * The list makes its rows again, and each row's onCreateView reads its slot's stored entry.
	 */
	void refreshViewForNumbers() {
		getListView().invalidateViews();
	}
}
