/*
 * Computes sunrise and sunset for one date and place with a short solar formula, plus a zodiac
 * sign from the date and the dates of equinoxes and solstices. Each constructor stores the date,
 * coordinates and UTC offset, then calls Update, which runs Calculate once for each SunDirection
 * and caches the results as seconds after local midnight. The getters only read that cache, and
 * only setZenithOffset recomputes it. The season methods are static and use no instance state:
 * they estimate Julian days with polynomials and turn them into Calendars through CalculateDate.
 */
package com.fenrebex.dmoon.model.calc;

import java.util.Calendar;

public class SunCalc {
    private static final String LOG_TAG = "SUNCALC";
    
    /**
     * Seconds after local midnight, from 0 to 86400, written only by Update.
     */
    private int sunriseTime;
    private int sunsetTime;

    static long LASTJULDATE = 15821004;
    static long LASTJULJDN = 2299160;

    private Calendar date;
    private double latitude;
    private double longitude;
    private double utcOffset;
    private ZenithValue zenith = ZenithValue.Official;


    /**
     * Returns the event time in seconds after local midnight for the stored date, place and
     * zenith, taking the day of year from the held Calendar.
     */
    private int Calculate(SunDirection direction){
        // Zenith values are stored in thousandths of a degree: 90833 becomes 90.833.
        double zenithAngle = zenith.getValue() / 1000.0;

        int dayOfYear = date.get(Calendar.DAY_OF_YEAR);
        double lngHour = longitude / 15;
        double timeEstimate = 0;
        if (direction == SunDirection.Sunrise){
            // First guess of the event in fractional days: 6 h for rise or 18 h for set, shifted
            // by the longitude in hours.
            timeEstimate = dayOfYear + (6 - lngHour) / 24;
        }else{
            timeEstimate = dayOfYear + (18 - lngHour) / 24;
        }
        double sunMeanAnomaly = 0.9856 * timeEstimate - 3.289;
        double sunTrueLongitude = sunMeanAnomaly + (1.916 * Math.sin(Deg2Rad(sunMeanAnomaly))) + (0.020 * Math.sin(Deg2Rad(2 * sunMeanAnomaly))) + 282.634;
        sunTrueLongitude = FixValue(sunTrueLongitude, 0, 360);
        double sunRightAscension = Rad2Deg(Math.atan(0.91764 * Math.tan(Deg2Rad(sunTrueLongitude))));
        sunRightAscension = FixValue(sunRightAscension, 0, 360);
        // atan only returns -90..90 degrees, so the right ascension is moved into the quadrant of
        // the true longitude. For a longitude of 100°: atan gives -79.1°, wrapped to 280.9°, then
        // plus (90 - 270) gives 100.9°, which is 6.73 h.
        double sunLongitudeQuadrant = Math.floor((sunTrueLongitude / 90)) * 90;
        double sunRightQuadrant = Math.floor((sunRightAscension / 90)) * 90;
        sunRightAscension = sunRightAscension + (sunLongitudeQuadrant - sunRightQuadrant);
        sunRightAscension = sunRightAscension / 15;
        // Holds the sine of the declination; the next two lines turn it into the cosine.
        double sunDeclination = Math.sin(Deg2Rad(sunTrueLongitude)) * 0.39782;
        double sunDeclination2 = Math.asin(sunDeclination);
        double sunDeclination1 = Math.cos(sunDeclination2);
        // When the sun never crosses this zenith on the day, the value lies outside -1..1. Kept at
        // the edge, rise and set meet at the sun's noon (it stays down) or its midnight (it stays up).
        double cosLocalAngle = (Math.cos(Deg2Rad(zenithAngle)) - (sunDeclination * Math.sin(Deg2Rad(latitude)))) / (sunDeclination1 * Math.cos(Deg2Rad(latitude)));
        cosLocalAngle = Math.max(-1.0, Math.min(1.0, cosLocalAngle));
        double timeTransit = 0;
        if (direction == SunDirection.Sunrise){
            // For sunrise the hour angle is taken as 360 minus the arc, so the event lands before
            // transit.
            timeTransit = 360.0 - Rad2Deg(Math.acos(cosLocalAngle));
        }else{
            timeTransit = Rad2Deg(Math.acos(cosLocalAngle));
        }
        // Local mean time in hours; adding utcOffset turns it into clock time, and FixValue wraps
        // it into 0..24, so 25.2 becomes 1.2.
        double timeUT = (timeTransit / 15) + sunRightAscension - (0.06571 * timeEstimate) - 6.622 - lngHour + utcOffset;
        timeUT = FixValue(timeUT, 0, 24);
        // For example, 6.5 h becomes 23400 s.
        return (int)Math.round(timeUT * 3600); //time in sec
    }

    /**
     * Must run after the fields are set, because Calculate reads date, latitude, longitude,
     * utcOffset and zenith.
     */
    private void Update(){
        sunriseTime = Calculate(SunDirection.Sunrise);
        sunsetTime = Calculate(SunDirection.Sunset);
    }

    public SunCalc(){
        latitude = 0f;
        longitude = 0f;
        // Without a location the offset defaults to one hour east of UTC.
        utcOffset = 1f;
        date = Calendar.getInstance();

        Update();
    }

