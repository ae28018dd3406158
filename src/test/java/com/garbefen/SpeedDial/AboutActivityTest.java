/*
 * Opens the About screen from the grid's options menu and checks its items in screen order: the
 * text from the raw about resource, three toggles, a link and a close item. Each toggle is checked
 * right after its click, against the stored preference and, where the app keeps one, the live
 * state.
 */
package com.garbefen.SpeedDial;

import static com.garbefen.SpeedDial.Phone.launch;
import static com.garbefen.SpeedDial.Phone.menu;
import static com.garbefen.SpeedDial.Phone.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
	@Test
	public void aboutShowsTheTextAndItsTogglesTakeEffectAtOnce() throws Exception {
		SpeedDialActivity grid = launch();
		menu(grid, 997);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
				shadowOf(grid).getNextStartedActivity()).setup().get();
		ViewGroup screen = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup items = (ViewGroup) screen.getChildAt(0);
		// Read as UTF-8 and compared whole, so the item must show the resource's text unchanged.
		try (InputStream raw = about.getResources().openRawResource(R.raw.about)) {
			assertEquals(new String(raw.readAllBytes(), StandardCharsets.UTF_8),
					((TextView) items.getChildAt(0)).getText().toString());
		}

		NotificationManager notifications = (NotificationManager) about.getSystemService(Context.NOTIFICATION_SERVICE);
		// The grid posted its notification at launch because "enable_noti" counts as on when
		// unset; one click takes the notification away and a second brings it back.
		assertEquals(1, shadowOf(notifications).size());
		items.getChildAt(1).performClick();
		assertEquals(0, shadowOf(notifications).size());
		// Each default passed here is the opposite of the expected value, so a missing key fails
		// the assertion.
		assertFalse(prefs().getBoolean("enable_noti", true));
		items.getChildAt(1).performClick();
		assertEquals(1, shadowOf(notifications).size());
		assertTrue(prefs().getBoolean("enable_noti", false));

		items.getChildAt(2).performClick();
		assertTrue(prefs().getBoolean("gohome_after_call_end", false));
		assertTrue(BackendService.goHomeAfterCallEnd);
		items.getChildAt(3).performClick();
		assertTrue(prefs().getBoolean("close_after_call_end", false));
		assertTrue(BackendService.closeAfterCallEnd);

		items.getChildAt(4).performClick();
		Intent link = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://android.myapp.com/myapp/search.htm?kw=Subside", link.getDataString());

		items.getChildAt(5).performClick();
		assertTrue(about.isFinishing());
	}
}
