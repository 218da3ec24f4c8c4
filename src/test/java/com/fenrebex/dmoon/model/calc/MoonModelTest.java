/*
 * Checks the moon and sun calculations against reference values for Kyiv. The default zone is set
 * to Kyiv once for the class, so Calendar fields read as local wall-clock time. emulate runs
 * MoonCalc to fill a MoonInfo, and Algo over the same date keeps its own phase, age, illumination,
 * longitude and zodiac on the Algo object, so a test can check both against the same reference.
 * Other tests call the phase-event list, sidereal time and ayanamsa subtraction, moonrise and
 * moonset, and SunCalc and SunAzimuthCalc directly.
 */
package com.fenrebex.dmoon.model.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Reference values: published new and full moon instants, and an independent computation of
 * rise, set and positions for Kyiv (lunar series with parallax, solar position, 1-minute scan).
 */
@RunWith(RobolectricTestRunner.class)
public class MoonModelTest {

    private static final Location KYIV = new Location(50.45, 30.52);

    @BeforeClass
    public static void pinZone() {
        // Set once before any test in the class. It remains the default for anything that runs
        // later in the same JVM.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Kiev"));
    }

    private static Calendar kyiv(int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // The year is fixed at 2024; the 1-based month is shifted for Calendar, and clear() zeroes
        // seconds and milliseconds.
        c.set(2024, month - 1, day, hour, minute);
        return c;
    }

