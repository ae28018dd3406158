// Stand-in for Google Mobile Ads' banner view, with only the members that SpeedDial calls. There is
// no ad server here: every load fails.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		Log.d("AdView", "ad unit " + adUnitId);
	}

	public void setAdSize(AdSize size) {
		Log.d("AdView", "ad size " + size);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** None can be had, so the listener hears that the load failed. */
	public void loadAd(AdRequest request) {
		if (listener != null) {
			listener.onAdFailedToLoad(3); // 3: no ad to fill the request
		}
	}

	public void destroy() {
		listener = null;
	}

	/**
	 * Does nothing here, while the library's view pauses its ad refreshing.
	 */
	public void pause() {
	}

	public void resume() {
	}
}
