/*
 * Shows the host activity's ad view when an ad loads and hides it when loading fails, recording
 * each outcome in the activity's adRequested flag.
 */
package com.garbefen.SpeedDial;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class AdVisibilityListener extends AdListener {
	final BaseActivity activity;
	AdVisibilityListener(BaseActivity activity_in) {
		activity = activity_in;
	}
	
	@Override
	public void onAdFailedToLoad(int errorCode) {
		activity.adView.setVisibility(View.GONE);
		activity.adRequested = false;
	}
	@Override
	public void onAdLoaded() {
		activity.adView.setVisibility(View.VISIBLE);
		activity.adRequested = true;
	}
}
