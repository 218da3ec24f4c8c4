package com.fenrebex.dmoon;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.shredzone.commons.suncalc.MoonPosition;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import com.fenrebex.dmoon.model.calc.*;

/**
 * Lists the perigees and apogees of the year of the date handed over in MoonContext, with the
 * moon's distance at each; the arrows step a year.
 */
public class ApogeePerigeeActivity extends Activity {

	private static final long STEP = 6 * 60 * 60 * 1000L;

	private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
	private DateFormat timeFormatSun = DateFormat.getTimeInstance(DateFormat.SHORT);
	private TimeZone timeZone = TimeZone.getDefault();
	private Options options = new Options(this);
	private Location location;
	private Calendar date;
	private TextView textDate;
	private TextView textPerigee;
	private TextView textApogee;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apogee_perigee_layout);
		location = new Location(MoonContext.getInstance().Location.getLatitude(), MoonContext.getInstance().Location.getLongitude());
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

	private double distance(long time) {
		return MoonPosition.compute().on(new Date(time))
				.at(location.getLatitude().getDoubleValue(), location.getLongitude().getDoubleValue())
				.execute().getDistance();
	}

	private int getUtcOffset(long time) {
		if (options.isOffsetSelectionCustom())
			return options.getCustomOffset().getMilliseconds();
		return timeZone.getOffset(time);
	}
}
