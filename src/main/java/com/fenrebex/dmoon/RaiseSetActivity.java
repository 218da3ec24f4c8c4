/*
 * Shows one calendar month as a table of up to 31 day rows. Each row holds sunrise, sunset,
 * moonrise, moonset, the weekday, the day number, a phase icon for new, full and quarter moons,
 * and a background that marks the reference day or a new or full moon. onCreate picks a layout,
 * builds the calculators and binds each row's views into parallel arrays indexed by day minus one.
 * onResume runs updateOptions before updateDynamicControls, so location, the reference day, the
 * time fields and the time format are fresh before any row is drawn. The shown month is kept in
 * date and the reference day in initialDate; the month buttons, the trackball and a tap on the
 * title change date, and each change is followed by a full redraw.
 */
package com.fenrebex.dmoon;

import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import com.fenrebex.dmoon.model.calc.*;

public class RaiseSetActivity extends Activity {


	/**
	 * Tag for the debug logs written by updateOptions and by the outer catch of
	 * updateDynamicControls.
	 */
	private static final String LOG_TAG = "dmoon.RiseSetActivityActivity";

	private ImageButton buttonBack;
	private ImageButton buttonForward;
	private ImageButton buttonDownBack;
	/**
	 * Rebuilt from MoonContext's latitude and longitude in onCreate and again on every
	 * updateOptions. Its latitude's isSouth decides which way the quarter icons face.
	 */
	private Location location;
	private DateFormat dateFormat = DateFormat.getDateInstance();
	private DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
	private DateFormat timerTimeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
	/**
	 * Formats all four times in every row. updateOptions replaces it with options.getTimeFormat(),
	 * so this SHORT default is used only until the first onResume.
	 */
	private DateFormat timeFormatSun = DateFormat.getTimeInstance(DateFormat.SHORT);
	private TimeZone timeZone = TimeZone.getDefault();
	private TextView timeText;
	private TextView textDate;
	/**
	 * Month being shown. The table reads only its year and month, but its full instant also feeds
	 * getUtcOffset and algo.getAge3, so its time fields matter too.
	 */
	private Calendar date = Calendar.getInstance(timeZone);
	/**
	 * Reference day. The row whose year, month and day match it gets the current-day background,
	 * and tapping the month title copies it back into date; updateOptions sets all of its fields.
	 */
	private Calendar initialDate = Calendar.getInstance(timeZone);

	/**
	 * Read again on every redraw for the zodiac choice, the 24-hour setting and the custom offset,
	 * so changes show up after the next onResume.
	 */
	private Options options = new Options(this);
	private MoonCalc mc; 
	private Algo algo; 
	private Algo day25Algo; 
	private Algo day1Algo; 
	/**
	 * Replaced by basicCalc for each day, so after a redraw it holds the values of the last row
	 * drawn.
	 */
	private MoonInfo mi;

	/**
	 * These three rows are hidden at the start of each redraw and shown again only when the month
	 * reaches that many days, so a 28-day month shows none of them.
	 */
	private TableRow tableRow29;//29
	private TableRow tableRow30;//30
	private TableRow tableRow31;//31
	
	/**
	 * Parallel arrays: index n holds the views of day n+1. onCreate fills all 31 entries, and
	 * updateDynamicControls writes only indices below 31.
	 */
	private TextView[] sunRise = new TextView[31];
	private TextView[] sunSet = new TextView[31];
	private TextView[] moonRise = new TextView[31];
	private TextView[] moonSet = new TextView[31];
	private TextView[] dayOfWeek = new TextView[31];
	private TextView[] dayNumber = new TextView[31];
	private ImageView[] moonLuminity = new ImageView[31];
	private ImageView[] backImage = new ImageView[31];
	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The same view ids are looked up below whichever layout is chosen.
		if(MoonContext.getInstance().Mode720p)
			setContentView(R.layout.raiseset_layout_720);
		else
			setContentView(R.layout.raiseset_layout);
		
		// Runs after setContentView because it looks up the tabletbg view in the layout just
		// inflated.
		updateActivityLayout();
		MoonContext.getInstance().Ctx = this.getApplicationContext();
		mi = new MoonInfo();
		mc = new MoonCalc(); 
		algo = new Algo();
		location = new Location( MoonContext.getInstance().Location.getLatitude(), MoonContext.getInstance().Location.getLongitude() );
		// The clone lets the month buttons move date without moving MoonContext's CurrentDate.
		date = (Calendar) MoonContext.getInstance().CurrentDate.clone();

