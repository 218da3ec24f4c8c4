package com.fenrebex.dmoon.model.calc;

import android.util.Log;

import java.util.Calendar;
import java.util.Date;

//Calculates the approximate moon phase, age, distance and ecliptic longitude
//for a given date and time, together with the zodiac sign, moon station and
//nakshatra derived from that longitude.
public class Algo {
	
	private double
	pi = 3.1415926535897932384, //used for accurate calculations in radians
	epoch = 2444238.5, //base date for E. Tables
	elonge = 278.83354, //ecliptic longitude of the sun at epoch 1980.0
	elongp = 282.596403, //ecliptic longitude of the sun at perihelion
	eccent = 0.016718, //eccentricity of Earth's orbit
	sunsmax = 1.495985e8, //semi-major axis of Earth's orbit, km
	sunangsiz = 0.533128, //sun's angular size, degrees, at semi-major axis distance
	mmlong = 64.975464, //moon's mean longitude at the epoch
	mmlongp = 349.383063, //mean longitude of the perigee at the epoch
	mlnode = 151.950429, //mean longitude of the node at the epoch
	minc = 5.145396, //inclination of the Moon's orbit
	mecc = 0.054900, //eccentricity of the Moon's orbit
	mangsiz = 0.5181, //moon's angular size at distance a from Earth
	msmax = 384401, //semi-major axis of Moon's orbit in km
	mparallax = 0.9507, //moon's parallax at distance a from Earth
	synmonth = 29.53058868, //synodic month (new Moon to new Moon)
	kmean = 0.985647332099084, //mean daily motion of the sun, degrees
	EPSILON = 1.0e-6; //Convergence criterion for solving Kepler equation

	/**
	 * kec equals sqrt((1 + eccent) / (1 - eccent)): sqrt(1.016718 / 0.983282) is about 1.01686.
	 */
	private double
	kec = 1.01686011182163, //precomputed constant for solving Kepler equation
	 torad = 0.017453292519943; //precomputed constant for converting degrees to radian
	
	 private double
	 todeg = 57.29577951308232; //precomputed constant for converting radian to degrees
	 
    private boolean useTropicalZodiac = false;

    /**
     * Reduces any angle to [0, 360). It uses floor rather than %, so negative input wraps too: -30
     * gives 330 and 725 gives 5.
     */
    public double fixangle(double a) {
    	return ((a) - 360.0 * (Math.floor((a) / 360.0)));
    }

    public double dsin(double x) {
    	return (Math.sin(torad * (x)));
    }
    public double dcos(double x) {
    	return (Math.cos(torad * (x)));
    }

    /**
     * Newton iteration for the eccentric anomaly. It takes the mean anomaly in degrees and returns
     * radians. It stops once the residual is at most EPSILON radians and converges quickly because
     * eccent is small.
     */
    public double kepler(double m){
    	double ec = m = torad * m, t;
    	do {
    		t = ec - eccent * Math.sin(ec) - m;
    		ec -= t / (1.0 - eccent * Math.cos(ec));
    	} while (Math.abs(t) > EPSILON);
    	return ec;
    }

    // Calculates time of the mean new Moon for a given base date.
    // The argument k is the precomputed synodic month index, given by:
    // k = (year - 1900) * 12.3685
    // where year is expressed as a year and fractional year.
    public double meanphase(double sdate, double k){
    	double t, t2, t3;
    	// Julian centuries since 2415020.0. sdate only feeds the small t-terms.
    	t = (sdate - 2415020.0) / 36525;
    	t2 = t * t;
    	t3 = t2 * t;
    	return 2415020.75933 + synmonth * k
    	+ 0.0001178 * t2 - 0.000000155 * t3 + 0.00033 * dsin(166.56 + 132.87 * t - 0.009173 * t2);
    }
    
