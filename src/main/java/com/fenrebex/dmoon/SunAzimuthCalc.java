/*
 * Computes the sun's azimuth for a date, place and UTC offset with low-precision orbital formulas.
 * GetSunAzimuth converts local time to universal time, turns it into a day number with FNday, then
 * calls FNsun. FNsun leaves mean longitude, mean anomaly, right ascension and declination in
 * instance fields, which GetSunAzimuth reads afterwards, so FNsun must run first and every call
 * overwrites them. FNrange wraps angles into [0, 2π), and f0 gives the half-day arc behind daylen.
 */
package com.fenrebex.dmoon;

import java.util.Calendar;
import java.util.TimeZone;

public class SunAzimuthCalc
 {
   private static final String LOG_TAG = "SUNAZIMUTHCALC";
   
   /**
    * Shared between FNsun and GetSunAzimuth: RA is kept in degrees, delta, L and g in radians, and
    * daylen in hours.
    */
   double x,y,z,RA,delta,L,g,daylen;
   double pi=3.1415926535897932384,tpi=2*pi,degs=180/pi,rads=pi/180;
   double SunDia = 0.53;
   /**
    * 34 arcminutes converted to degrees; f0 adds it to half of SunDia.
    */
   double AirRefr = 34.0/60.0;

   /**
    * Returns the sun's azimuth in degrees within [0, 360). Seconds are ignored; the offset keeps
    * its minutes, so +5.5 shifts by 5 hours 30.
    */
   public double GetSunAzimuth(Calendar date, Location location, double timeZoneGMT) {
 	  
 	  // Kept in UTC, so no daylight-saving switch moves the shifted fields.
 	  Calendar utcDate=Calendar.getInstance (TimeZone.getTimeZone("UTC"));
 	  // Zeroing first clears seconds and milliseconds, so only the copied fields remain.
 	  utcDate.setTimeInMillis(0);
 	  utcDate.set(Calendar.YEAR,date.get(Calendar.YEAR));
 	  utcDate.set(Calendar.MONTH,date.get(Calendar.MONTH));
 	  utcDate.set(Calendar.DAY_OF_MONTH,date.get(Calendar.DAY_OF_MONTH));
 	  utcDate.set(Calendar.HOUR_OF_DAY,date.get(Calendar.HOUR_OF_DAY));
 	  utcDate.set(Calendar.MINUTE,date.get(Calendar.MINUTE));
 	  // An offset of +5.5 at local 10:00 adds -330 minutes, giving 04:30 UT, and may roll the date
 	  // back a day.
 	  utcDate.add(Calendar.MINUTE,(int)Math.round(-timeZoneGMT*60));

 	  int year=utcDate.get(Calendar.YEAR);
 	  int m=utcDate.get(Calendar.MONTH)+1;
 	  int d=utcDate.get(Calendar.DAY_OF_MONTH);
 	  // 04:30 becomes 4.5 hours.
 	  float UT=utcDate.get(Calendar.HOUR_OF_DAY)+utcDate.get(Calendar.MINUTE)/60.0f;
 	  
 	  double jd = FNday(year,m,d,UT);
 	 	        
 	  //Azimuth and altitude calculation;
 	
 	  double lambda= FNsun(jd);
 	  double obliq = rads * (23.4393-3.563E-7*jd);
 	  // L converted from radians to degrees, then to hours by dividing by 15, plus 12 hours.
 	  double GMST0 = L*degs/15+12;
 	  // Adding UT and longitude/15 gives local sidereal time in hours, with east longitudes
 	  // counted positive.
 	  double SIDTIME =  UT+GMST0+location.getLongitude().getDoubleValue()/15;
 	 

 	  // Multiplying hours by 15 gives degrees, which suits RA since FNsun stores it in degrees;
 	  // the difference is then converted to radians.
 	  double ha = rads*(15*SIDTIME-RA);
 	  ha = FNrange(ha);
 	  x = Math.cos(ha)*Math.cos(delta);
 	  y = Math.sin(ha)*Math.cos(delta);
 	  z = Math.sin(delta);
 	  // Rotating by the latitude turns the equatorial vector into horizon coordinates, where zhor
 	  // is the sine of the altitude.
 	  double xhor = x * Math.sin(location.getLatitude().getDoubleValue()*rads) - z * Math.cos(location.getLatitude().getDoubleValue()*rads);
 	  double yhor= y;
 	  double zhor = x * Math.cos(location.getLatitude().getDoubleValue()*rads) + z * Math.sin(location.getLatitude().getDoubleValue()*rads);
 	  // Adding π measures the angle from north, and FNrange keeps it in [0, 2π) before the degree
 	  // conversion that is returned.
 	  double azim = Math.atan2(yhor,xhor)+pi;
 	  azim = FNrange(azim);

 	  //Getting suntime info;
 	  double AltRad = Math.asin(zhor);
 	  double altdeg = degs*AltRad;
 	  double azideg = azim*degs;

 	  double alpha = Math.atan2(Math.cos(obliq)*Math.sin(lambda), Math.cos(lambda));
 	  // Equation of time (minutes) for the selected date
 	  double eq = 1440-(L-alpha)*degs*4;

 	  double TimeDiff = f0(location.getLatitude().getDoubleValue(),delta);
 	  
 	  daylen = degs*TimeDiff/7.5;
 	  if( daylen < 0.0001 )
 	  {
 	    daylen = 0.0;
 	  }

 	  double riset = 12.0 - 12.0 * TimeDiff/pi + timeZoneGMT - location.getLongitude().getDoubleValue()/15+eq/60;
 	  double settm = 12.0 + 12.0 * TimeDiff/pi + timeZoneGMT - location.getLongitude().getDoubleValue()/15+eq/60;
 	  double noont=riset+12.0*TimeDiff/pi;
 	  double altmax = 90.0+delta*degs-location.getLatitude().getDoubleValue();
 	  if( altmax > 90.0 )
 	  {
 	    altmax=180.0-altmax;
 	  }

 	  if(noont>24.0)
 		  noont=noont-24.0;
 	  if( riset > 24.0 ) riset=riset-24.0;
 	  if( settm > 24.0 ) settm=settm-24.0;
 	  
 	  return azideg;  
 }

 /**
  * Integer division is intended. FNday(2000,1,1,12) gives 367*2000 − 3500 + 30 + 1 = 730531, minus
  * 730530, plus 0.5, which is 1.5.
  */
 double FNday (int y, int m, int d, float h)
 {
   int luku = 367*y-7*(y + (m+9)/12)/4 + 275*m/9 + d;
   return luku-730530.0+h/24.0;
 };




  double FNrange(double x)
 {
   double b= x/tpi;
   double a = tpi * (b - (long)(b));
   if ( a < 0 ) a = tpi + a;
   return a;
 };


  /**
   * Returns the half-day arc in radians. At latitude 0, fo is 0 and the result is π/2, so daylen
   * is 90/7.5 = 12 hours. fo above 0.99999 is clamped to 1, giving π.
   */
  double f0(double lat, double declin)
 {

   double dfo = rads*(0.5*SunDia+AirRefr); if (lat<0) dfo=-dfo;
   double fo = Math.tan(declin+dfo) * Math.tan(lat*rads);
   if (fo>0.99999)fo=1;
   fo = Math.asin(fo) + pi/2;

   return fo;
 };

/**
 * d is a day number from FNday. As side effects it sets L, g, x, y, RA and delta, and it returns
 * the sun's true longitude in radians.
 */
double FNsun(double d)
 {
   // Compute mean elements
   double w = 282.9404 + 4.70935E-5 * d;
   double M = 356.0470 + 0.9856002585 * d;
   L=FNrange(rads*w+rads*M);
   g = rads*M;
   g = FNrange(g);
   // Compute true longitude and radius vector
   double ec=0.016709-1.151E-9*d;
   double obliq = rads * (23.4393-3.563E-7*d);
   // Eccentric anomaly in degrees, from a single first-order step of Kepler's equation.
   double E = M + degs*ec * Math.sin(g) * (1.0 + ec*Math.cos(g));
   E=degs*FNrange(E*rads);
   x = Math.cos(E*rads) - ec;
   y = Math.sin(E*rads) * Math.sqrt(1.0 - ec*ec);
   double r= Math.sqrt(x*x + y*y);
   double v = Math.atan2(y,x)*degs;
   double lonsun = v + w;
   // v lies in [-180, 180] and w stays near 283 degrees, so one subtraction brings lonsun below
   // 360.
   if ( lonsun > 360.0 ) lonsun = lonsun-360.0;
   x = Math.cos(lonsun*rads) * r;
   y = Math.sin(lonsun*rads) * r;
   // Rotates the ecliptic position by the obliquity into equatorial coordinates.
   double yequat = y * Math.cos(obliq);
   double zequat = y * Math.sin(obliq);
   RA=Math.atan2(yequat,x);
   delta = Math.atan2(zequat,Math.sqrt(x*x+yequat*yequat));
   RA=RA*degs;
   // Mean longitude plus two sine terms of the mean anomaly, wrapped into [0, 2π).
   return FNrange(L+1.915*rads*Math.sin(g)+0.020*rads*Math.sin(2*g));
 }
}
