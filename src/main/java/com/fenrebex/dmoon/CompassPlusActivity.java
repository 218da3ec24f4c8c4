/*
 * Shows a moon compass screen: for a stored date, time and location it computes the moon's phase,
 * illumination, zodiac sign and azimuth and the sun's azimuth, then draws a dial carrying the
 * moon, the sun and the moonrise and moonset marks that turns with the device heading. onStart
 * reads options into date, decodes the bitmaps and runs updateDynamicControls once. onResume
 * registers the orientation listener and starts two timers: one every 100 ms that smooths the
 * heading and redraws the dial, and one every second that refreshes the clock text. Timer
 * callbacks hand their work to the UI thread through runOnUiThread, so views and mi are only
 * touched there. onPause cancels both timers and onStop unregisters the sensor and drops the
 * bitmaps, which is why onStart decodes them again.
 */
package com.fenrebex.dmoon;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import com.fenrebex.dmoon.model.calc.*;

//*****************************************************************************************
public class CompassPlusActivity extends Activity {
	private static final String LOG_TAG = "dmoon.CompassPlusActivity";  
	/**
	 * Replaced by the options format in updateOptions; Timer_Tick uses it to print the clock.
	 */
	private DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
	private DateFormat timerTimeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
	private static final DateFormat dateFormat = DateFormat.getDateInstance();
	private TimeZone timeZone = TimeZone.getDefault();
	/**
	 * The moment every calculation uses; onCreate replaces it with a clone of the shared current
	 * date, and updateOptions then overwrites only its hour, minute and second.
	 */
	private Calendar date = Calendar.getInstance(timeZone);
	private Calendar startDate = Calendar.getInstance(timeZone);
	private Options options = new Options(this);
	private MoonInfo mi;
	private float[] mValues;
	private MoonCalc mc;
	private Algo algo;
	private SunAzimuthCalc sac;
	private Location location;
	/**
	 * Degrees from north, computed in updateDynamicControls and reused by every Timer_Tick2 redraw
	 * so the sun is not recalculated each tick.
	 */
	private double sunAzimuth = 0; 
	private ImageView moonPhaseImage;
	private ImageView zodiacImage;
	private TextView textMoonPhase;
	private TextView textLuminity;
	private TextView textZodiac;
	private TextView textLocation;
	private ImageView compassImage;
	private TextView textAzimuth;
	private ImageView imageAstro;
	private ImageButton buttonDownBack;
	private ImageView imageHelp;
	private TextView timeText;
	private SensorManager mSensorManager;
	private boolean isRunning;
	Bitmap compassBitmap;
	Bitmap dialBitmap;
	Bitmap overlayBitmap;
	Bitmap moonBitmap;
	Bitmap moonBackgroundBitmap;
	Bitmap riseMarkBitmap;
	Bitmap setMarkBitmap;
	Bitmap sunBitmap;
	////////////////////////////////
	private double T = 1000;
	private double T0 = 100;
	/**
	 * compassAngleIn is the raw heading written by the sensor listener; compassAngle is the
	 * smoothed heading that the dial is drawn with.
	 */
	private float compassAngleIn = 0;
	private float compassAngleInPrev = 0;
	private double compassAngle = 0;
	private double compassAnglePrev = 0;
	private boolean isLocked = false;
	////////////////////////////////
	private Runnable Timer_Tick2 = new Runnable() {
		public void run() {
			try{
				if(isLocked==false&&isRunning){
					// When smoothed and raw headings are more than 180 degrees apart, the smoothed
					// value is snapped to 0 or 360 on the raw value's side so the filter crosses
					// north the short way: smoothed 350, raw 10 gives 340 > 180, so smoothed
					// becomes 0 and then moves toward 10 instead of sweeping back through 180.
					if(compassAngle>compassAngleIn){
						if(Math.abs(compassAngle-compassAngleIn)>180){
							compassAngle=0;
						}
					}
					else{
						if(Math.abs(compassAngleIn-compassAngle)>180){
							compassAngle=360;
						}
					}
					compassAnglePrev=compassAngle;
					// Exponential smoothing of the sensor heading
					compassAngle = (compassAngleIn)*1.0*(1.0-Math.exp(-T0/T))+(compassAnglePrev)*Math.exp(-T0/T);
					// Redraws only when the heading moved more than one degree, so a settled
					// compass does not compose a new bitmap every 100 ms.
					if(Math.abs(compassAnglePrev-compassAngle)>1){
						// -1 marks a missing moonrise or moonset; updateCompassImage skips any
						// mark whose angle is below 0.
						double riseAngle = -1;
						double setAngle = -1;
						if(mi.getMoonrise().getSet()){
							riseAngle = mi.getMoonrise().getAzimuth().getDoubleValue();
						}
						if(mi.getMoonset().getSet()){
							setAngle = mi.getMoonset ().getAzimuth().getDoubleValue();
						}
						updateCompassImage(mi.getAzimuth().getAzimuth().getDoubleValue(),
								sunAzimuth,
								riseAngle,
								setAngle,
								(float) compassAngle);
						
					}
					}
			}catch(Exception e){}
		}
	};
	 
