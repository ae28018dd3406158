/*
 * Registers itself as a content provider for the contacts and "media" authorities, and answers
 * queries from static rows that tests add, so the app's pickers and contact lookups run against
 * known data. contacts and imagePath are static and outlive a test, so install must run before
 * each test that relies on them. The static helpers act as a user would and then flush the main
 * looper, so posted work has run before a test asserts.
 */
package com.garbefen.SpeedDial;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone that the tests use: its contacts ("com.android.contacts") and gallery ("media") with
 * the rows that a test adds, and the user's ways into the app.
 */
public class Phone extends ContentProvider {
	/**
	 * Each row is { id, name, timesContacted, photo bytes or null, numbers }, kept in the order
	 * that contact() adds them.
	 */
	static final List<Object[]> contacts = new ArrayList<>();
	static String imagePath;

	/** Starts the app from the manifest's launcher entry. */
	static SpeedDialActivity launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(SpeedDialActivity.class, launcher).setup().get();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(
				"com.garbefen.SpeedDial_preferences", Context.MODE_PRIVATE);
	}

	/** Chooses an item of the options menu. */
	static void menu(SpeedDialActivity activity, int id) {
		// Ends with idle(), so dialogs and other work posted by the item exist when the call
		// returns.
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
		idle();
	}

	/** Long-presses a slot and chooses an item of its context menu. */
	static void contextMenu(SpeedDialActivity activity, int slot, int id) {
		// The long click opens the slot's context menu, so the following item action applies to
		// that slot.
		activity.buttons.get(slot).performLongClick();
		activity.getWindow().performContextMenuIdentifierAction(id, 0);
		idle();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Registers both authorities, with no rows. */
	static void install() {
		contacts.clear();
		imagePath = null;
		Robolectric.setupContentProvider(Phone.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(Phone.class, "media");
	}

	/** Adds a contact and returns the Uri that the contact picker hands back for it. */
	static Uri contact(int id, String name, int timesContacted, byte[] photo, String... numbers) {
		// The returned Uri ends in the id, which queryAll uses to tell one contact from all of
		// them.
		contacts.add(new Object[] { id, name, timesContacted, photo, numbers });
		return ContactsContract.Contacts.CONTENT_URI.buildUpon().appendPath("" + id).build();
	}

	/** The columns that the caller asked for, or all. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor all = queryAll(uri, selection);
		// With no projection, every column is returned as stored.
		if (projection == null) {
			return all;
		}
		MatrixCursor asked = new MatrixCursor(projection);
		while (all.moveToNext()) {
			Object[] row = new Object[projection.length];
			for (int i = 0; i < row.length; i++) {
				int column = all.getColumnIndexOrThrow(projection[i]);
				// Blobs stay bytes so that photos decode, and every other value becomes a string,
				// ids and counts included. A column name that queryAll does not make throws.
				row[i] = all.getType(column) == Cursor.FIELD_TYPE_BLOB ? all.getBlob(column) : all.getString(column);
			}
			asked.addRow(row);
		}
		all.close();
		return asked;
	}

	private MatrixCursor queryAll(Uri uri, String selection) {
		List<String> path = uri.getPathSegments();
		// Every media query gets one row whose _data is imagePath, whatever the Uri; the value is
		// null until a test sets it.
		if (uri.getAuthority().equals("media")) {
			MatrixCursor images = new MatrixCursor(new String[] { "_data" });
			images.addRow(new Object[] { imagePath });
			return images;
		}
		// Three segments under contacts, as in contacts/<id>/photo, give a data15 row only for a
		// contact with photo bytes; a contact without a photo gives an empty cursor.
		if (path.get(0).equals("contacts") && path.size() == 3) {
			MatrixCursor photo = new MatrixCursor(new String[] { "data15" });
			for (Object[] c : contacts) {
				if (path.get(1).equals("" + c[0]) && c[3] != null) {
					photo.addRow(new Object[] { c[3] });
				}
			}
			return photo;
		}
		if (path.get(0).equals("contacts")) {
			MatrixCursor people = new MatrixCursor(new String[] { "_id", "display_name",
					"has_phone_number", "times_contacted" });
			for (Object[] c : contacts) {
				// One segment lists every contact; two segments match one id, as in contacts/7.
				if (path.size() == 1 || path.get(1).equals("" + c[0])) {
					people.addRow(new Object[] { "" + c[0], c[1],
							((String[]) c[4]).length > 0 ? "1" : "0", "" + c[2] });
				}
			}
			return people;
		}
		// data/phones, for one contact ("contact_id = <id>") or one picked row
		MatrixCursor phones = new MatrixCursor(new String[] { "_id", "contact_id", "display_name", "data1" });
		for (Object[] c : contacts) {
			String[] numbers = (String[]) c[4];
			for (int i = 0; i < numbers.length; i++) {
				// A phone row id is the contact id, a 0, then the number's index, so contact 7's
				// second number is "701".
				String rowId = c[0] + "0" + i;
				// A selection must equal "contact_id = <id>" exactly and then the path is ignored.
				// Without a selection, data/phones lists every number, and a third segment must
				// equal the row id.
				if (selection != null ? selection.equals("contact_id = " + c[0])
						: path.size() == 2 || path.get(2).equals(rowId)) {
					phones.addRow(new Object[] { rowId, "" + c[0], c[1], numbers[i] });
				}
			}
		}
		return phones;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Writes change nothing: tests fill the provider through contact() and imagePath only.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
