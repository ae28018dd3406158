/*
 * Runs the settings list against real stored entries. It picks a contact for one row, reorders
 * another row through its order dialog, and after each step checks that every visible row still
 * shows its own slot. It then returns to the grid to see the same slots there.
 */
package com.garbefen.SpeedDial;

import static com.garbefen.SpeedDial.Phone.dialog;
import static com.garbefen.SpeedDial.Phone.idle;
import static com.garbefen.SpeedDial.Phone.menu;
import static com.garbefen.SpeedDial.Phone.prefs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/** Each row on screen shows its own slot's number, name and number, as stored. */
	private static void assertRowsShowTheirSlots(ListView list) {
		// A fixed 320 by 400 pass makes the list create its visible rows so they can be read.
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 400);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Child i is the first visible position plus i, so rows scrolled into view are matched
			// to the right slot.
			int slot = list.getFirstVisiblePosition() + i;
			ViewGroup row = (ViewGroup) list.getChildAt(i);
			String entry = prefs().getString("dial_" + slot, "");
			int comma = entry.lastIndexOf(",");
			assertEquals("" + (slot + 1), ((Button) row.getChildAt(0)).getText().toString());
			// Same split as the settings use, at the last comma; no comma, or one at index 0,
			// means an empty name and number. The name is compared after trimming.
			assertEquals(comma > 0 ? entry.substring(0, comma) : "", ((TextView) row.getChildAt(1)).getText().toString().trim());
			assertEquals(comma > 0 ? entry.substring(comma + 1) : "", ((TextView) row.getChildAt(2)).getText().toString());
		}
	}

	@Test
	public void rowsPickAContactAndSwapSlotsAndTheGridShowsBoth() {
		Phone.install();
		Phone.contact(5, "Cy", 1, null, "777");
		// Slot 36 is filled too, so the last row and the grid's last label are checked after
		// scrolling.
		prefs().edit().putString("dial_0", "Ann,555").putString("dial_35", "Zed,999").commit();
		ActivityController<SpeedDialActivity> grid = Robolectric.buildActivity(SpeedDialActivity.class).setup();
		menu(grid.get(), 995);
		Intent open = shadowOf(grid.get()).getNextStartedActivity();
		// Stopped, so the later restart, start and resume run the grid's return path.
		grid.pause().stop();
		SpeedDialPreferenceActivity settings = Robolectric
				.buildActivity(SpeedDialPreferenceActivity.class, open).setup().visible().get();
		ListView list = settings.getListView();
		assertEquals(36, list.getCount());
		assertRowsShowTheirSlots(list);

		// Row 2 takes a picked contact.
		list.getChildAt(1).performClick();
		IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.intent.getData());
		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
				.setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "500")));
		assertEquals("Cy,777", prefs().getString("dial_1", null));
		assertRowsShowTheirSlots(list);

		// Row 1's order button swaps it with the row numbered 4, which is empty.
		((ViewGroup) list.getChildAt(0)).getChildAt(0).performClick();
		assertEquals("4", shadowOf(dialog()).getItems()[3]);
		// Item index 3 is slot 4; choosing it moves Ann there and leaves slot 1 stored as empty.
		shadowOf(dialog()).clickOnItem(3);
		idle();
		assertEquals("Ann,555", prefs().getString("dial_3", null));
		assertEquals("", prefs().getString("dial_0", null));
		assertRowsShowTheirSlots(list);
		// Scrolling to the end checks the rows made for positions that were not shown before.
		list.setSelection(35);
		assertRowsShowTheirSlots(list);
		assertEquals("36", ((Button) ((ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0)).getText());

		settings.finish();
		grid.restart().start().resume();
		SpeedDialActivity activity = grid.get();
		assertEquals("Cy", activity.labels.get(1).getText().toString());
		assertEquals("Ann", activity.labels.get(3).getText().toString());
		assertEquals("", activity.labels.get(0).getText().toString());
		assertEquals("Zed", ((TextView) activity.labels.get(35)).getText().toString());
	}
}
