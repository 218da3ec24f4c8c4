/*
 * Plain holder for a calendar date as year, month and day, turned into an underscore-joined key or
 * a Calendar.
 */
package com.fenrebex.dmoon.model.eclipses;

import java.util.Calendar;

public class CoolData {

    public int Years;
    public int Months;
    public int Days;

    @Override
    public String toString() {
        return Years + "_" + Months + "_" + Days;
    }

    public Calendar getDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Years, Months, Days);
        return c;
    }
}
