/*
 * Opens the app's SQLite database, creates its day and aspect tables, and writes and reads rows in
 * them. Inserts and the day query use the column names held in DayTable and AspectTable. Each
 * public call opens the database itself through getWritableDatabase or getReadableDatabase, so
 * callers only construct the helper and close it when they are done. Any version change wipes both
 * tables and recreates them empty.
 */
package com.fenrebex.dmoon.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String LOG_TAG = "dmoon.db.DatabaseHelper";

    private static final String DATABASE_NAME = "calendar.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open of an existing
     * database, and onUpgrade drops all stored rows.
     */
    private static final int DATABASE_VERSION = 4;

    DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Log.d(LOG_TAG, "Creating tables...");
        // The day table names aspect in its REFERENCES clause before the aspect table is created;
        // SQLite accepts a parent table that does not exist yet when the table is created.
        sqLiteDatabase.execSQL("CREATE TABLE " + DayTable.TABLE_NAME + " ("
                + DayTable.ID + " INTEGER PRIMARY KEY,"
                + DayTable.YEAR + " INTEGER,"
                + DayTable.MONTH + " INTEGER,"
                + DayTable.DAY + " INTEGER,"
                + DayTable.NOTE + " TEXT,"
                + DayTable.ASPECT_ID + " INTEGER REFERENCES " + AspectTable.TABLE_NAME + "("+ AspectTable.ID +")"
                + ");");
        sqLiteDatabase.execSQL("CREATE TABLE " + AspectTable.TABLE_NAME + " ("
                + AspectTable.ID + " INTEGER PRIMARY KEY,"
                + AspectTable.NAME + " TEXT,"
                + AspectTable.COLOR + " TEXT"
                + ");");
    }


    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Log.w(LOG_TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        // Both tables are dropped and rebuilt whatever oldVersion and newVersion are, so every
        // upgrade empties the database.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + DayTable.TABLE_NAME);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + AspectTable.TABLE_NAME);
        onCreate(sqLiteDatabase);
    }

    /**
     * Inserts one aspect row with no id, so SQLite assigns the next INTEGER PRIMARY KEY value; a
     * failed insert throws SQLException instead of returning -1.
     */
    public void addAspect(Aspect aspect) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(AspectTable.NAME, aspect.getName());
        contentValues.put(AspectTable.COLOR, aspect.getColor());
        long rowId = sqLiteDatabase.insertOrThrow(AspectTable.TABLE_NAME, null, contentValues);
        Log.d(LOG_TAG, AspectTable.TABLE_NAME + ": newly inserted row id: " + rowId);
    }

    /**
     * Inserts a day row without looking for an existing row on the same date, so repeated calls
     * with one date leave several rows for it.
     */
    public void addDay(Day day) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DayTable.YEAR, day.getYear());
        contentValues.put(DayTable.MONTH, day.getMonth());
        contentValues.put(DayTable.DAY, day.getDay());
        contentValues.put(DayTable.NOTE, day.getNote());
        contentValues.put(DayTable.ASPECT_ID, day.getAspectId());
        long rowId = sqLiteDatabase.insertOrThrow(DayTable.TABLE_NAME, null, contentValues);
        Log.d(LOG_TAG, DayTable.TABLE_NAME + ": newly inserted row id: " + rowId);
    }

    public Day getDay(int year, int month, int day) {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        String[] columns = {DayTable.ID, DayTable.ASPECT_ID, DayTable.NOTE};
        // The int date parts are joined straight into the WHERE clause: year 2010, month 8 and day
        // 18 give "year = 2010 AND month = 8 AND day = 18".
        String selection = DayTable.YEAR + " = " + year
                + " AND " + DayTable.MONTH + " = " +month
                + " AND " + DayTable.DAY + " = " + day;
        Cursor cursor = sqLiteDatabase.query(DayTable.TABLE_NAME, columns, selection, null, null, null, null);
        Day result = null;
        // Only the first matching row is read, and null is returned when no row matches. The
        // cursor indices follow the order of the columns array: id, aspect id, note.
        if (cursor.moveToNext()) {
            result = new Day(year, month, day);
            result.setId(cursor.getInt(0));
            result.setAspectId(cursor.getInt(1));
            result.setNote(cursor.getString(2));
        }
        cursor.close();
        return result;
    }

}
