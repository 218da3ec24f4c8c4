/*
 * Computes when and how high a lunar eclipse is seen from one observer, using a flat table of
 * eclipse records. calculatefor stores the observer in obsvconst through readform, then reads the
 * table 22 values at a time and drops records whose type code is above the filter. For each record
 * it keeps, getall fills the seven event arrays through populatecircumstances, and records with no
 * visible event are skipped. The rest become dates, local times and rounded altitudes. All working
 * state sits in instance arrays that each record reuses, so calls on one instance must not
 * overlap.
 */
package com.fenrebex.dmoon.model.eclipses;

import java.util.ArrayList;

public class MoonEclipseCalc {
    /**
     * Slots: [0] latitude and [1] longitude in radians (south and east negative), [2] height, [3]
     * time-zone offset in hours (east negative), [4] offset of the current record in t, [5]
     * type-filter value.
     */
    double[] obsvconst = new double[6];
    /**
     * Each event array uses [1] event time, [2] hour angle and [3] declination in radians, [4]
     * altitude in radians, and [5] status: 0 visible, 1 the event does not occur, 2 below the
     * horizon limit.
     */
    double[] p1 = new double[6], u1 = new double[6], u2 = new double[6], mid = new double[6], u3 = new double[6], u4 = new double[6], p4 = new double[6];
    ArrayList loadedtimeperiods = new ArrayList();

    public MoonEclipseCalc() {
        for (int i = 0; i < 6; ++i) {
            obsvconst[i] = 0.0D;
            p1[i] = 0.0D;
            u1[i] = 0.0D;
            u2[i] = 0.0D;
            mid[i] = 0.0D;
            u3[i] = 0.0D;
            u4[i] = 0.0D;
            p4[i] = 0.0D;
        }

    }

    /**
     * Quadratics in the event time x give sdt and the declination. The hour angle has the
     * longitude subtracted. Altitude comes from sin(alt) = sin(lat)sin(dec) +
     * cos(lat)cos(dec)cos(H), then is lowered by the asin of a term built from t[g+7] and
     * cos(alt).
     */
    private void populatecircumstances(double[] t, double[] r) {
        int g = (int) obsvconst[4];
        double x = r[1];
        double sdt = (t[g + 16] + t[g + 17] * x + t[g + 18] * x * x);
        double decl = (t[g + 19] + t[g + 20] * x + t[g + 21] * x * x) * Math.PI / 180.0;
        r[3] = decl;
        double hla = 15.0 * (t[g + 6] + (x-t[g + 2] / 3600.0) * 1.00273791) - sdt;
 
        r[2] = hla * Math.PI / 180.0 - obsvconst[1];

        double sina=Math.sin(obsvconst[0]);

        r[4]=Math.asin(sina*Math.sin(decl)+Math.cos(obsvconst[0])*Math.cos(decl)*Math.cos(r[2]));

        double deltapta=Math.sin(t[g+7]*Math.PI/180.0)*Math.cos(r[4]);

        r[4]=r[4]-Math.asin(deltapta);

        // below the horizon limit the event is marked as not visible
        if (r[4] * 180.0 / Math.PI < (t[g + 8] - 0.5667)) {
            r[5] = 2.0;
        } else {
            // An altitude between the limit and zero is stored as 0 and still counts as visible.
            if (r[4] < 0.0) {
		r[4]=0.0; r[5]=0.0;
	    } else r[5]=0.0;
        }


    }

