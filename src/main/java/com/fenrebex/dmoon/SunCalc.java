/*
 * Computes local sunrise and sunset for one date and place, places that date in a zodiac sign, and
 * finds the start of the four seasons for a year. Each constructor stores location, date and a UTC
 * offset in hours, then calls Update, which runs Calculate once per SunDirection and keeps the
 * results as seconds after local midnight; the rise and set getters only read those fields. The
 * zodiac methods count days from March 21 of the held date's year. The static season method
 * evaluates one polynomial per season to get a Julian day, and CalculateDate turns each one into a
 * Calendar.
 */
package com.fenrebex.dmoon;

import java.util.Calendar;

/**
 * Sunrise/sunset, zodiac and season calculations.
 */
public class SunCalc {
    static long LASTJULDATE = 15821004L; // last day to use Julian calendar
    static long LASTJULJDN = 2299160L;    // last julian day number at noon (12h UT)

    private static final String LOG_TAG = "SUNCALC";

    private double longitude;
    private double latitude;
    private Calendar date;
    /**
     * Hours added to the UT result in Calculate; the no-argument constructor uses 1.
     */
    private double utcOffset;
    /**
     * Seconds after local midnight, 0 to 86400 after rounding, written only by Update; sunsetTime
     * follows the same rule.
     */
    private int sunriseTime;
    private int sunsetTime;
    /**
     * Calculate reads this as thousandths of a degree; the constructors leave it at Official.
     */
    private ZenithValue zenith = ZenithValue.Official;

    private static double Deg2Rad(double d) {
        return Math.PI * d / 180.0;
    }

    private static double Rad2Deg(double d) {
        return 180.0 * d / Math.PI;
    }

    /**
     * Wraps d into [f, t) by adding or subtracting the span t - f as many times as needed, e.g.
     * FixValue(370, 0, 360) gives 10 and FixValue(-2.5, 0, 24) gives 21.5.
     */
    private static double FixValue(double d, double f, double t) {
        while (d < f) d += (t - f);
        while (d >= t) d -= (t - f);

        return d;
    }

    /**
     * Returns the event's local time as seconds after midnight. It estimates the event time t in
     * days, derives the sun's mean anomaly, true longitude, right ascension and declination for
     * that moment, and solves for the hour angle at which the sun reaches the zenith angle in
     * zenith. That hour angle becomes local mean time, from which the longitude offset is removed
     * and utcOffset added.
     */
    private int Calculate(SunDirection sunDirection) {
        int N = this.date.get(Calendar.DAY_OF_YEAR);

        // Hours the place lies east of Greenwich; 15 degrees of longitude make one hour.
        double lngHour = this.longitude / 15.0;

        double t;
        // First guess of the event: 6 h local for sunrise and 18 h for sunset, moved to UT and
        // added to day N as a fraction of a day.
        if (sunDirection == SunDirection.Sunrise)
            t = N + ((6.0 - lngHour) / 24.0);
        else
            t = N + ((18.0 - lngHour) / 24.0);

        // calc sun mean anomaly
        double M = (0.9856 * t) - 3.289;

        // sun true longitude
        double L = M + (1.916 * Math.sin(Deg2Rad(M))) + (0.020 * Math.sin(Deg2Rad(2 * M))) + 282.634;
        // Kept within one turn so the quadrant test below compares like with like.
        L = FixValue(L, 0, 360);

        // calc sun right ascension
        double RA = Rad2Deg(Math.atan(0.91764 * Math.tan(Deg2Rad(L))));
        RA = FixValue(RA, 0, 360);

        // right ascension value needs to be in the same quadrant as Lon
        double Lquadrant = (Math.floor(L / 90.0)) * 90.0;
        double RAquadrant = (Math.floor(RA / 90.0)) * 90.0;
        // atan only returns -90 to 90 degrees, so RA is moved by whole quarter turns into L's
        // quadrant. Example: L = 100 gives atan -79.1, wrapped to 280.9; quadrants 90 and 270
        // shift it by -180 to 100.9.
        RA = RA + (Lquadrant - RAquadrant);

        // right ascension value needs to be converted into hours
        RA = RA / 15.0;

        // calculate sine of the Sun's declination
        double sinDec = 0.39782 * Math.sin(Deg2Rad(L));

        // calculate cosine of the Sun's declination
        double cosDec = Math.cos(Math.asin(sinDec));

        // calculate the Sun's local hour angle
        double cosH = (Math.cos(Deg2Rad(this.zenith.getValue() / 1000.0)) - (Math.sin(Deg2Rad(this.latitude)) * sinDec)) / (Math.cos(Deg2Rad(this.latitude)) * cosDec);
        // On a day the sun never crosses the zenith, cosH leaves -1..1: kept at the edge, rise and
        // set meet at the sun's noon (it stays down) or its midnight (it stays up).
        cosH = Math.max(-1.0, Math.min(1.0, cosH));
        double H;
        // Sunrise lies on the east side, so its hour angle is taken from 360; sunset uses the acos
        // angle itself.
        if (sunDirection == SunDirection.Sunrise)
            H = 360 - Rad2Deg(Math.acos(cosH));
        else
            H = Rad2Deg(Math.acos(cosH));

        // Degrees to hours.
        H = H / 15.0;

        // calculate local mean time of rising/setting
        double T = H + RA - (0.06571 * t) - 6.622;

        // adjust back to UTC
        double UT = T - lngHour;

        // convert UT value to local time zone of latitude/longitude
        UT = FixValue(UT + this.utcOffset, 0, 24);

        // Hours to whole seconds, e.g. 6.5 h gives 23400; a UT just below 24 can round up to
        // 86400.
        return (int) Math.round(UT * 3600.0);
    }

