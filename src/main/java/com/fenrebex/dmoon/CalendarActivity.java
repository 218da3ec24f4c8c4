/*
 * Shows one month of moon data as a grid of day cells built once in onCreate and refilled by
 * updateDynamicControls on every resume, month step or title tap. Each cell in the shown month
 * gets phase, age and zodiac from MoonCalc, then refined by Algo, plus a colour and note from the
 * calendar notes MoonContext holds. The month's notes are gathered into one text block under the
 * grid. Taps write the chosen day into MoonContext fields before this screen finishes or the
 * editor opens, so those fields are the only way results leave this activity.
 */
package com.fenrebex.dmoon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenrebex.dmoon.view.CalendarDayControl;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import com.fenrebex.dmoon.model.calc.*;

/**
 * Month of MoonContext.CurrentDate as a 6x7 grid, Sunday first. A tap hands the day back to the
 * main screen through CalendarDate and CalendarDateSet; a long press opens the day's editor.
 */
public class CalendarActivity extends Activity {

	private ImageButton buttonBack;
	private ImageButton buttonForward;
	private ImageButton buttonDownBack;
	private TextView textDate;
	private TextView textNotes;
	/**
	 * Six rows always suffice: a 31-day month whose 1st is a Saturday starts six cells in and ends
	 * at cell 37, inside the 42 cells.
	 */
	private CalendarDayControl[][] days = new CalendarDayControl[6][7];

	private TimeZone timeZone = TimeZone.getDefault();
	/**
	 * date holds the month being shown. initialDate holds the day that gets highlighted as
	 * current.
	 */
	private Calendar date;
	private Calendar initialDate;
	private Options options = new Options(this);
	private Location location;
	private MoonCalc mc;
	private Algo algo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (MoonContext.getInstance().Mode720p)
			setContentView(R.layout.calendar_layout_720);
		else
			setContentView(R.layout.calendar_layout);

		// The application context is stored rather than the activity, so the singleton does not
		// hold on to this screen.
		MoonContext.getInstance().Ctx = this.getApplicationContext();
		MoonContext.getInstance().loadCalendarNotes();
		mc = new MoonCalc();
		algo = new Algo();
		// The place is copied once here, so a place changed elsewhere shows only after this
		// activity is created again.
		location = new Location(MoonContext.getInstance().Location.getLatitude(), MoonContext.getInstance().Location.getLongitude());
		// Both dates are clones, so stepping months never changes the shared CurrentDate, and
		// initialDate stays fixed while date moves.
		date = (Calendar) MoonContext.getInstance().CurrentDate.clone();
		initialDate = (Calendar) MoonContext.getInstance().CurrentDate.clone();

