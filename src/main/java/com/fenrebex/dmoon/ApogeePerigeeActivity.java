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
 * Lists the perigees and apogees of the year of the date handed over in MoonContext, with the
 * moon's distance at each; the arrows step a year.
 */
public class ApogeePerigeeActivity extends Activity {

	private static final long STEP = 6 * 60 * 60 * 1000L;

	// {D, M, M', F, coefficient in metres} of the cosine series of the moon's geocentric distance
	private static final int[][] DISTANCE_TERMS = {
			{0, 0, 1, 0, -20905355}, {2, 0, -1, 0, -3699111}, {2, 0, 0, 0, -2955968}, {0, 0, 2, 0, -569925},
			{0, 1, 0, 0, 48888}, {2, 0, -2, 0, 246158}, {2, -1, -1, 0, -152138}, {2, 0, 1, 0, -170733},
			{2, -1, 0, 0, -204586}, {0, 1, -1, 0, -129620}, {1, 0, 0, 0, 108743}, {0, 1, 1, 0, 104755},
			{2, 0, 0, -2, 10321}, {0, 0, 1, -2, 79661}, {4, 0, -1, 0, -34782}, {0, 0, 3, 0, -23210},
			{4, 0, -2, 0, -21636}, {2, 1, -1, 0, 24208}, {2, 1, 0, 0, 30824}, {1, 0, -1, 0, -8379},
			{1, 1, 0, 0, -16675}, {2, -1, 1, 0, -12831}, {2, 0, 2, 0, -10445}, {4, 0, 0, 0, -11650},
			{2, 0, -3, 0, 14403}, {0, 1, -2, 0, -7003}, {2, -1, -2, 0, 10056}, {1, 0, 1, 0, 6322},
			{2, -2, 0, 0, -9884}, {0, 1, 2, 0, 5751}, {2, 0, -1, -2, 8752}};

	private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
	private DateFormat timeFormatSun = DateFormat.getTimeInstance(DateFormat.SHORT);
	private TimeZone timeZone = TimeZone.getDefault();
	private Options options = new Options(this);
	private Calendar date;
	private TextView textDate;
	private TextView textPerigee;
	private TextView textApogee;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apogee_perigee_layout);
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
		textPerigee = (TextView) findViewById(R.id.TextPerigee);
		textApogee = (TextView) findViewById(R.id.TextApogee);
	}

	@Override
	protected void onResume() {
		super.onResume();
		timeFormatSun = options.getTimeFormat();
		updateDynamicControls();
	}

	private void updateDynamicControls() {
		int year = date.get(Calendar.YEAR);
		textDate.setText(String.valueOf(year));
		PeregeeApogeeInfo info = calculate(year);
		String perigees = "";
		String apogees = "";
		for (int i = 0; i < info.Count; i++) {
			if (info.perigee_date[i] != null)
				perigees += format(info.perigee_date[i], info.perigee_dist[i]);
			if (info.apogee_date[i] != null)
				apogees += format(info.apogee_date[i], info.apogee_dist[i]);
		}
		textPerigee.setText(perigees.trim());
		textApogee.setText(apogees.trim());
	}

	private String format(Calendar c, int km) {
		return dateFormat.format(c.getTime()) + " " + timeFormatSun.format(c.getTime()) + "   "
				+ String.format("%,d km", km) + "\n";
	}

	/**
	 * Samples the moon's distance every six hours through the year. A sample nearer (farther)
	 * than both neighbours brackets a perigee (apogee), placed by the parabola through the three
	 * samples. Slot i holds the year's i-th perigee and i-th apogee.
	 */
	private PeregeeApogeeInfo calculate(int year) {
		PeregeeApogeeInfo info = new PeregeeApogeeInfo();
		Calendar from = Calendar.getInstance(timeZone);
		from.clear();
		from.set(year, Calendar.JANUARY, 1);
		Calendar to = (Calendar) from.clone();
		to.add(Calendar.YEAR, 1);
		int perigees = 0;
		int apogees = 0;
		double d0 = distance(from.getTimeInMillis() - 2 * STEP);
		double d1 = distance(from.getTimeInMillis() - STEP);
		for (long t = from.getTimeInMillis() - STEP; t < to.getTimeInMillis() + STEP; t += STEP) {
			double d2 = distance(t + STEP);
			if ((d1 < d0 && d1 <= d2) || (d1 > d0 && d1 >= d2)) {
				double shift = (d0 - d2) / (2 * (d0 - 2 * d1 + d2));
				long time = t + Math.round(shift * STEP);
				if (time >= from.getTimeInMillis() && time < to.getTimeInMillis()) {
					Calendar c = Calendar.getInstance(timeZone);
					// A custom offset sets the clock shown, as on the other screens.
					c.setTimeInMillis(time + getUtcOffset(time) - timeZone.getOffset(time));
					int km = (int) Math.round(d1 - (d0 - d2) * shift / 4);
					if (d1 < d0) {
						info.perigee_date[perigees] = c;
						info.perigee_dist[perigees++] = km;
					} else {
						info.apogee_date[apogees] = c;
						info.apogee_dist[apogees++] = km;
					}
				}
			}
			d0 = d1;
			d1 = d2;
		}
		info.Count = Math.max(perigees, apogees);
		return info;
	}

	/**
	 * The moon's distance from the Earth's centre in km, from the main periodic terms of the lunar
	 * theory (arguments as in SunMoonCalculator).
	 */
	private double distance(long time) {
		double t = (time / 86400000.0 - 10957.5) / 36525.0; // Julian centuries from 2000-01-01 12:00 UT
		double[] args = {297.8501921 + 445267.1114034 * t, 357.5291092 + 35999.0502909 * t,
				134.9633964 + 477198.8675055 * t, 93.2720950 + 483202.0175233 * t};
		// Terms with the Sun's anomaly shrink as the Earth's orbit becomes rounder.
		double e = 1 - 0.002516 * t;
		double metres = 0;
		for (int[] term : DISTANCE_TERMS) {
			double angle = term[0] * args[0] + term[1] * args[1] + term[2] * args[2] + term[3] * args[3];
			metres += term[4] * Math.pow(e, Math.abs(term[1])) * Math.cos(Math.toRadians(angle % 360));
		}
		return 385000.56 + metres / 1000;
	}

	private int getUtcOffset(long time) {
		if (options.isOffsetSelectionCustom())
			return options.getCustomOffset().getMilliseconds();
		return timeZone.getOffset(time);
	}
}
