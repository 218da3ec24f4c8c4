/*
 * Home-screen widget that draws the moon at the chosen instant as a single drawable, picked by
 * visible percentage and phase. onUpdate hands each widget id to updateAppWidget, which builds the
 * instant from Options (custom or current date and time) and takes the location from
 * LocatorManager. It runs MoonCalc.basicCalc and advancedCalc, then lets Algo refine phase, age,
 * visibility and zodiac. Both calculators get their UTC offset from getUtcOffset, converted from
 * milliseconds to hours. getZodiacImage separately maps a zodiac sign to its icon drawable.
 */
package com.fenrebex.dmoon;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.fenrebex.dmoon.model.calc.Algo;
import com.fenrebex.dmoon.model.calc.Latitude;
import com.fenrebex.dmoon.model.calc.Location;
import com.fenrebex.dmoon.model.calc.Longitude;
import com.fenrebex.dmoon.model.calc.MoonCalc;
import com.fenrebex.dmoon.model.calc.MoonInfo;
import com.fenrebex.dmoon.model.calc.MoonPhase;
import com.fenrebex.dmoon.model.calc.ZodiacSign;
import com.fenrebex.dmoon.model.locator.LocatorManager;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class MoonPhaseAppWidgetProvider extends AppWidgetProvider
{
	private static final String LOG_TAG = "MoonPhaseAppWidget";
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		Log.d(LOG_TAG, "onUpdate");
			
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
		// Each id triggers a full recalculation with the same inputs, so several placed widgets
		// repeat the same moon computation.
		for(int i = 0; i < appWidgetIds.length; ++i)
		{
			updateAppWidget(context, appWidgetManager, appWidgetIds[i]);
		}
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		
		Log.d(LOG_TAG, "OnReceive:Action: "+action);
		
		// super.onReceive lets AppWidgetProvider dispatch update broadcasts to onUpdate; this
		// override only adds the log line before that.
		super.onReceive(context, intent);
	}	

	/**
	 * The finished views are pushed through this provider's ComponentName, so every instance of
	 * the provider receives the same views and appWidgetId does not choose the target.
	 */
	public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
			int appWidgetId)
	{
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.moonphase_appwidget_layout);
		
		Log.d(LOG_TAG, "updateAppWidget >>>");
		
		
		Intent intent = new Intent(context, MoonActivity.class);
		// Tapping the moon image opens MoonActivity.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				context,  0, 
				intent, 
				0);
		views.setOnClickPendingIntent(R.id.ImageWidgetBigMoon2, pendingIntent);
		
		try
        {
		    Options options = new Options(context);
        	
    		options.getTimeFormat();
			
			// calendar starts at the current instant in the default zone; the field sets below
			// overwrite its date and time but keep its milliseconds.
			final TimeZone tzDefault = TimeZone.getDefault();
	        final Calendar calendar = Calendar.getInstance(tzDefault);
	        Calendar calendarUtc = Calendar.getInstance(tzDefault);
    		final LocatorManager locatorManager = LocatorManager.getInstance(context);
    		final MoonCalc moonCalc = new MoonCalc();
    		final Algo moonAlgo = new Algo();
    		
    		// When LocatorManager returns no location, a fixed fallback at latitude 50.4862043,
    		// longitude 30.4655908 is used.
    		Location location = new Location(new Latitude(50.4862043), new Longitude(0.0));
    		Location tmpLocation = locatorManager.getLocation();
    		if (tmpLocation != null)
    		{
    			location = tmpLocation;
    		}
    		else
    		{
    			location = new Location(new Latitude(50.4862043), new Longitude(30.4655908));
    		}
    		
    		// Only year, month and day are copied from the custom date, so any time fields it
    		// carries are ignored here.
    		if (options.isDateSelectionCustom())
    		{
    			Calendar tcustomDate = options.getCustomDate();
    			calendarUtc.set(Calendar.YEAR, tcustomDate.get(Calendar.YEAR));
    			calendarUtc.set(Calendar.MONTH, tcustomDate.get(Calendar.MONTH));
    			calendarUtc.set(Calendar.DAY_OF_MONTH, tcustomDate.get(Calendar.DAY_OF_MONTH));
    			
    			calendar.set(Calendar.YEAR, tcustomDate.get(Calendar.YEAR));
    			calendar.set(Calendar.MONTH, tcustomDate.get(Calendar.MONTH));
    			calendar.set(Calendar.DAY_OF_MONTH, tcustomDate.get(Calendar.DAY_OF_MONTH));
    		}
    		else
    		{
    			final Calendar now = Calendar.getInstance();
    			calendarUtc.set(Calendar.YEAR, now.get(Calendar.YEAR));
				calendarUtc.set(Calendar.MONTH, now.get(Calendar.MONTH));
				calendarUtc.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
    		}
    		
    		// Only hour, minute and second are copied from the custom time, so its date fields do
    		// not affect the instant.
    		if (options.isTimeSelectionCustom())
    		{
    			Calendar tcustomTime = options.getCustomTime();
    			calendarUtc.set(Calendar.HOUR_OF_DAY, tcustomTime.get(Calendar.HOUR_OF_DAY));
				calendarUtc.set(Calendar.MINUTE, tcustomTime.get(Calendar.MINUTE));
				calendarUtc.set(Calendar.SECOND, tcustomTime.get(Calendar.SECOND));
				
				calendar.set(Calendar.HOUR_OF_DAY, tcustomTime.get(Calendar.HOUR_OF_DAY));
    			calendar.set(Calendar.MINUTE, tcustomTime.get(Calendar.MINUTE));
    			calendar.set(Calendar.SECOND, tcustomTime.get(Calendar.SECOND));
    		}
    		else
    		{
    			final Calendar now = Calendar.getInstance(tzDefault);
    			calendarUtc.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
				calendarUtc.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
				calendarUtc.set(Calendar.SECOND, now.get(Calendar.SECOND));
				
				calendar.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
    			calendar.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
    			calendar.set(Calendar.SECOND, now.get(Calendar.SECOND));
    		}
    		
    		if (!options.isTimeSelectionCustom())
    		{
    			final Calendar now = Calendar.getInstance(tzDefault); 
    			calendar.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
    			calendar.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
    			calendar.set(Calendar.SECOND, now.get(Calendar.SECOND));
    		}    		
    		
    		// basicCalc sees the assembled local instant; advancedCalc then gets the location and
    		// the offset in hours, e.g. 7200000 ms / 1000 / 60 / 60 = 2.0.
    		final MoonInfo moonInfo = moonCalc.basicCalc(calendar);    		
    		
    		moonCalc.advancedCalc(moonInfo, location, getUtcOffset(options, tzDefault, calendar) / 1000.0 / 60.0 / 60.0);
    		
    		// If any Algo step throws, the exception is logged and moonInfo keeps whatever values
    		// it held at that moment, so an image is still chosen below.
    		try
    		{
    			moonAlgo.setUseTropicalZodiac(options.isUseTropicalZodiac());
    			moonAlgo.setSiderealSystem(options.getSiderealZodiacSystem());
    		
	    		// Algo is seeded with the first-pass phase, age and visibility before newPhase and
	    		// phasehunt run, and its results are copied back into moonInfo afterwards.
	    		moonAlgo.setPhase2(moonInfo.getPhase());
	    		moonAlgo.setAge2(moonInfo.getAge());
	    		moonAlgo.setVisible2(moonInfo.getVisible());
	    		
				moonAlgo.newPhase(calendar, getUtcOffset(options, tzDefault, calendar) / 1000.0 / 60.0 / 60.0);
				moonAlgo.phasehunt(calendar, getUtcOffset(options, tzDefault, calendar) / 1000.0 / 60.0 / 60.0); 
				
				moonInfo.setPhase(moonAlgo.getPhase2());
				moonInfo.setAge(moonAlgo.getAge2());
				moonInfo.setAge3(moonAlgo.getAge3(calendar));
				moonInfo.setVisible(moonAlgo.getVisible2());
				
				moonInfo.setZodiac(moonAlgo.getZodiac2());
	    		
    		}
    		catch(Exception ex)
			{
				Log.d(LOG_TAG, "updateAppWidget EXCEPTION: " + ex.toString());
			}
    		
    		if (location != null)
    		{
    			location.getLatitude().isSouth();
    		}
    		
    		
    		// percent is read on a 0 to 100 scale: at most 0.5 shows mb0, and 99 or more shows
    		// mb100.
    		double percent = moonInfo.getVisible();
    		int imageId = 0;
    		
    		if(percent<=0.5d)
    		{
    			imageId = R.drawable.mb0;
    		}
    		else if(percent>=99d)
    		{
    			imageId = R.drawable.mb100;
    		}    		
    		else
    		{    			
    			// Example: 23.7 floors to 23, gains 8 to become 31, then rounds down to the even
    			// 30. Values of 42 or more get no shift, so 57.9 becomes 57 and then 56.
    			int imagePercent = (int) Math.floor(moonInfo.getVisible());
    			
    			if(imagePercent<42)
    			{
    				imagePercent+=8;
    			}
    			    			
    			// images exist only for even percentages
    			if(imagePercent%2!=0)
    			{
    				imagePercent = (imagePercent/2)*2;
    			}    			
    			
    			// Only the four listed phases use "mb". Every other phase, including unexpected
    			// ones, uses "mbp". Example tokens are "drawable/mb38" and "drawable/mbp08", with
    			// Latin digits whatever the device's locale.
    			String imagePrefix = "mbp";
    			MoonPhase phase = moonInfo.getPhase();
    			if(phase==MoonPhase.WaxingCrescent || phase==MoonPhase.WaxingGibbous
    					|| phase==MoonPhase.FirstQuarter || phase==MoonPhase.Full)
    			{
    				imagePrefix = "mb";
    			}
    			
    			String imageToken = String.format(Locale.ROOT, "drawable/%s%02d",imagePrefix, imagePercent);		
    			// getIdentifier resolves the token against this package's resources and returns 0
    			// when no drawable has that name.
    			imageId = context.getResources().getIdentifier(imageToken,null, context.getPackageName());
    		}
    		
    		
    		views.setImageViewResource(R.id.ImageWidgetBigMoon2, imageId);
			
	        // Tell the AppWidgetManager to perform an update on the current app widget
    		appWidgetManager.updateAppWidget(new ComponentName(context, MoonPhaseAppWidgetProvider.class), views);
        }
        catch(Exception ex)
        {
        	// A failure anywhere outside the inner Algo block is logged, and the widget receives
        	// no new views from this call.
        	Log.d(LOG_TAG, "updateAppWidget EXCEPTION: " + ex.toString());
        }
		
		Log.d(LOG_TAG, "updateAppWidget <<<");
	}
	
	/**
	 * Aries through Pisces map in order to ico_z01 through ico_z12; Unknown, and any sign not
	 * listed, falls back to ico_z01.
	 */
	static int getZodiacImage(ZodiacSign zodiac)
	{		
		int image = R.drawable.ico_z01;
		
		if(zodiac==ZodiacSign.Unknown)
		{
			image = R.drawable.ico_z01;
		}
		else
		if(zodiac==ZodiacSign.Pisces)
		{
			image = R.drawable.ico_z12;
		}
		else
		if(zodiac==ZodiacSign.Aries)
		{
			image = R.drawable.ico_z01;
		}
		else
		if(zodiac==ZodiacSign.Taurus)
		{
			image = R.drawable.ico_z02;
		}
		else
		if(zodiac==ZodiacSign.Gemini)
		{
			image = R.drawable.ico_z03;
		}
		else
		if(zodiac==ZodiacSign.Cancer)
		{
			image = R.drawable.ico_z04;
		}
		else
		if(zodiac==ZodiacSign.Leo)
		{
			image = R.drawable.ico_z05;
		}
		else
		if(zodiac==ZodiacSign.Virgo)
		{
			image = R.drawable.ico_z06;
		}
		else
		if(zodiac==ZodiacSign.Libra)
		{
			image = R.drawable.ico_z07;
		}
		else
		if(zodiac==ZodiacSign.Scorpio)
		{
			image = R.drawable.ico_z08;
		}
		else
		if(zodiac==ZodiacSign.Sagittarius)
		{
			image = R.drawable.ico_z09;
		}
		else
		if(zodiac==ZodiacSign.Capricorn)
		{
			image = R.drawable.ico_z10;
		}
		else
		if(zodiac==ZodiacSign.Aquarius)
		{
			image = R.drawable.ico_z11;
		}
		
		return image;
	}
	
	/**
	 * Returns milliseconds east of UTC: the custom offset from Options, or else the default zone's
	 * offset at the calendar's instant, which includes daylight saving.
	 */
	private static int getUtcOffset(Options options, TimeZone tzDefault, Calendar calendar)
	{
		int milliseconds;
		if (options.isOffsetSelectionCustom())
		{
			milliseconds = options.getCustomOffset().getMilliseconds();
		}
		else
		{
			milliseconds = tzDefault.getOffset(calendar.getTimeInMillis());
		}
		return  milliseconds;
	}
	
	/**
	 * Makes the same choice as getUtcOffset, but in the non-custom case it uses getRawOffset, the
	 * zone's standard offset without daylight saving.
	 */
	private static int getGmtOffset(Options options, TimeZone tzDefault)
	{
		int milliseconds;
		if (options.isOffsetSelectionCustom())
		{
			milliseconds = options.getCustomOffset().getMilliseconds();
		}
		else
		{
			milliseconds = tzDefault.getRawOffset();
		}
		return  milliseconds;
	}	

}
