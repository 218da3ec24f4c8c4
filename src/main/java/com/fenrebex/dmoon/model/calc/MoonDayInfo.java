package com.fenrebex.dmoon.model.calc;

import java.util.Calendar;

/*
 * This is a day information that
 * differs from CalendarDayInfo
 * that is used in calendar
 */
public class MoonDayInfo {

	/**
	 * Gets numeric number of the day
	 */
	public int Number = 1;
	/**
	 * Zodiac house for the day
	 */
	public int Zodiac = 1;
	/**
	 * Age, MoonPhase and ZodiacSign stay 0 or null until assigned. Starts and Ends default to the
	 * moment of creation.
	 */
	public double Age;
	public MoonPhase MoonPhase;
	public ZodiacSign ZodiacSign;
	public boolean isSouth;
	/// <summary>Returns exact time of day start</summary>
	public Calendar Starts = Calendar.getInstance();
	/// <summary>Returns exact time of day end</summary>
	public Calendar Ends = Calendar.getInstance();
}
