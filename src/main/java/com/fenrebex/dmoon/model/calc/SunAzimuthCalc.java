package com.fenrebex.dmoon.model.calc;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * FNsun writes L, g, RA, delta, x, y and z as side effects that the Get methods read right after,
 * so calls on one instance must not overlap.
 */
public class SunAzimuthCalc {
    private static final String LOG_TAG = "SUNAZIMUTHCALC";
    double pi = Math.PI;
    double tpi = 2 * pi;
    double degs = 180.0/pi;
    double rads = pi/180.0;
    double L, g, daylen;
    double SunDia = 0.53;
    double AirRefr = 34.0/60;                 // air refraction in degrees (34 arc minutes)

    double RA, delta, x, y, z;

    public SunAzimuthCalc(){
    }

    public double GetSunAzimuth(Calendar date, Location location, double timezoneHours) {

    // 1. first calculate the day Dnum and fractional hour Hr of UT at site
        Calendar calcDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Starting from 0 ms clears seconds and milliseconds, so only year through minute of the
        // given date carry over, kept in UTC so that no daylight-saving switch moves them.
        calcDate.setTimeInMillis(0);
        calcDate.set(Calendar.YEAR, date.get(Calendar.YEAR));
        calcDate.set(Calendar.MONTH, date.get(Calendar.MONTH));
        calcDate.set(Calendar.DAY_OF_MONTH, date.get(Calendar.DAY_OF_MONTH));
        calcDate.set(Calendar.HOUR_OF_DAY, date.get(Calendar.HOUR_OF_DAY));
        calcDate.set(Calendar.MINUTE, date.get(Calendar.MINUTE));

        //apply time zone
        calcDate.add(Calendar.MINUTE, (int) Math.round(-timezoneHours * 60));

        int year = calcDate.get(Calendar.YEAR);
        int mon = calcDate.get(Calendar.MONTH) + 1;
        int day = calcDate.get(Calendar.DAY_OF_MONTH);
        float hour = calcDate.get(Calendar.HOUR_OF_DAY) + calcDate.get(Calendar.MINUTE) / 60f;

        // For month 1, day 1, year 2000 at hour 0, FNday returns 1.0.
        double dnum = FNday(year, mon, day, hour);

    //2. calc sun longitude, hour angle, ra and dec of the sun
        double lst = FNsun(dnum);
        // FNsun must run before this point because it fills L, RA and delta used below. eg is the
        // ecliptic obliquity in radians, shrinking slowly with dnum.
        double eg = rads * 23.4393;
        eg -= rads * 3.563E-7 * dnum;

        // Mean longitude turned into hours, plus 12, plus UT hour and east longitude in hours,
        // then back to degrees. RA is also in degrees, so the subtraction is unit-consistent.
        double HA = (L * degs / 15.0 + 12.0 + hour + location.getLongitude().getDoubleValue() / 15.0) * 15.0;
        HA -= RA;

        HA = FNrange(HA * rads);     //hour angle converted into radians
        //equatorial to local coords
        x = Math.cos(HA) * Math.cos(delta);
        y = Math.sin(HA) * Math.cos(delta);
        z = Math.sin(delta);

        double XHOR = x * Math.sin(location.getLatitude().getDoubleValue() * rads) - z * Math.cos(location.getLatitude().getDoubleValue() * rads);
        double YHOR = y;
        double ZHOR = x * Math.cos(location.getLatitude().getDoubleValue() * rads) + z * Math.sin(location.getLatitude().getDoubleValue() * rads);

        // atan2 gives -pi..pi. Adding pi and wrapping with FNrange yields 0..2pi.
        double azi = pi + Math.atan2(YHOR, XHOR);
        azi = FNrange(azi);
        double alt = Math.asin(ZHOR);

        //sunrise, sunset and noon times
        double sunRA = Math.atan2(Math.cos(eg) * Math.sin(lst), Math.cos(lst));
        // L - sunRA in degrees times 4 gives minutes. The added 1440 is one day in minutes.
        double eqntyn = 1440.0 - (L - sunRA) * degs * 4;  //eqntyn in minutes
        double s1, tdur;

        s1 = computeHourAngle(location.getLatitude().getDoubleValue(), delta);
        //so day length on day number dnum is

        daylen = degs * s1 / 7.5;
        if (daylen < 0.0001) { daylen = 0.0; }
        //half of the arc length of sun from sunrise to sunset, in hours
        tdur = s1 * 12.0 / pi;
        double eqnHours = eqntyn / 60.0;
        double TRISE = 12.0 - tdur + timezoneHours - location.getLongitude().getDoubleValue() / 15.0 + eqnHours;
        double TSET = tdur + 12.0 + timezoneHours - location.getLongitude().getDoubleValue() / 15.0 + eqnHours;
        double TNOON = tdur + TRISE;
        double HL = delta * degs + 90.0 - location.getLatitude().getDoubleValue();
        if (HL > 90.0) HL = 180.0 - HL;
        if (TNOON > 24.0) TNOON -= 24.0;
        if (TRISE > 24.0) TRISE -= 24.0;
        if (TSET > 24.0) TSET -= 24.0;

        // Returned azimuth is in degrees, 0 up to but not including 360.
        azi = azi * degs;
        return azi;
    }

