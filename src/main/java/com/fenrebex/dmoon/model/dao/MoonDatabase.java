package com.fenrebex.dmoon.model.dao;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * The app's Room database: the moon-day ratings.
 */
@Database(entities = {MoonDayRate.class}, version = 1, exportSchema = false)
public abstract class MoonDatabase extends RoomDatabase {

    public abstract MoonDayRateDao moonDayRatesDao();
}
