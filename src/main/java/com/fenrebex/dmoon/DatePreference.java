/*
 * A settings entry that edits a date in a dialog with a DatePicker and persists it as the date's
 * store string. The picker is filled from the held date when the dialog is bound; on OK its value
 * is offered to the change listener and is kept, stored and summarised only if accepted.
 */
package com.fenrebex.dmoon;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import com.fenrebex.dmoon.model.calc.*;

public class DatePreference extends DialogPreference
{
    private DatePicker      datePicker;
    private MDate           date = new MDate();

    public DatePreference(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);

        setDialogLayoutResource(R.layout.preference_dialog_date);
    }

    public DatePreference(Context context)
    {
        super(context, null);

        setDialogLayoutResource(R.layout.preference_dialog_date);
    }

    @Override
	protected void onBindDialogView(View view)
    {
        super.onBindDialogView(view);

        datePicker = (DatePicker)view.findViewById(R.id.CustomDate);
        // Runs each time the dialog opens, so the picker starts from the currently held date.
        date.updateDatePicker(datePicker);
    }

    @Override
	protected void onDialogClosed(boolean positiveResult)
    {
        super.onDialogClosed(positiveResult);

        if (datePicker.hasFocus()) datePicker.clearFocus(); // save the last changed value

        if (positiveResult)
        {
            // Copied before the picker overwrites date in place, so a rejected change can be put
            // back.
            MDate oldDate = date.copy();
            date.fromDatePicker(datePicker);

    		//Only if callChangeListener returns true, the new date will be stored.
    		if (callChangeListener(date))
    		{
	            storeDate();
	            updateSummary();
    		}
    		else date = oldDate;
        }
    }

    @Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue)
    {
        // Either the saved store string or the XML default goes through the MDate string
        // constructor.
        setDate(restoreValue ? getPersistedString(null) : (String)defaultValue);
    }

    public void setDate(String dateAsString)
    {
        setDate(new MDate(dateAsString));
    }

    private void updateSummary()
    {
        setSummary(date.toString());
    }

    private void storeDate()
    {
        persistString(date.toStoreString());
    }

    /**
     * Set the date shown by this preference and update the summary.
     * 
     * @param date the new date, must not be null
     */
    public void setDate(MDate date)
    {
   		if (date == null) throw new NullPointerException("date == null");
        
   		// Kept as a copy so later changes to the caller's object do not alter this preference;
   		// getDate copies for the same reason.
   		this.date = date.copy();
   		updateSummary();
    }

    /**
     * Get a copy of the current date
     */
    public MDate getDate() { return date.copy(); }
}
