// Stand-in for Google Mobile Ads' banner view, with only the members that SpeedDial calls and the
// obfuscated names as the app calls them. There is no ad server here: every load fails.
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

	public void setAdSize(e size) {
		Log.d("AdView", "ad size " + size);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Loads an ad: none can be had, so the listener hears that the load failed. */
	public void a(d request) {
		if (listener != null) {
			listener.onAdFailedToLoad(3); // 3: no ad to fill the request
		}
	}

	/** Destroys the view. */
	public void a() {
		listener = null;
	}

	/** Pauses the view. */
	public void b() {
	}

	/** Resumes the view. */
	public void c() {
	}
}
