package com.fenrebex.dmoon.model.dao;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One rating of a moon day: the zero-based moon day, the stars (1..5), when it was given and by
 * whom (1 = this user).
 */
@Entity(tableName = "moon_day_rates")
public class MoonDayRate {

    @PrimaryKey(autoGenerate = true)
    public int id;

    public int rateSource;

    public long rateDate;

    public int moonday;

    public int rate;
}
