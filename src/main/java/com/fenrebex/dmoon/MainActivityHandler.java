/*
 * Contract for a host that supplies location, UTC offset, selected day and its information, and
 * sets or gets per-month day lists by key.
 */
package com.fenrebex.dmoon;

import com.fenrebex.dmoon.model.calc.DayInformation;
import com.fenrebex.dmoon.model.calc.Location;

import java.util.ArrayList;
import java.util.Calendar;

public interface MainActivityHandler {
    Location getLocation();
    float getUTC();
    Calendar getDay();
    DayInformation getDayInfo();
    void setMonthInfo(String key, ArrayList<DayInformation> info);
    ArrayList<DayInformation> getMonthInfo(String key);
}
