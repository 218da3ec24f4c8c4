package com.fenrebex.dmoon.model.calc;

import java.util.Calendar;

/**
 * Holds perigee and apogee dates and distances.
 */
public class PeregeeApogeeInfo {

    /**
     * Only the first Count slots of each array are filled. The capacity is fixed at 32.
     */
    public int Count = 0; // Number of stored entries.

    public Calendar perigee_date[] = new Calendar[32];
    public Calendar apogee_date[] = new Calendar[32];

    public int perigee_dist[] = new int[32];
    public int apogee_dist[] = new int[32];
}