    /**
     * Runs only from the constructors, so changing the Calendar returned by getDate leaves both
     * times as they were.
     */
    private void Update() {
        this.sunriseTime = Calculate(SunDirection.Sunrise);
        this.sunsetTime = Calculate(SunDirection.Sunset);
    }

    /**
     * Defaults: latitude and longitude 0, the current moment, and a UTC offset of one hour.
     */
    public SunCalc() {
        this.latitude = 0;
        this.longitude = 0;
        this.utcOffset = 1;
        this.date = Calendar.getInstance();
        Update();
    }

    public SunCalc(Location location, double utcOffset)
    {
        this.latitude = location.getLatitude().getDoubleValue();
        this.longitude = location.getLongitude().getDoubleValue();
        this.utcOffset = utcOffset;
        this.date = Calendar.getInstance();
        Update();
    }

    public SunCalc(Calendar date, Location location, double utcOffset) {
        this.latitude = location.getLatitude().getDoubleValue();
        this.longitude = location.getLongitude().getDoubleValue();
        this.utcOffset = utcOffset;
        // Cloned so later changes to the caller's Calendar do not reach the held date.
        this.date = (Calendar) date.clone();
        Update();
    }

    /**
     * Joins degrees, minutes and seconds into decimal degrees; for negative degrees the minutes
     * and seconds are subtracted so the sign covers the whole value, e.g. (-12, 30, 0) gives -12.5
     * and (12, 30, 0) gives 12.5.
     */
    public static double DegreesToAngle(double degrees, double minutes, double seconds) {
        return (degrees < 0) ? degrees - (minutes / 60.0) - (seconds / 3600.0) : (minutes / 60.0) + degrees + (seconds / 3600.0);
    }

