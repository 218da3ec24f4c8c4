/*
 * Fixed 32-slot arrays of perigee and apogee dates and distances, plus a Count starting at zero.
 */
package com.fenrebex.dmoon;

import java.util.Calendar;

public class PeregeeApogeeInfo
{
	public int Count=0;
	public Calendar[] perigee_date = new Calendar[32];
	public Calendar[] apogee_date = new Calendar[32];
	public int perigee_dist[] = new int[32];
	public int apogee_dist[] = new int[32];

	public PeregeeApogeeInfo()
	{
	}
}
