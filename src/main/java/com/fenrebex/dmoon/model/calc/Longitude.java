/*
 * Longitude built on Coordinate's degrees and minutes, adding a west flag that sets the sign of
 * the decimal value and the W or E suffix in text. The store string is Coordinate's form plus a
 * colon and a true/false west flag, which is read back as the fifth token.
 */
package com.fenrebex.dmoon.model.calc;

import android.text.TextUtils;

public class Longitude extends Coordinate {
	private static final String WESTERN = "W";
	private static final String EASTERN = "E";
	
	private boolean west = false;
	
	public Longitude() {
	}
	
	public Longitude(double value) {
		super(value);
		
		// Only a negative value sets west; Math.signum gives 0 for 0 and -0.0 for -0.0, and
		// neither is below 0, so both stay east.
		if (Math.signum(value) < 0) {
			west = true;
		}
	}
	
	public Longitude(int degrees, int minutes, boolean west) {
		super(degrees, minutes);
		
		this.west = west;
	}
	
	public Longitude(Longitude value) {
		super(value);
		
		west = value.west;
	}
	
	public Longitude(String value) {
		fromStoreString(value);
	}
	
	@Override
	public String toString(boolean symbolic) {
		StringBuilder builder = new StringBuilder(super.toStringEx(symbolic));
		builder.append(getWorE());
		return builder.toString();
	}
	
	public boolean isWest() {
		return west;
	}
	
	@Override
	public double getDoubleValue() {
		// Magnitudes are added and the sign comes only from west: 30 degrees 15 minutes west gives
		// -(30 + 15/60) = -30.25.
		double value = Math.abs(super.getDegrees()) + Math.abs(super.getMinutes()) / 60.0;
		if (west) {
			value *= -1;
		}
		return value;
	}
	
	@Override
	public void fromStoreString(String value) {
		// Null or empty input leaves the object unchanged; otherwise at least five tokens are
		// required, and the fifth goes through Boolean.parseBoolean, so any text other than true
		// (ignoring case) means east.
		if (!TextUtils.isEmpty(value)) {
			super.fromStoreString(value);
			
			String[] tokens = value.split(":");
			if (tokens.length >= 5) {
				west = Boolean.parseBoolean(tokens[4]);
			} else {
				throw new IllegalArgumentException("Incorrect longitude format: " + value);
			}
		}
	}
	
	@Override
	public String toStoreString() {
		StringBuilder builder = new StringBuilder(super.toStoreString());
		builder.append(":");
		builder.append(west);
		return builder.toString();
	}
	
	public String getWorE() {
		return getWorE(west);
	}
	
	public static String getWorE(boolean west) {
		return west ? WESTERN : EASTERN;
	}
	
	public void setWorE(String text) {
		west = WESTERN.equals(text);
	}
	
	public Longitude copy() {
		return new Longitude(this);
	}
	
	public void flipWE() {
		west = !west;
	}
}
