package com.fenrebex.dmoon.model.calc;

import com.fenrebex.dmoon.R;
import com.fenrebex.dmoon.model.DeluxeMoonApp;

import org.shredzone.commons.suncalc.MoonPosition;
import org.shredzone.commons.suncalc.MoonTimes;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Moon values for a moment (basicCalc) and for a place (advancedCalc). As in SunCalc, the fields
 * of a Calendar that comes with an offset are the wall clock at that offset, and the times
 * returned are set on a copy of it.
 */
public class MoonCalc {

    private static final double SYNODIC_MONTH = 29.530588853;
    private static final MoonPhase[] PHASES = {MoonPhase.New, MoonPhase.WaxingCrescent,
            MoonPhase.FirstQuarter, MoonPhase.WaxingGibbous, MoonPhase.Full, MoonPhase.WaningGibbous,
            MoonPhase.LastQuarter, MoonPhase.WaningCrescent};
    private static final ZodiacSign[] SIGNS = {ZodiacSign.Aries, ZodiacSign.Taurus,
            ZodiacSign.Gemini, ZodiacSign.Cancer, ZodiacSign.Leo, ZodiacSign.Virgo, ZodiacSign.Libra,
            ZodiacSign.Scorpio, ZodiacSign.Sagittarius, ZodiacSign.Capricorn, ZodiacSign.Aquarius,
            ZodiacSign.Pisces};

    /**
     * Age, phase, visible part and tropical zodiac sign at the instant of date.
     */
    public MoonInfo basicCalc(Calendar date) {
        MoonInfo info = new MoonInfo();
        info.setTimeStamp(date);
        info.setJulianDate(date.getTimeInMillis() / 86400000.0 + 2440587.5);

        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(date.getTimeInMillis());
        SunMoonCalculator smc = new SunMoonCalculator(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH) + 1,
                utc.get(Calendar.DAY_OF_MONTH), utc.get(Calendar.HOUR_OF_DAY), utc.get(Calendar.MINUTE),
                utc.get(Calendar.SECOND), 0, 0);
        smc.calcSunAndMoon();
        double longitude = (Math.toDegrees(smc.moon.eclipticLongitude) % 360.0 + 360.0) % 360.0;
        // The age follows the moon's lead over the sun in longitude, the lit part their angle.
        double lead = smc.moon.eclipticLongitude - smc.sun.eclipticLongitude;
        double age = ((Math.toDegrees(lead) % 360.0 + 360.0) % 360.0) / 360.0 * SYNODIC_MONTH;
        info.setAge(age);
        info.setVisible(50.0 * (1.0 - Math.cos(smc.moon.eclipticLatitude) * Math.cos(lead)));
        info.setPhase(PHASES[(int) Math.floor(age / SYNODIC_MONTH * 8 + 0.5) % 8]);
        info.setLongitude(longitude);
        info.setLatitude(Math.toDegrees(smc.moon.eclipticLatitude));
        info.setZodiac(SIGNS[(int) (longitude / 30.0) % 12]);
        return info;
    }

    /**
     * Moonrise and moonset of the local day of the time stamp, and the moon's azimuth and
     * altitude at it, at the given place; tz is the offset from UTC in hours.
     */
    public void advancedCalc(MoonInfo moonInfo, Location location, double tz) {
        double lat = location.getLatitude().getDoubleValue();
        double lon = location.getLongitude().getDoubleValue();
        Calendar stamp = moonInfo.getTimeStamp();
        ZoneOffset offset = ZoneOffset.ofTotalSeconds((int) Math.round(tz * 3600));
        ZonedDateTime local = ZonedDateTime.of(stamp.get(Calendar.YEAR), stamp.get(Calendar.MONTH) + 1,
                stamp.get(Calendar.DAY_OF_MONTH), stamp.get(Calendar.HOUR_OF_DAY), stamp.get(Calendar.MINUTE),
                stamp.get(Calendar.SECOND), 0, offset);

        MoonTimes times = MoonTimes.compute().on(local.toLocalDate().atStartOfDay(offset)).at(lat, lon)
                .oneDay().execute();
        moonInfo.setMoonrise(toMoonLocation(stamp, times.getRise(), lat, lon));
        moonInfo.setMoonset(toMoonLocation(stamp, times.getSet(), lat, lon));
        if (times.getRise() == null && times.getSet() == null) {
            moonInfo.getMoonset().setMessage(DeluxeMoonApp.getAppContext().getString(
                    times.isAlwaysUp() ? R.string.moon_always_up : R.string.moon_always_down));
        }

        MoonPosition position = MoonPosition.compute().on(local.toInstant()).at(lat, lon).execute();
        moonInfo.setAzimuth(new MoonLocation(stamp, new Coordinate(position.getAzimuth()), true));
        moonInfo.setAltitude(position.getAltitude());
        moonInfo.setGmt(tz);
    }

    private static MoonLocation toMoonLocation(Calendar stamp, ZonedDateTime time, double lat, double lon) {
        if (time == null) {
            return new MoonLocation(stamp, null, false);
        }
        Calendar result = (Calendar) stamp.clone();
        result.set(time.getYear(), time.getMonthValue() - 1, time.getDayOfMonth(), time.getHour(),
                time.getMinute(), time.getSecond());
        result.set(Calendar.MILLISECOND, 0);
        double azimuth = MoonPosition.compute().on(time).at(lat, lon).execute().getAzimuth();
        return new MoonLocation(result, new Coordinate(azimuth), true);
    }

    /**
     * Local sidereal time at the instant of date and the given longitude (degrees, east
     * positive), set as the time of day on a copy of date.
     */
    public static Calendar getSiderealTime(Calendar date, double longitude) {
        double days = date.getTimeInMillis() / 86400000.0 + 2440587.5 - 2451545.0;
        double hours = (18.697374558 + 24.06570982441908 * days + longitude / 15.0) % 24.0;
        if (hours < 0) {
            hours += 24.0;
        }
        int seconds = (int) (hours * 3600.0);
        Calendar result = (Calendar) date.clone();
        result.set(Calendar.HOUR_OF_DAY, seconds / 3600);
        result.set(Calendar.MINUTE, seconds / 60 % 60);
        result.set(Calendar.SECOND, seconds % 60);
        return result;
    }
}