    /**
     * Each call writes slot [5] of all seven arrays, either through populatecircumstances or by
     * setting it to 1, so flags left by an earlier record never carry over.
     */
    private void getall(double[] t) {
        int g = (int) obsvconst[4];
        p1[1] = t[g + 9];
        populatecircumstances(t, p1);
        mid[1] = t[g + 12];
        populatecircumstances(t, mid);
        p4[1] = t[g + 15];
        populatecircumstances(t, p4);


        // A code below 3 fills the umbral contacts, and a code below 2 also fills the total-phase
        // ones. For example, code 2 computes u1 and u4 but marks u2 and u3 as not occurring.
        if (t[g + 5] < 3) {
            u1[1] = t[g + 10];
            populatecircumstances(t, u1);
            u4[1] = t[g + 14];
            populatecircumstances(t, u4);

            if (t[g + 5] < 2) {
                u2[1] = t[g + 11];
                u3[1] = t[g + 13];
                populatecircumstances(t, u2);
                populatecircumstances(t, u3);
            } else {
                u2[5] = 1.0;
                u3[5] = 1.0;
            }

        } else {
            u1[5] = 1.0;
            u2[5] = 1.0;
            u3[5] = 1.0;
            u4[5] = 1.0;
        }

        // the eclipse is skipped when no event of it is visible
        if (p1[5] != 0 && u1[5] != 0 && u2[5] != 0 && mid[5] != 0 && u3[5] != 0 && u4[5] != 0 && p4[5] != 0) {
            // calculatefor reads 1 here as the skip marker. Otherwise mid holds only 0 or 2,
            // because it is always computed.
            mid[5] = 1.0;
        }

    }

    /**
     * Shifts the record's day number back by t[g+1] hours. It then forms the local hour hg (event
     * time plus t[g+1], minus the time zone and a seconds correction) and moves the day by one
     * when hg leaves 0..24. Finally it converts the day number to a calendar date, adding the
     * century correction at or above 2299160.
     */
    private CoolData getdate(double[] t, double[] q) {
        CoolData d = new CoolData();
        double da, a, b, c, e, dc, dd, hg;
        int g = (int) obsvconst[4];
        da = Math.floor(t[g] - t[g + 1] / 24.0);
        hg = q[1] + t[g + 1] - obsvconst[3] - (t[g + 2] - 30.0) / 3600.0;
        if (hg < 0.0) {
            da = da - 1.0;
        }
        if (hg >= 24.0) {
            da = da + 1.0;
        }
        if (da >= 2299160.0) {
            a = Math.floor((da - 1867216.25) / 36524.25);
            da = da + 1.0 + a - Math.floor(a / 4.0);
        }
        a = da + 1525.0;
        dc = Math.floor((a - 122.1) / 365.25);
        e = Math.floor(365.25 * dc);
        b = Math.floor((a - e) / 30.6001);
        dd = a - e - Math.floor(30.6001 * b);
        // When b is below 13.5 the month is b-1, otherwise b-13. Months after February take the
        // year dc-4716, and January and February take dc-4715. Months is stored as c-1, so January
        // is 0.
        c = b - ((b < 13.5) ? 1 : 13);

        if (c > 2.5) {
            d.Years = (int) dc - 4716;
        } else {
            d.Years = (int) dc - 4715;
        }

        d.Months = (int) c - 1;
        d.Days = (int) dd;

        return d;
    }

    /**
     * Uses the same local hour as getdate, wrapped into 0..24. For example, hg = -0.25 becomes
     * 23.75, which gives 23 h and floor(23.75*60 - 23*60) = 45 min.
     */
    private CoolMoonTime gettime(double[] t, double[] q) {
        CoolMoonTime d = new CoolMoonTime();
        double hg;
        int g = (int) obsvconst[4];
        hg = q[1] + t[g + 1] - obsvconst[3] - (t[g + 2] - 30.0) / 3600.0;
        if (hg < 0.0) {
            hg = hg + 24.0;
        }
        if (hg >= 24.0) {
            hg = hg - 24.0;
        }
        d.Hours = (int) Math.floor(hg);
        d.Minutes = (int) Math.floor(hg * 60.0 - Math.floor(hg) * 60.0);
        return d;
    }

    /**
     * Rounds to whole degrees, half up: 0.2 rad is 11.46 degrees, and floor(11.96) gives 11.
     */
    private double getalt(double[] q) {
        return Math.floor(q[4] * 180.0 / Math.PI + 0.5);
    }