    /**
     * Same steps as GetSunAzimuth, but returns asin(ZHOR) in degrees, within -90..90.
     */
    public double GetSunAltitude(Calendar date, Location location, double timezoneHours) {

        // 1. first calculate the day Dnum and fractional hour Hr of UT at site
        Calendar calcDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calcDate.setTimeInMillis(0);
        calcDate.set(Calendar.YEAR, date.get(Calendar.YEAR));
        calcDate.set(Calendar.MONTH, date.get(Calendar.MONTH));
        calcDate.set(Calendar.DAY_OF_MONTH, date.get(Calendar.DAY_OF_MONTH));
        calcDate.set(Calendar.HOUR_OF_DAY, date.get(Calendar.HOUR_OF_DAY));
        calcDate.set(Calendar.MINUTE, date.get(Calendar.MINUTE));

        //apply time zone
        calcDate.add(Calendar.MINUTE, (int) Math.round(-timezoneHours * 60));

        int year = calcDate.get(Calendar.YEAR);
        int mon = calcDate.get(Calendar.MONTH) + 1;
        int day = calcDate.get(Calendar.DAY_OF_MONTH);
        float hour = calcDate.get(Calendar.HOUR_OF_DAY) + calcDate.get(Calendar.MINUTE) / 60f;

        double dnum = FNday(year, mon, day, hour);

        //2. calc sun longitude, hour angle, ra and dec of the sun
        double lst = FNsun(dnum);
        double eg = rads * 23.4393;
        eg -= rads * 3.563E-7 * dnum;

        double HA = (L * degs / 15.0 + 12.0 + hour + location.getLongitude().getDoubleValue() / 15.0) * 15.0;
        HA -= RA;

        HA = FNrange(HA * rads);     //hour angle converted into radians
        //equatorial to local coords
        x = Math.cos(HA) * Math.cos(delta);
        y = Math.sin(HA) * Math.cos(delta);
        z = Math.sin(delta);

        double XHOR = x * Math.sin(location.getLatitude().getDoubleValue() * rads) - z * Math.cos(location.getLatitude().getDoubleValue() * rads);
        double YHOR = y;
        double ZHOR = x * Math.cos(location.getLatitude().getDoubleValue() * rads) + z * Math.sin(location.getLatitude().getDoubleValue() * rads);

        double azi = pi + Math.atan2(YHOR, XHOR);
        azi = FNrange(azi);
        double alt = Math.asin(ZHOR);

        alt = alt * degs;

        //sunrise, sunset and noon times
        double sunRA = Math.atan2(Math.cos(eg) * Math.sin(lst), Math.cos(lst));
        double eqntyn = 1440.0 - (L - sunRA) * degs * 4;  //eqntyn in minutes
        double s1, tdur;

        s1 = computeHourAngle(location.getLatitude().getDoubleValue(), delta);
        //so day length on day number dnum is

        daylen = degs * s1 / 7.5;
        if (daylen < 0.0001) { daylen = 0.0; }
        //half of the arc length of sun from sunrise to sunset, in hours
        tdur = s1 * 12.0 / pi;
        double eqnHours = eqntyn / 60.0;
        double TRISE = 12.0 - tdur + timezoneHours - location.getLongitude().getDoubleValue() / 15.0 + eqnHours;
        double TSET = tdur + 12.0 + timezoneHours - location.getLongitude().getDoubleValue() / 15.0 + eqnHours;
        double TNOON = tdur + TRISE;
        double HL = delta * degs + 90.0 - location.getLatitude().getDoubleValue();
        if (HL > 90.0) HL = 180.0 - HL;
        if (TNOON > 24.0) TNOON -= 24.0;
        if (TRISE > 24.0) TRISE -= 24.0;
        if (TSET > 24.0) TSET -= 24.0;

        return alt;
    }

