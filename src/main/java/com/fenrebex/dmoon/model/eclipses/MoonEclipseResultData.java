package com.fenrebex.dmoon.model.eclipses;

/**
 * One visible lunar eclipse as produced by MoonEclipseCalc; times are local.
 */
public class MoonEclipseResultData {

    // DATA

    public CoolData Date;               // Date of eclipse

    public MoonEclipseType EclType;         // (T)otal, (P)artial or (N) for any other type

    public double PenMag;               // Penumbral magnitude

    public double UmbralMag;    // Umbral magnitude

    // TIMES

    // Events that do not occur are null

    public CoolMoonTime PenEclipseBegins,TotalEclipseBegins,PartialEclipseBegins,MidEclipse;
    public CoolMoonTime TotalEclipseEnds,PartialEclipseEnds,PenEclipseEnds;

    // ALTITUDES

    // Altitude (in degrees above horizon) at 1st, 2nd, 3rd event...
    // -1 for events that do not occur

    public double Alt1;
    public double Alt2;
    public double Alt3;
    public double Alt4;
    public double Alt5;
    public double Alt6;
    public double Alt7;

}
