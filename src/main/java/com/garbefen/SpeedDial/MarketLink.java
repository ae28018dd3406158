/*
 * Constructing it is all it does: it starts an ACTION_VIEW intent for the parsed link from the
 * given activity.
 */
package com.garbefen.SpeedDial;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the given link, such as the publisher's app list, from the activity.
 */
class MarketLink {
	MarketLink(Activity activity, String link) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}
}