	//**********************************************************
	double angl = 0;
	/**
	 * Prints the current wall-clock time, not the calculation date, into timeText once per second.
	 */
	private Runnable Timer_Tick = new Runnable() {
		public void run() {
			try {
				if (timeText != null){
					Calendar dt = Calendar.getInstance(timeZone);
					timeText.setText(timeFormat.format(dt.getTime()));
				}
			} catch (Exception e) {
			}
		}
	};
	private Timer myTimer;
	private Timer myTimer2;
	/**
	 * Runs on myTimer2's own thread, so it posts Timer_Tick2 to the UI thread, where views may be
	 * changed.
	 */
	private void TimerMethod2() {
		this.runOnUiThread(Timer_Tick2);
	}
	//**********************************************************
	private SensorEventListener mySensorEventListener =
			new SensorEventListener() {
		//////////////////////
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {
			// For the orientation sensor values[0] is the azimuth in degrees; it is only stored
			// here, and the 100 ms timer does the smoothing and drawing.
			compassAngleIn = event.values[0];
		}
	};

	//**********************************************************
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
		mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		if(MoonContext.getInstance().Mode720p){
			setContentView(R.layout.compass_plus_layout_720);	
		}
		else{
			setContentView(R.layout.compass_plus_layout);	
		}
		// Must follow setContentView because it looks up a view from the loaded layout.
		updateActivityLayout();
		mi = new MoonInfo();
		mc = new MoonCalc();
		algo = new Algo();
		sac = new SunAzimuthCalc();
		location = new Location(MoonContext.getInstance().Location.getLatitude(),
				MoonContext.getInstance().Location.getLongitude());
		// Cloned so that the time fields updateOptions writes into date do not change the shared
		// current date.
		date = (Calendar)MoonContext.getInstance().CurrentDate.clone();
		imageHelp = (ImageView)findViewById( R.id.help);
		if(imageHelp!=null)imageHelp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) 
			{
				StartHelpActivity();
			}
		});
		textMoonPhase = (TextView) findViewById(R.id.TextMoonPhase);
		textLocation = (TextView) findViewById(R.id.TextLocation);
		compassImage = (ImageView)findViewById( R.id.CompassPlusImage );
		// Unlike the help and back buttons, compassImage is used without a null check, so a layout
		// without this view makes onCreate throw.
		compassImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) 
			{
			}
		});
		moonPhaseImage = (ImageView) findViewById(R.id.MoonPhaseImage);
		textLuminity = (TextView) findViewById(R.id.TextLuminity);
		zodiacImage = (ImageView) findViewById(R.id.ZodiacImage);
		textZodiac = (TextView) findViewById(R.id.TextZodiac);
		textAzimuth = (TextView) findViewById(R.id.CompassPlusAzimuth);
		buttonDownBack = (ImageButton)findViewById( R.id.CompassPlusLeftButton );
		timeText = (TextView) findViewById( R.id.CompassPlusTime);
		if(buttonDownBack!=null)buttonDownBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) 
			{
				finish();
			}
		});
	}
	protected void StartHelpActivity() {
		Intent i = new Intent(CompassPlusActivity.this,
				HelpMoonCompassActivity.class);
		startActivity(i);
	}

	@Override
