/*
 * Static helpers for comparing calendar days and testing for blank strings.
 */
package com.fenrebex.dmoon;

import java.util.Calendar;

public class Utils {
    private Utils() {
    }

    /**
     * Compares each Calendar's own fields, so equal moments in different time zones can count as
     * different days.
     */
    static public boolean isDayEqual(Calendar cd1, Calendar cd2) {
        return isFieldEqual(cd1, cd2, Calendar.YEAR) && isFieldEqual(cd1, cd2, Calendar.MONTH)
                && isFieldEqual(cd1, cd2, Calendar.DAY_OF_MONTH);
    }

    static public boolean isFieldEqual(Calendar cd1, Calendar cd2, int field) {
        return cd1.get(field) == cd2.get(field);
    }


    /**
     * True for null, empty or whitespace-only strings.
     */
    public static boolean isStringEmpty(String string) {
        return string == null || string.trim().length() == 0;
    }

    public static final String STORE_SEPARATOR = ":";

}