    public SunCalc(Location loc, double offset){
        latitude = loc.getLatitude().getDoubleValue();
        longitude = loc.getLongitude().getDoubleValue();
        utcOffset = offset;
        date = Calendar.getInstance();

        Update();
    }

    public SunCalc(Calendar d, Location loc, double offset){
        latitude = loc.getLatitude().getDoubleValue();
        longitude = loc.getLongitude().getDoubleValue();
        utcOffset = offset;
        // Clones the caller's Calendar, so later changes to it leave the cached times alone.
        date = (Calendar) d.clone();

        Update();
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public Calendar getDate() {
        // Returns the held Calendar itself; changing it does not refresh the cached rise and set
        // times.
        return date;
    }

    public double getUtcOffset(){
        return utcOffset;
    }

    public int getRiseTimeSec(){
        return sunriseTime;
    }
    public int getSetTimeSec(){
        return sunsetTime;
    }

    public Calendar getRiseTime(){
        Calendar c = (Calendar) date.clone();
        c.set(Calendar.HOUR, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        // Splits the seconds into hour and minute and drops the leftover seconds: 23400 s gives hh
        // 6 and mm 390 - 360 = 30.
        int hh = sunriseTime / 3600;
        int mm = (sunriseTime / 60) - (hh * 60);
        c.set(Calendar.HOUR_OF_DAY, hh);
        c.set(Calendar.MINUTE, mm);
        return  c;
    }

    public Calendar getSetTime(){
        Calendar c = (Calendar) date.clone();
        c.set(Calendar.HOUR, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        int hh = sunsetTime / 3600;
        int mm = (sunsetTime / 60) - (hh * 60);
        c.set(Calendar.HOUR_OF_DAY, hh);
        c.set(Calendar.MINUTE, mm);
        return  c;
    }
    
    public ZenithValue getZenithOffset(){
        return zenith;
    }
    /**
     * Changing the zenith recomputes both times straight away.
     */
    public void setZenithOffset(ZenithValue zv){
        zenith = zv;
        Update();
    }

    public double getLambdaSun(){
        ZodiacSign zodiac;
        Calendar pisces = Calendar.getInstance();
        pisces.set(Calendar.YEAR, date.get(Calendar.YEAR));
        pisces.set(Calendar.MONTH, Calendar.MARCH);
        pisces.set(Calendar.DAY_OF_MONTH, 21);
        // Counts days since March 21 of the same year, wrapping earlier dates by 365: March 20
        // gives -1, then 364, which is 359.0 degrees.
        int days = date.get(Calendar.DAY_OF_YEAR) - pisces.get(Calendar.DAY_OF_YEAR);
        if (days < 0){
            days = 365 + days;
        }
        return 360 * days / 365.0;
    }

    public ZodiacSign getZodiac(boolean useAncientCalculation){
        ZodiacSign zodiac = ZodiacSign.Unknown;
        //days since the vernal equinox (March 21)
        Calendar pisces = Calendar.getInstance();
        pisces.set(Calendar.YEAR, date.get(Calendar.YEAR));
        pisces.set(Calendar.MONTH, Calendar.MARCH);
        pisces.set(Calendar.DAY_OF_MONTH, 21);
        int days = date.get(Calendar.DAY_OF_YEAR) - pisces.get(Calendar.DAY_OF_YEAR);
        if (days < 0){
            days = 365 + days;
        }
        double grad  = 360.0 * days / 365.0;
        // Ancient mode closes each 30-degree band at its upper end, so grad 0 and 30 both give
        // Aries.
        if (useAncientCalculation){
            if (grad <= 30) zodiac = ZodiacSign.Aries;
            else if (grad <= 60) zodiac = ZodiacSign.Taurus;
            else if (grad <= 90) zodiac = ZodiacSign.Gemini;
            else if (grad <= 120) zodiac = ZodiacSign.Cancer;
            else if (grad <= 150) zodiac = ZodiacSign.Leo;
            else if (grad <= 180) zodiac = ZodiacSign.Virgo;
            else if (grad <= 210) zodiac = ZodiacSign.Libra;
            else if (grad <= 240) zodiac = ZodiacSign.Scorpio;
            else if (grad <= 270) zodiac = ZodiacSign.Sagittarius;
            else if (grad <= 300) zodiac = ZodiacSign.Capricorn;
            else if (grad <= 330) zodiac = ZodiacSign.Aquarius;
            else if (grad <= 360) zodiac = ZodiacSign.Pisces;
            else zodiac = ZodiacSign.Aries;
        }else{
            // The other mode uses half-open bands one sign earlier: grad 0 gives Pisces and 30
            // gives Aries.
            if (grad < 30) zodiac = ZodiacSign.Pisces;
            else if (grad < 60) zodiac = ZodiacSign.Aries;
            else if (grad < 90) zodiac = ZodiacSign.Taurus;
            else if (grad < 120) zodiac = ZodiacSign.Gemini;
            else if (grad < 150) zodiac = ZodiacSign.Cancer;
            else if (grad < 180) zodiac = ZodiacSign.Leo;
            else if (grad < 210) zodiac = ZodiacSign.Virgo;
            else if (grad < 240) zodiac = ZodiacSign.Libra;
            else if (grad < 270) zodiac = ZodiacSign.Scorpio;
            else if (grad < 300) zodiac = ZodiacSign.Sagittarius;
            else if (grad < 330) zodiac = ZodiacSign.Capricorn;
            else if (grad < 360) zodiac = ZodiacSign.Aquarius;
            else zodiac = ZodiacSign.Pisces;
        }
        return zodiac;
    }
    
    /**
     * Estimates the Julian days of the March equinox, the June solstice, the September equinox and
     * the December solstice as polynomials in thousands of years since 2000. timeOffset is in
     * milliseconds.
     */
    public static SeasonInfo getSeazonInfo(int year, int timeOffset){
        double Ja = (year - 2000d) / 1000d;

        // For year 2000 Ja is 0, so this is 2451623.80984, which CalculateDate turns into 20 March
        // 2000 07:26 before the offset.
        double dateEq = 2451623.80984d + 365242.37404d * Ja + 0.05169d * Ja * Ja - 0.00411d * Ja * Ja * Ja - 0.00057d * Ja * Ja * Ja * Ja;
        double dateSol = 2451716.56767d + 365241.62603d * Ja + 0.00325d * Ja * Ja + 0.00888d * Ja * Ja * Ja - 0.00030d * Ja * Ja * Ja * Ja;
        double dateAutEq = 2451810.21715d + 365242.01767d * Ja - 0.11575d * Ja * Ja + 0.00337d * Ja * Ja * Ja + 0.00078d * Ja * Ja * Ja * Ja;
        double dateWinSol = 2451900.05952d + 365242.74049d * Ja - 0.06223d * Ja * Ja - 0.00823d * Ja * Ja * Ja + 0.00032d * Ja * Ja * Ja * Ja;

        SeasonInfo res = new SeasonInfo();

        res.spring = CalculateDate(dateEq, timeOffset);
        res.summer = CalculateDate(dateSol, timeOffset);
        res.autumn = CalculateDate(dateAutEq, timeOffset);
        res.winter = CalculateDate(dateWinSol, timeOffset);

        return res;
    }

    /**
     * Turns a Julian day into calendar year, month, day, hour and minute set on a Calendar in the
     * default zone. Seconds are not carried over.
     */
    static Calendar CalculateDate(double jd, int timeOffset){
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(0);
        double dayNumber;
        boolean julian;
        long L, N, I, J, K;
        int year, month, day, hour, minute;

        // Julian days begin at noon, so adding half a day makes the floor land on the civil date
        // and leaves the fraction as the time since midnight.
        jd += 0.5D;
        dayNumber = Math.floor(jd);
        double fraction = jd - dayNumber;
        // Day numbers up to the last Julian-calendar day use the 146100-day cycle; later ones use
        // the Gregorian 146097-day cycle.
        julian = dayNumber <= LASTJULJDN;
        L = (long)dayNumber + 68569L;
        if(julian)
        {
            L += 38L;
            N = 4L * L / 146100L;
            L -= (146100L * N + 3L) / 4L;
        } else
        {
            N = 4L * L / 146097L;
            L -= (146097L * N + 3L) / 4L;
        }
        I = (4000L * (L + 1L)) / 1461001L;
        L = (L - (1461L * I) / 4L) + 31L;
        J = (80L * L) / 2447L;
        K = L - (2447L * J) / 80L;
        L = J / 11L;
        J = (J + 2L) - 12L * L;
        I = 100L * (N - 49L) + I + L;
        year = (int)I;
        month = (int)J;
        day = (int)K;
        fraction *= 24D;
        hour = (int)fraction;
        fraction -= hour;
        fraction *= 60D;
        minute = (int)fraction;
        // There is no year 0, so astronomical year 0 becomes -1 and -1 becomes -2.
        if(year <= 0)
            year--;

        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        //apply time offset
        c.add(Calendar.MILLISECOND, timeOffset);

        return c;
    }

    /**
     * Wraps a value into [minimum, maximum) by adding or subtracting the range width: 370 in
     * 0..360 gives 10, and -30 gives 330.
     */
    private static double FixValue(double value, double minimum, double maximum)
    {
        if (value < minimum) {
            do
            {
                value += (maximum - minimum);
            }
            while (value < minimum);
        }
        if (value >= maximum) {
            while (value >= maximum)
            {
                value -= (maximum - minimum);
            }
        }

        return value;
    }

    private static double Deg2Rad(double degrees){   return ( java.lang.Math.PI * degrees) / 180.0;}

    private static double Rad2Deg(double radients){   return (180.0 * radients) / java.lang.Math.PI; }


    /**
     * Minutes and seconds take the sign of the degrees: -12, 30, 0 gives -12.5.
     */
    public static double DegreesToAngle(double degrees, double minutes, double second)
    {
        if (degrees < 0.0)
            degrees = degrees - minutes / 60.0 - second / 3600.0;
        else
            degrees = degrees + minutes / 60.0 + second / 3600.0;

        return degrees;
    }
}
