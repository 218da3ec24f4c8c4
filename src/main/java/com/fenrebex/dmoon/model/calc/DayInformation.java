/*
 * Collects the moon and sun values computed for one date, location and time-zone offset, and
 * offers static helpers for the zodiac sign and the moon day. calculateDayInfo runs one Algo for
 * zodiac, age, visibility, phase, distance and ecliptic coordinates. It runs a MoonCalc for rise,
 * set, azimuth and elevation, and a SunCalc for sunrise and sunset, then fills a new instance
 * through its setters. getMoonDay and nextMoonDayTime split the time between the two new-moon
 * dates from Algo into equal moon days.
 */
package com.fenrebex.dmoon.model.calc;

import com.fenrebex.dmoon.model.DeluxeMoonApp;
import com.fenrebex.dmoon.model.Range;

import java.util.Calendar;
import java.util.Date;

public class DayInformation {
    public MoonInfo MoonInfo;
    private ZodiacSign zodiacSign;
    private double moonVisibility;
    private MoonPhase moonPhase;
    private MoonLocation moonRise;
    private MoonLocation moonSet;
    private double moonDistance;
    private double moonEclipticLatitude;
    private double moonEclipticLongitude;
    private MoonLocation moonAzimuth;
    private double moonElevation;
    private double moonAge;
    private Calendar siderealTime;
    private Calendar sunRise;
    private Calendar sunSet;
    private Calendar solarTime;

    private boolean south = false;

    public ZodiacSign getZodiacSign() {
        return zodiacSign;
    }

    public void setSouth(boolean south) {
        this.south = south;
    }

    public boolean isSouth() {
        return south;
    }

    public double getMoonVisibility() {
        return moonVisibility;
    }

    public double getMoonAge() {
        return moonAge;
    }

    public MoonPhase getMoonPhase() {
        return moonPhase;
    }

    public MoonLocation getMoonRise() {
        return moonRise;
    }

    public MoonLocation getMoonSet() {
        return moonSet;
    }

    public MoonLocation getMoonAzimuth() {
        return moonAzimuth;
    }

    public double getMoonElevation() {
        return moonElevation;
    }

    public double getMoonDistance() {
        return moonDistance;
    }

    public double getMoonEclipticLatitude() {
        return moonEclipticLatitude;
    }

    public double getMoonEclipticLongitude() {
        return moonEclipticLongitude;
    }

    public Calendar getSiderealTime() {
        return siderealTime;
    }

    public Calendar getSunRise() {
        return sunRise;
    }

    public Calendar getSunSet() {
        return sunSet;
    }

    public Calendar getSolarTime() {
        return solarTime;
    }

    public void setZodiacSign(ZodiacSign zodiacSign) {
        this.zodiacSign = zodiacSign;
    }

    public void setMoonVisibility(double moonVisibility) {
        this.moonVisibility = moonVisibility;
    }

    public void setMoonAge(double moonAge) {
        this.moonAge = moonAge;
    }

    public void setMoonPhase(MoonPhase moonPhase) {
        this.moonPhase = moonPhase;
    }

    public void setMoonRise(MoonLocation moonRise) {
        this.moonRise = moonRise;
    }

    public void setMoonSet(MoonLocation moonSet) {
        this.moonSet = moonSet;
    }

    public void setMoonAzimuth(MoonLocation moonAzimuth) {
        this.moonAzimuth = moonAzimuth;
    }

    public void setMoonElevation(double moonElevation) {
        this.moonElevation = moonElevation;
    }

    public void setMoonDistance(double moonDistance) {
        this.moonDistance = moonDistance;
    }

    public void setMoonEclipticLatitude(double moonEclipticLatitude) {
        this.moonEclipticLatitude = moonEclipticLatitude;
    }

    public void setMoonEclipticLongitude(double moonEclipticLongitude) {
        this.moonEclipticLongitude = moonEclipticLongitude;
    }

    public void setSiderealTime(Calendar siderealTime) {
        this.siderealTime = siderealTime;
    }

    public void setSunRise(Calendar sunRise) {
        this.sunRise = sunRise;
    }

    public void setSunSet(Calendar sunSet) {
        this.sunSet = sunSet;
    }

    public void setSolarTime(Calendar solarTime) {
        this.solarTime = solarTime;
    }

    public DayInformation() {
    }

    public static ZodiacSign getZodiac(Calendar date, double timezoneOffset, boolean useTropicalZodiac) {
        Algo algo = new Algo();
        // Both zodiac settings are applied before newPhase, which runs before the sign is read;
        // calculateDayInfo follows the same order.
        algo.setUseTropicalZodiac(useTropicalZodiac);
        algo.setSiderealSystem(DeluxeMoonApp.getOptions().getSiderealZodiacSystem());
        algo.newPhase(date, timezoneOffset);
        return algo.getZodiac2();
    }