    // Returns the true time of the given phase (0.0, 0.25, 0.5 or 0.75) of lunation k,
    // or -1.0 for any other phase.
    public double truephase(double k, double phase){
    	
    	double pt, t, t2, t3, m, mprime, f;
    	  	
    	k = k + phase;
    	// k already includes the phase fraction, so a quarter uses a fractional lunation index.
    	t = k / 1236.85; // Time in Julian centuries from 1900 January 0.5.
    	t2 = t * t;
    	t3 = t2 * t;
    	pt = 2415020.75933 + synmonth * k
    		+ 0.0001178 * t2
	    	- 0.000000155 * t3
	    	+ 0.00033 * dsin(166.56 + 132.87 * t - 0.009173 * t2); // Time of mean phase.
    	m = 359.2242 + 29.10535608 * k - 0.0000333 * t2 - 0.00000347 * t3; // Sun's mean anomaly.
    	mprime = 306.0253 + 385.81691806 * k + 0.0107306 * t2 + 0.00001236 * t3; // Moon's mean anomaly.
    	f = 21.2964 + 390.67050646 * k - 0.0016528 * t2 - 0.00000239 * t3; // Moon's argument of latitude.

    	// Phases are matched within 0.01, so only 0, 0.25, 0.5 and 0.75 receive corrections.
    	if ((phase < 0.01) || (Math.abs(phase - 0.5) < 0.01))
	    	{ // Corrections for New and Full Moon
	    	pt += (0.1734 - 0.000393 * t) * dsin(m)
		    	+ 0.0021 * dsin(2 * m)
		    	- 0.4068 * dsin(mprime)
		    	+ 0.0161 * dsin(2 * mprime)
		    	- 0.0004 * dsin(3 * mprime)
		    	+ 0.0104 * dsin(2 * f)
		    	- 0.0051 * dsin(m + mprime)
		    	- 0.0074 * dsin(m - mprime)
		    	+ 0.0004 * dsin(2 * f + m)
		    	- 0.0004 * dsin(2 * f - m)
		    	- 0.0006 * dsin(2 * f + mprime)
		    	+ 0.0010 * dsin(2 * f - mprime)
		    	+ 0.0005 * dsin(m + 2 * mprime);
	    	}
    	else if ((Math.abs(phase - 0.25) < 0.01 || (Math.abs(phase - 0.75) < 0.01)))
	    	{
	    	pt += (0.1721 - 0.0004 * t) * dsin(m)
		    	+ 0.0021 * dsin(2 * m)
		    	- 0.6280 * dsin(mprime)
		    	+ 0.0089 * dsin(2 * mprime)
		    	- 0.0004 * dsin(3 * mprime)
		    	+ 0.0079 * dsin(2 * f)
		    	- 0.0119 * dsin(m + mprime)
		    	- 0.0047 * dsin(m - mprime)
		    	+ 0.0003 * dsin(2 * f + m)
		    	- 0.0004 * dsin(2 * f - m)
		    	- 0.0006 * dsin(2 * f + mprime)
		    	+ 0.0021 * dsin(2 * f - mprime)
		    	+ 0.0003 * dsin(m + 2 * mprime)
		    	+ 0.0004 * dsin(m - 2 * mprime)
		    	- 0.0003 * dsin(2 * m + mprime);
	    	// Within the quarter branch, phase below 0.5 can only be 0.25.
	    	if (phase < 0.5)
	    		// First quarter correction.
		    	pt += 0.0028
	    		- 0.0004 * dcos(m)
	    		+ 0.0003 * dcos(mprime);
	    	else
	    		// Last quarter correction.
		    	pt += -0.0028
	    		+ 0.0004 * dcos(m)
	    		- 0.0003 * dcos(mprime);
	    	}
    	else
	    	return -1.0;// ERROR.
    	return pt;
    	}

    // Local sidereal time (hour and minute set on a new Calendar) for the given date and longitude
    public Calendar getSiderealTime(Calendar for_calendar, double longitude){
    	// Fields other than hour and minute stay at the current time. If anything throws, the
    	// current time is returned unchanged.
    	Calendar toReturn = Calendar.getInstance();
    	try{
    		// ucttoj already counts the time of day.
    		double days = ucttoj(for_calendar) - 2451545.0;
    		// equation of the equinoxes, in hours
    		double eqeq = (-0.000319 * Math.sin(125.04 - 0.052954 * days)
    			- 0.000024 * Math.sin(2.0 * (280.47 + 0.98565 * days))) * Math.cos(23.4393 - 0.0000004 * days);
    		double gmst = 18.697374558 + 24.06570982441908 * days;
    		// Reduces GMST to [0, 24) hours. Subtracting longitude/15 treats west as positive.
    		// Only a negative total is wrapped.
    		double lst = gmst - Math.floor(gmst / 24.0) * 24.0 + eqeq - longitude / 15.0;
    		if (lst < 0.0) {
    			lst += 24.0;
    		}
    		int lstHour = (int) Math.floor(lst);
    		toReturn.set(Calendar.HOUR_OF_DAY, lstHour);
    		toReturn.set(Calendar.MINUTE, (int) ((lst - lstHour) * 60.0));
    	}catch(Exception e){
    	}
    	return toReturn;
    }
    
    
    //sidereal system used for the sidereal longitude
    private SiderealSystem siderealSystem = SiderealSystem.Galactic;
    
    private double latitude2, longitude2, gmt2, age2, visible2;
    public double elevation2, phaseAngle2;
    private Boolean voidOfCourse = false;
    private MoonPhase phase1, phase2;
    private ZodiacSign zodiac2;
    public double moonDist2;
    public double sunDist2;
    private double moonDist;

    public double RA, DEC;

    public MoonPhase getPhase2() {
        return phase2;
    }

    public void setPhase2(MoonPhase phase2) {
        this.phase2 = phase2;
    }

    public double getAge2() {
        return age2;
    }

    public void setAge2(double age2) {
        this.age2 = age2;
    }

    public double getVisible2() {
        return visible2;
    }

    public void setVisible2(double visible2) {
        this.visible2 = visible2;
    }

    public ZodiacSign getZodiac2() {
        return zodiac2;
    }

    public void setZodiac2(ZodiacSign zodiac2) {
        this.zodiac2 = zodiac2;
    }

    public double getDistance(){
    	return moonDist;
    }

    private Calendar currDate2;

    private Calendar newMoon1Date;
    private Calendar firstQuarterDate;
    private Calendar fullMoonDate;
    private Calendar lastQuarterDate;
    private Calendar newMoon2Date;

