/*
 * A settings entry that edits a latitude in a dialog of two number pickers and a north/south
 * button, and persists it as the latitude's store string. The pickers and the button write
 * straight into the held latitude as the user changes them, so a copy is taken when the dialog is
 * bound and put back if the edit is cancelled or rejected.
 */
package com.fenrebex.dmoon;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import com.fenrebex.dmoon.model.calc.*;

public class LatitudePreference extends DialogPreference
{
    private NumberPicker       degreeNumberPicker;
    private NumberPicker       minuteNumberPicker;
    private Button             snButton;

    private Latitude latitude = new Latitude();
    private Latitude oldLatitude;

    public LatitudePreference(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);

        setDialogLayoutResource(R.layout.preference_dialog_latitude);
    }

    public LatitudePreference(Context context)
    {
        super(context, null);

        setDialogLayoutResource(R.layout.preference_dialog_latitude);
    }

    @Override
	protected void onBindDialogView(View view)
    {
        super.onBindDialogView(view);

        // A fresh snapshot is taken on every open; onDialogClosed falls back to it, which undoes
        // the live edits made below.
        oldLatitude = latitude.copy();
        degreeNumberPicker = (NumberPicker)view.findViewById(R.id.degree);
        // Degrees range from 0 to 90 with no sign, since the hemisphere is held by the button
        // instead.
        degreeNumberPicker.setRange(0, 90);
        degreeNumberPicker.setCurrent(latitude.getDegrees());
        degreeNumberPicker.setOnChangeListener(new NumberPicker.OnChangedListener()
        {
            @Override
			public void onChanged(NumberPicker picker, int oldVal, int newVal)
            {
                latitude.setDegrees(newVal);
            }
        });

        minuteNumberPicker = (NumberPicker)view.findViewById(R.id.minute);
        // Minutes range from 0 to 59; the dialog offers no seconds.
        minuteNumberPicker.setRange(0, 59);
        minuteNumberPicker.setCurrent(latitude.getMinutes());
        minuteNumberPicker.setOnChangeListener(new NumberPicker.OnChangedListener()
        {
            @Override
			public void onChanged(NumberPicker picker, int oldVal, int newVal)
            {
            	latitude.setMinutes(newVal);
            }
        });

        snButton    = (Button)view.findViewById(R.id.sn);
        snButton.setText(latitude.getSorN());
        snButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
			public void onClick(View view)
            {
            	// Flipping the hemisphere changes only the flag, not degrees or minutes, and the
            	// button text is then read back from it.
            	latitude.flipSN();
                snButton.setText(latitude.getSorN());
            }
        });
    }

    @Override
	protected void onDialogClosed(boolean positiveResult)
    {
        super.onDialogClosed(positiveResult);

        // Focus is cleared before the result is handled, matching the date dialog's step for
        // saving the last changed value.
        if (degreeNumberPicker.hasFocus()) degreeNumberPicker.clearFocus();
        if (minuteNumberPicker.hasFocus()) minuteNumberPicker.clearFocus();

        // Persists only when the dialog closes with OK and the change listener accepts the value;
        // otherwise the latitude held when the dialog opened is put back.
        if (positiveResult && callChangeListener(latitude))
        {
            storeLatitude();
            updateSummary();
        }
        else latitude = oldLatitude;
    }

    private void updateSummary() { setSummary(latitude.toString(true)); }

    private void storeLatitude()
    {
        persistString(latitude.toStoreString());
    }

    @Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
    {
        // Either the saved store string or the XML default is parsed by the Latitude string
        // constructor; an empty one leaves a new default latitude.
        setLatitude(restoreValue ? getPersistedString(null) : (String)defaultValue);
    }

    public void setLatitude(String latitudeString)
    {
        setLatitude(new Latitude(latitudeString));
    }

    /**
     * Set the latitude shown by this preference and update the summary.
     * 
     * @param coordinate the new latitude, must not be null
     */
    public void setLatitude(Latitude coordinate)
    {
   		if (coordinate == null) throw new NullPointerException("latitude == null");
   		
   		// Held as a copy so edits in the dialog never reach the caller's object; getLatitude
   		// copies for the same reason.
   		this.latitude = coordinate.copy();
   		updateSummary();
    }

    /**
     * Get a copy of the current latitude
     */
    public Latitude getLatitude() { return latitude.copy(); }
}