    public double getLongitude() {
        return this.longitude;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public Calendar getDate() {
        // Returns the held Calendar itself, not a copy.
        return this.date;
    }

    public double getUtcOffset() {
        return this.utcOffset;
    }

    public int getRiseTimeSec() {
        return this.sunriseTime;
    }

    public int getSetTimeSec() {
        return this.sunsetTime;
    }

    /**
     * The date part is the held date's. Seconds are dropped, so 23430 s becomes 06:30:00.
     */
    public Calendar getRiseTime() {
        // Cloned so setting the time fields leaves the held date unchanged.
        Calendar retVal = (Calendar) this.date.clone();
        retVal.set(Calendar.HOUR, 0);
        retVal.set(Calendar.MINUTE, 0);
        retVal.set(Calendar.SECOND, 0);
        retVal.set(Calendar.MILLISECOND, 0);

        int h = this.sunriseTime / 3600;
        int m = (this.sunriseTime / 60) - (h * 60);

        retVal.set(Calendar.HOUR_OF_DAY, h);
        retVal.set(Calendar.MINUTE, m);

        return retVal;
    }

    /**
     * Same steps as getRiseTime for the sunset seconds; e.g. 72345 s gives h = 20 and m = 1205 -
     * 1200 = 5, so 20:05:00.
     */
    public Calendar getSetTime() {
        Calendar retVal = (Calendar) this.date.clone();
        retVal.set(Calendar.HOUR, 0);
        retVal.set(Calendar.MINUTE, 0);
        retVal.set(Calendar.SECOND, 0);
        retVal.set(Calendar.MILLISECOND, 0);

        int h = this.sunsetTime / 3600;
        int m = (this.sunsetTime / 60) - (h * 60);

        retVal.set(Calendar.HOUR_OF_DAY, h);
        retVal.set(Calendar.MINUTE, m);

        return retVal;
    }
    public ZenithValue getZenithOffset() {
        return this.zenith;
    }

    /**
     * Approximates the sun's ecliptic longitude in degrees by spreading days since March 21 over
     * 360 degrees per 365 days. Example: June 21 in a common year is day 172 and March 21 is day
     * 80, so 92 days give 92 * 360 / 365 = 90.74 degrees.
     */
    public double getLambdaSun() {
        ZodiacSign retVal = ZodiacSign.Unknown;
        // The current moment moved to March 21 of the held date's year; only its day of year is
        // read.
        Calendar cd = Calendar.getInstance();
        cd.set(Calendar.YEAR, this.date.get(Calendar.YEAR));
        cd.set(Calendar.MONTH, Calendar.MARCH);
        cd.set(Calendar.DAY_OF_MONTH, 21);

        // days since the spring equinox (March 21)
        int doy = this.date.get(Calendar.DAY_OF_YEAR) - cd.get(Calendar.DAY_OF_YEAR);

        // Dates before March 21 count from the previous March 21, e.g. February 1 (day 32) gives
        // 32 - 80 + 365 = 317 days, about 312.7 degrees.
        if (doy < 0)
            doy += 365;

        return doy * 360 / 365.0;

    }

        /**
         * Repeats the getLambdaSun computation and picks a 30 degree band. Tropical bands start at
         * March 21 with Aries and include their upper bound; sidereal bands sit one sign earlier,
         * Pisces at 0 to 30, and exclude it. Example: 90.74 degrees is Cancer tropically and
         * Gemini sidereally.
         */
        public ZodiacSign getZodiac(boolean tropical) {
        ZodiacSign retVal = ZodiacSign.Unknown;
        Calendar cd = Calendar.getInstance();
        cd.set(Calendar.YEAR, this.date.get(Calendar.YEAR));
        cd.set(Calendar.MONTH, Calendar.MARCH);
        cd.set(Calendar.DAY_OF_MONTH, 21);

        // days since the spring equinox (March 21)
        int doy = this.date.get(Calendar.DAY_OF_YEAR) - cd.get(Calendar.DAY_OF_YEAR);

        if (doy < 0)
            doy += 365;

        double lambda = doy * 360 / 365.0;

        if(tropical) {
            double delta_tropical = 0;
            retVal = ZodiacSign.Aries;

            if(lambda <= (30 + delta_tropical))
                retVal = ZodiacSign.Aries;
            else if(lambda <= (60 + delta_tropical))
                retVal = ZodiacSign.Taurus;
            else if(lambda <= (90 + delta_tropical))
                retVal = ZodiacSign.Gemini;
            else if(lambda <= (120 + delta_tropical))
                retVal = ZodiacSign.Cancer;
            else if(lambda <= (150 + delta_tropical))
                retVal = ZodiacSign.Leo;
            else if(lambda <= (180 + delta_tropical))
                retVal = ZodiacSign.Virgo;
            else if(lambda <= (210 + delta_tropical))
                retVal = ZodiacSign.Libra;
            else if(lambda <= (240 + delta_tropical))
                retVal = ZodiacSign.Scorpio;
            else if(lambda <= (270 + delta_tropical))
                retVal = ZodiacSign.Sagittarius;
            else if(lambda <= (300 + delta_tropical))
                retVal = ZodiacSign.Capricorn;
            else if(lambda <= (330 + delta_tropical))
                retVal = ZodiacSign.Aquarius;
            else if(lambda <= (360 + delta_tropical))
                retVal = ZodiacSign.Pisces;
            else
                retVal = ZodiacSign.Aries;
        } else { // sidereal
            if(lambda < 30)
                retVal = ZodiacSign.Pisces;
            else if(lambda < 60)
                retVal = ZodiacSign.Aries;
            else if(lambda < 90)
                retVal = ZodiacSign.Taurus;
            else if(lambda < 120)
                retVal = ZodiacSign.Gemini;
            else if(lambda < 150)
                retVal = ZodiacSign.Cancer;
            else if(lambda < 180)
                retVal = ZodiacSign.Leo;
            else if(lambda < 210)
                retVal = ZodiacSign.Virgo;
            else if(lambda < 240)
                retVal = ZodiacSign.Libra;
            else if(lambda < 270)
                retVal = ZodiacSign.Scorpio;
            else if(lambda < 300)
                retVal = ZodiacSign.Sagittarius;
            else if(lambda < 330)
                retVal = ZodiacSign.Capricorn;
            else if(lambda < 360)
                retVal = ZodiacSign.Aquarius;
            else
                retVal = ZodiacSign.Pisces;
        }

        return retVal;
    }

    /**
     * Fills a SeasonInfo with the start of spring, summer, autumn and winter for year. Each season
     * evaluates a fourth-degree polynomial in millennia from 2000 to get a Julian day, and
     * utcOffsetMs is passed to CalculateDate to shift each UT result.
     */
    public static SeasonInfo getSeazonInfo(int year, int utcOffsetMs) {
        SeasonInfo retVal = new SeasonInfo();

        // Millennia from 2000, e.g. 2024 gives 0.024.
        double seasonsCalcConst = (double)(year - 2000) / 1000.0;

        // spring
        double jdn = 2451623.80984 + (365242.37404 * seasonsCalcConst) + (0.05169 * (seasonsCalcConst * seasonsCalcConst)) - (0.00411 * (seasonsCalcConst * seasonsCalcConst * seasonsCalcConst)) - (0.00057 * (seasonsCalcConst * seasonsCalcConst * seasonsCalcConst * seasonsCalcConst));

        // For 2000 the constant is 0, so spring is Julian day 2451623.80984, which CalculateDate
        // turns into 20 March 2000 at 07:26 UT before the offset.
        retVal.spring = CalculateDate(jdn, utcOffsetMs);

        // summer
        jdn = 2451716.56767 + (365241.62603 * seasonsCalcConst) + (0.00325 * (seasonsCalcConst * seasonsCalcConst)) + (0.00888 * (seasonsCalcConst * seasonsCalcConst * seasonsCalcConst)) - (0.00030 * (seasonsCalcConst * seasonsCalcConst * seasonsCalcConst * seasonsCalcConst));

        retVal.summer = CalculateDate(jdn, utcOffsetMs);

        // autumn
        jdn = 2451810.21715 + (365242.01767 * seasonsCalcConst) - (0.11575 * (seasonsCalcConst * seasonsCalcConst)) + (0.00337 * (seasonsCalcConst * seasonsCalcConst * seasonsCalcConst)) + (0.00078 * (seasonsCalcConst * seasonsCalcConst * seasonsCalcConst * seasonsCalcConst));

        retVal.autumn = CalculateDate(jdn, utcOffsetMs);

        // winter
        jdn = 2451900.05952 + (365242.74049 * seasonsCalcConst) - (0.06223 * (seasonsCalcConst * seasonsCalcConst)) - (0.00823 * (seasonsCalcConst * seasonsCalcConst * seasonsCalcConst)) + (0.00032 * (seasonsCalcConst * seasonsCalcConst * seasonsCalcConst * seasonsCalcConst));

        retVal.winter = CalculateDate(jdn, utcOffsetMs);


        return retVal;

    }

    /**
     * Converts a Julian day, counted from noon, into a Calendar: half a day is added so whole
     * numbers fall at midnight, the integer part goes through integer arithmetic to year, month
     * and day, and the fraction becomes hour and minute in UT before utcOffsetMs milliseconds are
     * added.
     */
    static Calendar CalculateDate(double val, int utcOffsetMs)
    {
        Calendar retVal = Calendar.getInstance();
        // Starts from the epoch so seconds and milliseconds, never set below, do not carry the
        // current moment.
        retVal.setTimeInMillis(0);

        long x, y, z, m, d;
        int year, month, day;
        double ut;

        // --- set Gregorian/Julian parameters
        long D3 = 1461L;        // number of days in a 4-yr period
        long D4 = 146097L;      // number of days in a 400-yr period
        long D5 = 1461001L;     // number of days in a 4000-yr period

        // Return year, month, date, and ut
        val += 0.5;     // makes astronomical day number astronomical Julian day number
        int jdn = (int) Math.floor(val);       // jdn = Julian day number; integers indicate midnight
        ut = val - jdn;         // ut = universal time of day (UT) expressed in days

        // --- set Gregorian or Julian calendar as needed ---
        boolean IsJulian = (jdn <= LASTJULJDN);

        // --- convert the day number into year, month and day
        x = jdn + 68569L;
        // Day numbers up to LASTJULJDN use the Julian calendar, which has no 400-year leap
        // correction, hence the other period length and the extra offset.
        if (IsJulian) {
            D3 = 1461L;
            D4 = 146100L;
            D5 = 1461001L;
            x += 38L;
        }

        z = (4L * x) / D4;

        x = x - ((D4 * z + 3L) / 4L);

        y = (4000L * (x + 1L)) / D5;
        x = x - ((D3 * y) / 4L) + 31L;

        m = (80L * x) / 2447L;

        d = x - ((2447L * m) / 80L);

        x = m / 11L;

        m = m + 2L - (12L * x);

        // Trace for day number 2451624: x = 2520193, z = 69, x = 19, y = 0, x = 50, m = 1, d = 20,
        // x = 0, m = 3, y = 2000, giving 20 March 2000.
        y = (100L * (z - 49L)) + y + x;

        year = (int) y;
        month = (int) m;
        day = (int) d;

        if (year <= 0) // convert ZeroAD style year to regular BC-AD year
            year--;

        // Fraction of the day to truncated hours and minutes, e.g. 0.30984 gives 7.44 h, so 07:26.
        int h = (int) (24 * ut);
        int mn = (int) (((24 * ut) - h) * 60);

        retVal.set(Calendar.YEAR, year);
        retVal.set(Calendar.MONTH, month - 1);
        retVal.set(Calendar.DAY_OF_MONTH, day);
        retVal.set(Calendar.HOUR_OF_DAY, h);
        retVal.set(Calendar.MINUTE, mn);
        // The fields above hold UT in the Calendar's own time zone; the offset then moves the
        // moment forward or back.
        retVal.add(Calendar.MILLISECOND, utcOffsetMs);

        return retVal;

    }
}
