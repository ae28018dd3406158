/*
 * Drives BackendService through a speed-dial call. The grid starts the service, the shadow
 * telephony manager reports off-hook and then idle, and the test checks what the service does when
 * the call ends. The preferences set before each call choose between reopening the grid, going
 * home, or only stopping.
 */
package com.garbefen.SpeedDial;

import static com.garbefen.SpeedDial.Phone.launch;
import static com.garbefen.SpeedDial.Phone.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class BackendServiceTest {
	/**
	 * Collects the activities started anywhere in the app, the service included, so the launch
	 * after hang-up can be read here.
	 */
	private final ShadowApplication phone = shadowOf(RuntimeEnvironment.getApplication());

	/** Starts the service as a call from the grid does, and lets the call go off-hook, then idle. */
	private ServiceController<BackendService> callAndHangUp() {
		prefs().edit().putString("dial_0", "Ann,555").commit();
		SpeedDialActivity grid = launch();
		// Tapped twice: each tap starts the service again.
		grid.buttons.get(0).performClick();
		grid.buttons.get(0).performClick();
		// Built from the grid's own start intent; the two start ids stand for the two taps.
		ServiceController<BackendService> service = Robolectric.buildService(BackendService.class,
				shadowOf(grid).getNextStartedService()).create().startCommand(0, 1).startCommand(0, 2);
		// Drops the call intents that the taps started, so only what the service starts after
		// hang-up is left.
		phone.clearNextStartedActivities();
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Off-hook first marks a call in progress; idle on its own does nothing, as
		// idleWithoutACallDoesNothing shows.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		return service;
	}

	@Test
	public void afterTheCallTheGridOpensAgain() {
		BackendService service = callAndHangUp().get();
		Intent next = phone.getNextStartedActivity();
		assertEquals(SpeedDialActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.hasCategory(Intent.CATEGORY_LAUNCHER));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void theAboutTogglesSendTheUserHomeOrOnlyStopTheService() {
		prefs().edit().putBoolean("gohome_after_call_end", true).commit();
		// The system destroys a service that stopped itself.
		callAndHangUp().destroy();
		assertTrue(phone.getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

		// Both keys are set, since the preferences keep the earlier value within this test.
		prefs().edit().putBoolean("gohome_after_call_end", false).putBoolean("close_after_call_end", true).commit();
		BackendService service = callAndHangUp().get();
		assertNull(phone.getNextStartedActivity());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void idleWithoutACallDoesNothing() {
		Robolectric.buildService(BackendService.class).create().startCommand(0, 1);
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertNull(phone.getNextStartedActivity());
		assertTrue(BackendService.serviceStarted);
	}
}
