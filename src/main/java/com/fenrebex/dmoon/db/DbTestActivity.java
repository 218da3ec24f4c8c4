/*
 * Fills the database with three sample aspects and six sample days, reads one date back and logs
 * it, then closes the helper.
 */
package com.fenrebex.dmoon.db;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.fenrebex.dmoon.R;

public class DbTestActivity extends Activity {

    private static final String LOG_TAG = "dmoon.db.DbTestActivity";
    private DatabaseHelper databaseHelper;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.db_test_layout);

        // The helper opens the database on the first insert, and the finally block closes it even
        // if an insert throws.
        databaseHelper = new DatabaseHelper(this);
        try {
            databaseHelper.addAspect(new Aspect("health", "green"));
            databaseHelper.addAspect(new Aspect("money", "yellow"));
            databaseHelper.addAspect(new Aspect("family", "red"));

            databaseHelper.addDay(new Day(1, 2010, 8, 14, "note 1"));
            databaseHelper.addDay(new Day(2, 2010, 8, 15, "note 2"));
            databaseHelper.addDay(new Day(2, 2010, 8, 16, "note 3"));
            databaseHelper.addDay(new Day(3, 2010, 8, 17, "note 4"));
            databaseHelper.addDay(new Day(3, 2010, 8, 18, "note 5"));
            databaseHelper.addDay(new Day(3, 2010, 8, 19, "note 6"));

            // Reads back the date inserted with "note 5". Rows build up each time the activity is
            // created, so later runs hold several rows for this date, and getDay returns only the
            // first of them.
            Day day = databaseHelper.getDay(2010, 8, 18);
            Log.d(LOG_TAG, "day: " + day);
        } finally {
            databaseHelper.close();
        }
    }


}
