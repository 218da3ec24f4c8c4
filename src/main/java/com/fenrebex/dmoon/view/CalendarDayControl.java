/*
 * A calendar cell that shows a day number over a background, a moon or zodiac picture and an
 * optional phase icon. Callers set the day, moon age, phase, zodiac sign, hemisphere and flags
 * through the setters, then call updateImages, which reads all of that state at once and repaints
 * the child views. Setters only store values, so nothing on screen changes until updateImages
 * runs. hideImages and showImages toggle the Hidden flag, which updateImages checks before
 * touching the phase icon.
 */
package com.fenrebex.dmoon.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.dmoon.model.calc.MoonContext;
import com.fenrebex.dmoon.model.calc.MoonPhase;
import com.fenrebex.dmoon.R;
import com.fenrebex.dmoon.model.calc.ZodiacSign;

import java.util.Calendar;

public class CalendarDayControl extends AbsoluteLayout {

	private TextView dayText;
	private ImageView bgImage;
	private ImageView moonImage;
	private ImageView moonPhaseImage;
	
	/**
	 * Starts as Unknown so that updateImages hides the phase icon until a real phase is set.
	 */
	private MoonPhase phase = MoonPhase.Unknown;
	/**
	 * Recomputed on every updateImages call from the phase, so a value from setEvent lasts only
	 * until the next repaint.
	 */
	private boolean isEventDay = false;
	private boolean currentDay = false;
	private int day;
	private double age;
	private ZodiacSign zodiac;
	/**
	 * Swaps the quarter icons and reverses the moon image sequence.
	 */
	private boolean isSouth = false;
	
	private String notes;
	
	
	public double MoonVisible = 0.0f;
	public boolean Hidden = false;
	
	private boolean zodiacMode;
	public int Row = 0;
	public int Column = 0;
	
	private Calendar rawDate;
	
	public CalendarDayControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The layout must be inflated into this view before the findViewById calls below can find
		// the children.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The MoonContext singleton decides once, at construction, which of two layouts the cell
		// uses; changing the mode later does not re-inflate existing cells.
		if (MoonContext.getInstance().Mode720p == true) {
			inflater.inflate(R.layout.calendar_button_layout_720, this);
		} else {
			inflater.inflate(R.layout.calendar_button_layout, this);
		}
		
		// Placeholder values that updateImages would draw if it ran before the setters: day 1, age
		// 14 and Leo.
		day = 1;
		age = 14f;
		zodiac = ZodiacSign.Leo;
		zodiacMode = false;
		
		dayText = (TextView)findViewById(R.id.TextCalendarDay);
		bgImage = (ImageView)findViewById(R.id.CalendarDayBackground);
		moonImage = (ImageView)findViewById(R.id.CalendarDayPhaseImage);
		moonPhaseImage = (ImageView)findViewById(R.id.MoonPhaseImage);
		
