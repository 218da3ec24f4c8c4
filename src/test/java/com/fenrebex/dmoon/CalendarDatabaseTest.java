/*
 * Starting DbTestActivity must leave a calendar database file at version 4, holding three aspects
 * and six notes for August 2010, and must log one day it reads back. The test opens that file
 * read-only, reads query rows through a helper that joins the first three columns with "|", and
 * then checks the activity's first log entry under its tag.
 */
package com.fenrebex.dmoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrebex.dmoon.db.DbTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarDatabaseTest {

    /**
     * Turns each row into "col0|col1|col2", so every query passed here must select at least three
     * columns. A SQL NULL comes back from getString as null and appears as the text "null". The
     * try-with-resources closes the cursor once all rows are read.
     */
    private static List<String> rows(SQLiteDatabase db, String sql) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0) + "|" + cursor.getString(1) + "|" + cursor.getString(2));
            }
        }
        return rows;
    }

    @Test
    public void dbTestActivityCreatesCalendarDatabaseWithDaysAndAspects() {
        // setup() runs create, start and resume, so whatever the activity writes in those
        // callbacks is on disk before the file is opened.
        DbTestActivity activity = Robolectric.buildActivity(DbTestActivity.class).setup().get();

        // Read-only, so the checks cannot change the data they look at.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("calendar.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(4, db.getVersion());
        assertEquals(List.of("1|health|green", "2|money|yellow", "3|family|red"),
                rows(db, "SELECT aspect_id, name, color FROM aspect ORDER BY aspect_id"));
        // The join puts each day's aspect name beside its note, and ordering by day fixes the list
        // order, days 14 to 19.
        assertEquals(List.of("14|note 1|health", "15|note 2|money", "16|note 3|money",
                        "17|note 4|family", "18|note 5|family", "19|note 6|family"),
                rows(db, "SELECT d.day, d.note, a.name FROM day d JOIN aspect a ON a.aspect_id = d.aspect_id"
                        + " WHERE d.year = 2010 AND d.month = 8 ORDER BY d.day"));
        db.close();

        // The day read back through DatabaseHelper.getDay is the one logged.
        String logged = ShadowLog.getLogsForTag("dmoon.db.DbTestActivity").get(0).msg;
        // The first argument is the failure message, so a mismatch prints the whole logged line.
        assertTrue(logged, logged.contains("aspectId=3") && logged.contains("2010-8-18") && logged.contains("note 5"));
    }
}
