package com.fenrebex.dmoon.model.eclipses;

/**
 * One solar eclipse; AorT fields and the duration apply only to annular or total eclipses.
 */
public class SunEclipseResultData {

    // DATA

    public CoolData Date;              // Date of eclipse

    public double EclipseMag;   // Eclipse magnitude

    public SunEclipseType EclType;          // (A)nnular, (T)otal or (P)artial

    public double EclipseObs;   // Eclipse obscuration

    // TIMES

    public CoolSunTime AorTEclipseBegins,PartialEclipseBegins,MaximumEclipse;

    public CoolSunTime AorTEclipseEnd,PartialEclipseEnds;

    // AorTEclipseDuration is the annular or total eclipse duration

    public CoolDuration AorTEclipseDuration;

    // ALTITUDES-AZIMUTH OF THE SUN

    // Altitude (in degrees above horizon) at 1st, 2nd, 3rd contact

    public double Alt1,Alt2,Alt3;

    // Azimuth at maximum eclipse

    public double Azi;

}