    private static double minutesOfDay(Calendar c) {
        // Minutes since local midnight, with seconds as a fraction: 15:59:30 gives 959.5.
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE) + c.get(Calendar.SECOND) / 60.0;
    }

    /** Runs MoonCalc, then Algo over it, as MoonActivity.emulate does. */
    private static MoonInfo emulate(Calendar date, Algo algo) {
        MoonCalc mc = new MoonCalc();
        MoonInfo mi = mc.basicCalc(date);
        // advancedCalc adds the place-dependent values for KYIV to the MoonInfo that basicCalc
        // built.
        mc.advancedCalc(mi, KYIV, 2);
        algo.newPhase(date, 2);
        // Algo's results stay on the algo object and are read through its getters, not through the
        // returned MoonInfo.
        algo.phasehunt(date, 2);
        return mi;
    }

    @Test
    public void newMoonAndFullMoonPhaseAgeIlluminationAndZodiac() {
        // New moon 2024-01-11 11:57 UTC, in Capricorn; full moon 2024-01-25 17:54 UTC, in Leo.
        Algo algo = new Algo();
        algo.setUseTropicalZodiac(true);
        MoonInfo mi = emulate(kyiv(1, 11, 13, 57), algo);
        // Near the new moon, the age may fall just after 0 or just before the end of the lunation,
        // so both sides pass.
        assertTrue(mi.getAge() < 0.3 || mi.getAge() > 29.2);
        assertEquals(0, mi.getVisible(), 0.5);
        assertEquals(MoonPhase.New, mi.getPhase());
        assertEquals(ZodiacSign.Capricorn, mi.getZodiac());
        assertEquals(MoonPhase.New, algo.getPhase2());
        assertEquals(0, algo.getVisible2(), 0.5);
        assertEquals(ZodiacSign.Capricorn, algo.getZodiac2());

        mi = emulate(kyiv(1, 25, 19, 54), algo);
        // 14.77 is half of a 29.53-day lunation. The 0.8 tolerance also admits the 14.25 days
        // elapsed since the new moon of 11 January, which is 0.52 away.
        assertEquals(14.77, mi.getAge(), 0.8);
        assertEquals(100, mi.getVisible(), 0.5);
        assertEquals(MoonPhase.Full, mi.getPhase());
        assertEquals(ZodiacSign.Leo, mi.getZodiac());
        // This full moon stood at 5 deg 15' of Leo.
        assertEquals(5.25, mi.getPositionInZodiacSign().getDoubleValue(), 0.3);
        assertEquals(MoonPhase.Full, algo.getPhase2());
        assertEquals(100, algo.getVisible2(), 0.5);
        assertEquals(ZodiacSign.Leo, algo.getZodiac2());
        // MoonCalc's longitude and Algo's must agree to a tenth of a degree.
        assertEquals(mi.getLongitude().getDoubleValue(), algo.getLO(), 0.1);

        // First quarter 2024-01-18 03:52 UTC: half lit, a quarter of the month old.
        mi = emulate(kyiv(1, 18, 5, 52), algo);
        assertEquals(50, mi.getVisible(), 1);
        assertEquals(50, algo.getVisible2(), 0.5);
        // 7.38 days is a quarter of 29.53.
        assertEquals(7.38, algo.getAge2(), 0.05);
    }

    @Test
    public void phaseEventsOfAYearListEveryLunationOnce() {
        // Full moons of 2024 (UTC): the one of 17 October falls in the lunation between the
        // month starts of October and November.
        int[][] fullMoons = {{1, 25}, {2, 24}, {3, 25}, {4, 23}, {5, 23}, {6, 22}, {7, 21}, {8, 19}, {9, 18},
                {10, 17}, {11, 15}, {12, 15}};
        List<String> shown = new ArrayList<>();
        // Keeps only full-moon events, turned into month/day in the Kyiv default zone.
        for (PhaseEvent event : PhaseEvent.calcFromYear(2024, 0)) {
            if (event.getMoonPhase() == MoonPhase.Full) {
                Calendar c = Calendar.getInstance();
                c.setTime(event.getDate());
                shown.add((c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH));
            }
        }
        List<String> expected = new ArrayList<>();
        for (int[] day : fullMoons) {
            expected.add(day[0] + "/" + day[1]);
        }
        // The list must equal the twelve dates in order, so a lunation counted twice or missed
        // fails.
        assertEquals(expected, shown);
    }

    @Test
    public void siderealTimeCountsTheTimeOfDayOnce() {
        // Greenwich mean sidereal time at 2000 January 1, 12h UT: 18h 41m 50.5s.
        Calendar noon = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        noon.clear();
        noon.set(2000, Calendar.JANUARY, 1, 12, 0);
        Calendar lst = new Algo().getSiderealTime(noon, 0);
        // 18h 41m 50.5s compared to the minute: 18 * 60 + 41 = 1121.
        assertEquals(18 * 60 + 41, lst.get(Calendar.HOUR_OF_DAY) * 60 + lst.get(Calendar.MINUTE));
    }

    @Test
    public void siderealSystemsSubtractTheirAyanamsa() {
        // Ayanamsa in 2024: Lahiri 24 deg 11', Fagan-Bradley 25 deg 04'.
        Calendar full = kyiv(1, 25, 19, 54);
        Algo tropical = new Algo();
        tropical.setUseTropicalZodiac(true);
        tropical.newPhase(full, 2);
        // Each row pairs a SiderealSystem ordinal, stored as a double to fit the array and cast
        // back, with its ayanamsa in degrees: 24 deg 11' = 24.18 and 25 deg 04' = 25.07.
        double[][] systems = {{SiderealSystem.Lahiri.ordinal(), 24.18}, {SiderealSystem.FaganBradley.ordinal(), 25.07}};
        for (double[] system : systems) {
            Algo sidereal = new Algo();
            sidereal.setUseTropicalZodiac(false);
            sidereal.setSiderealSystem(SiderealSystem.values()[(int) system[0]]);
            sidereal.newPhase(full, 2);
            assertEquals(system[1], tropical.getLO() - sidereal.getLO(), 0.05);
            // The tropical full moon near 125.25 degrees (5.25 Leo) minus 24.18 is about 101.1,
            // which lies in Cancer, 90 to 120 degrees.
            assertEquals(ZodiacSign.Cancer, sidereal.getZodiac2());
        }
    }

    @Test
    public void moonriseMoonsetAndAzimuthsForAPlaceAndDay() {
        MoonInfo mi = emulate(kyiv(1, 25, 22, 0), new Algo());
        assertTrue(mi.getMoonrise().getSet() && mi.getMoonset().getSet());
        // Times are checked within 5 minutes and azimuths within 2 degrees.
        assertEquals(15 * 60 + 59, minutesOfDay(mi.getMoonrise().getTimeStamp()), 5);
        assertEquals(50.6, mi.getMoonrise().getAzimuth().getDoubleValue(), 2);
        assertEquals(8 * 60 + 7, minutesOfDay(mi.getMoonset().getTimeStamp()), 5);
        assertEquals(311.2, mi.getMoonset().getAzimuth().getDoubleValue(), 2);
        // The rise belongs to the 25th, even though the query is made at 22:00.
        assertEquals(25, mi.getMoonrise().getTimeStamp().get(Calendar.DAY_OF_MONTH));
        assertEquals(122.2, mi.getAzimuth().getAzimuth().getDoubleValue(), 2);
        assertEquals(51.2, mi.getAltitude(), 1);

        // The moon rises just after midnight on the 4th: none on the 3rd, and it still sets.
        mi = emulate(kyiv(1, 3, 12, 0), new Algo());
        // getSet is false for a day without a moonrise.
        assertFalse(mi.getMoonrise().getSet());
        assertTrue(mi.getMoonset().getSet());
        assertEquals(11 * 60 + 22, minutesOfDay(mi.getMoonset().getTimeStamp()), 5);
    }

    @Test
    public void sunriseSunsetAndSunAzimuth() {
        Calendar noon = kyiv(1, 25, 12, 0);
        SunCalc sunCalc = new SunCalc(noon, KYIV, 2);
        // Sun times are checked within 2 minutes.
        assertEquals(7 * 60 + 44, minutesOfDay(sunCalc.getRiseTime()), 2);
        assertEquals(16 * 60 + 38, minutesOfDay(sunCalc.getSetTime()), 2);
        // Near local noon, the sun stands almost due south, at 177.45 degrees azimuth.
        assertEquals(177.45, new SunAzimuthCalc().GetSunAzimuth(noon, KYIV, 2), 0.5);
        assertEquals(20.48, new SunAzimuthCalc().GetSunAltitude(noon, KYIV, 2), 0.3);
    }
}
