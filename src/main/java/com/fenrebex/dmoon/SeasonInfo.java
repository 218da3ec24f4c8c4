/*
 * Four season Calendars, each starting at the current time in the default zone.
 */
package com.fenrebex.dmoon;

import java.util.Calendar;

public class SeasonInfo
{
	public Calendar spring=Calendar.getInstance();
	public Calendar summer=Calendar.getInstance();
	public Calendar autumn=Calendar.getInstance();
	public Calendar winter=Calendar.getInstance();
	
	public SeasonInfo()
	{
	}
}
