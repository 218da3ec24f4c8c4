/*
 * Mutable holder for the moon values computed for one moment: age, visible fraction, phase,
 * ecliptic position, zodiac sign, station, time zone, altitude and rise, set and azimuth data.
 * Callers fill it through setters. Getters return plain values, or wrap the stored degrees in new
 * Longitude, Latitude and Coordinate objects on each call. The timestamp is copied on the way in
 * and on the way out, and it must be set before it is read.
 */
package com.fenrebex.dmoon.model.calc;

import java.util.Calendar;

public class MoonInfo {

    private double julianDate;

    private double age;
    /**
     * Alternative age where zero means unset, so getAge falls back to age.
     */
    private double age3 = 0;

    /**
     * The visible fraction of the moon disk
     */
    private double visible;

    private MoonPhase phase;

    private double longitude;

    private double latitude;

    /**
     * Sign in zodiac of the moon at the current position
     */
    private ZodiacSign zodiac;

    /**
     * The time zone offset in hours for which this object was calculated.
     */
    private double gmt;

    /**
     * the date and time for which we calculated this object
     */
    private Calendar timeStamp;

    /**
     * Moon station
     */
    private MoonStation moonStation;

    /**
     * Rise, set and azimuth info
     */
    private MoonLocation moonrise = new MoonLocation();
    /**
     * Rise, set and azimuth start as default MoonLocation objects, so their getters return an
     * object even before any setter has run.
     */
    private MoonLocation moonset = new MoonLocation();
    private MoonLocation azimuth = new MoonLocation();

    /**
     * Height in the sky
     */
    private double altitude = 0.0d;

    public void setJulianDate(double jd) {
        this.julianDate = jd;
    }

    public double getJulianDate() {
        return julianDate;
    }

    public void setTimeStamp(Calendar timeStamp) {
        // Stores a clone, so later changes to the caller's Calendar do not change this object.
        this.timeStamp = (Calendar) timeStamp.clone();
    }

    public void setAge(double age) {
        this.age = age;
    }

    public void setAge3(double age) {
        this.age3 = age;
    }

    public void setVisible(double visible) {
        this.visible = visible;
    }

    public void setPhase(MoonPhase phase) {
        this.phase = phase;
    }

    public Longitude getLongitude() {
        return new Longitude(longitude);
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Latitude getLatitude() {
        return new Latitude(latitude);
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setZodiac(ZodiacSign zodiac) {
        this.zodiac = zodiac;
    }

    public Coordinate getPositionInZodiacSign() {
        // Degrees past the start of the current 30-degree sign. For example, a longitude of 75.5
        // gives 15.5.
        return new Coordinate(longitude % 30);
    }

    public void setGmt(double gmt) {
        this.gmt = gmt;
    }

    public double getUtcInMiliseconds() {
        // Converts the hour offset to milliseconds. For example, 5.5 hours gives 5.5 × 3600 × 1000
        // = 19,800,000.
        return gmt * 3600 * 1000;
    }

    public Calendar getTimeStamp() {
        // Returns a clone so callers cannot change the stored value. timeStamp starts null, so
        // setTimeStamp must be called before this.
        return (Calendar) timeStamp.clone();
    }

    public void setMoonrise(MoonLocation moonrise) {
        this.moonrise = moonrise;
    }

    public void setMoonset(MoonLocation moonset) {
        this.moonset = moonset;
    }

    public void setAzimuth(MoonLocation azimuth) {
        this.azimuth = azimuth;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public MoonLocation getMoonrise() {
        return moonrise;
    }

    public MoonLocation getMoonset() {
        return moonset;
    }

    public MoonLocation getAzimuth() {
        return azimuth;
    }

    public double getAltitude() {
        return altitude;
    }

    public double getAge() {
        // age3 wins when it is nonzero. An age3 of exactly 0.0 cannot be told apart from unset, so
        // age is returned instead.
        if (age3 != 0.0d)
            return age3;
        else
            return age;
    }

    public double getAge3() {
        return age3;
    }

    public ZodiacSign getZodiac() {
        return zodiac;
    }

    public MoonPhase getPhase() {
        return phase;
    }

    public double getVisible() {
        return visible;
    }

}
