/*
 * Builds the about screen in code: the about text, three check boxes bound to boolean preferences,
 * and two buttons, all in a vertical layout inside a scroll view. The raw about text is read only
 * while the static cache is null, so later openings in the same process reuse it. Each check box
 * starts from its stored preference and writes every toggle back through BaseActivity's preference
 * helpers. The two after-call boxes also set BackendService's static flags, so a service that is
 * already running sees the change without rereading preferences.
 */
package com.garbefen.SpeedDial;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class AboutActivity extends BaseActivity {
	/**
	 * Process-wide cache of the about text. It stays null until the first onCreate fills it.
	 */
	public static String aboutText = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run first: the base class loads the preferences there, and getBooleanPref below
		// reads them.
		super.onCreate(savedInstanceState);
		LinearLayout container = new LinearLayout(this);
		container.setOrientation(LinearLayout.VERTICAL);
		if (aboutText == null) {
			StringBuffer b = new StringBuffer();
			InputStream fis = this.getResources().openRawResource(R.raw.about);
			byte[] part = new byte[1024];
			try {
				int lens = fis.read(part);
				// read returns -1 at end of stream, so the loop stops on -1 or on an empty read.
				while (lens > 0) {
					b.append(new String(part, 0, lens));
					part = new byte[1024];
					lens = fis.read(part);
				}
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Dropping carriage returns turns CRLF line ends into plain newlines, so the TextView
			// shows no stray characters.
			aboutText = b.toString().replaceAll("\r", "");
		}
		
		TextView about = new TextView(this);
		about.setTextSize(18.0F);
		// Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in the
		// text into tappable links.
		about.setAutoLinkMask(Linkify.ALL);
		about.setText(aboutText);
		container.addView(about);
		
		CheckBox showNoti = new CheckBox(this);
		showNoti.setText(R.string.about_enable_noti);
		// Defaults to true, so the notification counts as enabled until the user clears this box.
		showNoti.setChecked(this.getBooleanPref("enable_noti", true));
		showNoti.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The notification is shown or dismissed at once, not only after the preference is
				// saved.
				if (isChecked) {
					SpeedDialActivity.showNotification(AboutActivity.this);
				} else {
					SpeedDialActivity.dismissNotification(AboutActivity.this);
				}
				AboutActivity.this.setBooleanPref("enable_noti", isChecked);
			}});
		container.addView(showNoti);
		
		CheckBox gohomeAfterCallend = new CheckBox(this);
		gohomeAfterCallend.setText(R.string.about_gohome_after_callend);
		gohomeAfterCallend.setChecked(this.getBooleanPref("gohome_after_call_end", false));
		gohomeAfterCallend.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AboutActivity.this.setBooleanPref("gohome_after_call_end", isChecked);
				// onStartCommand reloads this flag from preferences, so setting it here only
				// matters for a service that has already started.
				BackendService.goHomeAfterCallEnd = isChecked;
			}});
		container.addView(gohomeAfterCallend);
		
		CheckBox closeAppAfterCallend = new CheckBox(this);
		closeAppAfterCallend.setText(R.string.about_close_app_after_callend);
		closeAppAfterCallend.setChecked(this.getBooleanPref("close_after_call_end", false));
		closeAppAfterCallend.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AboutActivity.this.setBooleanPref("close_after_call_end", isChecked);
				BackendService.closeAfterCallEnd = isChecked;
			}});
		container.addView(closeAppAfterCallend);
		
		Button appIconAds1 = new Button(this);
		appIconAds1.setText("APPs");
		appIconAds1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new MarketLink(AboutActivity.this, "http://android.myapp.com/myapp/search.htm?kw=Subside");
			}});
		container.addView(appIconAds1);

		
		Button close = new Button(this);
		close.setText(getString(R.string.back));
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}});
		container.addView(close);
		ScrollView sv = new ScrollView(this);
		sv.addView(container);
		setContentView(sv);
		// appVersion is filled in BaseActivity.onCreate and stays empty if the package lookup
		// failed.
		this.setTitle(getString(R.string.app_name)+" - "+AboutActivity.appVersion+" - Alex Morgan");
	}
	
}