   public Calendar getNewMoon1Date() {
       return newMoon1Date;
   }

   public Calendar getFirstQuarterDate() {
       return firstQuarterDate;
   }

   public Calendar getFullMoonDate() {
       return fullMoonDate;
   }

   public Calendar getLastQuarterDate() {
       return lastQuarterDate;
   }

   public Calendar getNewMoon2Date() {
       return newMoon2Date;
   }

   public double getAge3(Calendar for_calendar){
    	long t0 = newMoon1Date.getTimeInMillis();
    	long t6 = newMoon2Date.getTimeInMillis();
    	long delta_t = for_calendar.getTimeInMillis()-t0;
    	// Linear position between the two new moons, scaled to synmonth: halfway gives 14.77 days.
    	// It needs phasehunt to have run, and a date outside that span gives a negative age or one
    	// above synmonth.
    	double rate = ((double)delta_t)/((double)(t6-t0));
    	 return rate*synmonth;
    }
   
   public double getLA(){
	   return latitude2;
   }

	public double getLO(){
		return longitude2;
	}

	public void setSiderealSystem(SiderealSystem system){
		siderealSystem = system;
	}

	public SiderealSystem getSiderealSystem(){
		return siderealSystem;
	}

	private double longitudeSidereal;

	public double getSiderealLO(){
		return longitudeSidereal;
	}

	//one of 28 moon stations (abodes)
	public MoonStation getMoonstation(){
		// 360 / 28 = 12.857142857 degrees per station, giving index 0..27. An out-of-range index
		// falls back to the first station.
		int index = (int) (longitude2 / 12.857142857142858D);
		MoonStation moonstation = MoonStation.Alnath;
		if(index < 0 || index >= MoonStations.length){
			return MoonStations[0]; 
		}
		else{
			moonstation = MoonStations[index];
		}
		return moonstation;
	}

	//position within moon station
	public Coordinate getPositionInMoonstation(){
    	// Degrees already covered within the current station. The same step size as getMoonstation
    	// keeps the two consistent.
		return new Coordinate(longitude2 % 12.857142857142858);
	}


	//one of 27 nakshatras (lunar mansions)
	public Nakshatra getNakshatra(){
		// 360 / 27 = 13.333 degrees per nakshatra, giving index 0..26.
		int index = (int) (longitudeSidereal / 13.333333333333334D);
		Nakshatra nakshatra = Nakshatra.Aswini;
		if(index < 0 || index >= Nakshatras.length){
			return Nakshatras[0];
		}
		else{
			nakshatra = Nakshatras[index];
		}

		return nakshatra;
	}

	public Coordinate getPositionInNakshatra(){
		return new Coordinate(longitudeSidereal % 13.333333333333334);
	}

  public MoonStation[] MoonStations = {
	    MoonStation.Alnath,
	    MoonStation.Albotain,
	    MoonStation.Azoraya,
	    MoonStation.Aldebaran,
	    MoonStation.Almices,
	    MoonStation.Athaya,
	    MoonStation.Aldirah,
	    MoonStation.Annathra,
	    MoonStation.Atarf,
	    MoonStation.Algebha,
	    MoonStation.Azobra,
	    MoonStation.Acarfa,
	    MoonStation.Alahue,
	    MoonStation.Azimech,
	    MoonStation.Argafra,
	    MoonStation.Azubene,
	    MoonStation.Alichil,
	    MoonStation.Alcalb,
	    MoonStation.Exaula,
	    MoonStation.Nahaym,
	    MoonStation.Elbelda,
	    MoonStation.Caadaldeba,
	    MoonStation.Caadebolach,
	    MoonStation.Caadacohot,
	    MoonStation.Caadalhacbia,
	    MoonStation.Almiquedam,
	    MoonStation.AlgarfAlmuehar,
	    MoonStation.Arrexhe
	  };

  	public Nakshatra[] Nakshatras = {
		Nakshatra.Aswini,
		Nakshatra.Bharani,
		Nakshatra.Krittika,
		Nakshatra.Rohini,
		Nakshatra.Mrigashira,
		Nakshatra.Ardra,
		Nakshatra.Punarvasu,
		Nakshatra.Pushya,
		Nakshatra.Ashlesha,
		Nakshatra.Magha,
		Nakshatra.PurvaPhalguni,
		Nakshatra.UttaraPhalguni,
		Nakshatra.Hasta,
		Nakshatra.Chitra,
		Nakshatra.Swati,
		Nakshatra.Vishakha,
		Nakshatra.Anuradha,
		Nakshatra.Jyeshtha,
		Nakshatra.Mula,
		Nakshatra.PurvaAshadha,
		Nakshatra.UttaraAshadha,
		Nakshatra.Shravana,
		Nakshatra.Dhanishtha,
		Nakshatra.Shatabhisha,
		Nakshatra.PurvaBhadra,
		Nakshatra.UttaraBhadra,
		Nakshatra.Revati

  	};

	double moonAgeDeg;
  	public double getMoonAgeDeg(){
		// Shifts so that elongation 180 gives 0 and elongation 0 gives -180. The result lies in
		// [-180, 180).
		return fixangle(moonAgeDeg) - 180;
  	}

