/*
 * A started, unbound service that listens for phone call-state changes. Each start command reloads
 * the two after-call flags from the shared preferences file into static fields, creates the
 * call-state listener once, and registers it for call-state events. AboutActivity writes the same
 * static flags directly. onDestroy unregisters the listener.
 */
package com.garbefen.SpeedDial;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class BackendService extends Service {
	/**
	 * Static, so activities and the listener can read these flags without a reference to the
	 * service.
	 */
	static boolean serviceStarted = false;
	static boolean inCall = false;
	public static boolean closeAfterCallEnd = false;
	public static boolean goHomeAfterCallEnd = false;
	CallStateListener phoneStateListener;
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only used through startService.
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("BackendService", "onCreate");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("BackendService", "onDestroy");
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// phoneStateListener is still null if the service is destroyed before any start command.
		if (this.phoneStateListener != null && tm != null) {
			tm.listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SharedPreferences prefs = getSharedPreferences("com.garbefen.SpeedDial_preferences", MODE_PRIVATE);
		BackendService.closeAfterCallEnd = prefs.getBoolean("close_after_call_end", false);
		BackendService.goHomeAfterCallEnd = prefs.getBoolean("gohome_after_call_end", false);
		
		// Reusing one listener across repeated starts makes each listen call update the same
		// registration rather than add another.
		if (phoneStateListener == null) phoneStateListener = new CallStateListener(this);
		BackendService.serviceStarted = true;
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		// Uses the start mode that Service returns by default.
		return super.onStartCommand(intent, flags, startId);
	}
}
