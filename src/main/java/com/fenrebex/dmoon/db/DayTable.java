/*
 * Names of the day table and its columns: a date split into year, month and day, a note, and an
 * aspect_id link.
 */
package com.fenrebex.dmoon.db;

public class DayTable {
    public static final String TABLE_NAME = "day";
    public static final String ID = "day_id";
    public static final String YEAR = "year";
    public static final String MONTH = "month";
    public static final String DAY = "day";
    public static final String NOTE = "note";
    public static final String ASPECT_ID = "aspect_id";

}
