/*
 * Holds the user data for one calendar day: a date, a colour, a note, a moon age and a zodiac
 * sign. It converts this data to and from one ';'-separated line. toString writes the line, and
 * the String constructor reads it back through parse. Both map each ZodiacSign to a code from 0 to
 * 12. The no-argument constructor leaves the date null, so setDate must be called before toString.
 */
package com.fenrebex.dmoon;

import java.text.DecimalFormat;
import java.util.Calendar;

public class CalendarDayInfo {
	
	/**
	 * Null until setDate or parse sets it.
	 */
	protected Calendar date;
	/**
	 * 0 means no colour chosen; the editor stores 0 after a reset.
	 */
	protected int color = 0;
	protected String note = "";
	/**moon age on calendar day*/
	protected int age = 0;
	/**
	 * Leo until a value is set or parsed; parse leaves it as Leo when the stored code is outside 0
	 * to 12.
	 */
	protected ZodiacSign zodiac = ZodiacSign.Leo;
	
	public CalendarDayInfo(){
	}
	
	public CalendarDayInfo(String sourceString){
		parse(sourceString);
	}
	
	public Calendar getDdate(){
		return date;
	}
	
	public int getColor() {
		return color;
	}

	public String getNote() {
		return note;
	}

	public int getAge() {
		return age;
	}

	public ZodiacSign getZodiac() {
		return zodiac;
	}

	public void setDate(Calendar date) {
		this.date = date;
	}
	
	protected void setColor(int color) {
		this.color = color;
	}

	protected void setNote(String note) {
		this.note = note;
	}

	protected void setAge(int age) {
		this.age = age;
	}

	protected void setZodiac(ZodiacSign zodiac) {
		this.zodiac = zodiac;
	}

	/**
	 * Writes "yyyy/MM/dd;color;age;zodiacCode;note;". MONTH is Calendar's zero-based value and
	 * parse reads it back the same way, so 15 January is "2012/00/15". The date must be set before
	 * this is called. The note is the last field, so parse keeps any ';' in it.
	 */
	public String toString(){
		
		StringBuilder sb = new StringBuilder();
		
		DecimalFormat df = new DecimalFormat("0000");
		DecimalFormat df2 = new DecimalFormat("00");
		
		String s = df.format(date.get(Calendar.YEAR)) + "/" + df2.format(date.get(Calendar.MONTH)) + "/" + df2.format(date.get(Calendar.DAY_OF_MONTH));
		sb.append(s).append(";").append(color).append(";").append(age).append(";");
		int zs = 0;
		// A null zodiac is written as 0, the same code as Unknown, so it reads back as Unknown,
		// not null.
		if (zodiac == null)
			zs = 0;
		else
		switch (zodiac){
		case Unknown:
			zs = 0;
			break;
		case Pisces:
			zs = 1;
			break;
		case Aries:
			zs = 2;
			break;
		case Taurus:
			zs = 3;
			break;
		case Gemini:
			zs = 4;
			break;
		case Cancer:
			zs = 5;
			break;
		case Leo:
			zs = 6;
			break;
		case Virgo:
			zs = 7;
			break;
		case Libra:
			zs = 8;
			break;
		case Scorpio:
			zs = 9;
			break;
		case Sagittarius:
			zs = 10;
			break;
		case Capricorn:
			zs = 11;
			break;
		case Aquarius:
			zs = 12;
			break;
		}

		sb.append(zs).append(";");
		
		sb.append(note).append(";");
		
		return sb.toString();
	}
	
	private void parse(String sourceString){
		
		// At most five parts: the fifth is the note with its closing ';', whatever ';' it holds.
		String[] splitted = sourceString.split(";", 5);
		
		// getInstance starts from the current moment, so only year, month and day come from the
		// text; the time of day is the moment of parsing.
		date = Calendar.getInstance();
		
		// A missing part or a non-numeric field throws ArrayIndexOutOfBoundsException or
		// NumberFormatException out of the constructor.
		String[] dateParts = splitted[0].split("/");
		
		int year = Integer.parseInt(dateParts[0]);
		int month = Integer.parseInt(dateParts[1]);
		int day = Integer.parseInt(dateParts[2]);
		
		date.set(Calendar.YEAR, year);
		date.set(Calendar.MONTH, month);
		date.set(Calendar.DAY_OF_MONTH, day);
		
		color = Integer.parseInt(splitted[1]);
		
		age = Integer.parseInt(splitted[2]);
		
		int zs = Integer.parseInt(splitted[3]);

		switch (zs){
		case 0:
			zodiac = ZodiacSign.Unknown;
			break;
		case 1:
			zodiac = ZodiacSign.Pisces;
			break;
		case 2:
			zodiac = ZodiacSign.Aries;
			break;
		case 3:
			zodiac=  ZodiacSign.Taurus;
			break;
		case 4:
			zodiac = ZodiacSign.Gemini;
			break;
		case 5:
			zodiac = ZodiacSign.Cancer;
			break;
		case 6:
			zodiac = ZodiacSign.Leo;
			break;
		case 7:
			zodiac = ZodiacSign.Virgo;
			break;
		case 8:
			zodiac = ZodiacSign.Libra;
			break;
		case 9:
			zodiac = ZodiacSign.Scorpio;
			break;
		case 10:
			zodiac = ZodiacSign.Sagittarius;
			break;
		case 11:
			zodiac = ZodiacSign.Capricorn;
			break;
		case 12:
			zodiac = ZodiacSign.Aquarius;
			break;
		}
		
		// Example: "2012/00/15;3;6;6;hello;" yields four fields plus "hello;", and the final ';'
		// is cut to give "hello". A trailing empty field, as in "...;6;" or "...;6;;", gives "". A
		// line with only four fields also gives "".
		if ((splitted.length > 4) && (splitted[4] != null))
			note = splitted[4].endsWith(";") ? splitted[4].substring(0, splitted[4].length() - 1) : splitted[4];
		else
			note = "";
	}
}