		// Starts with a grey dash, the same text updateImages writes for day 0.
		dayText.setVisibility(View.VISIBLE);
		dayText.setTextColor(Color.argb(0xFF, 0x80, 0x80, 0x80));
		dayText.setText("-");
	}
	
	public void hideImages() {
		dayText.setTextColor(Color.argb(0xFF, 0x80, 0x80, 0x80));
		moonImage.setVisibility(View.INVISIBLE);
		// The phase icon may be missing from a layout, so it is null-checked here and in
		// updateImages; the other three views are not.
		if (moonPhaseImage != null) moonPhaseImage.setVisibility(View.INVISIBLE);
		// While Hidden is true, updateImages leaves the phase icon alone, so it stays invisible.
		Hidden = true;
	}
	
	public void showImages() {
		// Only the moon picture comes back; the phase icon reappears on the next updateImages if
		// the phase is New, Full or a quarter.
		moonImage.setVisibility(View.VISIBLE);
		Hidden = false;
	}
	
	public void updateImages() {
		// Only New and Full set this back to true; if the phase icon is missing or Hidden is true,
		// it stays false and the plain background is used.
		isEventDay = false;
		if (moonPhaseImage != null && Hidden == false) {
			if (phase == MoonPhase.New) {
				moonPhaseImage.setVisibility(View.VISIBLE);
				moonPhaseImage.setImageResource(R.drawable.ico_moon_1);		
				isEventDay = true;
			} else if (phase == MoonPhase.Full) {
				moonPhaseImage.setVisibility(View.VISIBLE);
				moonPhaseImage.setImageResource(R.drawable.ico_moon_2);					
				isEventDay = true;
			} else if (phase == MoonPhase.FirstQuarter) {
				moonPhaseImage.setVisibility(View.VISIBLE);
				// In the south the two quarter icons swap, matching the mirrored image order in
				// getMoonPhaseImage.
				if (isSouth == true) {
					moonPhaseImage.setImageResource(R.drawable.ico_moon_4);	
				} else {
					moonPhaseImage.setImageResource(R.drawable.ico_moon_3);	
				}				
			} else if (phase == MoonPhase.LastQuarter) {
				moonPhaseImage.setVisibility(View.VISIBLE);
				if (isSouth == true) {
					moonPhaseImage.setImageResource(R.drawable.ico_moon_3);	
				} else {
					moonPhaseImage.setImageResource(R.drawable.ico_moon_4);	
				}
			} else {
				moonPhaseImage.setVisibility(View.INVISIBLE);
			}
		}
		
		// Background priority: today wins over an event day, which wins over the plain cell.
		if (currentDay == true) {			
			
			bgImage.setImageResource(R.drawable.calendar_day_current_and_press);
			
		} else if (isEventDay == true) {
			
			bgImage.setImageResource(R.drawable.calendar_day_event);
			
		} else {
			
			bgImage.setImageResource(R.drawable.calendar_day2);
			
		}
		
		if (zodiacMode == true) {
			moonImage.setImageResource(getZodiacImage());
		} else {			
			moonImage.setImageResource(getMoonPhaseImage());
		}		
		try {
			// Day 0 marks a cell with no date and shows a dash; a failed format shows "##".
			if (day != 0) {
				String dayString = String.format("%1$d", day);		
				dayText.setText(dayString);
			} else {
				dayText.setText("-");
			}
		}
		catch (Exception e) {
			dayText.setText("##");
		}
	}

	
	public void setZodiacMode(boolean value) {
		zodiacMode = value;
	}
	
	public void setCurrentDay(boolean value) { 
		currentDay = value; 
	}
	
	public void setDay(int nDay) { 
		day = nDay; 
	}
	
	public void setColor(int value) {
		dayText.setTextColor(value);
	}
	
	public void resetColor() {		
		// Restores the normal light text colour, undoing the grey set by hideImages or the
		// constructor.
		dayText.setTextColor(Color.argb(0xFF, 0xD0, 0xDB, 0xEA));
	}
	
	public int getDay() { 
		return day; 
	}

	public void setAge(double nAge) { 
		age = nAge; 
	}
	
	public double getAge() { 
		return age; 
	}
	
	public void setZodiac(ZodiacSign _zodiac) { 
		zodiac = _zodiac; 
	}
	
	public ZodiacSign getZodiac() { 
		return zodiac; 
	}
	
	public void setPhase(MoonPhase _phase) { 
		phase = _phase; 		
	}
	
	public MoonPhase getPhase() { 
		return phase; 
	}

	public void setSouth(boolean value) { 
		isSouth = value; 
	}
	
	public void setEvent(boolean value) { 
		isEventDay = value; 
	}
	
	public void setNotes(String value) {
		notes = value;
	}
	
	public String getNotes() {
		return notes;
	}
	
	public void setDate(Calendar value) {
		// Stores a copy, so later changes to the caller's Calendar do not move this cell's date; a
		// null value throws NullPointerException here.
		rawDate = (Calendar)value.clone();
	}
	
	public Calendar getDate() {
		// Returns the stored copy itself, so changes made by the caller do affect this cell.
		return rawDate;
	}
	
	// Picks the moon image by whole days of moon age, mirrored for the southern hemisphere
	int getMoonPhaseImage() {
		// Both tables have 28 entries; indices 12 to 14 (north) and 13 to 15 (south) share the
		// same image, and the first and last entries are the same in both.
		int pictureIndex = 0;
		int[] lexicon = null;
		
		if (isSouth == false) {
			lexicon = new int[] { R.drawable.mc26, R.drawable.mc01,
								R.drawable.mc02, R.drawable.mc03,
								R.drawable.mc04, R.drawable.mc05,
								R.drawable.mc06, R.drawable.mc07,
								R.drawable.mc08, R.drawable.mc09,
								R.drawable.mc10, R.drawable.mc11,
								R.drawable.mc12, R.drawable.mc13,
								R.drawable.mc13, R.drawable.mc13,
								R.drawable.mc14, R.drawable.mc15, 
								R.drawable.mc16, R.drawable.mc17,
								R.drawable.mc18, R.drawable.mc19,
								R.drawable.mc20, R.drawable.mc21,
								R.drawable.mc22, R.drawable.mc23,
								R.drawable.mc25, R.drawable.mc26 };
		} else {
			lexicon = new int[] { R.drawable.mc26, R.drawable.mc25,
								R.drawable.mc23, R.drawable.mc22,
								R.drawable.mc21, R.drawable.mc20,
								R.drawable.mc19, R.drawable.mc18,
								R.drawable.mc17, R.drawable.mc16,
								R.drawable.mc15, R.drawable.mc14,
								R.drawable.mc13, R.drawable.mc13,
								R.drawable.mc13, R.drawable.mc12,
								R.drawable.mc11, R.drawable.mc10,
								R.drawable.mc09, R.drawable.mc08,
								R.drawable.mc07, R.drawable.mc06,
								R.drawable.mc05, R.drawable.mc04,
								R.drawable.mc03, R.drawable.mc02,
								R.drawable.mc01, R.drawable.mc26 };
		}
		
		// The cast truncates toward zero, so age 14.7 gives index 14; in the northern table that
		// is mc13.
		pictureIndex = (int)age;
		// Ages below zero pick index 0; ages of 28 or more are clamped to index 27, so an age of
		// 30 gives the last entry.
		if (pictureIndex < 0) pictureIndex = 0;
		if (pictureIndex >= lexicon.length) {
			pictureIndex = lexicon.length - 1;
		}
		
		return lexicon[pictureIndex];		
	}
	
	int getZodiacImage() {
		// Unknown, and any sign not matched below, falls back to the Aries icon.
		int pictureIndex = R.drawable.c_ico_z01_aries;
        if (zodiac == ZodiacSign.Unknown) {
			pictureIndex = R.drawable.c_ico_z01_aries; 
		} else if (zodiac == ZodiacSign.Pisces) {
			pictureIndex = R.drawable.c_ico_z12_pisces; 
		} else if (zodiac == ZodiacSign.Aries) { 
			pictureIndex = R.drawable.c_ico_z01_aries; 
		} else if (zodiac == ZodiacSign.Taurus) {
			pictureIndex = R.drawable.c_ico_z02_taurus; 
		} else if (zodiac == ZodiacSign.Gemini) {
			pictureIndex = R.drawable.c_ico_z03_gemini; 
		} else if (zodiac == ZodiacSign.Cancer) {
			pictureIndex = R.drawable.c_ico_z04_cancer; 
		} else if (zodiac == ZodiacSign.Leo) {
			pictureIndex = R.drawable.c_ico_z05_leo; 
		} else if (zodiac == ZodiacSign.Virgo) {
			pictureIndex = R.drawable.c_ico_z06_virgo; 
		} else if (zodiac == ZodiacSign.Libra) {
			pictureIndex = R.drawable.c_ico_z07_libra; 
		} else if (zodiac == ZodiacSign.Scorpio) {
			pictureIndex = R.drawable.c_ico_z08_scorpius; 
		} else if (zodiac == ZodiacSign.Sagittarius) {
			pictureIndex = R.drawable.c_ico_z09_sagittarius; 
		} else if (zodiac == ZodiacSign.Capricorn) {
			pictureIndex = R.drawable.c_ico_z10_capricornus; 
		} else if (zodiac == ZodiacSign.Aquarius) {
			pictureIndex = R.drawable.c_ico_z11_aquarius; 
		}
        
        return pictureIndex;
	}
}
