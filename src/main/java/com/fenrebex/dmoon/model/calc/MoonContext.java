package com.fenrebex.dmoon.model.calc;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/*
 * This is a singleton class used for storing a context and
 * other global information to be shared in application
 */
public class MoonContext {
	
	/**
	 * Created on the first getInstance call and then reused for every later call.
	 */
	static MoonContext instance;
	
	public boolean Mode720p = false;
	public Context Ctx;
	public Calendar Date = Calendar.getInstance();
	public Calendar CurrentDate = Calendar.getInstance();
	public Location Location  = new Location(0, 0);
	public TimeZone CurrentTimeZone;
	public Calendar CalendarDate;
	public boolean CalendarDateSet;
	public int CurrentMoonDay;
	public Calendar EditCalendarDate;
	public ZodiacSign EditCalendarZodiac;
	public double EditCalendarAge;
	
	public MoonContext(){
	}
	
	public static MoonContext getInstance() {
		if (instance==null) {
			instance = new MoonContext();
		}
		return instance;
	}
	
	/**
	 * Keyed by getHash, so only year, month and day count, and two Calendars on the same day share
	 * one entry.
	 */
	private Map<Long, CalendarDayInfo> CalendarNotes = new HashMap<Long, CalendarDayInfo>(); 
	public boolean PhasesMode;
	private static final String CALENDAR_NOTES = "calendar_notes";
	/// <summary>
	/// Last void of course information
	/// </summary>
	public VoidOfCourse Voc = new VoidOfCourse();
		
	/**
	 * The notes live in the app's own preferences, one CalendarDayInfo store string per day.
	 */
	public void loadCalendarNotes(){
		SharedPreferences prefs = Ctx.getSharedPreferences(CALENDAR_NOTES, Context.MODE_PRIVATE);
		for (String line : prefs.getStringSet(CALENDAR_NOTES, new HashSet<String>())) {
			CalendarDayInfo value = new CalendarDayInfo(line);
			CalendarNotes.put(getHash(value.getDate()), value);
		}
	}
	
	public void saveCalendarNotes(){
		Set<String> lines = new HashSet<String>();
		for (CalendarDayInfo value : CalendarNotes.values()) {
			lines.add(value.toString());
		}
		Ctx.getSharedPreferences(CALENDAR_NOTES, Context.MODE_PRIVATE).edit().putStringSet(CALENDAR_NOTES, lines).commit();
	}
	/**
	 * Return true if calendar date info exists in CalendarNotes
	 * @param date Date to be found
	 * @return True if found, false otherwise
	 */
	public boolean containsCalendarDayInfo(Calendar date){ 
		return CalendarNotes.containsKey(getHash(date)); 
	}
	
	/**
	 * Distinct for every calendar day: 31*month+day spans 1..372 for the 0-based month, and each
	 * year adds 372. For example, 15 January 2024 gives 12*2024*31 + 0 + 15 = 752943.
	 */
	long getHash(Calendar date){
		long yy = date.get(Calendar.YEAR);
		long mm = date.get(Calendar.MONTH);
		long dd = date.get(Calendar.DAY_OF_MONTH);
		return (12 * yy) * 31 + 31 * mm + dd;
	}
	
	/**
	 *  Returns calendar generic information for specific date. If not exists it will be created
	 * @param date Date
	 * @return Information about specific date
	 */
	public CalendarDayInfo getCalendarDayInfo(Calendar date){
		CalendarDayInfo value = null;
		// An existing entry is returned as the same object, so callers edit the stored info. A new
		// entry gets a cloned date, so later changes to the caller's Calendar cannot move its key.
		if(CalendarNotes.containsKey(getHash(date))){
            value = CalendarNotes.get(getHash(date));
		}else{
			value = new CalendarDayInfo();
            value.setDate((Calendar)date.clone());
            CalendarNotes.put(getHash(value.getDate()), value);
		}
		return value;
	}
	
	/**
	 * Update calendar day info for specific date. If specific date was not found
	 * it will be added.
	 * @param value Calendar info containing updated information
	 */
	public void updateCalendarDayInfo(CalendarDayInfo value) {
		// An existing entry is updated field by field, so objects already handed out by
		// getCalendarDayInfo see the change. Its date is left as it is.
		if(CalendarNotes.containsKey(getHash(value.getDate()))){
			CalendarDayInfo di = CalendarNotes.get(getHash(value.getDate()));
			di.setColor(value.getColor());
			di.setNote(value.getNote());
			di.setZodiac(value.getZodiac());
			di.setAge(value.getAge());
		}else{
			CalendarNotes.put(getHash(value.getDate()), value);
		}
	}
}
