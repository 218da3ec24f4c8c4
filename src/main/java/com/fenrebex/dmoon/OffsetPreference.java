/*
 * Edits a stored offset in a preference dialog with an hour picker and a minute picker.
 * onSetInitialValue parses the persisted or default string into offset; each time the dialog view
 * binds, a snapshot is taken and the pickers write straight into offset; onDialogClosed then
 * either persists it and refreshes the summary or restores the snapshot.
 */
package com.fenrebex.dmoon;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import com.fenrebex.dmoon.model.calc.*;

public class OffsetPreference extends DialogPreference{

    /**
     * This is a working copy that the pickers edit directly. It is persisted only when the dialog
     * is confirmed; otherwise oldOffset, the value it held when the dialog opened, is put back.
     */
    private Offset offset;
    private Offset oldOffset;
    private NumberPicker hourNumberPicker;
    private NumberPicker minuteNumberPicker;

    public OffsetPreference(Context context) {
        super(context, null);
        offset = new Offset();
        setDialogLayoutResource(R.layout.preference_dialog_offset);
    }

    public OffsetPreference(Context context, AttributeSet attrs){
        super(context, attrs);
        offset = new Offset();
        setDialogLayoutResource(R.layout.preference_dialog_offset);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        // Taken on every bind, so a cancel reverts only the edits made since this dialog opened.
        oldOffset = offset.copy();
        hourNumberPicker = (NumberPicker)view.findViewById(R.id.hour);
        // The sign lives only in the hour, from -23 to 23; minutes run 0 to 59 regardless of sign.
        hourNumberPicker.setRange(-23, 23);
        hourNumberPicker.setCurrent(offset.getHour());
        hourNumberPicker.setOnChangeListener(
                new NumberPicker.OnChangedListener() {
                    public void onChanged(NumberPicker picker, int oldVal, int newVal) {
                        offset.setHour(newVal);
                    }

        });
        minuteNumberPicker = (NumberPicker)view.findViewById(R.id.minute);
        minuteNumberPicker.setRange(0, 59);
        minuteNumberPicker.setCurrent(offset.getMinute());
        minuteNumberPicker.setOnChangeListener(
                new NumberPicker.OnChangedListener() {
                    public void onChanged(NumberPicker picker, int oldVal, int newVal) {
                        offset.setMinute(newVal);
                    }
                });
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // Make sure we clear the focus from the pickers so their values are saved
        if (hourNumberPicker.hasFocus()) {
            hourNumberPicker.clearFocus();
        }
        if (minuteNumberPicker.hasFocus()) {
            minuteNumberPicker.clearFocus();
        }

        // callChangeListener lets a listener veto the new value; a veto is treated like cancel,
        // and the summary changes only when the value is persisted.
        if (positiveResult && callChangeListener(offset)) {
            storeOffset();
            updateSummary();
        } else {
            // offset now refers to the snapshot object itself; the next bind copies it again
            // before any editing.
            offset = oldOffset;
        }

    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // Either source string goes through Offset's string constructor, so a malformed value
        // throws IllegalArgumentException or NumberFormatException here.
        setOffset(restoreValue ? getPersistedString(null) : (String)defaultValue);
    }

    public void setOffset(String offsetString) {
        setOffset(new Offset(offsetString));
    }

    private void storeOffset() {
        persistString(offset.toStoreString());
    }

    private void updateSummary() {
        setSummary(offset.toString());
    }

    public void setOffset(Offset offset) {
        if (offset == null) {
            throw new NullPointerException("offset == null");
        }

        // Storing a copy, and returning one from getOffset, keeps callers from changing the value
        // the pickers edit.
        this.offset = offset.copy();
        updateSummary();
    }

    public Offset getOffset() {
        return offset.copy();
    }
}
