/*
 * Base for the app's activities. onCreate loads the shared preferences file that all the pref
 * helpers use, and stores the display density and app version in static fields. It also runs a
 * banner ad through the activity lifecycle. refreshAd creates the ad lazily from onResume and puts
 * it into adContainer, so a subclass must add adContainer to its own layout for the ad to show.
 * Pause, resume and destroy are passed on to the AdView. Any progress dialog is dismissed on
 * pause, stop and destroy, and analytics tracking starts in onStart and stops in onStop.
 */
package com.garbefen.SpeedDial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.UUID;

public class BaseActivity extends Activity {
	/**
	 * Set in every onCreate; static so code without a Context can read it.
	 */
	static float densityScale;

	public boolean hasNetwork = false;
	protected boolean paused = false;
	ProgressDialog progressDialog;
	SharedPreferences prefs;

	
	/**
	 * An empty value means no lookup has succeeded yet in this process.
	 */
	protected static String appVersion = "";
	protected LinearLayout adContainer;
	
	String uid;
	/**
	 * Blocking network read, so it must not run on the main thread. Lines are joined with no
	 * separator, so "a\nb" comes back as "ab". On any error it returns what was read so far,
	 * possibly an empty string.
	 */
	public static String downloadText(String pageUrlString) {
		StringBuffer retString = new StringBuffer();
		BufferedReader bufReader = null;
    	try {
    		URL url = new URL(pageUrlString);
    		InputStreamReader input = new InputStreamReader(url.openStream());
    		bufReader = new BufferedReader(input);
    		String line = "";
    		while((line=bufReader.readLine())!=null){
    			retString.append(line);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		// Closing the reader closes the connection's stream under it.
    		try { if (bufReader != null) bufReader.close(); } catch (Exception e) {}
    	}
    	return retString.toString();
    }

	AdView adView;
	/**
	 * On resume, a false value makes the existing ad view issue a new load request.
	 */
	protected boolean adRequested; 
	/**
	 * The ad starts loading immediately; AdVisibilityListener receives its events.
	 */
	private AdView createAdView() {
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adView.setAdSize(AdSize.BANNER);
		adView.setAdListener(new AdVisibilityListener(this));
		adView.loadAd(new AdRequest.Builder().build());
		return adView;
	}
	/**
	 * Clears every child of adContainer, not just the ad, then releases the ad view so refreshAd
	 * can build a new one.
	 */
	private void destroyAdView() {
		if (adView != null) {
			adContainer.removeAllViews();
			adView.destroy();
			adView = null;
		}
	}
	/**
	 * Returns true if either Wi-Fi or mobile data is connected. Any exception, such as a null
	 * NetworkInfo for a network type the device lacks, gives false.
	 */
	public Boolean isOnline(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (wifiInfo.isConnected() || mobileInfo.isConnected()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	protected String getStringPref(String key, String defaultV) { return prefs.getString(key, defaultV);}
	protected void setBooleanPref(String key, boolean val) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(key, val);
		// commit writes to storage synchronously before returning.
		edit.commit();
	}

	/**
	 * Offline, the ad is removed. Online, force rebuilds an existing ad; otherwise an ad is
	 * created only when none exists. For example, online with an ad and force false, nothing
	 * changes.
	 */
	protected void refreshAd(boolean force) {
		if (!this.isOnline(this)) {
			destroyAdView();
		} else {
			if (adView != null && force) {
				destroyAdView();
			}			
			if (adView == null) {
				adView = createAdView();
				adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));				
				adContainer.addView(adView);
			}
		}
	}
	
	public boolean isNetworkConnected() {  
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);  
        // Needs an active network that is both available and connected; with no active network the
        // first check short-circuits to false.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();  
    }  
	
	protected void dismissProgress() {
		if (this.progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	protected void setStringPref(String key, String val) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(key, val);
		edit.commit();
	}

	protected boolean getBooleanPref(String key, boolean defaultV) {
		return prefs.getBoolean(key, defaultV);
	}
	
	/**
	 * Reuses the stored id if there is one. Otherwise it builds the first 8 characters of a random
	 * UUID, then "ti", then the current time in milliseconds, and stores that so the id stays
	 * stable across launches. The ad-type fetch starts on every call.
	 */
	protected void initUid() {
		uid = getStringPref("uid", null);
		if (uid == null) {
			uid = UUID.randomUUID().toString().substring(0, 8) + "ti" + System.currentTimeMillis();
			setStringPref("uid", uid);
		}
		AdTypeFetcher adf = new AdTypeFetcher(this);
		adf.start();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.hasNetwork = this.isNetworkConnected();
		adContainer = new LinearLayout(this);
		densityScale = getApplicationContext().getResources().getDisplayMetrics().density;
		prefs = getSharedPreferences("com.garbefen.SpeedDial_preferences", Context.MODE_PRIVATE);
		// A failed lookup leaves the value empty, so the next onCreate tries again.
		if (appVersion.equals("")) {
			try {
				appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			} catch (Exception e) {
			}
		}
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		dismissProgress();
		EasyTracker.getInstance().activityStop(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgress();
		if (adView != null) {
			adView.destroy();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		dismissProgress();
		if (adView != null) {
			adView.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;

		if (adView != null) {
			adView.resume();
			if (!adRequested) {
				adView.loadAd(new AdRequest.Builder().build());
			}
		} else {
			// With no ad view yet, this builds one when online, without forcing.
			refreshAd(false);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);

	}
}
