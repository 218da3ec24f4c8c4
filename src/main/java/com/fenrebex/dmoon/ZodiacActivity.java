/*
 * Draws a zodiac circle with the moon's and the sun's ecliptic angles, the moon's age and the
 * sign's name, for a date and place copied from MoonContext at creation. onResume fills the texts
 * and angles, then after layout loads and scales the circle's bitmaps; onPause stops its animation
 * and unloads them, so these resources are held only between resume and pause. Algo supplies the
 * moon's values and SunCalc the sun's longitude.
 */
package com.fenrebex.dmoon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.dmoon.view.ZodiacCircleControl;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import com.fenrebex.dmoon.model.calc.*;

/**
 * Zodiac circle with the moon and the sun for the date and place handed over in MoonContext.
 */
public class ZodiacActivity extends Activity {

	private static final DateFormat dateFormat = DateFormat.getDateInstance();
	private TimeZone timeZone = TimeZone.getDefault();
	private Calendar date;
	private Location location;
	private Options options = new Options(this);
	private Algo algo;

	private ZodiacCircleControl zodiacCircle;
	private TextView textDate;
	private TextView textZodiac;
	private ImageView imageHelp;
	private ImageButton buttonDownBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (MoonContext.getInstance().Mode720p)
			setContentView(R.layout.zodiac_layout_720);
		else
			setContentView(R.layout.zodiac_layout);

		algo = new Algo();
		// Place and date are copied once, so changes made elsewhere show only when the activity is
		// created again.
		location = new Location(MoonContext.getInstance().Location.getLatitude(), MoonContext.getInstance().Location.getLongitude());
		date = (Calendar) MoonContext.getInstance().CurrentDate.clone();

		zodiacCircle = (ZodiacCircleControl) findViewById(R.id.ZodiacCircle);
		textDate = (TextView) findViewById(R.id.TextDate);
		textZodiac = (TextView) findViewById(R.id.TextZodiac);

		imageHelp = (ImageView) findViewById(R.id.help);
		imageHelp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StartHelpActivity();
			}
		});

		buttonDownBack = (ImageButton) findViewById(R.id.ZodiacLeftButton);
		buttonDownBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void StartHelpActivity() {
		Intent i = new Intent(this, HelpZodiacActivity.class);
		startActivity(i);
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateDynamicControls();
		// The rings are scaled to the view's width, so they load once it is laid out.
		zodiacCircle.post(new Runnable() {
			public void run() {
				zodiacCircle.loadResources();
				zodiacCircle.scaleBitmaps();
				zodiacCircle.invalidate();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This undoes the loading done in onResume's posted task; the next resume loads everything
		// again.
		zodiacCircle.stoptAmimation();
		zodiacCircle.unloadResources();
	}

	private void updateDynamicControls() {
		textDate.setText(dateFormat.format(date.getTime()));
		// Offset in hours, such as 3600000 ms giving 1.0.
		double offset = getUtcOffset() / 1000.0 / 60.0 / 60.0;
		// Any exception ends this block silently: the date text set above still shows, and the
		// circle keeps whatever values were set before the failure.
		try {
			// The same calculation as the main screen, so the circle shows the sign it names.
			algo.setUseTropicalZodiac(options.isUseTropicalZodiac());
			algo.newPhase(date, offset);
			// The moon's longitude is tropical or sidereal by the same option that sets Algo's
			// zodiac mode.
			zodiacCircle.setMoonAngle(options.isUseTropicalZodiac() ? algo.getLO() : algo.getSiderealLO());
			// The age is truncated to whole days, so 14.8 becomes 14.
			zodiacCircle.setMoonAge((int) algo.getAge2());
			zodiacCircle.setMoonMode(0);
			zodiacCircle.setSunAngle(new SunCalc(date, location, offset).getLambdaSun());
			textZodiac.setText(algo.getZodiac2().getStringResId());
		} catch (Exception e) {
		}
	}

	private int getUtcOffset() {
		if (options.isOffsetSelectionCustom())
			return options.getCustomOffset().getMilliseconds();
		// Without a custom offset, the zone's offset at the shown date is used, so daylight saving
		// follows that date.
		return timeZone.getOffset(date.getTimeInMillis());
	}
}