    //============
    double FNday(int Y, int M, int D, float h)
    {
        // Integer divisions truncate, and the formula counts days from the day before 1 January
        // 2000.
        long f = (M + 9) / 12;
        long lng1 = (7 * (Y + f)) / 4;
        long lng2 = (275 * M / 9);
        long lng3 = lng2 + D - lng1;
        double d = h / 24.0;
        return lng3 + Y * 367.0 - 730530.0 + d;
    }

    /**
     * Wraps any angle into [0, 2pi). The cast truncates toward zero, so a negative remainder gets
     * one turn added: -pi/2 gives r = -0.25 and returns 1.5pi.
     */
    double FNrange(double x)
    {
        double r;
        r = x / (2*pi);
        double b = r - (long)r;
        if (b < 0)
            b = b * tpi + tpi;
        else
            b = b * tpi;
        return b;
    }

    /**
     * s1 adds refraction to half the solar disk, and its sign follows the hemisphere. A product
     * above 0.99999 is capped at 1, giving an arc of pi. A product below -1 makes asin return NaN.
     */
    double computeHourAngle(double lati,double sdec)
    {	double sinval;
        double s1 = rads * (AirRefr + 0.5 * SunDia);
        if (lati < 0)  s1 = -s1;
        double tmp1 = Math.tan(sdec + s1);
        double tmp2 = Math.tan(rads * lati);
        tmp1 = tmp1 * tmp2;
        sinval = tmp1 > 0.99999 ? 1.0 : tmp1;
        return pi / 2.0 + Math.asin(sinval);
    }

    /**
     * Returns the sun's longitude in radians. It also sets L and g in radians, RA in degrees and
     * delta in radians.
     */
    double FNsun(double d)
    { double VL;
        VL = (282.9404 + d * 4.70935E-5);
        double meanAnomaly = (356.0470 + d * 0.9856002585);
        g = meanAnomaly;
        L = FNrange(VL * rads + rads * meanAnomaly);
        g = FNrange(rads * g);
        double macc = 0.016709 - 1.151E-9 * d;
        double eg = rads * 23.4393;
        eg -= rads * 3.563E-7 * d;
        //---------------
        double r, b;
        double coeps = Math.cos(eg);
        double true_ano = meanAnomaly + macc * degs * Math.sin(g) * (1 + macc * Math.cos(g)); // in degrees
        true_ano = FNrange(rads * true_ano) * degs;
        // x and y are the sun's position in the orbital plane with the eccentricity applied, and r
        // is its distance.
        x = Math.cos(rads * true_ano) - macc;
        y = Math.sin(rads * true_ano) * Math.sqrt(1 - macc * macc);
        r = Math.sqrt(y * y + x * x);
        b = Math.atan2(y, x) * degs;
        b = b + VL;
        // atan2 gives -180..180 and VL is about 283, so one subtraction is enough to keep b under
        // 360.
        if (b > 360.0) b -= 360.0;
        x = r * Math.cos(rads * b);
        y = r * Math.sin(rads * b);
        double zEq = y * Math.sin(eg);
        double yEq = y * coeps;
        RA = Math.atan2(yEq, x); RA *= degs;
        delta = Math.atan2(zEq, Math.sqrt(x * x + yEq * yEq));
        VL = FNrange(L + 1.915 * rads * Math.sin(g) + 0.020 * rads * Math.sin(2 * g));
        return VL;
    }

}