		buttonBack = (ImageButton) findViewById(R.id.CalendarImageButton01);
		buttonBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				date.add(Calendar.MONTH, -1);
				updateDynamicControls();
			}
		});

		buttonForward = (ImageButton) findViewById(R.id.CalendarImageButton02);
		buttonForward.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				date.add(Calendar.MONTH, 1);
				updateDynamicControls();
			}
		});

		textDate = (TextView) findViewById(R.id.TextCalendarMonth);
		// Tapping the month title jumps back to the month of the day the screen opened with.
		textDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				date = (Calendar) initialDate.clone();
				updateDynamicControls();
			}
		});

		buttonDownBack = (ImageButton) findViewById(R.id.CalendarLeftButton);
		// The back button is looked up with a null check, so a layout without it still works.
		if (buttonDownBack != null) {
			buttonDownBack.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}

		textNotes = (TextView) findViewById(R.id.TextCalendarNotes);

		TableLayout table = (TableLayout) findViewById(R.id.CalendarTable);
		for (int row = 0; row < 6; row++) {
			TableRow tableRow = new TableRow(this);
			for (int column = 0; column < 7; column++) {
				// Cells are made in code, and each records its own row and column.
				CalendarDayControl day = new CalendarDayControl(this, null);
				day.Row = row;
				day.Column = column;
				day.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dayClicked((CalendarDayControl) v);
					}
				});
				day.setOnLongClickListener(new View.OnLongClickListener() {
					public boolean onLongClick(View v) {
						return dayLongClicked((CalendarDayControl) v);
					}
				});
				days[row][column] = day;
				tableRow.addView(day);
			}
			table.addView(tableRow);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redrawn on every resume, so a note saved in the editor shows on return.
		updateDynamicControls();
	}

	private void dayClicked(CalendarDayControl day) {
		if (day.Hidden)
			return;
		// The date is cloned, so MoonContext keeps its own copy whatever later happens to the
		// cell's Calendar.
		MoonContext.getInstance().CalendarDate = (Calendar) day.getDate().clone();
		MoonContext.getInstance().CalendarDateSet = true;
		finish();
	}

	private boolean dayLongClicked(CalendarDayControl day) {
		if (day.Hidden)
			return false;
		MoonContext.getInstance().EditCalendarDate = (Calendar) day.getDate().clone();
		MoonContext.getInstance().EditCalendarZodiac = day.getZodiac();
		MoonContext.getInstance().EditCalendarAge = day.getAge();
		Intent i = new Intent(this, CalendarEditorActivity.class);
		startActivity(i);
		return true;
	}

	private void updateDynamicControls() {
		// Month title in the default locale, such as "Mar, 2024".
		DateFormat df = new SimpleDateFormat("MMM, yyyy");
		textDate.setText(df.format(date.getTime()));

		boolean isSouth = location.getLatitude().isSouth();
		StringBuilder notes = new StringBuilder();

		// The grid starts on the Sunday on or before the 1st; days of the months around are grey.
		Calendar day = (Calendar) date.clone();
		day.set(Calendar.DAY_OF_MONTH, 1);
		// Worked example: if the 1st is a Wednesday, DAY_OF_WEEK is 4, so the grid starts 3 days
		// earlier on the Sunday; if the 1st is a Sunday, nothing is added.
		day.add(Calendar.DATE, 1 - day.get(Calendar.DAY_OF_WEEK));

		for (int row = 0; row < 6; row++) {
			for (int column = 0; column < 7; column++) {
				CalendarDayControl cell = days[row][column];
				// Cells are reused for every month, so each one is reset here; otherwise the
				// previous month's phase, highlight or note would remain on a grey cell.
				cell.setDate(day);
				cell.setDay(day.get(Calendar.DAY_OF_MONTH));
				cell.setCurrentDay(false);
				cell.setPhase(MoonPhase.Unknown);
				cell.setNotes(null);
				if (day.get(Calendar.MONTH) != date.get(Calendar.MONTH)) {
					cell.hideImages();
				} else {
					cell.showImages();
					fillDay(cell, day, isSouth);
					// Notes are collected in day order, one line per day, such as "12: text".
					if (cell.getNotes() != null && cell.getNotes().length() > 0)
						notes.append(cell.getDay()).append(": ").append(cell.getNotes()).append("\n");
				}
				cell.updateImages();
				day.add(Calendar.DATE, 1);
			}
		}
		textNotes.setText(notes.toString());
	}

	/**
	 * Phase, age and zodiac of one day as the calendar widget computes them, plus the day's note
	 * colour.
	 */
	private void fillDay(CalendarDayControl cell, Calendar day, boolean isSouth) {
		// basicCalc gives the first values. If any Algo call below throws, the empty catch keeps
		// these values for the cell.
		MoonInfo mi = mc.basicCalc(day);
		try {
			// Offset in hours, fractions kept: 3600000 ms gives 1.0 and 19800000 ms gives 5.5.
			double offset = getUtcOffset(day) / 1000.0 / 60.0 / 60.0;
			algo.setUseTropicalZodiac(options.isUseTropicalZodiac());
			// Algo receives the basic values before newPhase and phasehunt run, and its results
			// are read back only after both calls.
			algo.setPhase2(mi.getPhase());
			algo.setAge2(mi.getAge());
			algo.setVisible2(mi.getVisible());
			algo.newPhase(day, offset);
			algo.phasehunt(day, offset);
			mi.setPhase(algo.getPhase2());
			mi.setAge(algo.getAge2());
			mi.setZodiac(algo.getZodiac2());
		} catch (Exception e) {
		}
		cell.setPhase(mi.getPhase());
		cell.setAge(mi.getAge());
		cell.setZodiac(mi.getZodiac());
		cell.setSouth(isSouth);
		// Zodiac mode is shown whenever the phases mode is off.
		cell.setZodiacMode(!MoonContext.getInstance().PhasesMode);
		// Year and day of year are compared, so the time of day on either Calendar does not
		// matter.
		cell.setCurrentDay(day.get(Calendar.YEAR) == initialDate.get(Calendar.YEAR)
				&& day.get(Calendar.DAY_OF_YEAR) == initialDate.get(Calendar.DAY_OF_YEAR));

		// The colour is reset first, so a day with no stored info does not keep a colour from the
		// cell's previous month.
		cell.resetColor();
		if (MoonContext.getInstance().containsCalendarDayInfo(day)) {
			CalendarDayInfo info = MoonContext.getInstance().getCalendarDayInfo(day);
			// A colour of 0 means none was chosen, and the default colour stays.
			if (info.getColor() != 0)
				cell.setColor(info.getColor());
			cell.setNotes(info.getNote());
		}
	}

	/**
	 * A custom offset is the same for every day; otherwise the zone's offset at that day's instant
	 * is used, so daylight saving follows the date.
	 */
	private int getUtcOffset(Calendar day) {
		if (options.isOffsetSelectionCustom())
			return options.getCustomOffset().getMilliseconds();
		return timeZone.getOffset(day.getTimeInMillis());
	}
}