		//menus -----------------------------------------------------------------------------------
		buttonBack = (ImageButton) findViewById(R.id.CalendarImageButton01);
		// Steps one month back and redraws.
		buttonBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backButtonClicked();
			}
		});

		// Steps one month forward and redraws.
		buttonForward = (ImageButton) findViewById(R.id.CalendarImageButton02);
		buttonForward.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				forwardButtonClicked();
			}
		});
		
		textDate = (TextView) findViewById(R.id.TextCalendarMonth);
		textDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cloned so that later month steps change only date and leave initialDate as the
				// fixed reference day.
				date = (Calendar)initialDate.clone(); 
				updateDynamicControls();
			}
		});

		buttonDownBack = (ImageButton) findViewById(R.id.CalendarLeftButton);
		// findViewById returns null when the inflated layout has no such view, so the finish
		// listener is wired only when the button exists.
		if(buttonDownBack != null){
			buttonDownBack.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}

		tableRow29 = (TableRow) findViewById(R.id.Row29);
		tableRow30 = (TableRow) findViewById(R.id.Row30);
		tableRow31 = (TableRow) findViewById(R.id.Row31);
		
		// Day 1 is bound to index 0. The same pattern continues down to day 31 at index 30.
		sunRise[0] = (TextView) findViewById(R.id.Day1Sr);
		sunSet[0] = (TextView) findViewById(R.id.Day1Ss);
		moonRise[0] = (TextView) findViewById(R.id.Day1Mr);
		moonSet[0] = (TextView) findViewById(R.id.Day1Ms);
		dayOfWeek[0] = (TextView) findViewById(R.id.Day1Day);
		dayNumber[0] = (TextView) findViewById(R.id.Day1Number);
		moonLuminity[0] = (ImageView) findViewById(R.id.Day1PhaseImage);
		backImage[0] = (ImageView) findViewById(R.id.Day1Bg);
		
		sunRise[1] = (TextView) findViewById(R.id.Day2Sr);
		sunSet[1] = (TextView) findViewById(R.id.Day2Ss);
		moonRise[1] = (TextView) findViewById(R.id.Day2Mr);
		moonSet[1] = (TextView) findViewById(R.id.Day2Ms);
		dayOfWeek[1] = (TextView) findViewById(R.id.Day2Day);
		dayNumber[1] = (TextView) findViewById(R.id.Day2Number);
		moonLuminity[1] = (ImageView) findViewById(R.id.Day2PhaseImage);
		backImage[1] = (ImageView) findViewById(R.id.Day2Bg);
			
		sunRise[2] = (TextView) findViewById(R.id.Day3Sr);
		sunSet[2] = (TextView) findViewById(R.id.Day3Ss);
		moonRise[2] = (TextView) findViewById(R.id.Day3Mr);
		moonSet[2] = (TextView) findViewById(R.id.Day3Ms);
		dayOfWeek[2] = (TextView) findViewById(R.id.Day3Day);
		dayNumber[2] = (TextView) findViewById(R.id.Day3Number);
		moonLuminity[2] = (ImageView) findViewById(R.id.Day3PhaseImage);
		backImage[2] = (ImageView) findViewById(R.id.Day3Bg);
				
		sunRise[3] = (TextView) findViewById(R.id.Day4Sr);
		sunSet[3] = (TextView) findViewById(R.id.Day4Ss);
		moonRise[3] = (TextView) findViewById(R.id.Day4Mr);
		moonSet[3] = (TextView) findViewById(R.id.Day4Ms);
		dayOfWeek[3] = (TextView) findViewById(R.id.Day4Day);
		dayNumber[3] = (TextView) findViewById(R.id.Day4Number);
		moonLuminity[3] = (ImageView) findViewById(R.id.Day4PhaseImage);
		backImage[3] = (ImageView) findViewById(R.id.Day4Bg);
					
		sunRise[4] = (TextView) findViewById(R.id.Day5Sr);
		sunSet[4] = (TextView) findViewById(R.id.Day5Ss);
		moonRise[4] = (TextView) findViewById(R.id.Day5Mr);
		moonSet[4] = (TextView) findViewById(R.id.Day5Ms);
		dayOfWeek[4] = (TextView) findViewById(R.id.Day5Day);
		dayNumber[4] = (TextView) findViewById(R.id.Day5Number);
		moonLuminity[4] = (ImageView) findViewById(R.id.Day5PhaseImage);
		backImage[4] = (ImageView) findViewById(R.id.Day5Bg);
						
		sunRise[5] = (TextView) findViewById(R.id.Day6Sr);
		sunSet[5] = (TextView) findViewById(R.id.Day6Ss);
		moonRise[5] = (TextView) findViewById(R.id.Day6Mr);
		moonSet[5] = (TextView) findViewById(R.id.Day6Ms);
		dayOfWeek[5] = (TextView) findViewById(R.id.Day6Day);
		dayNumber[5] = (TextView) findViewById(R.id.Day6Number);
		moonLuminity[5] = (ImageView) findViewById(R.id.Day6PhaseImage);
		backImage[5] = (ImageView) findViewById(R.id.Day6Bg);
							
		sunRise[6] = (TextView) findViewById(R.id.Day7Sr);
		sunSet[6] = (TextView) findViewById(R.id.Day7Ss);
		moonRise[6] = (TextView) findViewById(R.id.Day7Mr);
		moonSet[6] = (TextView) findViewById(R.id.Day7Ms);
		dayOfWeek[6] = (TextView) findViewById(R.id.Day7Day);
		dayNumber[6] = (TextView) findViewById(R.id.Day7Number);
		moonLuminity[6] = (ImageView) findViewById(R.id.Day7PhaseImage);
		backImage[6] = (ImageView) findViewById(R.id.Day7Bg);
								
		sunRise[7] = (TextView) findViewById(R.id.Day8Sr);
		sunSet[7] = (TextView) findViewById(R.id.Day8Ss);
		moonRise[7] = (TextView) findViewById(R.id.Day8Mr);
		moonSet[7] = (TextView) findViewById(R.id.Day8Ms);
		dayOfWeek[7] = (TextView) findViewById(R.id.Day8Day);
		dayNumber[7] = (TextView) findViewById(R.id.Day8Number);
		moonLuminity[7] = (ImageView) findViewById(R.id.Day8PhaseImage);
		backImage[7] = (ImageView) findViewById(R.id.Day8Bg);
									
		sunRise[8] = (TextView) findViewById(R.id.Day9Sr);
		sunSet[8] = (TextView) findViewById(R.id.Day9Ss);
		moonRise[8] = (TextView) findViewById(R.id.Day9Mr);
		moonSet[8] = (TextView) findViewById(R.id.Day9Ms);
		dayOfWeek[8] = (TextView) findViewById(R.id.Day9Day);
		dayNumber[8] = (TextView) findViewById(R.id.Day9Number);
		moonLuminity[8] = (ImageView) findViewById(R.id.Day9PhaseImage);
		backImage[8] = (ImageView) findViewById(R.id.Day9Bg);
									
		sunRise[9] = (TextView) findViewById(R.id.Day10Sr);
		sunSet[9] = (TextView) findViewById(R.id.Day10Ss);
		moonRise[9] = (TextView) findViewById(R.id.Day10Mr);
		moonSet[9] = (TextView) findViewById(R.id.Day10Ms);
		dayOfWeek[9] = (TextView) findViewById(R.id.Day10Day);
		dayNumber[9] = (TextView) findViewById(R.id.Day10Number);
		moonLuminity[9] = (ImageView) findViewById(R.id.Day10PhaseImage);
		backImage[9] = (ImageView) findViewById(R.id.Day10Bg);
											
		sunRise[10] = (TextView) findViewById(R.id.Day11Sr);
		sunSet[10] = (TextView) findViewById(R.id.Day11Ss);
		moonRise[10] = (TextView) findViewById(R.id.Day11Mr);
		moonSet[10] = (TextView) findViewById(R.id.Day11Ms);
		dayOfWeek[10] = (TextView) findViewById(R.id.Day11Day);
		dayNumber[10] = (TextView) findViewById(R.id.Day11Number);
		moonLuminity[10] = (ImageView) findViewById(R.id.Day11PhaseImage);
		backImage[10] = (ImageView) findViewById(R.id.Day11Bg);
		
		sunRise[11] = (TextView) findViewById(R.id.Day12Sr);
		sunSet[11] = (TextView) findViewById(R.id.Day12Ss);
		moonRise[11] = (TextView) findViewById(R.id.Day12Mr);
		moonSet[11] = (TextView) findViewById(R.id.Day12Ms);
		dayOfWeek[11] = (TextView) findViewById(R.id.Day12Day);
		dayNumber[11] = (TextView) findViewById(R.id.Day12Number);
		moonLuminity[11] = (ImageView) findViewById(R.id.Day12PhaseImage);
		backImage[11] = (ImageView) findViewById(R.id.Day12Bg);
				
		sunRise[12] = (TextView) findViewById(R.id.Day13Sr);
		sunSet[12] = (TextView) findViewById(R.id.Day13Ss);
		moonRise[12] = (TextView) findViewById(R.id.Day13Mr);
		moonSet[12] = (TextView) findViewById(R.id.Day13Ms);
		dayOfWeek[12] = (TextView) findViewById(R.id.Day13Day);
		dayNumber[12] = (TextView) findViewById(R.id.Day13Number);
		moonLuminity[12] = (ImageView) findViewById(R.id.Day13PhaseImage);
		backImage[12] = (ImageView) findViewById(R.id.Day13Bg);
					
		sunRise[13] = (TextView) findViewById(R.id.Day14Sr);
		sunSet[13] = (TextView) findViewById(R.id.Day14Ss);
		moonRise[13] = (TextView) findViewById(R.id.Day14Mr);
		moonSet[13] = (TextView) findViewById(R.id.Day14Ms);
		dayOfWeek[13] = (TextView) findViewById(R.id.Day14Day);
		dayNumber[13] = (TextView) findViewById(R.id.Day14Number);
		moonLuminity[13] = (ImageView) findViewById(R.id.Day14PhaseImage);
		backImage[13] = (ImageView) findViewById(R.id.Day14Bg);
						
		sunRise[14] = (TextView) findViewById(R.id.Day15Sr);
		sunSet[14] = (TextView) findViewById(R.id.Day15Ss);
		moonRise[14] = (TextView) findViewById(R.id.Day15Mr);
		moonSet[14] = (TextView) findViewById(R.id.Day15Ms);
		dayOfWeek[14] = (TextView) findViewById(R.id.Day15Day);
		dayNumber[14] = (TextView) findViewById(R.id.Day15Number);
		moonLuminity[14] = (ImageView) findViewById(R.id.Day15PhaseImage);
		backImage[14] = (ImageView) findViewById(R.id.Day15Bg);
							
		sunRise[15] = (TextView) findViewById(R.id.Day16Sr);
		sunSet[15] = (TextView) findViewById(R.id.Day16Ss);
		moonRise[15] = (TextView) findViewById(R.id.Day16Mr);
		moonSet[15] = (TextView) findViewById(R.id.Day16Ms);
		dayOfWeek[15] = (TextView) findViewById(R.id.Day16Day);
		dayNumber[15] = (TextView) findViewById(R.id.Day16Number);
		moonLuminity[15] = (ImageView) findViewById(R.id.Day16PhaseImage);
		backImage[15] = (ImageView) findViewById(R.id.Day16Bg);
								
		sunRise[16] = (TextView) findViewById(R.id.Day17Sr);
		sunSet[16] = (TextView) findViewById(R.id.Day17Ss);
		moonRise[16] = (TextView) findViewById(R.id.Day17Mr);
		moonSet[16] = (TextView) findViewById(R.id.Day17Ms);
		dayOfWeek[16] = (TextView) findViewById(R.id.Day17Day);
		dayNumber[16] = (TextView) findViewById(R.id.Day17Number);
		moonLuminity[16] = (ImageView) findViewById(R.id.Day17PhaseImage);
		backImage[16] = (ImageView) findViewById(R.id.Day17Bg);
									
		sunRise[17] = (TextView) findViewById(R.id.Day18Sr);
		sunSet[17] = (TextView) findViewById(R.id.Day18Ss);
		moonRise[17] = (TextView) findViewById(R.id.Day18Mr);
		moonSet[17] = (TextView) findViewById(R.id.Day18Ms);
		dayOfWeek[17] = (TextView) findViewById(R.id.Day18Day);
		dayNumber[17] = (TextView) findViewById(R.id.Day18Number);
		moonLuminity[17] = (ImageView) findViewById(R.id.Day18PhaseImage);
		backImage[17] = (ImageView) findViewById(R.id.Day18Bg);
									
		sunRise[18] = (TextView) findViewById(R.id.Day19Sr);
		sunSet[18] = (TextView) findViewById(R.id.Day19Ss);
		moonRise[18] = (TextView) findViewById(R.id.Day19Mr);
		moonSet[18] = (TextView) findViewById(R.id.Day19Ms);
		dayOfWeek[18] = (TextView) findViewById(R.id.Day19Day);
		dayNumber[18] = (TextView) findViewById(R.id.Day19Number);
		moonLuminity[18] = (ImageView) findViewById(R.id.Day19PhaseImage);
		backImage[18] = (ImageView) findViewById(R.id.Day19Bg);
											
		sunRise[19] = (TextView) findViewById(R.id.Day20Sr);
		sunSet[19] = (TextView) findViewById(R.id.Day20Ss);
		moonRise[19] = (TextView) findViewById(R.id.Day20Mr);
		moonSet[19] = (TextView) findViewById(R.id.Day20Ms);
		dayOfWeek[19] = (TextView) findViewById(R.id.Day20Day);
		dayNumber[19] = (TextView) findViewById(R.id.Day20Number);
		moonLuminity[19] = (ImageView) findViewById(R.id.Day20PhaseImage);
		backImage[19] = (ImageView) findViewById(R.id.Day20Bg);
		
		sunRise[20] = (TextView) findViewById(R.id.Day21Sr);
		sunSet[20] = (TextView) findViewById(R.id.Day21Ss);
		moonRise[20] = (TextView) findViewById(R.id.Day21Mr);
		moonSet[20] = (TextView) findViewById(R.id.Day21Ms);
		dayOfWeek[20] = (TextView) findViewById(R.id.Day21Day);
		dayNumber[20] = (TextView) findViewById(R.id.Day21Number);
		moonLuminity[20] = (ImageView) findViewById(R.id.Day21PhaseImage);
		backImage[20] = (ImageView) findViewById(R.id.Day21Bg);
				
		sunRise[21] = (TextView) findViewById(R.id.Day22Sr);
		sunSet[21] = (TextView) findViewById(R.id.Day22Ss);
		moonRise[21] = (TextView) findViewById(R.id.Day22Mr);
		moonSet[21] = (TextView) findViewById(R.id.Day22Ms);
		dayOfWeek[21] = (TextView) findViewById(R.id.Day22Day);
		dayNumber[21] = (TextView) findViewById(R.id.Day22Number);
		moonLuminity[21] = (ImageView) findViewById(R.id.Day22PhaseImage);
		backImage[21] = (ImageView) findViewById(R.id.Day22Bg);
					
		sunRise[22] = (TextView) findViewById(R.id.Day23Sr);
		sunSet[22] = (TextView) findViewById(R.id.Day23Ss);
		moonRise[22] = (TextView) findViewById(R.id.Day23Mr);
		moonSet[22] = (TextView) findViewById(R.id.Day23Ms);
		dayOfWeek[22] = (TextView) findViewById(R.id.Day23Day);
		dayNumber[22] = (TextView) findViewById(R.id.Day23Number);
		moonLuminity[22] = (ImageView) findViewById(R.id.Day23PhaseImage);
		backImage[22] = (ImageView) findViewById(R.id.Day23Bg);
						
		sunRise[23] = (TextView) findViewById(R.id.Day24Sr);
		sunSet[23] = (TextView) findViewById(R.id.Day24Ss);
		moonRise[23] = (TextView) findViewById(R.id.Day24Mr);
		moonSet[23] = (TextView) findViewById(R.id.Day24Ms);
		dayOfWeek[23] = (TextView) findViewById(R.id.Day24Day);
		dayNumber[23] = (TextView) findViewById(R.id.Day24Number);
		moonLuminity[23] = (ImageView) findViewById(R.id.Day24PhaseImage);
		backImage[23] = (ImageView) findViewById(R.id.Day24Bg);
		
		sunRise[24] = (TextView) findViewById(R.id.Day25Sr);
		sunSet[24] = (TextView) findViewById(R.id.Day25Ss);
		moonRise[24] = (TextView) findViewById(R.id.Day25Mr);
		moonSet[24] = (TextView) findViewById(R.id.Day25Ms);
		dayOfWeek[24] = (TextView) findViewById(R.id.Day25Day);
		dayNumber[24] = (TextView) findViewById(R.id.Day25Number);
		moonLuminity[24] = (ImageView) findViewById(R.id.Day25PhaseImage);
		backImage[24] = (ImageView) findViewById(R.id.Day25Bg);
			
		sunRise[25] = (TextView) findViewById(R.id.Day26Sr);
		sunSet[25] = (TextView) findViewById(R.id.Day26Ss);
		moonRise[25] = (TextView) findViewById(R.id.Day26Mr);
		moonSet[25] = (TextView) findViewById(R.id.Day26Ms);
		dayOfWeek[25] = (TextView) findViewById(R.id.Day26Day);
		dayNumber[25] = (TextView) findViewById(R.id.Day26Number);
		moonLuminity[25] = (ImageView) findViewById(R.id.Day26PhaseImage);
		backImage[25] = (ImageView) findViewById(R.id.Day26Bg);
		
		sunRise[26] = (TextView) findViewById(R.id.Day27Sr);
		sunSet[26] = (TextView) findViewById(R.id.Day27Ss);
		moonRise[26] = (TextView) findViewById(R.id.Day27Mr);
		moonSet[26] = (TextView) findViewById(R.id.Day27Ms);
		dayOfWeek[26] = (TextView) findViewById(R.id.Day27Day);
		dayNumber[26] = (TextView) findViewById(R.id.Day27Number);
		moonLuminity[26] = (ImageView) findViewById(R.id.Day27PhaseImage);
		backImage[26] = (ImageView) findViewById(R.id.Day27Bg);
				
		sunRise[27] = (TextView) findViewById(R.id.Day28Sr);
		sunSet[27] = (TextView) findViewById(R.id.Day28Ss);
		moonRise[27] = (TextView) findViewById(R.id.Day28Mr);
		moonSet[27] = (TextView) findViewById(R.id.Day28Ms);
		dayOfWeek[27] = (TextView) findViewById(R.id.Day28Day);
		dayNumber[27] = (TextView) findViewById(R.id.Day28Number);
		moonLuminity[27] = (ImageView) findViewById(R.id.Day28PhaseImage);
		backImage[27] = (ImageView) findViewById(R.id.Day28Bg);
		
		sunRise[28] = (TextView) findViewById(R.id.Day29Sr);
		sunSet[28] = (TextView) findViewById(R.id.Day29Ss);
		moonRise[28] = (TextView) findViewById(R.id.Day29Mr);
		moonSet[28] = (TextView) findViewById(R.id.Day29Ms);
		dayOfWeek[28] = (TextView) findViewById(R.id.Day29Day);
		dayNumber[28] = (TextView) findViewById(R.id.Day29Number);
		moonLuminity[28] = (ImageView) findViewById(R.id.Day29PhaseImage);
		backImage[28] = (ImageView) findViewById(R.id.Day29Bg);
						
		sunRise[29] = (TextView) findViewById(R.id.Day30Sr);
		sunSet[29] = (TextView) findViewById(R.id.Day30Ss);
		moonRise[29] = (TextView) findViewById(R.id.Day30Mr);
		moonSet[29] = (TextView) findViewById(R.id.Day30Ms);
		dayOfWeek[29] = (TextView) findViewById(R.id.Day30Day);
		dayNumber[29] = (TextView) findViewById(R.id.Day30Number);
		moonLuminity[29] = (ImageView) findViewById(R.id.Day30PhaseImage);
		backImage[29] = (ImageView) findViewById(R.id.Day30Bg);
		
		sunRise[30] = (TextView) findViewById(R.id.Day31Sr);
		sunSet[30] = (TextView) findViewById(R.id.Day31Ss);
		moonRise[30] = (TextView) findViewById(R.id.Day31Mr);
		moonSet[30] = (TextView) findViewById(R.id.Day31Ms);
		dayOfWeek[30] = (TextView) findViewById(R.id.Day31Day);
		dayNumber[30] = (TextView) findViewById(R.id.Day31Number);
		moonLuminity[30] = (ImageView) findViewById(R.id.Day31PhaseImage);
		backImage[30] = (ImageView) findViewById(R.id.Day31Bg);
	}//onCreate


	@Override
	protected void onResume() {
		super.onResume();
		// updateOptions must come first: it refreshes location, initialDate, the time fields of
		// date and timeFormatSun, all of which the redraw reads.
		updateOptions();
		updateDynamicControls();
	}


	@Override
	protected void onPause() {
		super.onPause();
	}


	/**
	 * Redraws the header and every day row for the month in date. It first hunts the month's phase
	 * events twice, from day 1 and from day 25, and then walks the days one by one, filling each
	 * row from MoonCalc, Algo and SunCalc.
	 */
	private void updateDynamicControls(){

		try {
			// The header shows the short month name, a comma and the four-digit year. If
			// formatting fails, the previous header text stays.
			DateFormat df = new SimpleDateFormat("MMM, yyyy");
			textDate.setText(df.format(date.getTime()));
		} catch (Exception e) {
		}

		try {
			// Built in the default time zone with the current time of day. Only year, month and
			// day are replaced, so every day in the walk carries that same clock time.
			Calendar startDate = Calendar.getInstance();
			startDate.set(Calendar.YEAR,    date.get(Calendar.YEAR));
			startDate.set(Calendar.MONTH, date.get(Calendar.MONTH));
			startDate.set(Calendar.DAY_OF_MONTH, 1);

			Calendar endDate = (Calendar) startDate.clone();
			// For a 31-day month the walk runs from day 1 up to, but not including, day 1 of the
			// next month, which gives 31 rows; a 30-day month gives 30.
			endDate.add(Calendar.MONTH, 1);
			
			// Hidden before the walk; the block after the loop shows only the rows the month
			// needs.
			tableRow29.setVisibility(View.INVISIBLE);
			tableRow30.setVisibility(View.INVISIBLE);
			tableRow31.setVisibility(View.INVISIBLE);
			
			boolean isSouth = location.getLatitude().isSouth();
			DecimalFormat df = new DecimalFormat("00");

			// day1Algo hunts phases from the first day of the shown month. Its new moons, full moon and
			// quarters are matched against every row below.
			day1Algo = new Algo();
			day1Algo.setUseTropicalZodiac(options.isUseTropicalZodiac());
			try {
				Calendar startDate2 = Calendar.getInstance();
				startDate2.set(Calendar.YEAR,  date.get(Calendar.YEAR));
				startDate2.set(Calendar.MONTH, date.get(Calendar.MONTH));
				startDate2.set(Calendar.DAY_OF_MONTH,  1);
				// The offset is passed in hours: 19800000 ms / 1000 / 60 / 60 = 5.5. A failure
				// here is swallowed, and the comparisons below still call day1Algo's getters.
				day1Algo.newPhase(startDate2, getUtcOffset() / 1000.0 / 60.0 / 60.0);
				day1Algo.phasehunt(startDate2, getUtcOffset() / 1000.0 / 60.0 / 60.0);
			} catch (Exception e) {
			}			
			
			// A second hunt, seeded at day 25, covers the end of the month. Its checks run after
			// day1Algo's, so on a day that both mark, the icon set here is the one shown.
			day25Algo = new Algo();
			day25Algo.setUseTropicalZodiac(options.isUseTropicalZodiac());
			try {
				Calendar startDate2 = Calendar.getInstance();
				startDate2.set(Calendar.YEAR,  date.get(Calendar.YEAR));
				startDate2.set(Calendar.MONTH, date.get(Calendar.MONTH));
				// Seeded on day 25 of the same month, so its hunt reaches phase events near the
				// month's end.
				startDate2.set(Calendar.DAY_OF_MONTH,  25);
				day25Algo.newPhase(startDate2, getUtcOffset() / 1000.0 / 60.0 / 60.0);
				day25Algo.phasehunt(startDate2, getUtcOffset() / 1000.0 / 60.0 / 60.0);
			} catch (Exception e) {
			}			

			Log.i("RAISESET ACTIVITY: ", location.getLatitude().toString()+location.getLongitude().toString());
			int n=0; 
			// The n < 31 bound keeps the array index in range whatever endDate is.
			while (startDate.getTimeInMillis() < endDate.getTimeInMillis() && n<31) {

				// Set only by new and full moon matches. It chooses the event background unless
				// the row is the reference day.
				boolean isEventDay = false;
				
				// basicCalc gives a fresh MoonInfo for the day. advancedCalc then fills it using
				// location and the offset, and the moonrise and moonset read below come from it.
				mi = mc.basicCalc(startDate);
				mc.advancedCalc(mi, location, getUtcOffset()/1000.0/60.0/60.0);

				try {
					// algo is shared by all rows and re-run for each day. If it fails, the row
					// keeps the phase, age and zodiac from basicCalc.
					algo.setUseTropicalZodiac(options.isUseTropicalZodiac());
					algo.newPhase(startDate, getUtcOffset() / 1000.0 / 60.0 / 60.0);

					mi.setPhase(algo.getPhase2());
					mi.setAge(algo.getAge2());
					// Unlike the other getters, getAge3 receives date, the shown month's instant,
					// rather than the row's own day.
					mi.setAge3(algo.getAge3(date));
					mi.setVisible(algo.getVisible2());
					mi.setZodiac(algo.getZodiac2());
				} catch (Exception e) {
				}

				//Sunrise and sunset
				SunCalc sc = new SunCalc( startDate, location,  getUtcOffset() / 1000.0 / 60.0 / 60.0);
				String str = timeFormatSun.format(sc.getRiseTime().getTime());
				sunRise[n].setText(str);

				String setTimeText = timeFormatSun.format(sc.getSetTime().getTime());
				sunSet[n].setText(setTimeText);

				//Moonrise and moonset

				if(mi.getMoonrise().getSet())				{
					str = timeFormatSun.format(mi.getMoonrise().getTimeStamp().getTime());
				} else {
					if(options.isUse24h())
						str = "--:--";
					else
						str = "--:--\n";
				}
				// The same placeholder rule is applied to moonset below.
				moonRise[n].setText(str);


				if(mi.getMoonset().getSet())				{
					setTimeText = timeFormatSun.format(mi.getMoonset().getTimeStamp().getTime());
				} else {
					if(options.isUse24h())
						setTimeText = "--:--";
					else
						setTimeText = "--:--\n";
				}
				moonSet[n].setText(setTimeText);

				// Maps Calendar weekday constants to string resources, from Sunday as dow1 through
				// Saturday as dow7. The default branch leaves str unchanged.
				switch (startDate.get(Calendar.DAY_OF_WEEK)) {
				case Calendar.MONDAY:
					str = this.getString(R.string.dow2);
					break;

				case Calendar.TUESDAY:
					str = this.getString(R.string.dow3);
					break;

				case Calendar.WEDNESDAY:
					str = this.getString(R.string.dow4);
					break;

				case Calendar.THURSDAY:
					str = this.getString(R.string.dow5);
					break;

				case Calendar.FRIDAY:
					str = this.getString(R.string.dow6);
					break;

				case Calendar.SATURDAY:
					str = this.getString(R.string.dow7);
					break;

				case Calendar.SUNDAY:
					str = this.getString(R.string.dow1);
					break;

				default:
					break;
				}
				dayOfWeek[n].setText(str);

				// Shows n+1, so the row at index 0 shows "1".
				str = String.format("%1$d", (n+1));
				dayNumber[n].setText(str);

				// Each row starts with no icon. Every match below makes it visible, and a later
				// match overwrites an earlier image on the same day.
				moonLuminity[n].setVisibility(View.INVISIBLE);
				// Both sides are built the same way from year, month and day, so getTime()
				// equality compares calendar days only and ignores the time of day. This block
				// matches day1Algo's first new moon.
				if(new Date(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH)).getTime() == new Date(day1Algo.getNewMoon1Date().get(Calendar.YEAR), day1Algo.getNewMoon1Date().get(Calendar.MONTH), day1Algo.getNewMoon1Date().get(Calendar.DAY_OF_MONTH)).getTime()){
					moonLuminity[n].setVisibility(View.VISIBLE);
					moonLuminity[n].setImageResource(R.drawable.ico_moon_1);
					isEventDay = true;

				}

				// Second new moon from the day-1 hunt, shown with the same new moon icon.
				if(new Date(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH)).getTime() == new Date(day1Algo.getNewMoon2Date().get(Calendar.YEAR), day1Algo.getNewMoon2Date().get(Calendar.MONTH), day1Algo.getNewMoon2Date().get(Calendar.DAY_OF_MONTH)).getTime()){
					moonLuminity[n].setVisibility(View.VISIBLE);
					moonLuminity[n].setImageResource(R.drawable.ico_moon_1);
					isEventDay = true;
				}

				// A full moon uses ico_moon_2 and, like new moons, marks the day as an event.
				if(new Date(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH)).getTime() == new Date(day1Algo.getFullMoonDate().get(Calendar.YEAR), day1Algo.getFullMoonDate().get(Calendar.MONTH), day1Algo.getFullMoonDate().get(Calendar.DAY_OF_MONTH)).getTime()){
					moonLuminity[n].setVisibility(View.VISIBLE);
					moonLuminity[n].setImageResource(R.drawable.ico_moon_2);
					isEventDay = true;

				}

				// Quarter matches show an icon but leave isEventDay false, so they do not get the
				// event background. In the south the two quarter icons swap: a first quarter shows
				// ico_moon_4 instead of ico_moon_3.
				if(new Date(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH)).getTime() == new Date(day1Algo.getFirstQuarterDate().get(Calendar.YEAR), day1Algo.getFirstQuarterDate().get(Calendar.MONTH), day1Algo.getFirstQuarterDate().get(Calendar.DAY_OF_MONTH)).getTime()){
					moonLuminity[n].setVisibility(View.VISIBLE);
					if(isSouth)
						moonLuminity[n].setImageResource(R.drawable.ico_moon_4);
					else
						moonLuminity[n].setImageResource(R.drawable.ico_moon_3);
				}

				// A last quarter is the mirror of the first quarter: ico_moon_4 in the north and
				// ico_moon_3 in the south.
				if(new Date(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH)).getTime() == new Date(day1Algo.getLastQuarterDate().get(Calendar.YEAR), day1Algo.getLastQuarterDate().get(Calendar.MONTH), day1Algo.getLastQuarterDate().get(Calendar.DAY_OF_MONTH)).getTime()){
					moonLuminity[n].setVisibility(View.VISIBLE);
					if(isSouth)
						moonLuminity[n].setImageResource(R.drawable.ico_moon_3);
					else
						moonLuminity[n].setImageResource(R.drawable.ico_moon_4);
				}
				
				// From the day-25 hunt only the second new moon is checked. Its match runs after
				// day1Algo's checks, so it wins on a shared day.
				if(	new Date(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH)).getTime() == new Date(day25Algo.getNewMoon2Date().get(Calendar.YEAR), day25Algo.getNewMoon2Date().get(Calendar.MONTH), day25Algo.getNewMoon2Date().get(Calendar.DAY_OF_MONTH)).getTime()){
					moonLuminity[n].setVisibility(View.VISIBLE);
					moonLuminity[n].setImageResource(R.drawable.ico_moon_1);
					isEventDay = true;
				}

				// A full moon from the day-25 hunt also counts as an event day.
				if(new Date(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH)).getTime() == new Date(day25Algo.getFullMoonDate().get(Calendar.YEAR), day25Algo.getFullMoonDate().get(Calendar.MONTH), day25Algo.getFullMoonDate().get(Calendar.DAY_OF_MONTH)).getTime()){
					moonLuminity[n].setVisibility(View.VISIBLE);
					moonLuminity[n].setImageResource(R.drawable.ico_moon_2);
					isEventDay = true;
				}

				// Quarters from the day-25 hunt follow the same south swap and likewise leave
				// isEventDay unchanged.
				if( new Date(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH)).getTime() == new Date(day25Algo.getFirstQuarterDate().get(Calendar.YEAR), day25Algo.getFirstQuarterDate().get(Calendar.MONTH), day25Algo.getFirstQuarterDate().get(Calendar.DAY_OF_MONTH)).getTime()){
					moonLuminity[n].setVisibility(View.VISIBLE);
					if(isSouth)
						moonLuminity[n].setImageResource(R.drawable.ico_moon_4);
					else
						moonLuminity[n].setImageResource(R.drawable.ico_moon_3);
				}

				if(new Date(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH)).getTime() == new Date(day25Algo.getLastQuarterDate().get(Calendar.YEAR), day25Algo.getLastQuarterDate().get(Calendar.MONTH), day25Algo.getLastQuarterDate().get(Calendar.DAY_OF_MONTH)).getTime()){
					moonLuminity[n].setVisibility(View.VISIBLE);
					if(isSouth)
						moonLuminity[n].setImageResource(R.drawable.ico_moon_3);
					else
						moonLuminity[n].setImageResource(R.drawable.ico_moon_4);
				}


				
				// Background precedence: the reference day comes first with white text, then an
				// event day, then the plain style, and the last two use the same blue text.
				if(	startDate.get(Calendar.YEAR) == initialDate.get(Calendar.YEAR) && 
					startDate.get(Calendar.MONTH) == initialDate.get(Calendar.MONTH) && 
					startDate.get(Calendar.DAY_OF_MONTH) == initialDate.get(Calendar.DAY_OF_MONTH))  {
					backImage[n].setImageResource(R.drawable.calendar_day_current_and_press_2);
					dayNumber[n].setTextColor(Color.rgb(255, 255, 255));
				} else if(isEventDay) {
					backImage[n].setImageResource(R.drawable.calendar_day_event_2);
					dayNumber[n].setTextColor(Color.rgb(61, 95, 140));
				} else {
					backImage[n].setImageResource(R.drawable.calendar_day2_2);
					dayNumber[n].setTextColor(Color.rgb(61, 95, 140));
				}
				// Adding a day past the month's end rolls startDate into the next month, which
				// reaches endDate and ends the loop.
				n++;
				startDate.add(Calendar.DAY_OF_MONTH, 1);             
			}//while

			// Example: a 30-day month ends with n = 30, so rows 29 and 30 appear and row 31 stays
			// hidden.
			if(n>=29)
				tableRow29.setVisibility(View.VISIBLE);
			if(n>=30)
				tableRow30.setVisibility(View.VISIBLE);
			if(n>=31)
				tableRow31.setVisibility(View.VISIBLE);
			
		} catch (Exception e) {
			// An exception anywhere in the walk stops it. Rows already written keep their new
			// values, later rows keep what they showed before, and rows 29 to 31 stay hidden
			// because the visibility steps are skipped.
			Log.d(LOG_TAG, e.toString());
		}
	}


	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		// A positive x movement steps forward a month and a negative one steps back; both return
		// true. A zero x falls through to the default handling.
		if(event.getX()>0)
			forwardButtonClicked();
		else if(event.getX()<0)
			backButtonClicked();
		else 
			return super.onTrackballEvent(event);
		return true;		
	}


	private void backButtonClicked()
	{
		// Calendar.add clamps the day, so day 31 becomes the last day of a shorter month. Only the
		// resulting year and month drive the table.
		date.add(Calendar.MONTH, -1);
		updateDynamicControls();
	}


	private void forwardButtonClicked()
	{
		date.add(Calendar.MONTH, 1);
		updateDynamicControls();
	}


	/**
	 * Refreshes location, the reference day, the time of day and the time format from the options,
	 * so it must run before a redraw.
	 */
	public void updateOptions() {

		location  = new Location( MoonContext.getInstance().Location.getLatitude(), MoonContext.getInstance().Location.getLongitude());

		Log.d(LOG_TAG, "options.isDateSelectionCustom(): " + options.isDateSelectionCustom());
		// The reference day's date comes from the custom date if one is chosen, otherwise from
		// MoonContext's CurrentDate.
		if(options.isDateSelectionCustom()){
			Calendar cal = options.getCustomDate();
			initialDate.set(Calendar.YEAR,  cal.get(Calendar.YEAR));
			initialDate.set(Calendar.MONTH, cal.get(Calendar.MONTH));
			initialDate.set(Calendar.DAY_OF_MONTH,  cal.get(Calendar.DAY_OF_MONTH));
		} else {
			
			Calendar cal = (Calendar) MoonContext.getInstance().CurrentDate.clone();
			initialDate.set(Calendar.YEAR,  cal.get(Calendar.YEAR));
			initialDate.set(Calendar.MONTH, cal.get(Calendar.MONTH));
			initialDate.set(Calendar.DAY_OF_MONTH,  cal.get(Calendar.DAY_OF_MONTH));
		}
		Log.d(LOG_TAG, "options.isTimeSelectionCustom(): " + options.isTimeSelectionCustom());
		// The time fields go to both initialDate and date. date's time feeds getUtcOffset and
		// getAge3, while its year and month are left alone so the shown month does not change.
		if(options.isTimeSelectionCustom()){
			Calendar cal = options.getCustomTime();
			initialDate.set(Calendar.HOUR_OF_DAY,  cal.get(Calendar.HOUR_OF_DAY));
			initialDate.set(Calendar.MINUTE,     cal.get(Calendar.MINUTE));
			initialDate.set(Calendar.SECOND,     cal.get(Calendar.SECOND));

			date.set(Calendar.HOUR_OF_DAY,  cal.get(Calendar.HOUR_OF_DAY));
			date.set(Calendar.MINUTE,     cal.get(Calendar.MINUTE));
			date.set(Calendar.SECOND,     cal.get(Calendar.SECOND));
		} else {
			// Without a custom time, the current wall-clock time in the default zone is used.
			Calendar cal = Calendar.getInstance(timeZone);
			initialDate.set(Calendar.HOUR_OF_DAY,  cal.get(Calendar.HOUR_OF_DAY));
			initialDate.set(Calendar.MINUTE,     cal.get(Calendar.MINUTE));
			initialDate.set(Calendar.SECOND,     cal.get(Calendar.SECOND));

			date.set(Calendar.HOUR_OF_DAY,  cal.get(Calendar.HOUR_OF_DAY));
			date.set(Calendar.MINUTE,     cal.get(Calendar.MINUTE));
			date.set(Calendar.SECOND,     cal.get(Calendar.SECOND));
		}
		// Replaces the formatter used for every time in the table.
		timeFormatSun = options.getTimeFormat();
	}


	/**
	 * Returns milliseconds. Without a custom offset it is the zone's offset at date's instant,
	 * daylight saving included, so every row of one month uses the same offset.
	 */
	private int getUtcOffset()
	{
		if(options.isOffsetSelectionCustom()){
			return options.getCustomOffset().getMilliseconds();
		} else {
			return timeZone.getOffset(date.getTimeInMillis());
		}
	}


	/**
	 * Like getUtcOffset, but the non-custom branch uses the zone's raw offset, which leaves
	 * daylight saving out.
	 */
	private int getGmtOffset()
	{
		if(options.isOffsetSelectionCustom()){
			return options.getCustomOffset().getMilliseconds();
		} else {
			return timeZone.getRawOffset();
		}
	}


	private String getTimeZoneOffsetString()
	{
		// Example: -19800000 ms gives an absolute value of 19800000, so tzHours = 5 and tzMinutes
		// = 330 - 300 = 30, producing "-05:30".
		int utco = getUtcOffset();
		int tzMills = Math.abs(utco);
		int tzHours = tzMills / 1000 / 60 / 60;
		int tzMinutes = tzMills / 1000 / 60 - tzHours * 60;

		NumberFormat nf = new DecimalFormat("00");
		return ((utco < 0) ? "-" : "+")
				+ nf.format(tzHours)+":"+nf.format(tzMinutes);
	}


	private String getTimeZoneGmtString()
	{
		// Same formatting as getTimeZoneOffsetString, applied to getGmtOffset.
		int utco = getGmtOffset();
		int tzMills = Math.abs(utco);
		int tzHours = tzMills / 1000 / 60 / 60;
		int tzMinutes = tzMills / 1000 / 60 - tzHours * 60;

		NumberFormat nf = new DecimalFormat("00");
		return ((utco < 0) ? "-" : "+")
				+ nf.format(tzHours)+":"+nf.format(tzMinutes);
	}

	/**
	 * Swaps in the tablet background when the conditions below hold. Any exception is swallowed,
	 * which leaves the layout's own background in place.
	 */
	private void updateActivityLayout(){
		try {
			View backgroundLayout = findViewById(R.id.tabletbg);
			ActivityManager actvityManager = (ActivityManager) getSystemService( ACTIVITY_SERVICE );
			ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
			actvityManager.getMemoryInfo( mInfo );
			int memoryClass = 24;
			Display display = getWindowManager().getDefaultDisplay(); 
			int width = display.getWidth(); 
			int height = display.getHeight();
			Log.i("TAG", " SCREEN WIDTH "  + width );
			Log.i("TAG", " SCREEN HEIGHT " + height );
			// The tablet background is applied only when the tabletbg view exists, memoryClass
			// exceeds 30 and the display height is over 1000 pixels.
			if (backgroundLayout != null && memoryClass > 30 && height > 1000)
			{
				backgroundLayout.setBackgroundResource(R.drawable.bg_tablet);
			}
		} catch (Exception e) {
		}

	}
}//class
