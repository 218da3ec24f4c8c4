package com.fenrebex.dmoon;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The number picker of the preference dialogs: a range that may start below zero, the current
 * value, and a listener told of each change. The platform picker counts from zero, so it holds
 * value - start and shows the real values.
 */
public class NumberPicker extends android.widget.NumberPicker {

	public interface OnChangedListener {
		void onChanged(NumberPicker picker, int oldVal, int newVal);
	}

	private int start;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRange(int start, int end) {
		this.start = start;
		String[] values = new String[end - start + 1];
		for (int i = 0; i < values.length; i++) {
			values[i] = String.valueOf(start + i);
		}
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(end - start);
		setDisplayedValues(values);
	}

	public void setCurrent(int current) {
		setValue(current - start);
	}

	public void setOnChangeListener(final OnChangedListener listener) {
		setOnValueChangedListener(new OnValueChangeListener() {
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				listener.onChanged(NumberPicker.this, oldVal + start, newVal + start);
			}
		});
	}
}
