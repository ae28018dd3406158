/*
 * Background thread that sends the package name, app version and user id to a stats endpoint, and
 * stores a one-character reply as the "adtype" preference.
 */
package com.garbefen.SpeedDial;

class AdTypeFetcher extends Thread {
	final BaseActivity activity;

	AdTypeFetcher(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String adtype = BaseActivity.downloadText("http://stats.example/tr.php?app="
				+ activity.getPackageName()
				+ "&pt=android&ver="
				+ BaseActivity.appVersion + "&id=" + activity.uid);
		// The length check uses the trimmed reply, but the untrimmed reply is what gets stored.
		if (adtype != null && adtype.trim().length() == 1) {
			activity.setStringPref("adtype", adtype);
		}
	}
}
