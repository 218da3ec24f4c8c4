/*
 * Holds an angle as an unsigned magnitude with a separate sign, both as a decimal and as whole
 * degrees, minutes and seconds, and converts between these forms, display text and a
 * colon-separated store string. The decimal constructor derives the three parts; the store-string
 * path restores them and rebuilds the decimal from degrees and minutes.
 */
package com.fenrebex.dmoon;

import android.text.TextUtils;

public class Coordinate implements Storable
{
    private int     sign        = 1; // 1 - positive, -1 - negative
    private double  doubleValue;
    private int 	degrees;
    private int 	minutes;
    private int 	seconds;

    public Coordinate() {}

    public Coordinate(double doubleValue)
    {
        this.doubleValue = Math.abs(doubleValue);
        // Math.signum gives 1, -1 or 0, so an input of zero stores sign 0 and getDoubleValue
        // returns zero.
        sign             = (int)Math.signum(doubleValue);

        double abs = Math.abs(doubleValue);

        double degrees = Math.floor(abs);
        double min     = (abs - degrees) * 60;
        double minutes = Math.floor(min);
        // Seconds are rounded to nearest: 12.5125 gives 12 degrees, min 30.75, 30 minutes and
        // floor(45 + 0.5) = 45 seconds.
        double secd    = Math.floor(60.0 * (min - minutes) + 0.5);

        // Rounding can reach 60 and carry: 10.99999 gives min 59.9994 and secd floor(59.964 + 0.5)
        // = 60, so seconds become 0, minutes reach 60 and wrap to 0, and degrees rise to 11.
        if (secd == 60.0) // in case secd was rounded up
        {
            secd = 0;
            min  = minutes + 1;
            if (min == 60)
            {
                min = 0;
                ++degrees;
            }
        }

        this.degrees = (int)degrees;
        this.minutes = (int)min;
        this.seconds = (int)secd;
    }

    public Coordinate(int degrees, int minutes)
    {
        this.doubleValue    = minutes / 60.0 + degrees;
        this.degrees        = degrees;
        this.minutes        = minutes;
    }

    public Coordinate(Coordinate coordinate)
    {
        this.doubleValue    = coordinate.doubleValue;
        this.sign           = coordinate.sign;
        this.degrees        = coordinate.degrees;
        this.minutes        = coordinate.minutes;
        this.seconds        = coordinate.seconds;
    }

    public Coordinate(String storeString)
    {
        fromStoreString(storeString);
    }

    @Override
	public String toString()
    {
        return toString(false);
    }

    public String toString(boolean rounded)
    {
    	int deg = Math.abs(degrees);
    	
    	StringBuilder result = new StringBuilder();
    	
    	// The minus sign comes from sign alone and degrees print as an absolute value, so -12.5125
    	// shows as -12°30'45" and, rounded, as -12°30'.
    	if (sign < 0) result.append("-");
    	result.append(deg).append("°");
    	result.append(minutes).append("'");
    	if (!rounded) result.append(seconds).append("\"");        
    	
    	return result.toString();
    }
    
    public String toStringEx()
    {
    	return toString(false);
    }
    
    // Same as toString(boolean), but without the sign
    public String toStringEx(boolean rounded)
    {
    	int deg = Math.abs(degrees);
    	
    	StringBuilder result = new StringBuilder();
    	
    	result.append(deg).append("°");
    	result.append(minutes).append("'");
    	if (!rounded) result.append(seconds).append("\"");        
    	
    	return result.toString();
    }

    public double getDoubleValue() {return doubleValue * sign;}
    
    public int getMinutes() {return minutes;}
    public int getDegrees() {return degrees;}

    public void setDegrees(int degrees)    {this.degrees = degrees;}
    public void setMinutes(int minutes)    {this.minutes = minutes;}

    @Override
	public void fromStoreString(String storeString)
    {
        // Null or empty input leaves every field unchanged.
        if (TextUtils.isEmpty(storeString)) return;

        String[] vals = storeString.split(":");
        // Needs at least four colon-separated integers; extra fields are ignored here, and a
        // non-integer part throws NumberFormatException from parseInt.
        if (vals.length < 4)
            throw new IllegalArgumentException("Incorrect coordinate format: " + storeString);

        sign    = Integer.parseInt(vals[0]);
        degrees = Integer.parseInt(vals[1]);
        minutes = Integer.parseInt(vals[2]);
        seconds = Integer.parseInt(vals[3]);
        
        // The decimal is rebuilt from degrees and minutes only: "-1:12:30:45" gives 12.5, so
        // getDoubleValue returns -12.5.
        doubleValue = degrees + minutes / 60.0;
    }

    @Override
	public String toStoreString()
    {
        // Writes sign, degrees, minutes and seconds in the order fromStoreString reads them, for
        // example "1:12:30:45".
        StringBuilder sb = new StringBuilder();
        sb.append(sign).append(":");
        sb.append(degrees).append(":");
        sb.append(minutes).append(":");
        sb.append(seconds);
        return sb.toString();
    }
}
