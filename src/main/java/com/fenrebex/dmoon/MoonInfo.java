package com.fenrebex.dmoon;

import java.util.Calendar;

/*
 * This is a moon information, it describes
 * moon phase and zodiac for specific 
 * time moment
 */
public class MoonInfo {
	/**
	 * Julian date for the time stamp
	 */
    private double julianDate;

	/**
	 * Time and date for which moon age is calculated 
	 */
	private Calendar timeStamp;

	private double age;
	/**
	 * Third algo for age calculation, where point 0 is New Moon phase
	 */
	private double age3 = 0;
	private double visible;
	/**
	 * Defines current moon phase (NewMoon, FirstQuarter and so on)
	 */
	private MoonPhase phase;
	
	private double longitude;
	private double latitude;
	/**
	 * Defines current Zodiac sign
	 */
	private ZodiacSign zodiac;
	/**
	 * This is GMT offset
	 */
	private double gmt;

	public void setJulianDate(double julianDate) {
        this.julianDate = julianDate;
    }

    public double getJulianDate() {
        return julianDate;
    }

    /**
     * The timestamp is cloned on the way in and out, so neither Calendar can alter the stored
     * moment. getTimeStamp throws NullPointerException if this was never called.
     */
    public void setTimeStamp(Calendar dt){
		this.timeStamp = (Calendar)dt.clone();
	}
	/**
	 * Moon age
	 * @param value
	 */
	public void setAge(double value){
		this.age = value;
	}
	/**
	 * Age calculated by third algorithm, where 0 is New Moon phase
	 * @param value
	 */
	public void setAge3(double value){
		this.age3 = value;
	}
	public void setVisible(double value){
		this.visible = value;
	}
	/**
	 * Moon Phase for current moment
	 * @param value
	 */
	public void setPhase(MoonPhase value){
        phase=value;
	}
	/**
	 * Longitude for current moment
	 */
	public Longitude getLongitude(){
		// A new Longitude is built from the stored degrees on each call. getLatitude does the
		// same.
		return new Longitude(longitude);
	}
    public void setLongitude(double l){
          longitude = l;
    }

    /**
	 * Latitude for current moment
	 */
	public Latitude getLatitude(){
		return new Latitude(latitude);
	}
    public void setLatitude(double l){
        latitude = l;
    }

	/**
	 * Zodiac sign for current moment
	 * @param value
	 */
	public void setZodiac(ZodiacSign value){
		this.zodiac = value;
	}
	public void setGmt(double value){
		this.gmt = value;
	}
	
	public Calendar getTimeStamp(){
		return (Calendar)this.timeStamp.clone();
	}
	
	 /**
	  * Moonrise, moonset and azimuth are stored and returned by reference, unlike the timestamp.
	  */
	 public void setMoonrise(MoonLocation value){
		 this.moonrise = value;
	 }

	 public void setMoonset(MoonLocation value){
		this.moonset = value;
	 }
	 
	 public void setAzimuth(MoonLocation value){
		 this.azimuth = value;
	 }
	 
	 public void setAltitude(double value){
		 this.altitude = value;
	 }
	 
	 public MoonLocation getMoonrise(){
		 return this.moonrise;
	 }
	 public MoonLocation getMoonset(){
		 return this.moonset;
	 }
	 
	 public MoonLocation getAzimuth(){
		 return this.azimuth;
	 }
	 
	 public double getAltitude(){
		 return this.altitude;
	 }

	/**
	 * These start as empty MoonLocation objects rather than null.
	 */
	private MoonLocation moonrise = new MoonLocation();
	private MoonLocation moonset  = new MoonLocation();
	private MoonLocation azimuth = new MoonLocation();
	private double altitude = 0;

	/**
	 * Returns moon age; the third algorithm's age is preferred when it is set
	 */
	public double getAge(){
		// An age3 of exactly 0 counts as unset, so in that case the age from the other algorithm
		// is returned.
		if (this.age3 != 0) {
			// Use third algorithm instead
			return this.age3;

		} else {
			return this.age;
		}
	}
	
	/**
	 * Returns moon age calculated by third algorithm, where 0 is New Moon phase
	 */
	public double getAge3(){
		return this.age3;
	}
	
	public ZodiacSign getZodiac(){
		return this.zodiac;
	}
	
	public MoonPhase getPhase(){
		return this.phase;
	}
	
	public double getVisible(){
		return this.visible;
	}
}
