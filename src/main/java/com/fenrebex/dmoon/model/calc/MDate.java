/*
 * Holds a calendar day as three ints with a 1-based month. It converts the day to and from the
 * stored string, a Calendar and a DatePicker; the last two count months from 0, so each crossing
 * adds or subtracts one.
 */
package com.fenrebex.dmoon.model.calc;

import android.widget.DatePicker;

import com.fenrebex.dmoon.Storable;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Calendar day stored as "y:m:d" without padding, month counted from 1, e.g. 25 January 2024 is
 * stored as "2024:1:25".
 */
public class MDate implements Storable {
	private int year;
	private int month;
	private int day;

	public MDate() {
		initWithToday();
	}

	public MDate(String value) {
		fromStoreString(value);
	}

	public MDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	private void initWithToday() {
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
	}

	public void fromStoreString(String value) {
		// Null or empty input means today, as in MTime.
		if (Utils.isStringEmpty(value)) {
			initWithToday();
		} else {
			// Splitting "2024:1:25" gives three tokens and any other count throws; a non-numeric
			// token makes parseInt throw NumberFormatException. Out-of-range numbers such as month
			// 13 are kept as given.
			String[] tokens = value.split(":");
			if (tokens.length != 3) {
				throw new IllegalArgumentException("Incorrect date format: " + value);
			}
			year = Integer.parseInt(tokens[0]);
			month = Integer.parseInt(tokens[1]);
			day = Integer.parseInt(tokens[2]);
		}
	}

	public String toStoreString() {
		return year + ":" + month + ":" + day;
	}

	/**
	 * The time of day comes from now.
	 */
	public Calendar toCalendar() {
		Calendar calendar = Calendar.getInstance();
		// set() leaves the current milliseconds in place. The default Calendar is lenient, so
		// month 2 day 30 rolls over to 1 March in a leap year and 2 March otherwise.
		calendar.set(year, month - 1, day);
		return calendar;
	}

	@Override
	public String toString() {
		// getDateInstance() uses the default locale's medium style, e.g. "Jan 1, 2014" in a US
		// English locale.
		return DateFormat.getDateInstance().format(toCalendar().getTime());
	}

	public void updateDatePicker(DatePicker datePicker) {
		if (datePicker == null) {
			throw new NullPointerException("datePicker == null");
		}
		datePicker.updateDate(year, month - 1, day);
	}

	public void fromDatePicker(DatePicker datePicker) {
		if (datePicker == null) {
			throw new NullPointerException("datePicker == null");
		}
		year = datePicker.getYear();
		month = datePicker.getMonth() + 1;
		day = datePicker.getDayOfMonth();
	}

	public MDate copy() {
		return new MDate(year, month, day);
	}
}
