/*
 * On click, asks the about screen to open a market search URI for a publisher's apps. It uses
 * ACTION_VIEW, so whichever installed app handles that scheme opens it.
 */
package com.garbefen.SpeedDial;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class MarketLinkListener implements View.OnClickListener {
	final AboutActivity activity;
	MarketLinkListener(AboutActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(View arg0) {
		Uri uri = Uri.parse("market://search?q=pub:Example Dev");
		Intent guestIntent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(guestIntent);
	}
}
