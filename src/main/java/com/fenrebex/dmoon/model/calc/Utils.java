/*
 * Static date and string checks. isDayEqual compares year, month and day, each read in its own
 * Calendar's time zone.
 */
package com.fenrebex.dmoon.model.calc;

import java.util.Calendar;

/**
 * Utility class to put static methods that used in app
 */
public class Utils {

    public static final String STORE_SEPARATOR = ":";

    private Utils(){}

    public static boolean isDayEqual(Calendar c1, Calendar c2){
        return  isFieldEqual(c1,c2, Calendar.YEAR) &&
                isFieldEqual(c1,c2, Calendar.MONTH) &&
                isFieldEqual(c1,c2, Calendar.DAY_OF_MONTH);
    }

    public static boolean isFieldEqual(Calendar c1, Calendar c2, int field){
        return c1.get(field) == c2.get(field);
    }

    public static boolean isStringEmpty(String s){
        // A string that is only whitespace counts as empty.
        return s == null || s.trim().length() == 0;
    }
}
