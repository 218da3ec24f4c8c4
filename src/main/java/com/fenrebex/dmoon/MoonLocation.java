/*
 * Describes one moon event as a time stamp, an azimuth coordinate, a set flag and a message; the
 * full constructor clones the given calendar, but getTimeStamp returns the held instance itself.
 */
package com.fenrebex.dmoon;

import java.util.Calendar;

public class MoonLocation {
	
	private Calendar timeStamp;
	private Coordinate azimuth;
	private boolean set=false;
	private String message="";
	
	/**
	 * Uses the current time; azimuth stays null.
	 */
	public MoonLocation(){		
		this.timeStamp = Calendar.getInstance();
	}
	
	public MoonLocation(Calendar timeStamp, Coordinate azimuth, boolean set){
		this.timeStamp = (Calendar)timeStamp.clone();
		this.azimuth = azimuth;
		this.set = set;
	}		
	
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSet(boolean value){
		this.set = value;
	}
	
	public boolean getSet(){
		return this.set;
	}
	
	public Calendar getTimeStamp(){
		return this.timeStamp;
	}
	
	public Coordinate getAzimuth(){
		return this.azimuth;
	}
}