	public boolean getVoidOfCourse(){
  		return voidOfCourse;
  	}

	public boolean getUseTropicalZodiac() {
		return useTropicalZodiac;
	}

	public void setUseTropicalZodiac(boolean useTropicalZodiac) {
		this.useTropicalZodiac = useTropicalZodiac;
	}

	/**
   * Calculates the moon's position, age, illuminated fraction, distance
   * and zodiac sign for the given date.
   *
   * @param for_calendar local date and time
   * @param hoursBehindUtc time zone offset in hours, removed to get UTC
   */
  public void newPhase(Calendar for_calendar, double hoursBehindUtc){
  	// Any exception is only logged. Fields assigned before the failure keep their new values.
  	try{
  	  // Works on clones so the caller's calendar is never changed. currDate2 keeps local time
  	  // because phasehunt compares it with local phase times.
  	  currDate2 = (Calendar) for_calendar.clone();

  	  Calendar for_calendar_clone = (Calendar) currDate2.clone();
  	  // The offset is truncated to whole minutes: 5.5 hours shifts by -330 minutes and 5.75 by
  	  // -345.
  	  for_calendar_clone.add(Calendar.MINUTE, -   (int) (hoursBehindUtc * 60));

  	    int year = for_calendar_clone.get(Calendar.YEAR);
  	    int month = for_calendar_clone.get(Calendar.MONTH) + 1;
  	    int day = for_calendar_clone.get(Calendar.DAY_OF_MONTH);
  	    int hour = for_calendar_clone.get(Calendar.HOUR_OF_DAY);
  	    int minute = for_calendar_clone.get(Calendar.MINUTE);
  	  int second = for_calendar_clone.get(Calendar.SECOND);

  	  double julian_date = ucttoj(for_calendar_clone);

  	  double Day = julian_date - epoch;
  	  /* Mean anomaly of the Sun */
  	  double N = fixangle(fixangle(kmean * Day) + elonge - elongp);
  	  /* Solve Kepler's equation, true anomaly of the Sun */
  	  double Ec = kepler(N);
  	  // Converts eccentric to true anomaly via tan(v/2) = kec * tan(E/2). atan keeps the half
  	  // angle in (-90, 90), so the doubled angle lies in (-180, 180) until fixangle below.
  	  Ec = todeg * Math.atan(kec * Math.tan(Ec / 2.0));
  	  Ec = Ec + Ec;
  	  /* Sun's geocentric ecliptic longitude */
  	  double l = fixangle(elongp + Ec);
  	  /* Orbital distance factor */
  	  double gFactor = (1.0 + eccent * dcos(Ec)) / (1.0 - eccent * eccent);
  	  // gFactor is a/r, so this gives r = a(1 - e^2) / (1 + e cos v).
  	  sunDist2 = sunsmax / gFactor;

  	  /* Moon's mean longitude */
  	  double MN = fixangle(13.1763966 * Day + mmlong);
  	  /* Moon's mean anomaly */
  	  double MM = fixangle(MN - 0.1114041 * Day - mmlongp);
  	  /* Moon's ascending node mean longitude */
  	  double node = fixangle(mlnode - 0.0529539 * Day);
  	  /* Evection */
  	  double Ev = 1.2739 * dsin(2 * (MN - l) - MM);
  	  /* Annual equation */
  	  double Ae = 0.1858 * dsin(N);
  	  /* Correction term */
  	  double A3 = 0.37 * dsin(N);
  	  /* Corrected anomaly */
  	  double MmP = MM + Ev - Ae - A3;
  	  /* Correction for the equation of the centre */
  	  double mEc = 6.2886 * dsin(MmP);
  	  /* Another correction term */
  	  double A4 = 0.214 * dsin(2 * MmP);
  	  /* Corrected longitude */
  	  double lP = MN + Ev + mEc - Ae + A4;
  	  /* True longitude, corrected for variation */
  	  double lPP = lP + 0.6583 * dsin(2 * (lP - l));
  	  /* Corrected longitude of the node */
  	  double elongNode = node - 0.16 * dsin(N);
  	  double y = Math.sin(torad * (lPP - elongNode)) * Math.cos(torad * minc);
  	  double x = Math.cos(torad * (lPP - elongNode));
  	  double moonLongitude = todeg * Math.atan2(y, x);
  	  moonLongitude += elongNode;	  
  	  latitude2 = todeg * Math.asin(Math.sin(torad * (lPP - elongNode)) * Math.sin(torad * minc));
  	  //moon phase and age
  	  moonAgeDeg = lPP - l;
  	  // moonAgeDeg is not normalized and may be negative or above 360. Only the age uses fixangle.
  	  phaseAngle2 = moonAgeDeg;
  	  // Elongation 90 gives 29.53 * 0.25 = 7.38 days.
  	  age2 = synmonth * (fixangle(moonAgeDeg) / 360.0);
  	  // Illuminated percentage: 0 at elongation 0, 50 at 90, 100 at 180.
  	  visible2 = 50.0 * (1.0 - dcos(moonAgeDeg));
  	  moonDist = msmax * (1.0 - mecc * mecc) / (1.0 + mecc  * dcos(MmP + mEc));
  	  moonDist2 = moonDist;
	  this.longitude2 = fixangle(moonLongitude);

	  	Location location = new Location(new Latitude(0.0),
	  			new Longitude(0.0));

	  	double longitude = location.getLongitude().getDoubleValue() * (Math.PI / 180.0D);
	  	double latitude = location.getLatitude().getDoubleValue() * (Math.PI / 180.0D);

	  	SunMoonCalculator smc = new SunMoonCalculator(year, month, day,hour,minute,second, longitude, latitude);
	  	smc.calcSunAndMoon();

	  	// Replaces the longitude from the formulas above with the SunMoonCalculator value,
	  	// computed from the UTC-shifted fields. Java % keeps the sign of the dividend, so a
	  	// negative result is lifted by 360 below.
	  	this.longitude2 = smc.moon.eclipticLongitude * (180.0D / Math.PI) % 360.0D;

	  	RA = smc.moon.rightAscension * (180.0D / Math.PI) % 360.0D;
	  	DEC = smc.moon.declination * (180.0D / Math.PI) % 360.0D;

	  	if (this.longitude2 < 0) {
	  		this.longitude2 += 360;
	 	 }

		//precession of roughly one degree every ~71.6 years since 2000
		double timeForPrecession = year - 2000 + month / 12.0;
		double DEG_January1_2000 = new Coordinate(25, 0, 0).getDoubleValue();
		double DEG_PRECESSION = DEG_January1_2000 + timeForPrecession / 71.58808194739284 ;
		Coordinate precession = new Coordinate(DEG_PRECESSION);
		// Adding 360 before % keeps the result in [0, 360) as long as the difference is above
		// -360.
		longitudeSidereal = ((this.longitude2 - DEG_PRECESSION) + 360.0) % 360.0;

		Coordinate zeroDeg = new Coordinate(0,0,0);
		Coordinate ayan = zeroDeg;

		// Each system adds its own offset, except DeLuce and LarryEly, which subtract it.
		// Galactic, the default, falls to default and leaves longitudeSidereal unchanged.
		switch(siderealSystem){
			case Lahiri: {ayan = new Coordinate(1,8,49); longitudeSidereal = (longitudeSidereal + ayan.getDoubleValue() + 360.0D) % 360.0D; break;}
			case Raman: {ayan = new Coordinate(2,35,35); longitudeSidereal = (longitudeSidereal + ayan.getDoubleValue() + 360.0D) % 360.0D; break;}
			case Krishnamurti: {ayan = new Coordinate(1,14,17); longitudeSidereal = (longitudeSidereal + ayan.getDoubleValue() + 360.0D) % 360.0D; break;}
			case Takra: {ayan = new Coordinate(0,29,59); longitudeSidereal = (longitudeSidereal + ayan.getDoubleValue() + 360.0D) % 360.0D; break;}
			case FaganBradley: {ayan = new Coordinate(0,15,48); longitudeSidereal = (longitudeSidereal + ayan.getDoubleValue() + 360.0D) % 360.0D; break;}
			case Babylonian: {ayan = new Coordinate(0,12,48); longitudeSidereal = (longitudeSidereal + ayan.getDoubleValue() + 360.0D) % 360.0D; break;}
			case DeLuce: {ayan = new Coordinate(2,48,20); longitudeSidereal = (longitudeSidereal - ayan.getDoubleValue() + 360.0D) % 360.0D; break;}
			case LarryEly: {ayan = new Coordinate(3,0,13); longitudeSidereal = (longitudeSidereal - ayan.getDoubleValue() + 360.0D) % 360.0D; break;}
			default: break;
		}

		  double d = this.longitude2;
		  voidOfCourse = false;
		  // Tropical signs use <=, so exactly 30 is Aries. Sidereal signs below use <, so 30 is
		  // Taurus.
		  if(useTropicalZodiac){
			  if(d <=30D) {
				  zodiac2 = ZodiacSign.Aries;
				  // Void of course is set only in tropical mode, within 3 degrees of either edge
				  // of a sign.
				  if(d < 3 || d > 27) voidOfCourse = true;
			  }
			  else if(d <=60D) {
				  zodiac2 = ZodiacSign.Taurus;
				  if(d < 33 || d > 57) voidOfCourse = true;
			  }
			  else if(d <=90D) {
				  zodiac2 = ZodiacSign.Gemini;
				  if(d < 63 || d > 87) voidOfCourse = true;
			  }
			  else if(d <=120D) {
				  zodiac2 = ZodiacSign.Cancer;
				  if(d < 93 || d > 117) voidOfCourse = true;
			  }
			  else if(d <=150D) {
				  zodiac2 = ZodiacSign.Leo;
				  if(d < 123 || d > 147) voidOfCourse = true;
			  }
			  else if(d <=180D) {
				  zodiac2 = ZodiacSign.Virgo;
				  if(d < 153 || d > 177) voidOfCourse = true;
			  }
			  else if(d <=210D) {
				  zodiac2 = ZodiacSign.Libra;
				  if(d < 183 || d > 207) voidOfCourse = true;
			  }
			  else if(d <=240D) {
				  zodiac2 = ZodiacSign.Scorpio;
				  if(d < 213 || d > 237) voidOfCourse = true;
			  }
			  else if(d <=270D) {
				  zodiac2 = ZodiacSign.Sagittarius;
				  if(d < 243 || d > 267) voidOfCourse = true;
			  }
			  else if(d <=300D) {
				  zodiac2 = ZodiacSign.Capricorn;
				  if(d < 273 || d > 297) voidOfCourse = true;
			  }
			  else if(d <=330D) {
				  zodiac2 = ZodiacSign.Aquarius;
				  if(d < 303 || d > 327) voidOfCourse = true;
			  }
			  else if(d <=360D) {
				  zodiac2 = ZodiacSign.Pisces;
				  if(d < 333 || d > 357) voidOfCourse = true;
			  }
		  }
		  else {
			  voidOfCourse = false;
			  d = longitudeSidereal;
			  if(d < 30) zodiac2 = ZodiacSign.Aries;
			  else if(d < 60) zodiac2 = ZodiacSign.Taurus;
			  else if(d < 90) zodiac2 = ZodiacSign.Gemini;
			  else if(d < 120) zodiac2 = ZodiacSign.Cancer;
			  else if(d < 150) zodiac2 = ZodiacSign.Leo;
			  else if(d < 180) zodiac2 = ZodiacSign.Virgo;
			  else if(d < 210) zodiac2 = ZodiacSign.Libra;
			  else if(d < 240) zodiac2 = ZodiacSign.Scorpio;
			  else if(d < 270) zodiac2 = ZodiacSign.Sagittarius;
			  else if(d < 300) zodiac2 = ZodiacSign.Capricorn;
			  else if(d < 330) zodiac2 = ZodiacSign.Aquarius;
			  else if(d < 360) zodiac2 = ZodiacSign.Pisces;
		  }
		  // From here longitude2 holds the sidereal value when tropical mode is off. getLO and
		  // getMoonstation then follow that choice, while getNakshatra always uses
		  // longitudeSidereal.
		  if(!useTropicalZodiac) this.longitude2 = longitudeSidereal;
		}catch(Exception e){
			Log.d("ALGO", "Exception! " + e.toString());
		}
  	  }



