package com.fenrebex.dmoon;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Independent check values: the Moon's ecliptic longitude and lit fraction from the short
 * series of Meeus, Astronomical Algorithms ch. 47-48 (about 0.3 degrees, 0.5 percent).
 */
final class MoonSky {

    private MoonSky() {
    }

    private static double[] angles(long utcMillis) {
        double t = (utcMillis / 86400000.0 + 2440587.5 - 2451545.0) / 36525;
        return new double[] {
                Math.toRadians(297.8501921 + 445267.1114034 * t),   // elongation D
                Math.toRadians(357.5291092 + 35999.0502909 * t),    // Sun's anomaly M
                Math.toRadians(134.9633964 + 477198.8675055 * t),   // Moon's anomaly M'
                Math.toRadians(93.2720950 + 483202.0175233 * t),    // latitude argument F
                218.3164477 + 481267.88123421 * t};                 // mean longitude L'
    }

    static double longitude(long utcMillis) {
        double[] a = angles(utcMillis);
        double l = a[4] + 6.289 * Math.sin(a[2]) + 1.274 * Math.sin(2 * a[0] - a[2]) + 0.658 * Math.sin(2 * a[0])
                + 0.214 * Math.sin(2 * a[2]) - 0.186 * Math.sin(a[1]) - 0.114 * Math.sin(2 * a[3]);
        return ((l % 360) + 360) % 360;
    }

    /** Names of the program's moon pictures (mb0, mbNN waxing, mbpNN waning, mb100) within 3 % of the lit fraction. */
    static Set<String> moonImages(long utcMillis) {
        double[] a = angles(utcMillis);
        double phaseAngle = Math.PI - a[0] - Math.toRadians(6.289 * Math.sin(a[2]) - 2.100 * Math.sin(a[1])
                + 1.274 * Math.sin(2 * a[0] - a[2]) + 0.658 * Math.sin(2 * a[0]) + 0.214 * Math.sin(2 * a[2])
                + 0.110 * Math.sin(a[0]));
        double lit = 50 * (1 + Math.cos(phaseAngle));
        boolean waxing = Math.sin(a[0]) > 0;
        Set<String> names = new HashSet<>();
        for (double percent = lit - 3; percent <= lit + 3; percent += 0.5) {
            if (percent <= 0.5) {
                names.add("mb0");
            } else if (percent >= 99) {
                names.add("mb100");
            } else {
                // The pictures step by 2 %, and those below 42 % are named 8 higher.
                int number = (int) percent < 42 ? (int) percent + 8 : (int) percent;
                number -= number % 2;
                if (percent < 90) {
                    names.add(String.format(Locale.ROOT, "%s%02d", waxing ? "mb" : "mbp", number));
                } else {
                    names.add(String.format(Locale.ROOT, "mb%02d", number));
                    names.add(String.format(Locale.ROOT, "mbp%02d", number));
                }
            }
        }
        return names;
    }
}
