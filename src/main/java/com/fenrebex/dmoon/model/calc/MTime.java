/*
 * Holds a wall-clock time as hour, minute and second, convertible to and from a TimePicker, an
 * h:m:s store string, and a Calendar used for formatting. Values are not range-checked. TimePicker
 * reads and writes touch only hour and minute, so second keeps its current value, which is 0 in a
 * newly built object.
 */
package com.fenrebex.dmoon.model.calc;

import android.widget.TimePicker;

import com.fenrebex.dmoon.Storable;

import java.text.DateFormat;
import java.util.Calendar;

public class MTime implements Storable {
	private int hour;
	private int minute;
	private int second;

	public MTime(TimePicker timePicker) {
		if (timePicker == null) {
			throw new NullPointerException("timePicker == null");
		}
		this.hour = timePicker.getCurrentHour();
		this.minute = timePicker.getCurrentMinute();
	}

	public MTime(String value) {
		fromStoreString(value);
	}

	/**
	 * Used by the no-argument constructor and for an empty store string; second is not taken from
	 * the calendar.
	 */
	private void initWithNow() {
		Calendar calendar = Calendar.getInstance();
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
	}

	public MTime(int hour, int minute) {
		this.hour = hour;
		this.minute = minute;
	}

	public MTime(int hour, int minute, int second) {
		this.hour = hour;
		this.minute = minute;
		this.second = second;
	}

	public MTime() {
		initWithNow();
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int value) {
		hour = value;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int value) {
		minute = value;
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int value) {
		second = value;
	}

	/**
	 * Null or empty input means now; otherwise exactly three integer tokens are needed, e.g. 7:5:0
	 * gives 07:05:00, and a non-numeric token makes Integer.parseInt throw.
	 */
	public void fromStoreString(String value) {
		if (Utils.isStringEmpty(value)) {
			initWithNow();
		} else {
			String[] tokens = value.split(":");
			if (tokens.length != 3) {
				throw new IllegalArgumentException("Incorrect time format: "
						+ value);
			}

			hour = Integer.parseInt(tokens[0]);
			minute = Integer.parseInt(tokens[1]);
			second = Integer.parseInt(tokens[2]);
		}
	}

	/**
	 * No zero padding: 7:05:00 is stored as 7:5:0, which fromStoreString reads back to the same
	 * values.
	 */
	public String toStoreString() {
		StringBuilder builder = new StringBuilder();
		builder.append(hour);
		builder.append(":");
		builder.append(minute);
		builder.append(":");
		builder.append(second);
		return builder.toString();
	}

	/**
	 * Keeps today's date and the current milliseconds, overriding only hour, minute and second, so
	 * the result suits time-of-day formatting.
	 */
	public Calendar toCalendar() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, second);
		return calendar;
	}

	public String toString(java.text.DateFormat format) {
		return format.format(toCalendar().getTime());
	}

	public void updateTimePicker(TimePicker timePicker) {
		if (timePicker == null) {
			throw new NullPointerException("timePicker == null");
		}
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
	}

	public MTime copy() {
		return new MTime(hour, minute, second);
	}

	public void fromTimePicker(TimePicker timePicker) {
		if (timePicker == null) {
			throw new NullPointerException("timePicker == null");
		}
		hour = timePicker.getCurrentHour();
		minute = timePicker.getCurrentMinute();
	}
}