	/**
	 * Uses moonDist2 and sunDist2, so newPhase must run first.
	 */
	public double getMoonBrightness(MoonInfo moonInfo) {
		//phase angle better to determine brightness than age
		double phaseAngleRad = (getMoonAgeDeg() * Math.PI)/180.0;
		double altitudeRad = (moonInfo.getAltitude() * Math.PI)/180.0;
		if(Double.isNaN(phaseAngleRad)) Log.i("BRIGHTNESS: ", "INVALID VALUE d1");
		if(Double.isNaN(altitudeRad)) Log.i("BRIGHTNESS: ", "INVALID VALUE d2");
		return moon_brightness (phaseAngleRad, moonDist2, altitudeRad, sunDist2);
	}
	  
	  /* MOON_BRIGHTNESS  --  Calculate moon's approximate brightness
	                  based on phase angle, moon and sun distance and
	                  apparent altitude above horizon. */
	
	  public static double moon_brightness (double moonPhaseAngleRad, double moonDist,
		  double moonAltRad, double sunDist) {
	
	 /* If the Moon's below the horizon, it's not visible at all.  Return
	    zero brightness. */
	
	  if (moonAltRad < 0) {
	    return 0;
	  }
	
	 /* Moon's phase brightness, from 14 at phase angle 0 down to 0 at 180 degrees. */
	
	  double bphase = 7 * (1 + Math.cos (Math.abs (moonPhaseAngleRad)));
	
	 /* Moon distance brightness parameter, km */
	
	  double bdist = 1;
	
	  // Distance is clamped to 356400..407000 km, so bdist ranges 1..1.3.
	  if (moonDist > 407000) {
	    moonDist = 407000;	// Maximum possible distance.
	  }
	  if (moonDist < 356400) {
	    moonDist = 356400;	// Minimum possible distance.
	  }
	  bdist = 1 + ((0.3 * (moonDist - 356400)) / 50600);

	 /* Sun distance brightness parameter, km */

	  if (sunDist > 149556688) {
	    sunDist = 149556688;	// Maximum distance.
	  }
	  if (sunDist < 147097512) {
	    sunDist = 147097512;	// Minimum distance.
	  }
	  // The span 149556688 - 147097512 is 2459176, so bsdist ranges 1..1.1.
	  double bsdist = 1 + ((0.1 * (sunDist - 147097512)) / 2459176);
	
	 /* Altitude brightness parameter */
	  double bsalt = (1 - Math.cos(2 * moonAltRad)) * 0.35;
	  // bsalt runs from 0 at the horizon to 0.7 at the zenith. The largest result is 14 * 1.3 *
	  // 1.1 * 0.7, about 14.01.
	  double b = bphase * bdist * bsdist * bsalt;
	
	  /* Ensure that the Moon is never calculated to have less than
		    zero brightness. */
	
	  if (b < 0) {
	    b = 0;
	  }
	
	  return b;
	}

