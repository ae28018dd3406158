/*
 * Watches phone call state while BackendService is marked started, and decides where the user
 * lands once a call ends. It shares static flags with BackendService. serviceStarted gates all
 * handling, and inCall records that the phone went off-hook. goHomeAfterCallEnd and
 * closeAfterCallEnd pick the outcome. An idle state counts as a call end only after an off-hook
 * state was seen, so an idle report before any call changes nothing.
 */
package com.garbefen.SpeedDial;

import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

class CallStateListener extends   PhoneStateListener {
	final BackendService service;
	CallStateListener(BackendService s) {
		service = s;
	}
	@Override
	public void onCallStateChanged(int state, String incomingNumber){
		if (!BackendService.serviceStarted) {
			super.onCallStateChanged(state, incomingNumber);
			return;
		}

		if ( TelephonyManager.CALL_STATE_OFFHOOK == state) {
			BackendService.inCall = true;
			Log.i("BackendService", "OFFHOOK");
		}

		if (state == TelephonyManager.CALL_STATE_IDLE) {
			// 空闲
			if (BackendService.inCall) {
				// Clearing both flags first makes the guard above return early on later idle
				// events, until the service marks itself started again.
				BackendService.inCall = false;
				BackendService.serviceStarted = false;
				super.onCallStateChanged(state, incomingNumber);
				if (BackendService.goHomeAfterCallEnd) {
					Intent i = new Intent("android.intent.action.MAIN");
					i.addCategory(Intent.CATEGORY_HOME);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					service.startActivity(i);
					service.stopSelf();
					service.stopService(new Intent(service.getApplicationContext(), BackendService.class));
					return;
				} else if (!BackendService.closeAfterCallEnd) {
					Intent i = new Intent(service.getApplicationContext(), SpeedDialActivity.class);
					i.setAction(Intent.ACTION_MAIN);
					i.addCategory(Intent.CATEGORY_LAUNCHER);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					service.startActivity(i);
					service.stopSelf();
					service.stopService(new Intent(service.getApplicationContext(), BackendService.class));
					return;
				} else {
					service.stopSelf();
					service.stopService(new Intent(service.getApplicationContext(), BackendService.class));
					Log.d("BackendService", "goto SpeedDial");
				}
			}
			Log.i("BackendService", "IDLE");
		}
	}
}
