/*
 * Checks the grid's ad view against the network state, the analytics log, the install id and the
 * ad type fetched from a local StatsServer, and the text download helper. Each test makes a
 * StatsServer with the reply it should give and stops it in a finally block, so a failed assertion
 * still stops it.
 */
package com.garbefen.SpeedDial;

import static com.garbefen.SpeedDial.Phone.launch;
import static com.garbefen.SpeedDial.Phone.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stats.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class AdsAndStatsTest {
	@Test
	public void theAdIsMadeOnlineHiddenWithoutAnAdKeptOrRebuiltAndRemovedOffline() {
		SpeedDialActivity activity = launch();
		AdView ad = activity.adView;
		assertSame(activity.adContainer, ad.getParent());
		// Right after setup no ad has loaded, so the view is attached but hidden.
		assertEquals(View.GONE, ad.getVisibility());
		activity.refreshAd(false);
		assertSame(ad, activity.adView);
		// true forces a new AdView; a child count of one shows that the old view left the
		// container.
		activity.refreshAd(true);
		assertNotSame(ad, activity.adView);
		assertEquals(1, activity.adContainer.getChildCount());

		ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
				NetworkInfo.State.DISCONNECTED));
		// With mobile data disconnected, a refresh drops the ad view entirely.
		activity.refreshAd(false);
		assertNull(activity.adView);
		assertEquals(0, activity.adContainer.getChildCount());
	}

	@Test
	public void analyticsHearsActivitiesAndEvents() {
		SpeedDialActivity activity = launch();
		Phone.contextMenu(activity, 0, 3);
		String log = ShadowLog.getLogsForTag("EasyTracker").toString();
		assertTrue(log, log.contains("activity start SpeedDialActivity"));
		assertTrue(log, log.contains("event ui_action/button/resetimg/1"));
	}

	@Test
	public void theUidIsMadeOnceAndTheStatsServerSetsTheAdType() throws Exception {
		StatsServer server = new StatsServer("2");
		try {
			SpeedDialActivity activity = launch();
			String uid = prefs().getString("uid", null);
			// The id is written on the first launch: hex digits and dashes, then "ti" and digits.
			assertTrue(uid, uid.matches("[0-9a-f-]{8}ti[0-9]+"));
			// The ad type comes from a background request, so the test polls up to 100 times at 50
			// ms, about five seconds.
			for (int wait = 0; wait < 100 && prefs().getString("adtype", null) == null; wait++) {
				Thread.sleep(50);
			}
			assertEquals("2", prefs().getString("adtype", null));
			assertEquals("app=com.garbefen.SpeedDial&pt=android&ver=1.0&id=" + uid, server.queries.get(0));
			// A second launch must reuse the stored id and not make a new one.
			launch();
			assertEquals(uid, prefs().getString("uid", null));
		} finally {
			server.stop();
		}
		// A reply longer than one character leaves the ad type as it was.
		server = new StatsServer("12");
		try {
			// run() is called directly, so the reply is handled before the assertion.
			new AdTypeFetcher(launch()).run();
			assertEquals("2", prefs().getString("adtype", null));
		} finally {
			server.stop();
		}
	}

	@Test
	public void downloadTextJoinsTheLinesAndGivesEmptyOnError() throws Exception {
		StatsServer server = new StatsServer("a\nb\n");
		try {
			assertEquals("ab", BaseActivity.downloadText("http://127.0.0.1:" + server.port() + "/tr.php"));
		} finally {
			server.stop();
		}
		// The server is already stopped, so the request fails and the helper returns an empty
		// string.
		assertEquals("", BaseActivity.downloadText("http://127.0.0.1:" + server.port() + "/tr.php"));
	}
}
