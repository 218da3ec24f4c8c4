/*
 * Stores the app's settings in one private SharedPreferences file, addressed by enum keys, so
 * callers read and write typed values without handling key strings. The constructor opens the file
 * once, and every getter and setter then goes through that shared preferences object. Getters
 * return the caller's default when a key has never been written, and setters commit each change on
 * its own. The calendarShow flag sits beside them but is kept only in memory and is never written
 * to the file.
 */
package com.fenrebex.dmoon.model.options;

import android.content.Context;
import android.content.SharedPreferences;

public class OptionsManager {
    /**
     * Lives only as long as this instance; nothing here saves or loads it.
     */
    private boolean calendarShow;

    /**
     * Each constant's toString() is its name, and that name is the literal key in the file, so
     * renaming a constant leaves values saved under the old name unread.
     */
    public enum PREFERENCES_VALUES
    {
        TIME_24_FORMAT,
        TROPICAL_ZODIAC,
        SOUND,
        MUSIC,
        LATITUDE_CUSTOM,
        LONGITUDE_CUSTOM,
        LATITUDE,
        LONGITUDE,
        LATITUDE_MAP,
        LONGITUDE_MAP,
        LOCATION_TYPE,
        ANIMATION,
        DATE_TYPE,
        CUSTOM_DATE
    }
    private final String PREFS_NAME = "DeluxeMoonPreferences";
    /**
     * Assigned once by the constructor; every accessor checks it for null before using it.
     */
    private SharedPreferences preferences = null;


    public OptionsManager(Context cnx)
    {
        loadPreferences(cnx);
    }

    private void loadPreferences(Context cnx)
    {
        // Context.MODE_PRIVATE keeps the file readable only by this app.
        preferences = cnx.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
    }


    public boolean isCalendarShow() {
        return calendarShow;
    }

    public void setCalendarShow(boolean calendarShow) {
        this.calendarShow = calendarShow;
    }


    public boolean getBooleanValue(PREFERENCES_VALUES prefName)
    {
        // The one-argument boolean form treats a never-stored key as true.
        return  getBooleanValue(prefName,true);
    }

    public boolean getBooleanValue(PREFERENCES_VALUES prefName,boolean defaultValue)
    {
        // When the preferences object is missing this returns true whatever defaultValue was
        // passed; otherwise a missing key yields defaultValue.
        if(preferences!=null) return  preferences.getBoolean(prefName.toString(),defaultValue);
        else return true;
    }

    public void setBooleanValue(PREFERENCES_VALUES prefName,boolean value)
    {
        if(preferences!=null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(prefName.toString(), value);
            // commit() writes synchronously on the calling thread and returns only once the write
            // has finished.
            editor.commit();
        }
    }

    public int getIntValue(PREFERENCES_VALUES prefName)
    {
        // A never-stored int key reads as 0.
        return  getIntValue(prefName,0);
    }

    public int getIntValue(PREFERENCES_VALUES prefName,int defaultValue)
    {
        if(preferences!=null) return  preferences.getInt(prefName.toString(),defaultValue);
        else return 0;

    }

    public void setIntValue(PREFERENCES_VALUES prefName,int value)
    {
        if(preferences!=null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(prefName.toString(), value);
            editor.commit();
        }
    }


    public float getFloatValue(PREFERENCES_VALUES prefName)
    {
        return  getFloatValue(prefName,0);
    }

    public float getFloatValue(PREFERENCES_VALUES prefName,float defaultValue)
    {
        if(preferences!=null) return  preferences.getFloat(prefName.toString(),defaultValue);
        else return 0;

    }

    public void setFloatValue(PREFERENCES_VALUES prefName,float value)
    {
        if(preferences!=null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putFloat(prefName.toString(), value);
            editor.commit();
        }
    }


    /**
     * There is no one-argument string overload; with no preferences object the result is null
     * rather than defaultValue.
     */
    public String getStringValue(PREFERENCES_VALUES prefName,String defaultValue)
    {
        if(preferences!=null) return  preferences.getString(prefName.toString(),defaultValue);
        else return null;

    }

    public void setStringValue(PREFERENCES_VALUES prefName,String value)
    {
        if(preferences!=null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(prefName.toString(), value);
            editor.commit();
        }
    }

    /**
     * A never-stored long key reads as 0.
     */
    public long getLongValue(PREFERENCES_VALUES prefName)
    {
        return  getLongValue(prefName,0);
    }

    public long getLongValue(PREFERENCES_VALUES prefName,long defaultValue)
    {
        if(preferences!=null) return  preferences.getLong(prefName.toString(),defaultValue);
        else return 0;

    }

    public void setLongValue(PREFERENCES_VALUES prefName,long value)
    {
        if(preferences!=null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(prefName.toString(), value);
            editor.commit();
        }
    }

}
