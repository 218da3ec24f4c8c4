/*
 * Lists the four season starts for the year of a date copied from MoonContext, recomputing them on
 * each year step and on every resume. SunCalc gives each moment for offset zero; each one is
 * shifted by the offset chosen in the options and printed as a date and a time in the user's time
 * format.
 */
package com.fenrebex.dmoon;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import com.fenrebex.dmoon.model.calc.*;

/**
 * Shows the equinoxes and solstices of the year of the date in MoonContext; the arrows step a
 * year.
 */
public class EquinoxSolsticeActivity extends Activity {

	private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
	private DateFormat timeFormatSun = DateFormat.getTimeInstance(DateFormat.SHORT);
	private TimeZone timeZone = TimeZone.getDefault();
	private Options options = new Options(this);
	private Calendar date;
	private TextView textDate;
	/**
	 * Index order spring, summer, autumn, winter matches the seasons array built in
	 * updateDynamicControls.
	 */
	private TextView[] textSeasons = new TextView[4];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.equinox_solstice_layout);
		// A clone, so stepping years leaves the shared CurrentDate alone.
		date = (Calendar) MoonContext.getInstance().CurrentDate.clone();

		findViewById(R.id.CalendarImageButton01).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				date.add(Calendar.YEAR, -1);
				updateDynamicControls();
			}
		});
		findViewById(R.id.CalendarImageButton02).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				date.add(Calendar.YEAR, 1);
				updateDynamicControls();
			}
		});
		findViewById(R.id.CalendarLeftButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		textDate = (TextView) findViewById(R.id.TextCalendarMonth);
		textSeasons[0] = (TextView) findViewById(R.id.TextSpring);
		textSeasons[1] = (TextView) findViewById(R.id.TextSummer);
		textSeasons[2] = (TextView) findViewById(R.id.TextAutumn);
		textSeasons[3] = (TextView) findViewById(R.id.TextWinter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The time format is reloaded on resume, so a format changed in the options shows on
		// return.
		timeFormatSun = options.getTimeFormat();
		updateDynamicControls();
	}

	private void updateDynamicControls() {
		int year = date.get(Calendar.YEAR);
		textDate.setText(String.valueOf(year));
		// With no offset the clock fields come in universal time; each moment then takes the
		// offset in force at it, so a summer date gets daylight saving.
		SeasonInfo si = SunCalc.getSeazonInfo(year, 0);
		Calendar[] seasons = {si.spring, si.summer, si.autumn, si.winter};
		for (int i = 0; i < 4; i++) {
			// The offset is added straight to the moment, so a custom offset of 5:30 moves it by
			// 19800000 ms.
			seasons[i].add(Calendar.MILLISECOND, getUtcOffset(seasons[i].getTimeInMillis()));
			textSeasons[i].setText(dateFormat.format(seasons[i].getTime()) + " "
					+ timeFormatSun.format(seasons[i].getTime()));
		}
	}

	/**
	 * A custom offset is fixed; otherwise the default zone's offset at that moment is used.
	 */
	private int getUtcOffset(long time) {
		if (options.isOffsetSelectionCustom())
			return options.getCustomOffset().getMilliseconds();
		return timeZone.getOffset(time);
	}
}