//***********************************************************
	protected void onStart() {
		super.onStart();
		// Runs first so date carries the chosen time before updateDynamicControls computes with
		// it.
		updateOptions();
		isRunning=true;
		try{
			// These are decoded on every start because onStop drops them, and moonBitmap must be
			// loaded before the sun scaling reads its size.
			moonBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.mc13);
			overlayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.c_l2);
			moonBackgroundBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.c_l3);
			dialBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.c_l1);
			riseMarkBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.compass_moon_mark);	
			setMarkBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.compass_moon_set);
			sunBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sun);
			//Sun bitmap changes
			
			//Figure out the scale factors
		    float mWidth = moonBitmap.getWidth() / (float)sunBitmap.getWidth();
		    float mHeight = moonBitmap.getHeight() / (float)sunBitmap.getHeight();
		    mWidth = (float) (mWidth * 2.0);
		    mHeight = (float) (mHeight * 2.0);
		    
		    //Create a new matrix for transformation
		    Matrix mat = new Matrix();
		    mat.postScale(mWidth, mHeight);
		    
		    //Scale the bitmap
		    Bitmap bMapSetRotated = Bitmap.createBitmap(sunBitmap, 0, 0,
            		sunBitmap.getWidth(), 
		    		sunBitmap.getHeight(), mat, true);
		    sunBitmap.recycle();
		    
		    // From here on updateCompassImage places the sun by the scaled bitmap's width.
		    sunBitmap = bMapSetRotated;
			
		}catch(Exception el){
			
		}
        // Runs even if decoding above failed; the drawing step then throws inside
        // updateCompassImage and only logs.
        updateDynamicControls();
	}


	protected void onPause() {
		super.onPause();
		isRunning=false;
		try {myTimer2.cancel();}
		catch (Exception ee) { }
		// A cancelled Timer cannot schedule again, so onResume builds fresh timers each time.
		myTimer2=null;
		try {
			if (myTimer != null)
				myTimer.cancel();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isRunning=true;
		// Without an orientation sensor compassAngleIn keeps its last value, 0 on a first start,
		// so the dial stays fixed.
		Sensor mySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if (mySensor != null) {
			Log.i("dmoon.CompassPlusActivity", "Sensor found");
			mSensorManager.registerListener(mySensorEventListener,
					mySensor, SensorManager.SENSOR_DELAY_NORMAL);
		}else{
			Log.i("dmoon.CompassPlusActivity", "Sensor NOT found");
		}
		// Delay 0 makes the first smoothing tick run at once; the period is T0 cast to int, 100
		// ms.
		myTimer2 = new Timer();
		myTimer2.schedule(new TimerTask() {
			public void run() {
				TimerMethod2();
			}
		}, 0, (int)T0);
		myTimer = new Timer();
		myTimer.schedule(new TimerTask() {
			public void run() {
				TimerMethod();
			}
		}, 0, 1000);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// After this the bitmap fields are null, so any redraw throws and is logged until onStart
		// decodes them again.
		mSensorManager.unregisterListener(mySensorEventListener);
		try{
			compassBitmap = null;
			dialBitmap = null;
			moonBitmap = null;
			overlayBitmap = null;
			moonBackgroundBitmap = null;
			riseMarkBitmap = null;
			setMarkBitmap = null;
			sunBitmap = null;
		}catch(Exception ee){
			
		}
		isRunning=false;
	}

	private void updateDynamicControls() {
		try {
			// basicCalc builds a fresh MoonInfo for date, then advancedCalc fills in the
			// location-dependent values using the offset in hours, e.g. 19800000 ms / 1000 / 60 /
			// 60 = 5.5.
			mi = mc.basicCalc(date);
			mc.advancedCalc(mi, location, getUtcOffset() / 1000.0 / 60 / 60);
			// Inner try: if Algo throws, mi keeps the basicCalc values and the rest of the screen
			// still updates.
			try {
				algo.setUseTropicalZodiac(options.isUseTropicalZodiac());
				algo.setPhase2(mi.getPhase());
				algo.setAge2(mi.getAge());algo.setVisible2(mi.getVisible());
				algo.newPhase(date, getUtcOffset() / 1000.0 / 60 / 60);
				algo.phasehunt(date,getUtcOffset() / 1000.0 / 60 / 60);
				mi.setPhase(algo.getPhase2());
				mi.setAge(algo.getAge2());
				mi.setAge3(algo.getAge3(date));
				mi.setVisible(algo.getVisible2());
				mi.setZodiac(algo.getZodiac2());
			} catch (Exception ee) {
			}
			sunAzimuth = sac.GetSunAzimuth(date, 
					location, getUtcOffset() / 1000.0 / 60 / 60);

			textMoonPhase.setText(mi.getPhase().getStringResId());
			try{
				textLocation.setText(location.getLatitude().toString(true) + " " + location.getLongitude().toString(true));
			}
			catch (Exception e5){
				
			}
			// Same -1 convention as the timer redraw, so both paths hide a missing rise or set
			// mark alike.
			double riseAngle = -1;
			double setAngle = -1;
			if(mi.getMoonrise().getSet()){
				riseAngle = mi.getMoonrise().getAzimuth().getDoubleValue();
			}
			if(mi.getMoonset().getSet()){
				setAngle = mi.getMoonset ().getAzimuth().getDoubleValue();
			}
			updateCompassImage(mi.getAzimuth().getAzimuth().getDoubleValue(),
					sunAzimuth,
					riseAngle,
					setAngle,
					(float)compassAngle);
			
			if(location!=null){
				// For southern latitudes the icon comes from a fixed per-phase table instead of
				// the phase's own getImageResId.
				if(!location.getLatitude().isSouth()){
					moonPhaseImage.setImageResource(mi.getPhase().getImageResId());
				}
				else{				 		
					if(mi.getPhase()==MoonPhase.Unknown)
						moonPhaseImage.setImageResource(R.drawable.ico_moon_1);
					else if(mi.getPhase()==MoonPhase.New)
						moonPhaseImage.setImageResource(R.drawable.ico_moon_1);
					else if(mi.getPhase()==MoonPhase.WaxingCrescent)
						moonPhaseImage.setImageResource(R.drawable.ico_moon_6);
					else if(mi.getPhase()==MoonPhase.FirstQuarter)
						moonPhaseImage.setImageResource(R.drawable.ico_moon_4);
					else if(mi.getPhase()==MoonPhase.WaxingGibbous)
						moonPhaseImage.setImageResource(R.drawable.ico_moon_8);
					else if(mi.getPhase()==MoonPhase.Full)
						moonPhaseImage.setImageResource(R.drawable.ico_moon_2);
					else if(mi.getPhase()==MoonPhase.WaningGibbous)
						moonPhaseImage.setImageResource(R.drawable.ico_moon_7);
					else if(mi.getPhase()==MoonPhase.LastQuarter)
						moonPhaseImage.setImageResource(R.drawable.ico_moon_3);
					else if(mi.getPhase()==MoonPhase.WaningCrescent)
						moonPhaseImage.setImageResource(R.drawable.ico_moon_5);
				}
			}
			else{
				moonPhaseImage.setImageResource(mi.getPhase().getImageResId());
			}
			
			// Width 4 with one decimal: 45.27 prints as "45.3 %".
			textLuminity.setText(String.format("%1$4.1f",mi.getVisible())+" %");
			zodiacImage.setImageResource(getZodiacImage(mi.getZodiac()));
			textZodiac.setText(mi.getZodiac().getStringResId());
			String str = getString(R.string.moon_azimuth) + ": " +
			mi.getAzimuth().getAzimuth().toString(false);
			textAzimuth.setText(str);
		} catch (Exception e) {
		}
	}

	/**
	 * All angles are degrees clockwise from north; angle2 is the smoothed device heading the dial
	 * is turned by.
	 */
	private void updateCompassImage(double angle, double sunAngle, double riseAngle, double setAngle, float angle2) {
		try{
			Log.i("updateCompassImage", "Strat>>>");
			int _w = dialBitmap.getHeight();
			int _h = dialBitmap.getWidth();
			int _mark_height = riseMarkBitmap.getHeight();
			int _mark_width = riseMarkBitmap.getWidth();
			compassBitmap = Bitmap.createBitmap(dialBitmap.getWidth(), dialBitmap.getHeight(), 
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(compassBitmap);
			// Converts an azimuth to a screen angle: azimuth 0 gives d = pi/2, placing the icon
			// straight above the center (y = center - radius), and azimuth 90 gives d = 0, placing
			// it to the right.
			double d = Math.PI*(90-angle)/180.0;
			Log.i("dmoon.CompassPlusActivity", "Sun Angle = " + sunAngle);
			double d1 = Math.PI*(90-sunAngle)/180.0;
			Matrix mat = new Matrix();
			// The marks are turned by +heading and then drawn on a canvas turned by -heading, so
			// the two cancel and the marks stay upright on screen.
			mat.postRotate(angle2);
			Bitmap bMapRizeRotated = Bitmap.createBitmap(riseMarkBitmap, 0, 0,
					riseMarkBitmap.getWidth(), 
					riseMarkBitmap.getHeight(), mat, true);	
			Matrix mat1 = new Matrix();
			mat1.postRotate(angle2);
			Bitmap bMapSetRotated = Bitmap.createBitmap(setMarkBitmap, 0, 0,
					setMarkBitmap.getWidth(), 
					setMarkBitmap.getHeight(), mat1, true);	
			double d2 = Math.PI*(90-riseAngle)/180.0;
			double d3 = Math.PI*(90-setAngle)/180.0;
			// Both center coordinates come from the width, so the dial is treated as square.
			int compassSize = dialBitmap.getWidth();
			int smallMoonSize = moonBitmap.getWidth();
			int compasCenterX = compassSize / 2;
			int compasCenterY = compassSize / 2;
			// Pulls each icon in from the rim by 1.5 of its size: a 400 px dial with a 40 px moon
			// gives (400 - 60) / 2 = 170 px from the center.
			double radius = (compassSize - smallMoonSize*1.5) / 2d;
			double radius2 = (compassSize - _mark_height*1.5) / 2d;
			double radius3 = (compassSize - sunBitmap.getWidth()*1.5) / 2d;
			double compasMoonCenterX = compasCenterX + Math.cos(d) * radius;
			double compasMoonCenterY = compasCenterY - Math.sin(d) * radius;
			
			int compassMoonRadius = smallMoonSize/2;
			int smallMoonX = (int)(compasMoonCenterX - compassMoonRadius);
			int smallMoonY = (int)(compasMoonCenterY - compassMoonRadius);
			//Draw small sun
			double compasSunCenterX = compasCenterX + Math.cos(d1) * radius3;
			double compasSunCenterY = compasCenterY - Math.sin(d1) * radius3;
			
			int smallSunX = (int)(compasSunCenterX - sunBitmap.getWidth()/2);
			int smallSunY = (int)(compasSunCenterY - sunBitmap.getWidth()/2);
			Log.i("dmoon.CompassPlusActivity", "Small Sun X = " + smallSunX);
			Log.i("dmoon.CompassPlusActivity", "Small Sun Y = " + smallSunY);
			int riseMoonX = (int)(compasCenterX + Math.cos(d2) * radius2 - _mark_width/2);
			// The y offset subtracts the mark height minus half its width, so the point half a
			// width above the mark's bottom lands on the circle.
			int riseMoonY = (int)(compasCenterY - Math.sin(d2) * radius2 - (_mark_height - _mark_width/2));
			int setMoonX = (int)(compasCenterX + Math.cos(d3) * radius2 - _mark_width/2);
			int setMoonY = (int)(compasCenterY - Math.sin(d3) * radius2 - (_mark_height - _mark_width/2));
			
			c.save();
			
			// Turning the canvas by minus the heading keeps the dial's north toward real north: at
			// heading 30 the whole drawing turns 30 degrees counter-clockwise.
			c.rotate(-angle2,
					compasCenterX,
					compasCenterY);
			
			//-----------------------------------------
			Paint _paint = new Paint();
				_paint.setAntiAlias(true);
				_paint.setDither(true);
			    _paint.setFilterBitmap(true);
			// Draw order is the layering: the dial first, then the rise and set marks, the moon background and the moon
			// at the same spot, the sun, and the overlay last over everything. A mark whose angle is -1
			// (no moonrise or no moonset that day) is left out.
			c.drawBitmap(dialBitmap, 0, 0, _paint);
			if(riseAngle >= 0)
				c.drawBitmap(bMapRizeRotated, 
						riseMoonX, 
						riseMoonY,
						_paint);
			if(setAngle >= 0)
				c.drawBitmap(bMapSetRotated, 
						setMoonX, 
						setMoonY,
						_paint);
			c.drawBitmap(moonBackgroundBitmap, 
					smallMoonX, 
					smallMoonY,
					_paint);
			c.drawBitmap(moonBitmap, 
					smallMoonX, 
					smallMoonY,
					_paint);
			c.drawBitmap(sunBitmap, 
					smallSunX, 
					smallSunY,
					_paint);
			c.drawBitmap(overlayBitmap, 0, 0, _paint);
			c.restore();
			//-----------------------------------------
			
			compassImage.setImageBitmap(compassBitmap);
			compassBitmap=null;
			Log.i("updateCompassImage", "End<<<");
		}
		catch(Exception ex){
			Log.d("dmoon.CompassPlusActivity", "Exception" + ex.toString());
		}
	}

	public void updateOptions() {
		timeFormat = options.getTimeFormatEx();
		Log.d(LOG_TAG, "options.isDateSelectionCustom(): " + options.isDateSelectionCustom());
		// The chosen or current day goes only into startDate; date keeps the day it was cloned
		// with in onCreate.
		if (options.isDateSelectionCustom()) {
			Calendar customDate = options.getCustomDate();
			startDate.set(Calendar.YEAR, customDate.get(Calendar.YEAR));
			startDate.set(Calendar.MONTH, customDate.get(Calendar.MONTH));
			startDate.set(Calendar.DATE, customDate.get(Calendar.DATE));
		} else {
			Calendar customDate = Calendar.getInstance();
			startDate.set(Calendar.YEAR, customDate.get(Calendar.YEAR));
			startDate.set(Calendar.MONTH, customDate.get(Calendar.MONTH));
			startDate.set(Calendar.DATE, customDate.get(Calendar.DATE));
		}
		Log.d(LOG_TAG, "options.isTimeSelectionCustom(): " + options.isTimeSelectionCustom());
		// The time of day, custom or current, is written into both startDate and date.
		if (options.isTimeSelectionCustom()) {
			Calendar customTime = options.getCustomTime();
			startDate.set(Calendar.HOUR_OF_DAY, customTime.get(Calendar.HOUR_OF_DAY));
			startDate.set(Calendar.MINUTE, customTime.get(Calendar.MINUTE));
			startDate.set(Calendar.SECOND, customTime.get(Calendar.SECOND));
			date.set(Calendar.HOUR_OF_DAY, customTime.get(Calendar.HOUR_OF_DAY));
			date.set(Calendar.MINUTE, customTime.get(Calendar.MINUTE));
			date.set(Calendar.SECOND, customTime.get(Calendar.SECOND));
		} else {
			Calendar customTime = Calendar.getInstance(timeZone);
			startDate.set(Calendar.HOUR_OF_DAY, customTime.get(Calendar.HOUR_OF_DAY));
			startDate.set(Calendar.MINUTE, customTime.get(Calendar.MINUTE));
			startDate.set(Calendar.SECOND, customTime.get(Calendar.SECOND));
			date.set(Calendar.HOUR_OF_DAY, customTime.get(Calendar.HOUR_OF_DAY));
			date.set(Calendar.MINUTE, customTime.get(Calendar.MINUTE));
			date.set(Calendar.SECOND, customTime.get(Calendar.SECOND));
		}
		try {
			if (imageAstro != null) {
				if (options.isShowAstroInfo()) {
					imageAstro.setVisibility(View.VISIBLE);
				} else {
					imageAstro.setVisibility(View.INVISIBLE);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns milliseconds: the custom offset when selected, otherwise the zone's offset at date's
	 * instant, which includes daylight saving; getGmtOffset below uses the raw offset without it.
	 */
	private int getUtcOffset() {
		int result;
		if (options.isOffsetSelectionCustom()) {
			result = options.getCustomOffset().getMilliseconds();
		} else {
			result = timeZone.getOffset(date.getTimeInMillis());
		}
		return result;
	}

	private int getGmtOffset() {
		int result;
		if (options.isOffsetSelectionCustom()) {
			result = options.getCustomOffset().getMilliseconds();
		} else {
			result = timeZone.getRawOffset();
		}
		return result;
	}

	/**
	 * Formats the offset as sign, hours and minutes: -19800000 ms gives hours 5 and minutes 330 -
	 * 300 = 30, so "-05:30".
	 */
	private String getTimeZoneOffsetString() {
		int utco = getUtcOffset();
		int tzMills = Math.abs(utco);
		int tzHours = tzMills / 1000 / 60 / 60;
		int tzMinutes = tzMills / 1000 / 60 - tzHours * 60;
		NumberFormat nf = new DecimalFormat("00");
		String result;
		if (utco < 0) {
			result = "-";
		} else {
			result = "+";
		}
		return result + nf.format(tzHours) + ":" + nf.format(tzMinutes);
	}

	private String getTimeZoneGmtString() {
		int utco = getGmtOffset();
		int tzMills = Math.abs(utco);
		int tzHours = tzMills / 1000 / 60 / 60;
		int tzMinutes = tzMills / 1000 / 60 - tzHours * 60;
		NumberFormat nf = new DecimalFormat("00");
		String result;
		if (utco < 0) {
			result = "-";
		} else {
			result = "+";
		}
		return result + nf.format(tzHours) + ":" + nf.format(tzMinutes);
	}

	//**********************************************************
	private void TimerMethod() {
		this.runOnUiThread(Timer_Tick);
	}
	//**********************************************************
	int getZodiacImage(ZodiacSign zodiac) {
		// Starts at the Aries icon, so Unknown and any sign not matched below also show Aries.
		int pictureIndex = R.drawable.c_ico_z01_aries;
		if (zodiac == ZodiacSign.Unknown) {
			pictureIndex = R.drawable.c_ico_z01_aries;
		} else if (zodiac == ZodiacSign.Pisces) {
			pictureIndex = R.drawable.c_ico_z12_pisces;
		} else if (zodiac == ZodiacSign.Aries) {
			pictureIndex = R.drawable.c_ico_z01_aries;
		} else if (zodiac == ZodiacSign.Taurus) {
			pictureIndex = R.drawable.c_ico_z02_taurus;
		} else if (zodiac == ZodiacSign.Gemini) {
			pictureIndex = R.drawable.c_ico_z03_gemini;
		} else if (zodiac == ZodiacSign.Cancer) {
			pictureIndex = R.drawable.c_ico_z04_cancer;
		} else if (zodiac == ZodiacSign.Leo) {
			pictureIndex = R.drawable.c_ico_z05_leo;
		} else if (zodiac == ZodiacSign.Virgo) {
			pictureIndex = R.drawable.c_ico_z06_virgo;
		} else if (zodiac == ZodiacSign.Libra) {
			pictureIndex = R.drawable.c_ico_z07_libra;
		} else if (zodiac == ZodiacSign.Scorpio) {
			pictureIndex = R.drawable.c_ico_z08_scorpius;
		} else if (zodiac == ZodiacSign.Sagittarius) {
			pictureIndex = R.drawable.c_ico_z09_sagittarius;
		} else if (zodiac == ZodiacSign.Capricorn) {
			pictureIndex = R.drawable.c_ico_z10_capricornus;
		} else if (zodiac == ZodiacSign.Aquarius) {
			pictureIndex = R.drawable.c_ico_z11_aquarius;
		}
		return pictureIndex;
	}
	//-----------------------------------------------------------
	private void updateActivityLayout(){
		try{	
			View backgroundLayout =  findViewById(R.id.tabletbg);
			ActivityManager actvityManager = (ActivityManager) this.getSystemService( ACTIVITY_SERVICE );
		    ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
		    actvityManager.getMemoryInfo( mInfo );
		    int memoryClass = 24;
		    Display display = getWindowManager().getDefaultDisplay();
	        int width = display.getWidth();
	        int height = display.getHeight();
		    // The tablet background is set only when the layout has tabletbg, memoryClass is above
		    // 30 and the display is taller than 1000 px.
		    if(backgroundLayout!=null && memoryClass>30 && height>1000)
		    	backgroundLayout.setBackgroundResource(R.drawable.bg_tablet);
		}catch(Exception eee){
		
		}
	}
}