    /**
     * Any NS other than "S" counts as north, and any EW other than "E" counts as west. For
     * example, 45 30 0 with "S" gives -45.5 degrees before conversion to radians.
     */
    private void readform(int dega, int mina, int sega, String NS, int dego, int mino, int sego, String EW, double h, int tzHours, int tzMinutes, String tzEW, MoonEclipseType typeFilter) {
        obsvconst[0] = dega + mina / 60.0 + sega / 3600.0;

        if ("S".equals(NS)) {
            obsvconst[0] = obsvconst[0] * (-1.0);
        }

        obsvconst[0] = obsvconst[0] * Math.PI / 180.0;
        obsvconst[1] = dego + mino / 60.0 + sego / 3600.0;

        if ("E".equals(EW)) {
            obsvconst[1] = obsvconst[1] * (-1.0);
        }

        obsvconst[1] = obsvconst[1] * Math.PI / 180.0;
        obsvconst[2] = h;
        obsvconst[3] = tzMinutes;
        obsvconst[3] = tzHours + obsvconst[3] / 60.0;

        if ("E".equals(tzEW)) {
            obsvconst[3] = obsvconst[3] * (-1.0);
        }

        obsvconst[4] = 0.0;
        obsvconst[5] = typeFilter.getValue();

    }

    /**
     * t holds 22-value records starting at index 1, so t.length - 1 must be a multiple of 22, or
     * the last record reads past the end.
     */
    public ArrayList<Eclipse> calculatefor(double t[], int dega, int mina, int sega, String NS, int dego, int mino, int sego, String EW, double h, int tzHours, int tzMinutes, String tzEW, MoonEclipseType typeFilter) {
        readform(dega, mina, sega, NS, dego, mino, sego, EW, h, tzHours, tzMinutes, tzEW, typeFilter);
        ArrayList<Eclipse> moonEclipses = new ArrayList<Eclipse>(t.length);
        for (int g = 1; g < t.length; g = g + 22) {
            // T (1) keeps only code 1, P (2) keeps codes 1 and 2, and N (4) keeps every code up to
            // 4.
            if (t[g + 5] <= obsvconst[5]) {
                obsvconst[4] = g;
                getall(t);
                if (mid[5] != 1) {
                    MoonEclipseResultData ed = new MoonEclipseResultData();
                    // The date is taken from p1, the first contact, so an eclipse that crosses
                    // midnight is dated by its start.
                    ed.Date = getdate(t, p1);
                    if ((int) t[g + 5] == 1) {
                        ed.EclType = MoonEclipseType.T;
                    } else if ((int) t[g + 5] == 2) {
                        ed.EclType = MoonEclipseType.P;
                    } else {
                        ed.EclType = MoonEclipseType.N;
                    }
                    ed.PenMag = t[g + 3];
                    ed.UmbralMag = t[g + 4];
                    ed.PenEclipseBegins = gettime(t, p1);
                    ed.Alt1 = getalt(p1);
                    // Events with status 1 get a null time and altitude -1. Events below the limit
                    // (status 2) are still reported with their time and altitude.
                    if (u1[5] == 1) {
                        ed.PartialEclipseBegins = null;
                        ed.Alt2 = -1;
                    } else {
                        ed.PartialEclipseBegins = gettime(t, u1);
                        ed.Alt2 = getalt(u1);
                    }
                    if (u2[5] == 1) {
                        ed.TotalEclipseBegins = null;
                        ed.Alt3 = -1;
                    } else {
                        ed.TotalEclipseBegins = gettime(t, u2);
                        ed.Alt3 = getalt(u2);
                    }
                    ed.MidEclipse = gettime(t, mid);
                    ed.Alt4 = getalt(mid);
                    if (u3[5] == 1) {
                        ed.TotalEclipseEnds = null;
                        ed.Alt5 = -1;
                    } else {
                        ed.TotalEclipseEnds = gettime(t, u3);
                        ed.Alt5 = getalt(u3);
                    }
                    if (u4[5] == 1) {
                        ed.PartialEclipseEnds = null;
                        ed.Alt6 = -1;
                    } else {
                        ed.PartialEclipseEnds = gettime(t, u4);
                        ed.Alt6 = getalt(u4);
                    }
                    ed.PenEclipseEnds = gettime(t, p4);
                    ed.Alt7 = getalt(p4);


                    Eclipse eclipse = new Eclipse();
                    eclipse.setMoonEclipse(ed);
                    moonEclipses.add(eclipse);
                }
            }
        }
        return moonEclipses;
    }
}
