/*
 * Shows a TimePicker in a dialog to edit a time held as an MTime, saves it as a string in the
 * preference storage, and shows it as the summary. onBindDialogView finds and loads the picker,
 * and onDialogClosed reads it back, so closing relies on that bind having run. On a positive close
 * the change listener may reject the new time; the previous one is then put back and nothing is
 * stored.
 */
package com.fenrebex.dmoon;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import java.text.DateFormat;
import com.fenrebex.dmoon.model.calc.*;

/**
 * A {@link DialogPreference} that provides a user with the means to select an time, and displays
 * the selected time as its summary.
 */
public class TimePreference extends DialogPreference {
    private MTime time = new MTime();
    private TimePicker timePicker;
    private DateFormat summaryFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
    private boolean use24h;

    /**
     * The constructor for TimePreference which is used when inflating from XML.
     */
    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.preference_dialog_time);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        timePicker = (TimePicker) view.findViewById(R.id.CustomTime);
        timePicker.setIs24HourView(use24h);
        time.updateTimePicker(timePicker);
    }

    /**
     * Needed when the instance was created manually.
     */
    public TimePreference(Context context) {
        super(context, null);
        setDialogLayoutResource(R.layout.preference_dialog_time);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (timePicker.hasFocus()) {
            // Commits any value still being edited in the picker
            timePicker.clearFocus();
        }
        if (positiveResult) {
            MTime oldTime = time.copy();
            time.fromTimePicker(timePicker);
            if (callChangeListener(time)) {
                storeTime();
                updateSummary();
            } else {
                time = oldTime;
            }
        }
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // Takes the stored string when restoring, otherwise the XML default, and parses it through
        // MTime's string constructor.
        setTime(restoreValue ? getPersistedString(null) : (String) defaultValue);
    }

    public void setTime(String timeString) {
        setTime(new MTime(timeString));
    }

    private void storeTime() {
        persistString(time.toStoreString());
    }

    /**
     * Changes the held time and the summary without persisting; only an accepted dialog result
     * calls storeTime.
     */
    public void setTime(MTime time) {
        if (time == null) {
            throw new NullPointerException("time == null");
        }
        this.time = time.copy();
        updateSummary();
    }

    private void updateSummary() {
        setSummary(time.toString(summaryFormat));
    }

    public MTime getTime() {
        return time;
    }

    /**
     * Redraws the summary at once with the new format.
     */
    public void setSummaryFormat(DateFormat format) {
        this.summaryFormat = format;
        updateSummary();
    }

    /**
     * Read only when the dialog view is bound, so it takes effect from the next opening.
     */
    public void setUse24h(boolean use24h) {
        this.use24h = use24h;
    }
}
