/*
 * Holds the start moment of each of the four seasons as a public Calendar.
 */
package com.fenrebex.dmoon.model.calc;

import java.util.Calendar;

/**
 * Start date and time of each season.
 */
public class SeasonInfo {

    public Calendar spring;
    public Calendar summer;
    public Calendar autumn;
    public Calendar winter;

    public SeasonInfo() {
        // Each field starts as its own current-time Calendar, to be set in place.
        spring = Calendar.getInstance();
        summer = Calendar.getInstance();
        autumn = Calendar.getInstance();
        winter = Calendar.getInstance();
    }
}
