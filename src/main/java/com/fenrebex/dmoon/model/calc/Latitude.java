/*
 * A latitude that keeps its hemisphere in a south flag on top of the superclass's degrees and
 * minutes. The flag adds N or S to the display text, sets the sign of the decimal value and is
 * saved as a fifth colon-separated field of the store string.
 */
package com.fenrebex.dmoon.model.calc;

import android.text.TextUtils;

public class Latitude extends Coordinate
{
    private static final String NORTHERN = "N";
    private static final String SOUTHERN = "S";

    private boolean south = false;

    public Latitude() {}

    public Latitude(double doubleValue)
    {
        super(doubleValue);
        
        // A negative input marks the latitude south; zero or a positive input stays north.
        if (Math.signum(doubleValue) < 0)
        	south = true;        
    }

    public Latitude(int degrees, int minutes, boolean south)
    {
        super(degrees, minutes);
        this.south = south;
    }
    
    public Latitude(Latitude latitude)
    {
    	super(latitude);
    			
        this.south = latitude.south;
    }

    public Latitude(String storeString)
    {
    	fromStoreString(storeString);
    }

    @Override
    public String toString(boolean rounded)
    {
        String result = super.toStringEx(rounded);
        
        if (south)	// south latitude
        {
        	result += SOUTHERN;
        }
        else // north latitude
        {
        	result += NORTHERN;
        }
        return result;
    }

    public boolean isSouth() { return south;}
    @Override
	public double getDoubleValue()
    {
    	double result;
    	
    	// Built from degrees and minutes alone, with the sign taken from the flag: 33 degrees 52
    	// minutes south gives -(33 + 52/60) = -33.8667.
    	result = Math.abs(super.getDegrees()) + Math.abs(super.getMinutes()) / 60.0;   	
    	
    	if(south)
    		result *= -1;
    		
        return result;
    }

    @Override
	public void fromStoreString(String storeString)
    {
        if (TextUtils.isEmpty(storeString)) return;

        super.fromStoreString(storeString);

        String[] vals = storeString.split(":");
        if (vals.length < 5)
            throw new IllegalArgumentException("Incorrect latitude format: " + storeString);

        // Boolean.parseBoolean is true only for "true" in any letter case, so any other fifth
        // field reads as north.
        south = Boolean.parseBoolean(vals[4]);
    }

    @Override
	public String toStoreString()
    {
        StringBuilder sb = new StringBuilder(super.toStoreString());
        sb.append(":").append(south);
        return sb.toString();
    }

    public String getSorN() { return getSorN(south); }

    public static String getSorN(boolean south)
    {
        return south ? SOUTHERN : NORTHERN;
    }

    /**
     * Only the exact string S selects south; anything else, null included, selects north.
     */
    public void setSorN(String sOrN) { south = SOUTHERN.equals(sOrN); }

    public Latitude copy() { return new Latitude(this); }

    public void flipSN()
    {
        south = !south;
    }
}