	  /**
	   * Seconds since the Unix epoch to Julian date: t = 0 gives 2440587.5 and t = 86400 gives
	   * 2440588.5.
	   */
	  public double jtime(double t){
		  return (t / 86400.0) + 2440587.5;
	  }
	  
	   /* JYEAR  --  Convert Julian date to a Calendar with year, month, day
	                 and time of day.  */

	  public Calendar jyear(double Td){
	    double jd, jalpha, ja, jb, jc, jd1, je, day;
	    int dayOfMonth, month, hour, minute, second;
	    long year;
	    long seconds;

	    // Julian days begin at noon, so adding 0.5 makes the fraction count from midnight.
	    Td += 0.5;		// Astronomical to civil
	    jd = Math.floor(Td);
	    day = Td - jd;	// Fraction of day
	    // Days before 2299161 are treated as Julian-calendar dates, with no century correction.
	    if (jd < 2299161.0) {
	    	ja = jd;
	    } else {
	      jalpha = Math.floor(((jd - 1867216.25) / 36524.25));
	      ja = jd + 1 + jalpha - Math.floor(jalpha / 4);
	    }

	    jb = ja + 1524;
	    jc = Math.floor((jb - 122.1) / 365.25);
	    jd1 = jb - Math.floor(365.25 * jc);
	    je = Math.floor(jd1 / 30.6001);

	    dayOfMonth = (int) (jd1 - Math.floor(30.6001 * je) + day);
	    month = (int) (je < 14 ? je - 1 : je - 13);
	    year = (long) (jc - (month > 2 ? 4716 : 4715));

	    /* Convert fraction of day to hour, minute, second */
	    seconds = (long) (86400.0 * day + 0.5);
	    hour = (int) (seconds / 3600);
	    minute = (int) ((seconds / 60) % 60);
	    second = (int) (seconds % 60);
	    Calendar toReturn = Calendar.getInstance();
	    toReturn.set((int) year, month - 1, dayOfMonth, hour, minute, second);
	    return toReturn;
	  }

