/*
 * A preference row for one speed-dial slot: a button showing the slot's position, then the contact
 * name and number. Tapping the row asks the owning activity to pick a contact. The position button
 * lets the user swap this slot with any of ten slots in the activity's callSlots and callNames
 * arrays, then tells the activity to save and redraw. setActivity and setIndex must be called
 * before the view is created. setName and setNumber need the view to exist, because they write to
 * its text views.
 */
package com.garbefen.SpeedDial;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ContactSelectPreference extends Preference {
	TextView nameView, numberView;
	SpeedDialPreferenceActivity activity;
	public ContactSelectPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	String name, number;
	int index;
	public ContactSelectPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ContactSelectPreference(Context context) {
		super(context);
		// Only this constructor sets persistence; the XML-inflated ones take it from attributes.
		this.setPersistent(true);
	}
	
	public void persistValue() {
		if (this.isPersistent()) {
			// For example, name "Ann" and number "555" are stored as "Ann,555".
			String value = name + "," + number;
			persistString(value);
			callChangeListener(value);
		}
	}
	
	public void setIndex(int i) {
		this.index = i;
	}
	public void setActivity(SpeedDialPreferenceActivity a) {
		activity = a;
	}
	public void setName(String value) {
		name = value;
		nameView.setText(name + " ");
	}
	public void setNumber(String value) {
		number = value;
		numberView.setText(number);
	}
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
	}
	@Override
	protected View onCreateView(ViewGroup parent) {
		LinearLayout c = new LinearLayout(this.getContext());
		c.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.selectContact(ContactSelectPreference.this);
			}});
		c.setOrientation(LinearLayout.HORIZONTAL);
		
		Button order = new Button(this.getContext());
		order.setTextSize(20.0F);
		// index is zero-based, so slot 0 shows "1".
		order.setText("" + (index + 1));
		order.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new AlertDialog.Builder(activity)
				.setTitle(R.string.select_order)
				.setItems(new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"}, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int selectedIndex) {
						// Swaps this slot with the chosen one. Choosing "3" for index 0 gives
						// selectedIndex 2, and slots 0 and 2 exchange number and name. If the
						// target slot has no name, the "select contact" label is moved in instead.
						String number = activity.callSlots[selectedIndex];
						String name = activity.getString(R.string.select_contact);
						if (activity.callNames[selectedIndex] != null) {
							name = activity.callNames[selectedIndex];
						}
						activity.callSlots[selectedIndex] = activity.callSlots[index];
						activity.callNames[selectedIndex] = activity.callNames[index];
						activity.callSlots[index] = number;
						activity.callNames[index] = name;
						
						
						// The arrays are updated first so that the save and the redraw both see
						// the swapped values.
						activity.onUpdateCallSlots();
						
						activity.refreshViewForNumbers();
					}
				}).setNegativeButton("Cancel", null).show();
			}
			
		});
		c.addView(order);
		
		nameView = new TextView(this.getContext());
		c.addView(nameView);
		numberView = new TextView(this.getContext());
		c.addView(numberView);
		
		// persisted value is "name,number"
		String nameAndPhone = getPersistedString("");
		if (nameAndPhone != null) {
			// lastIndexOf keeps commas inside a name: "Smith, J,555" gives name "Smith, J" and
			// number "555". A value with no comma, or only a leading one, shows nothing.
			int pos = nameAndPhone.lastIndexOf(",");
			if (pos > 0) {
				nameView.setText(nameAndPhone.substring(0, pos) + "   ");
				numberView.setText(nameAndPhone.substring(pos + 1));
			}
		}
		
		return c;
	}
}
