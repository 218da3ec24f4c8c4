/*
 * Holds an hour, minute and second, printable as an underscore-joined key or convertible to a
 * Calendar that carries only that time of day.
 */
package com.fenrebex.dmoon.model.eclipses;

import java.util.Calendar;

public class CoolSunTime {

    public int Hours;
    public int Minutes;
    public int Sec;

    @Override
    public String toString() {
        return Hours + "_" + Minutes + "_" + Sec;
    }

    public Calendar getDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Calendar.HOUR_OF_DAY, Hours);
        c.set(Calendar.MINUTE, Minutes);
        c.set(Calendar.SECOND, Sec);
        return c;
    }
}