  // Finds the new moon, quarters, full moon and next new moon around the given
  // date and sets phase2 for currDate2, which is set by newPhase().
  public void phasehunt(Calendar for_calendar, double tzDifference){
	 try{ 
    	  // Hours to minutes. Each phase time from truephase is then shifted by this offset.
    	  tzDifference*=60;
       	  Calendar base = (Calendar)for_calendar.clone();
       	  double[] tt = new double[5];

    for (;;) {
      double sdate = ucttoj(base);
      // Only meanphase's small terms use this starting value. It is replaced by nt1 before the
      // search.
      double adate = sdate + 0.5 - 45.0;

      int year = base.get(Calendar.YEAR);
      int month = base.get(Calendar.MONTH) + 1;
      
      // Makes the month 0-based, so yy = year + month/12 - 1900. For example yy = 120.5 gives k1 =
      // floor(1490.404) = 1490.
      month-= 1;
      
      
      double yy = year + (month * (1.0 / 12.0)) - 1900.0D;
      
      // Find the lunation whose mean new moon precedes the base date
      
      double k1 = Math.floor (yy * 12.3685);
      double k2;
      double nt1 = meanphase (adate, k1);
      adate = nt1;
      // Advances k until nt1 <= sdate < nt2. It also stops if nt1 already lies after sdate; the
      // outer loop then steps base back a day.
      for (;;) {
        adate += synmonth;
        k2 = k1 + 1.0D;
        
        // Time of the next mean new moon
        
        double nt2 = meanphase (adate, k2);
        if (((nt1 <= sdate) &&
            (nt2 > sdate)) || (nt1 > sdate)) {
          break;
        }
        nt1 = nt2;
        k1 = k2;
      }

     
      
	 // Find the approximate time of the extreme phases of this new moon 
      
      tt[0] = truephase (k1, 0.0D);
      tt[1] = truephase (k1, 0.25D);
      tt[2] = truephase (k1, 0.5D);
      tt[3] = truephase (k1, 0.75D);
      tt[4] = truephase (k2, 0.0D);
      int tzDiff = (int)tzDifference;

      // jyear fills a default-zone Calendar with UTC fields. Adding tzDiff minutes turns them into
      // local fields.
      newMoon1Date = jyear(tt[0]);
      newMoon1Date.add(Calendar.MINUTE, tzDiff);
     
      firstQuarterDate = jyear(tt[1]);
      firstQuarterDate.add(Calendar.MINUTE, tzDiff);
     
      fullMoonDate = jyear(tt[2]);
      fullMoonDate.add(Calendar.MINUTE, tzDiff);
      
      lastQuarterDate = jyear(tt[3]);
      lastQuarterDate.add(Calendar.MINUTE, tzDiff);
      
      newMoon2Date = jyear(tt[4]);
      newMoon2Date.add(Calendar.MINUTE, tzDiff);
      
      //from new moon to first quarter
	  if(currDate2.getTimeInMillis() > newMoon1Date
		 .getTimeInMillis() &&
		 currDate2.getTimeInMillis() < firstQuarterDate
		 .getTimeInMillis()){
			phase2 = (MoonPhase.WaxingCrescent);
		}  
		  
		//first quarter to full moon
	   if(currDate2.getTimeInMillis() > firstQuarterDate
	 		  .getTimeInMillis() &&
	 		  currDate2.getTimeInMillis() < fullMoonDate
	 		  .getTimeInMillis()){
	 		  phase2 = MoonPhase.WaxingGibbous;
	 	  }  
		  
		//full moon to last quarter
		if(currDate2.getTimeInMillis() > fullMoonDate
				 .getTimeInMillis() &&
				 currDate2.getTimeInMillis() < lastQuarterDate
				 .getTimeInMillis()){
					phase2 = MoonPhase.WaningGibbous;
					  }  
		  
		//last quarter to next new moon
		if(currDate2.getTimeInMillis() > lastQuarterDate
				 .getTimeInMillis() &&
				 currDate2.getTimeInMillis() < newMoon2Date
				 .getTimeInMillis()){
					phase2 = MoonPhase.WaningCrescent;
					  }
	  
		
    // Both sides are built the same way, so only year, month and day are compared, and the named
    // phases override for the whole day. Last quarter is tested first.
    Date today = new Date(currDate2.get(Calendar.YEAR), currDate2.get(Calendar.MONTH), currDate2.get(Calendar.DAY_OF_MONTH));
	Date lastQuarter = new Date(lastQuarterDate.get(Calendar.YEAR), lastQuarterDate.get(Calendar.MONTH), lastQuarterDate.get(Calendar.DAY_OF_MONTH));
 	Date fullMoon = new Date(fullMoonDate.get(Calendar.YEAR), fullMoonDate.get(Calendar.MONTH), fullMoonDate.get(Calendar.DAY_OF_MONTH));
 	Date firstQuarter = new Date(firstQuarterDate.get(Calendar.YEAR), firstQuarterDate.get(Calendar.MONTH), firstQuarterDate.get(Calendar.DAY_OF_MONTH));
 	Date newMoon1 = new Date(newMoon1Date.get(Calendar.YEAR), newMoon1Date.get(Calendar.MONTH), newMoon1Date.get(Calendar.DAY_OF_MONTH));
 	Date newMoon2 = new Date(newMoon2Date.get(Calendar.YEAR), newMoon2Date.get(Calendar.MONTH), newMoon2Date.get(Calendar.DAY_OF_MONTH));

	if(today.getTime() == lastQuarter.getTime()) phase2 = MoonPhase.LastQuarter ;
	else if(today.getTime() == fullMoon.getTime()) phase2 = MoonPhase.Full;
	else if(today.getTime() == firstQuarter.getTime()) phase2 = MoonPhase.FirstQuarter;
	else if(today.getTime() == newMoon1.getTime()) phase2 = MoonPhase.New;
	else if(today.getTime() == newMoon2.getTime()) phase2 = MoonPhase.New;

			// Moves base one day and repeats until currDate2 lies between the two new moons.
			// currDate2 comes from newPhase; if it is null the exception ends the search silently.
			if(currDate2.getTimeInMillis() < newMoon1Date
					 .getTimeInMillis()){
				phase2 = MoonPhase.OutOfRangeLow;
				base.add(Calendar.DATE, -1);
				continue;
			}
	  
			if(currDate2.getTimeInMillis() > newMoon2Date
					 .getTimeInMillis()){
				phase2 = MoonPhase.OutOfRangeHigh;
				base.add(Calendar.DATE, 1);
				continue;
			}

			break;
       }
       
     }catch(Exception e){
    	 return;
     }
  }

