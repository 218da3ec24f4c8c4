/*
 * Room data access for the ratings table: inserts or deletes one row and reads rows oldest rating
 * first, either all of them or only those of one zero-based moon day.
 */
package com.fenrebex.dmoon.model.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface MoonDayRateDao {

    @Insert
    void insert(MoonDayRate moonDayRate);

    @Delete
    void delete(MoonDayRate moonDayRate);

    @Query("SELECT * FROM moon_day_rates ORDER BY rateDate")
    List<MoonDayRate> getAll();

    @Query("SELECT * FROM moon_day_rates WHERE moonday = :moonDay ORDER BY rateDate")
    List<MoonDayRate> loadAllByMoonDayId(int moonDay);
}
