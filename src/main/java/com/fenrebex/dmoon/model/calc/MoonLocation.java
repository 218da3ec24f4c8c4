/*
 * Records one moon event or direction as a timestamp, an azimuth Coordinate, a set flag and a
 * display message.
 */
package com.fenrebex.dmoon.model.calc;

import java.util.Calendar;

public class MoonLocation {

    private boolean set = false;
    private Calendar timeStamp;
    private Coordinate azimuth;
    private String message = "";

    public MoonLocation() {
        // The default instance holds the current time, a null azimuth and an empty message.
        timeStamp = Calendar.getInstance();
    }

    public MoonLocation(Calendar timeStamp, Coordinate azimuth, boolean set) {
        // Clones the incoming Calendar, but getTimeStamp hands back the stored object itself, so a
        // caller can change it in place.
        this.timeStamp = (Calendar) timeStamp.clone();
        this.azimuth = azimuth;
        this.set = set;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSet(boolean set) {
        this.set = set;
    }

    public boolean getSet() {
        return set;
    }

    public Calendar getTimeStamp() {
        return timeStamp;
    }

    public Coordinate getAzimuth() {
        return azimuth;
    }


}
