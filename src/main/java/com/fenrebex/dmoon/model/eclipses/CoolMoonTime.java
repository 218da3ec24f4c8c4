/*
 * Holds an hour and minute, printable as an underscore-joined key or convertible to a Calendar
 * that carries only that time of day.
 */
package com.fenrebex.dmoon.model.eclipses;

import java.util.Calendar;

public class CoolMoonTime {

    public int Hours;
    public int Minutes;

    @Override
    public String toString() {
        return Hours + "_" + Minutes;
    }

    public Calendar getDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Calendar.HOUR_OF_DAY, Hours);
        c.set(Calendar.MINUTE, Minutes);
        return c;
    }
}