    public static Range<Date, Integer> getMoonDay(Calendar date, double timeZoneOffset) {
        Algo algo = new Algo();
        algo.phasehunt(date, timeZoneOffset);
        // The age is truncated to whole moon days, so 5.8 becomes moon day 5.
        int age = (int) algo.getAge3(date);

        Range<Date, Integer> result;

        // Day 0 starts exactly at the first new moon and day 29 ends exactly at the second,
        // instead of at interpolated times. Other days run from interpolate(age) to
        // interpolate(age + 1). Example: age 5 spans from 5 to 6 moon-day lengths after the first
        // new moon.
        if (age == 0) {
            result = new Range<Date, Integer>(algo.getNewMoon1Date().getTime(), new Date(interpolateMoonDay(algo, age + 1)));
        } else if (age + 1 == 30) {
            result = new Range<Date, Integer>(new Date(interpolateMoonDay(algo, age)), algo.getNewMoon2Date().getTime());
        } else {

            result = new Range<Date, Integer>(new Date(interpolateMoonDay(algo, age)), new Date(interpolateMoonDay(algo, age + 1)));
        }
        // The moon day number travels as the range's description.
        result.setDescription(age);
        return result;
    }

    public static Date nextMoonDayTime(Calendar date, double timeZoneOffset) {
        Algo algo = new Algo();
        algo.phasehunt(date, timeZoneOffset);
        int age = (int) algo.getAge3(date);

        int nextMoonDay = age + 1;
        // nextMoonDay is 0 only when the age comes back as -1.
        if (nextMoonDay == 0) {
            return algo.getNewMoon1Date().getTime();
        } else if (nextMoonDay == 30) {
            return algo.getNewMoon2Date().getTime();
        } else {

            return new Date(interpolateMoonDay(algo, nextMoonDay));
        }
    }

    public static DayInformation calculateDayInfo(Calendar date, Location location, double timeZoneOffset, boolean useTropicalZodiac) {
        DayInformation result = new DayInformation();
        //внутренний алго
        Algo algo = new Algo();
        algo.setUseTropicalZodiac(useTropicalZodiac);
        algo.setSiderealSystem(DeluxeMoonApp.getOptions().getSiderealZodiacSystem());
        algo.newPhase(date, timeZoneOffset);
        // Both calls are needed on the same Algo. The static helpers call newPhase before reading
        // the zodiac sign, and phasehunt before reading the age and new-moon dates; this method
        // reads both groups.
        algo.phasehunt(date, timeZoneOffset);

        result.setSouth(location.getLatitude().isSouth());

        result.setZodiacSign(algo.getZodiac2());
        result.setMoonAge(algo.getAge3(date));
        result.setMoonVisibility(algo.getVisible2());
        result.setMoonPhase(algo.getPhase2());

        // astro константы
        result.setMoonDistance(algo.getDistance());
        result.setMoonEclipticLatitude(algo.getLA());
        result.setMoonEclipticLongitude(algo.getLO());

        MoonCalc mc = new MoonCalc();
        MoonInfo mi = mc.basicCalc(date);
        // advancedCalc receives mi with the location and offset, and rise, set, azimuth and
        // altitude are read only after it runs.
        mc.advancedCalc(mi, location, timeZoneOffset);
        result.setMoonRise(mi.getMoonrise());
        result.setMoonSet(mi.getMoonset());
        result.setMoonAzimuth(mi.getAzimuth());
        /*! Elevation */
        result.setMoonElevation(mi.getAltitude());
        result.setSiderealTime(MoonCalc.getSiderealTime(date, location.getLongitude().getDoubleValue()));
        // Shifts the sidereal time back by the offset in seconds: an offset of 5.5 hours subtracts
        // 19800 seconds.
        result.siderealTime.add(Calendar.SECOND, -(int) (timeZoneOffset * 3600));
        SunCalc sunCalc = new SunCalc(date, location, timeZoneOffset);
        result.setSunRise(sunCalc.getRiseTime());
        result.setSunSet(sunCalc.getSetTime());
        // Averaging the rise and set seconds gives the middle of the day, and subtracting 43200
        // (noon in seconds) gives how far that lies from 12:00. Example: rise 25200 and set 68400
        // average 46800, so the difference is 3600. Integer division drops half a second on an odd
        // sum.
        int solarTimeSeconds = (sunCalc.getRiseTimeSec() + sunCalc.getSetTimeSec()) / 2;
        solarTimeSeconds -= 43200;
        // Solar time starts from the current clock time, not from date, and is moved back by that
        // difference, so the example gives a time one hour behind the clock.
        result.setSolarTime(Calendar.getInstance());
        result.getSolarTime().add(Calendar.SECOND, -solarTimeSeconds);
        return result;
    }

    private static long interpolateMoonDay(Algo algo, int moonDay) {
        long nm1ts = algo.getNewMoon1Date().getTime().getTime();
        long nm2ts = algo.getNewMoon2Date().getTime().getTime();
        long delta = nm2ts - nm1ts;
        // One moon day is delta divided by the mean synodic month of 29.53058868 days, scaled here
        // by moonDay. Days therefore stretch or shrink with the actual span between the new moons,
        // and the product is truncated to whole milliseconds.
        long offset = (long) (delta / 29.53058868 * moonDay);
        return nm1ts + offset;
    }

}
