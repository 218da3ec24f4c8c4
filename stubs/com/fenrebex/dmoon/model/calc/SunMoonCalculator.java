package com.fenrebex.dmoon.model.calc;

/**
 * Stand-in for the outside SunMoonCalculator class that Algo uses and that no registry serves:
 * written for this project from its callers (Algo, MoonCalc). It computes the Moon's geocentric
 * ecliptic longitude and latitude with the main periodic terms of the lunar theory (about 0.01
 * degree), and from them its right ascension and declination, and the Sun's ecliptic longitude
 * (equation of the centre). The observer's place is taken and not used.
 */
public class SunMoonCalculator {

    /**
     * Angles in radians.
     */
    public static class Ephemeris {
        public double eclipticLongitude, eclipticLatitude, rightAscension, declination;
    }

    public Ephemeris sun, moon;

    private final double t;

    // {D, M, M', F, coefficient in 1e-6 degree}
    private static final int[][] LONGITUDE_TERMS = {
            {0, 0, 1, 0, 6288774}, {2, 0, -1, 0, 1274027}, {2, 0, 0, 0, 658314}, {0, 0, 2, 0, 213618},
            {0, 1, 0, 0, -185116}, {0, 0, 0, 2, -114332}, {2, 0, -2, 0, 58793}, {2, -1, -1, 0, 57066},
            {2, 0, 1, 0, 53322}, {2, -1, 0, 0, 45758}, {0, 1, -1, 0, -40923}, {1, 0, 0, 0, -34720},
            {0, 1, 1, 0, -30383}, {2, 0, 0, -2, 15327}, {0, 0, 1, 2, -12528}, {0, 0, 1, -2, 10980},
            {4, 0, -1, 0, 10675}, {0, 0, 3, 0, 10034}, {4, 0, -2, 0, 8548}, {2, 1, -1, 0, -7888},
            {2, 1, 0, 0, -6766}, {1, 0, -1, 0, -5163}, {1, 1, 0, 0, 4987}, {2, -1, 1, 0, 4036}};
    private static final int[][] LATITUDE_TERMS = {
            {0, 0, 0, 1, 5128122}, {0, 0, 1, 1, 280602}, {0, 0, 1, -1, 277693}, {2, 0, 0, -1, 173237},
            {2, 0, -1, 1, 55413}, {2, 0, -1, -1, 46271}, {2, 0, 0, 1, 32573}, {0, 0, 2, 1, 17198},
            {2, 0, 1, -1, 9266}, {0, 0, 2, -1, 8822}};

    /**
     * Date and time in UT, month 1..12; observer's longitude and latitude in radians.
     */
    public SunMoonCalculator(int year, int month, int day, int hour, int minute, int second,
                             double obsLon, double obsLat) {
        if (month < 3) {
            year--;
            month += 12;
        }
        int a = year / 100;
        int b = 2 - a + a / 4;
        double jd = Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5
                + (hour + minute / 60.0 + second / 3600.0) / 24.0;
        t = (jd - 2451545.0) / 36525.0;
    }

    public void calcSunAndMoon() {
        double meanLongitude = 218.3164477 + 481267.88123421 * t;
        double[] args = {297.8501921 + 445267.1114034 * t, 357.5291092 + 35999.0502909 * t,
                134.9633964 + 477198.8675055 * t, 93.2720950 + 483202.0175233 * t};
        // Terms with the Sun's anomaly shrink as the Earth's orbit becomes rounder.
        double e = 1 - 0.002516 * t;

        double longitude = meanLongitude + sum(LONGITUDE_TERMS, args, e);
        double latitude = sum(LATITUDE_TERMS, args, e);
        double obliquity = Math.toRadians(23.4392911 - 0.0130042 * t);

        double sunAnomaly = Math.toRadians(args[1]);
        sun = new Ephemeris();
        sun.eclipticLongitude = Math.toRadians(((280.46646 + 36000.76983 * t
                + (1.914602 - 0.004817 * t) * Math.sin(sunAnomaly) + 0.019993 * Math.sin(2 * sunAnomaly))
                % 360 + 360) % 360);

        moon = new Ephemeris();
        moon.eclipticLongitude = Math.toRadians(((longitude % 360) + 360) % 360);
        moon.eclipticLatitude = Math.toRadians(latitude);
        double l = moon.eclipticLongitude, b = moon.eclipticLatitude;
        moon.rightAscension = Math.atan2(Math.sin(l) * Math.cos(obliquity) - Math.tan(b) * Math.sin(obliquity),
                Math.cos(l));
        if (moon.rightAscension < 0) {
            moon.rightAscension += 2 * Math.PI;
        }
        moon.declination = Math.asin(Math.sin(b) * Math.cos(obliquity)
                + Math.cos(b) * Math.sin(obliquity) * Math.sin(l));
    }

    private static double sum(int[][] terms, double[] args, double e) {
        double result = 0;
        for (int[] term : terms) {
            double angle = term[0] * args[0] + term[1] * args[1] + term[2] * args[2] + term[3] * args[3];
            result += term[4] * Math.pow(e, Math.abs(term[1])) * Math.sin(Math.toRadians(angle % 360));
        }
        return result / 1e6;
    }
}
