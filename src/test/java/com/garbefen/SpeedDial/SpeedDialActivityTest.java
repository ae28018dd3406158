/*
 * Exercises the grid end to end: launch, filling slots from picked contacts, calls, the context
 * menu's image, SMS and edit items, the options menu, smart init and clearing. setUp resets the
 * Phone provider, so each test starts with no contacts and no gallery image. Each slot is read
 * through the activity's buttons and labels lists and through the stored "dial_<index>" entries,
 * which hold the name and the number split at the last comma.
 */
package com.garbefen.SpeedDial;

import static com.garbefen.SpeedDial.Phone.contextMenu;
import static com.garbefen.SpeedDial.Phone.dialog;
import static com.garbefen.SpeedDial.Phone.idle;
import static com.garbefen.SpeedDial.Phone.launch;
import static com.garbefen.SpeedDial.Phone.menu;
import static com.garbefen.SpeedDial.Phone.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpeedDialActivityTest {
	private final NotificationManager notifications = (NotificationManager) RuntimeEnvironment
			.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void setUp() {
		Phone.install();
	}

	private static Button button(SpeedDialActivity activity, int slot) {
		return activity.buttons.get(slot);
	}

	private static String label(SpeedDialActivity activity, int slot) {
		return activity.labels.get(slot).getText().toString();
	}

	/**
	 * A blank bitmap of the given size, PNG-encoded, used as photo or gallery data for Phone's
	 * rows.
	 */
	private static byte[] png(int width, int height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void launchShowsTheGridTheNotificationAndTheFirstUseQuestion() throws Exception {
		SpeedDialActivity activity = launch();
		assertEquals(36, activity.buttons.size());
		for (int i = 0; i < 36; i++) {
			assertEquals("" + (i + 1), button(activity, i).getText().toString());
		}
		// Buttons 1 to 3 share a row and button 4 starts the next one, so the grid is three
		// across.
		ViewGroup firstRow = (ViewGroup) button(activity, 0).getParent().getParent();
		assertSame(firstRow, button(activity, 2).getParent().getParent());
		assertNotSame(firstRow, button(activity, 3).getParent().getParent());
		assertNotNull(activity.adContainer.getParent());
		// A first launch asks whether to fill the slots by smart init.
		assertEquals(activity.getString(R.string.smart_init_confirm), shadowOf(dialog()).getMessage());

		// Tapping the notification opens the grid.
		Notification notification = shadowOf(notifications).getNotification(2011521);
		// The notification posted at launch carries a PendingIntent back to the grid, and send()
		// fires it as a tap would.
		notification.contentIntent.send();
		assertEquals(SpeedDialActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());

		// The next launch asks nothing, and with "enable_noti" off posts no notification.
		prefs().edit().putBoolean("enable_noti", false).commit();
		// Both are cleared first, so the checks below see only the second launch.
		notifications.cancelAll();
		ShadowAlertDialog.reset();
		launch();
		// No question this time, because the first launch left its mark in the preferences.
		assertNull(dialog());
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void tappingAnEmptySlotSavesThePickedContactAndCachesItsPhoto() {
		// Contact 7 has a 40 by 40 photo and a single number, so no number choice appears.
		Uri ann = Phone.contact(7, "Annabel Lee-Smith", 3, png(40, 40), "5550101");
		SpeedDialActivity activity = launch();
		button(activity, 4).performClick();
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());

		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(ann));
		assertEquals("Annabel Lee-Smith,5550101", prefs().getString("dial_4", null));
		assertEquals("Annabel Lee-Smith", label(activity, 4));
		// Names longer than 12 characters get the smaller label.
		assertEquals(8f, activity.labels.get(4).getTextSize(), 0.01f);
		// The image entry names a _from_contact file, while the scaled copy that the grid shows is
		// dial_4.png.
		assertEquals(activity.getFilesDir() + "/dial_4_from_contact.png", prefs().getString("dial_4_image", null));
		assertTrue(new File(activity.getFilesDir(), "dial_4.png").exists());
	}

	@Test
	public void severalNumbersBringTheChoiceAndNoneTheToast() {
		Uri bo = Phone.contact(8, "Bo", 1, null, "111", "222");
		// Cy has no numbers, so Phone lists no phone rows for id 9.
		Phone.contact(9, "Cy", 1, null);
		SpeedDialActivity activity = launch();
		button(activity, 2).performClick();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(bo));
		// Two numbers bring a choice dialog that lists both; item 1 is the second number.
		assertEquals(2, shadowOf(dialog()).getItems().length);
		shadowOf(dialog()).clickOnItem(1);
		assertEquals("Bo,222", prefs().getString("dial_2", null));

		// As smart init asks it, for a contact whose numbers can't be found.
		activity.pickPhoneNumber(3, "Cy", "9", "1");
		assertEquals(activity.getString(R.string.no_phone_number), ShadowToast.getTextOfLatestToast());
		// The failed pick leaves the slot unset rather than storing an empty entry.
		assertNull(prefs().getString("dial_3", null));
	}

	@Test
	public void tappingAFilledSlotStartsTheServiceAndCallsTheNumberAfterTheLastComma() {
		// The name holds a comma; only the last comma separates the number.
		prefs().edit().putString("dial_0", "Smith, J,5550100").commit();
		SpeedDialActivity activity = launch();
		assertEquals("Smith, J", label(activity, 0));
		button(activity, 0).performClick();
		assertEquals(BackendService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5550100", call.getDataString());
	}

	@Test
	public void contextMenuSetsAndRemovesTheSlotImage() throws Exception {
		prefs().edit().putString("dial_1", "Ann,555").commit();
		SpeedDialActivity activity = launch();
		// Drops the first-use question, so dialog() returns what the context menu opens.
		ShadowDialog.reset();
		contextMenu(activity, 1, 2);
		// The title shows the one-based slot and the name, with the number on its own line.
		assertEquals("2 : Ann\n555", shadowOf(dialog()).getTitle().toString());
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.Images.Media.INTERNAL_CONTENT_URI, pick.intent.getData());

		File image = new File(activity.getCacheDir(), "wide.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			out.write(png(400, 200));
		}
		// The media query returns this path for any picked image Uri.
		Phone.imagePath = image.getPath();
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		assertEquals(image.getPath(), prefs().getString("dial_1_image", null));
		// Scaled by its longer side to buttonHeight - 1: (320 - 9) / 3 - 1 = 102 wide, 51 high.
		Bitmap cached = BitmapFactory.decodeFile(activity.getFileStreamPath("dial_1.png").getPath());
		assertEquals(102, cached.getWidth());
		assertEquals(51, cached.getHeight());
		assertEquals(51, ((BitmapDrawable) button(activity, 1).getBackground()).getBitmap().getHeight());

		contextMenu(activity, 1, 3);
		// Removing the image stores an empty path rather than deleting the key.
		assertEquals("", prefs().getString("dial_1_image", null));
		assertEquals("2", button(activity, 1).getText().toString());
		// Without the image, the background's bitmap is 102 high instead of the image's 51.
		assertEquals(102, ((BitmapDrawable) button(activity, 1).getBackground()).getBitmap().getHeight());
	}

	@Test
	public void contextMenuPicksAContactSendsAnSmsAndEditsTheEntry() {
		prefs().edit().putString("dial_1", "Ann,555").commit();
		SpeedDialActivity activity = launch();
		contextMenu(activity, 1, 1);
		assertEquals(ContactsContract.Contacts.CONTENT_URI,
				shadowOf(activity).getNextStartedActivityForResult().intent.getData());

		contextMenu(activity, 1, 4);
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals("sms:555", sms.getDataString());
		// From here on, starting an activity that nothing resolves throws, so the SMS item falls
		// back to its toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		contextMenu(activity, 1, 4);
		assertEquals("No SMS App Found", ShadowToast.getTextOfLatestToast());

		contextMenu(activity, 1, 5);
		// The edit form has a name row and then a number row, each with its EditText as the second
		// child.
		ViewGroup form = (ViewGroup) shadowOf(dialog()).getView();
		EditText name = (EditText) ((ViewGroup) form.getChildAt(0)).getChildAt(1);
		EditText number = (EditText) ((ViewGroup) form.getChildAt(1)).getChildAt(1);
		assertEquals("Ann", name.getText().toString());
		name.setText("Ann B");
		number.setText("777");
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the posted save before the stored entry is read.
		idle();
		assertEquals("Ann B,777", prefs().getString("dial_1", null));
		assertEquals("Ann B", label(activity, 1));
	}

	@Test
	public void optionsMenuOpensEachScreenAndDialogAndExitRemovesTheNotification() {
		SpeedDialActivity activity = launch();
		menu(activity, 995);
		assertEquals(SpeedDialPreferenceActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		menu(activity, 997);
		assertEquals(AboutActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		menu(activity, 994);
		// The smart init and clear items only ask first, and the message of each dialog shows
		// which item was chosen.
		assertEquals(activity.getString(R.string.smart_init_confirm), shadowOf(dialog()).getMessage());
		menu(activity, 996);
		assertEquals(activity.getString(R.string.clear_settings_confirm), shadowOf(dialog()).getMessage());

		assertEquals(1, shadowOf(notifications).size());
		// The exit item cancels the notification and finishes the grid.
		menu(activity, 998);
		assertEquals(0, shadowOf(notifications).size());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void smartInitFillsTheSlotsMostContactedFirstAndStopsWhenAllAreFull() {
		// Contact i is contacted i times and has number "5" plus i, so P37 ranks first and P1
		// last.
		for (int i = 1; i <= 37; i++) {
			Phone.contact(i, "P" + i, i, null, "5" + i);
		}
		// The most contacted contact has no number and must be skipped.
		Phone.contact(99, "No phone", 1000, null);
		// AsyncTask work runs at once on the calling thread, so smart init has ended before the
		// assertions.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		SpeedDialActivity activity = launch();
		// Accepts the first-use question, which starts smart init.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		// The progress dialog was the last one shown, and is gone.
		assertEquals(activity.getString(R.string.processing), shadowOf(dialog()).getTitle());
		assertFalse(dialog().isShowing());
		assertNull(activity.dialog);
		for (int slot = 0; slot < 36; slot++) {
			// Slot s holds P(37 - s): slot 0 gets P37, slot 35 gets P2, and P1 is left out because
			// all 36 slots are full.
			assertEquals("P" + (37 - slot) + ",5" + (37 - slot), prefs().getString("dial_" + slot, null));
		}
		assertEquals("P2", label(activity, 35));
	}

	@Test
	public void clearSettingsEmptiesEverySlotAndKeepsTheFirstUseMark() throws Exception {
		// A filled slot and its image path, plus the empty cache file made below, give clearing
		// something to remove.
		prefs().edit().putString("dial_0", "Ann,555").putString("dial_0_image", "/sdcard/ann.png").commit();
		SpeedDialActivity activity = launch();
		File cache = activity.getFileStreamPath("dial_0.png");
		new FileOutputStream(cache).close();
		menu(activity, 996);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		// Clearing removes the keys rather than setting them empty.
		assertNull(prefs().getString("dial_0", null));
		assertNull(prefs().getString("dial_0_image", null));
		assertFalse(cache.exists());
		assertEquals("1", button(activity, 0).getText().toString());
		assertEquals("", label(activity, 0));
		ShadowAlertDialog.reset();
		launch();
		assertNull(dialog());
	}
}
