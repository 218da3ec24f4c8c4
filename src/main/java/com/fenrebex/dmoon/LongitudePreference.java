/*
 * Preference that edits a longitude in a dialog with a degree picker (0 to 180), a minute picker
 * (0 to 59) and a button toggling west and east, persisting the result as the Longitude store
 * string. While the dialog is open the held longitude is edited in place. onDialogClosed persists
 * it and refreshes the summary on a positive close the change listener accepts; on any other close
 * it restores the copy taken when the dialog was bound.
 */
package com.fenrebex.dmoon;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import com.fenrebex.dmoon.model.calc.*;

public class LongitudePreference extends DialogPreference {
	private NumberPicker degreeNumberPicker;
	private NumberPicker minuteNumberPicker;
	
	private Button weButton;
	
	private Longitude longitude = new Longitude();
	private Longitude oldLongitude;
	
	public LongitudePreference(Context context) {
		super(context, null);
		
		setDialogLayoutResource(R.layout.preference_dialog_longitude);
	}
	
	public LongitudePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setDialogLayoutResource(R.layout.preference_dialog_longitude);
	}
	
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		
		oldLongitude = longitude.copy();
		degreeNumberPicker = (NumberPicker)view.findViewById(R.id.degree);
		degreeNumberPicker.setRange(0, 180);
		degreeNumberPicker.setCurrent(longitude.getDegrees());
		// Picker changes are written straight into the held longitude; only a positive close
		// persists them, any other close puts back the copy taken above.
		degreeNumberPicker.setOnChangeListener(new NumberPicker.OnChangedListener() {
			public void onChanged(NumberPicker picker, int oldVal, int newVal) {
				longitude.setDegrees(newVal);
			}
		});
		
		minuteNumberPicker = (NumberPicker)view.findViewById(R.id.minute);
		minuteNumberPicker.setRange(0, 59);
		minuteNumberPicker.setCurrent(longitude.getMinutes());
		minuteNumberPicker.setOnChangeListener(new NumberPicker.OnChangedListener() {
			public void onChanged(NumberPicker picker, int oldVal,
					int newVal) {
				longitude.setMinutes(newVal);
			}
		});
		
		weButton = (Button)view.findViewById(R.id.we);
		weButton.setText(longitude.getWorE());
		weButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				longitude.flipWE();
				weButton.setText(longitude.getWorE());
			}
		});
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		
		if (degreeNumberPicker.hasFocus()) {
			degreeNumberPicker.clearFocus();
		}
		if (minuteNumberPicker.hasFocus()) {
			minuteNumberPicker.clearFocus();
		}
		
		// The change listener is handed the live edited object; if it returns false the edit is
		// dropped exactly as on cancel.
		if (positiveResult && callChangeListener(longitude)) {
			storeLongitude();
			updateSummary();
		} else {
			longitude = oldLongitude;
		}
	}
	
	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// With nothing persisted, getPersistedString returns null, which Longitude(String) treats
		// as empty, leaving a default east Longitude.
		setLongitude(restorePersistedValue ? getPersistedString(null) : (String)defaultValue);
	}
	
	public void setLongitude(String value) {
		setLongitude(new Longitude(value));
	}
	
	private void storeLongitude() {
		persistString(longitude.toStoreString());
	}
	
	private void updateSummary() {
		setSummary(longitude.toString(true));
	}
	
	/**
	 * Stores a copy, so later changes to the caller's object do not reach this preference; null is
	 * rejected.
	 */
	public void setLongitude(Longitude value) {
		if (value == null) {
			throw new NullPointerException("latitude == null");
		}
		this.longitude = value.copy();
		updateSummary();
	}
	
	/**
	 * Returns a copy so callers cannot change the held value behind the dialog.
	 */
	public Longitude getLongitude() {
		return longitude.copy();
	}
}