  // Converts a calendar date and time to a Julian date
  public double ucttoj(Calendar for_calendar){
		long year = for_calendar.get(Calendar.YEAR);
		int month = for_calendar.get(Calendar.MONTH) +1;
		int day = for_calendar.get(Calendar.DAY_OF_MONTH);

		int hour = for_calendar.get(Calendar.HOUR_OF_DAY);
		int minute = for_calendar.get(Calendar.MINUTE);
		int second = for_calendar.get(Calendar.SECOND);

		long y;
		int m;
		int a , b ;
		
		// January and February count as months 13 and 14 of the previous year, so the leap day
		// falls at the end.
		if (month <=2) { // Must adjust dates to start year mar 1st
		y = year - 1; m = month + 12;
		}
		else {
		y = year; m = month;
		}

		if ((year>=1582) && ((year != 1582) || ((month >= 9 ) && ((month != 9) || (day >= 5))))) {
		/* use gregorian calendar */
		a = (int) (y / 100);
		b = 2 - a + (a / 4);
		}
		else{
		// b = 0 selects the Julian calendar, which has no century leap-year correction.
		b=0; // else use julian calendar
		}

		long nh = ((hour * 60L) + minute) * 60L + second;
		// The -1524.5 places midnight at .5, and nh/86400 adds the time of day: noon adds 0.5.
		return (long) (365.25 * (y + 4716L ) ) + (int) (30.6001 * (m + 1) ) + day + b - 1524.5 + (nh/86400.0);
		}
  
}
