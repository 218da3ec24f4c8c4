/*
 * Home-screen widget that shows the start and end of the void-of-course interval closest to the
 * chosen instant. updateAppWidget repeats the phase widget's moon calculation path and applies the
 * background mode from Options. It then hides or shows the AM/PM fields by the 24-hour setting and
 * asks the shared MoonContext VoidOfCourse for data availability and the closest interval. Each
 * section sits in its own try block that drops exceptions silently, so a failing section leaves
 * its views unset or partly set while the rest still reach AppWidgetManager. GetMoonDay separately
 * splits a lunar month into moon days bounded by the new moons and moonrises.
 */
package com.fenrebex.dmoon;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.fenrebex.dmoon.model.calc.Algo;
import com.fenrebex.dmoon.model.calc.Latitude;
import com.fenrebex.dmoon.model.calc.Location;
import com.fenrebex.dmoon.model.calc.Longitude;
import com.fenrebex.dmoon.model.calc.MoonCalc;
import com.fenrebex.dmoon.model.calc.MoonContext;
import com.fenrebex.dmoon.model.calc.MoonDayInfo;
import com.fenrebex.dmoon.model.calc.MoonInfo;
import com.fenrebex.dmoon.model.calc.VoidOfCourse;
import com.fenrebex.dmoon.model.locator.LocatorManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class MoonVoCAppWidgetProvider extends AppWidgetProvider
{
	private static final String LOG_TAG = "MoonVocAppWidget";
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		Log.d(LOG_TAG, "onUpdate");
			
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		
		// Each id triggers a full recalculation with identical inputs.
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
		// super.onReceive dispatches update broadcasts to onUpdate; this override only adds
		// logging.
		super.onReceive(context, intent);
	}	

	/**
	 * The finished views go out through this provider's ComponentName, so every instance gets the
	 * same views whatever appWidgetId is passed.
	 */
	public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId)
	{
		// The widget_voc_1_1 layout supplies the ImageBg, star, date and time views set below, and
		// tapping ImageBg opens MoonActivity.
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_voc_1_1);
		
		Intent intent = new Intent(context, MoonActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(
				context,  0, 
				intent, 
				0);
		views.setOnClickPendingIntent(R.id.ImageBg, pendingIntent);		
		
		Log.d(LOG_TAG, "updateAppWidget >>>");
		
		try
        {
		    final Options options = new Options(context);
        	
		    options.getTimeFormat();
		    
			final TimeZone tzDefault = TimeZone.getDefault();
	        // The instant is assembled as in the phase widget: the current moment, with the custom
	        // date overwriting year, month and day, and the custom time overwriting hour, minute
	        // and second when selected.
	        final Calendar calendar = Calendar.getInstance(tzDefault);
	        Calendar calendarUtc = Calendar.getInstance(tzDefault);
    		final LocatorManager locatorManager = LocatorManager.getInstance(context);
    		final MoonCalc moonCalc = new MoonCalc();
    		final Algo moonAlgo = new Algo();
    		        		
    		// The fallback location is used only when LocatorManager returns null.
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
    		
    		// advancedCalc receives the offset in hours, e.g. -18000000 ms becomes -5.0.
    		final MoonInfo moonInfo = moonCalc.basicCalc(calendar);    		
    		
    		moonCalc.advancedCalc(moonInfo, location, getUtcOffset(options, tzDefault, calendar) / 1000.0 / 60.0 / 60.0);
    		
    		// A failure in this block is swallowed without logging, and moonInfo keeps whatever
    		// values it held when the exception was thrown.
    		try
    		{
    			moonAlgo.setUseTropicalZodiac(options.isUseTropicalZodiac());
    			moonAlgo.setSiderealSystem(options.getSiderealZodiacSystem());
    		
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
			}
    		
    		try
    		{
    			// Modes 1 and 2 pick different background drawables over the same two star layers,
    			// while mode 0 sets resource 0 on all three images to clear them.
    			int bgmode = options.getWidgetBgMode();
    			
    			// unknown modes leave the background as it is
    			switch(bgmode)
    			{	    			
	    			case 1:
	    			{
	    				views.setImageViewResource(R.id.ImageBg, R.drawable.widget_new_bg_b);
	    				views.setImageViewResource(R.id.ImageStars1, R.drawable.stars3);
	        			views.setImageViewResource(R.id.ImageStars2, R.drawable.stars4);
	        			break;
	    			}
	    			case 2:
	    			{
	    				views.setImageViewResource(R.id.ImageBg, R.drawable.widget_new_bg_g);
	            		views.setImageViewResource(R.id.ImageStars1, R.drawable.stars3);
	            		views.setImageViewResource(R.id.ImageStars2, R.drawable.stars4);
	                    
	    				break;
	    			}
	    			case 0:
	    			{
	    				views.setImageViewResource(R.id.ImageBg, 0);
	    				
	    				views.setImageViewResource(R.id.ImageStars1, 0);
	        			views.setImageViewResource(R.id.ImageStars2, 0);
	    				
	    				break;
	    			}	    			    			
    			}
    		}
    		catch(Exception ex)
    		{
    			
    		}

    		try
    		{		    		
		    		// In 24-hour mode the AM/PM views are set to GONE, so they take no layout
		    		// space; otherwise they are shown.
		    		final boolean use24h = options.isUse24h();
		    		
		    		if(use24h)
		    		{
		    			views.setViewVisibility(R.id.textTimeStartAmPm, View.GONE);
		    			views.setViewVisibility(R.id.textTimeEndAmPm, View.GONE);
		    		}
		    		else
		    		{
		    			views.setViewVisibility(R.id.textTimeStartAmPm, View.VISIBLE);
		    			views.setViewVisibility(R.id.textTimeEndAmPm, View.VISIBLE);
		    		}
		    			    		
		    		
		    		{
						// Voc comes from the MoonContext singleton, so its data is shared with
						// every other user of MoonContext. These calls take the offset in
						// milliseconds, not in hours as advancedCalc does.
						VoidOfCourse voc = MoonContext.getInstance().Voc;
		    			
		    			boolean voidAvailable = voc.getIsDataAvailable(calendar, getUtcOffset(options, tzDefault, calendar));
		    			voc.getIsVoC(calendar, getUtcOffset(options, tzDefault, calendar));
		    			
		    			// interval is fetched even when no data is available, but it is read only
		    			// inside the voidAvailable branch.
		    			TimeInterval interval = voc.getClosestVoCInterval(calendar, getUtcOffset(options, tzDefault, calendar));
		    			
		    			if(voidAvailable)
		    			{		    				
			    			{
			    				int startDay = interval.getStart().get(Calendar.DAY_OF_MONTH);
				    			int endDay = interval.getEnd().get(Calendar.DAY_OF_MONTH);
				    			
				    			// Only the day of month is shown, with a trailing slash, so day 14
				    			// becomes "14/".
				    			views.setTextViewText(R.id.textDateStart, startDay + "/");
				    			views.setTextViewText(R.id.textDateEnd, endDay + "/");
				    			
				    			
				    			if(!use24h)
			    				{	
			    					// SimpleDateFormat uses the default locale and time zone, so
			    					// an interval starting at 21:05 prints as 9:05, with the PM
			    					// marker coming separately from pattern a.
			    					SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm");
				    				SimpleDateFormat timeFormatAmPm = new SimpleDateFormat("a");
			    					
			    					final String textTimeStart = timeFormat.format(interval.getStart().getTime());
				    				final String textTimeEnd = timeFormat.format(interval.getEnd().getTime());
				    				
				    				views.setTextViewText(R.id.textTimeStart, textTimeStart);
				    				views.setTextViewText(R.id.textTimeEnd, textTimeEnd);
				    				
				    				final String textAmPmStart = timeFormatAmPm.format(interval.getStart().getTime());
				    				final String textAmPmEnd = timeFormatAmPm.format(interval.getEnd().getTime());
				    				
				    				views.setTextViewText(R.id.textTimeStartAmPm, textAmPmStart);
				    				views.setTextViewText(R.id.textTimeEndAmPm, textAmPmEnd);
				    				
			    				}
			    				else
			    				{
			    					// HH gives a two-digit hour from 00 to 23, e.g. 09:05.
			    					SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");			    					
			    					final String textTimeStart = timeFormat.format(interval.getStart().getTime());
				    				final String textTimeEnd = timeFormat.format(interval.getEnd().getTime());
				    				
				    				views.setTextViewText(R.id.textTimeStart, textTimeStart);
				    				views.setTextViewText(R.id.textTimeEnd, textTimeEnd);
				    						    				
			    				}
			    			}		    				
		    			}
		    			else
		    			{
		    				// Without data every field gets a placeholder, and the AM/PM texts are
		    				// emptied whatever their visibility.
		    				views.setTextViewText(R.id.textDateStart, "--/");
		    				views.setTextViewText(R.id.textTimeStart, "--:--");
		    				views.setTextViewText(R.id.textTimeStartAmPm, "");
		    				
		    				views.setTextViewText(R.id.textDateEnd, "--/");
		    				views.setTextViewText(R.id.textTimeEnd, "--:--");
		    				views.setTextViewText(R.id.textTimeEndAmPm, "");
		    			}

		    		}
    		}
    		catch(Exception ex)
    		{
    			
    		}
    		
    		// This update still runs when the background or VoC sections threw; only an exception
    		// earlier in the outer block skips it.
    		appWidgetManager.updateAppWidget(new ComponentName(context, MoonVoCAppWidgetProvider.class), views);

        }
        catch(Exception ex)
        {
        	
        }
		
		Log.d(LOG_TAG, "updateAppWidget <<<");
	}	
	
	/**
	 * Finds the moon day containing the instant date. Day boundaries are the new moon and
	 * each later moonrise, up to the next new moon. Only a clone goes to Algo.
	 */
	static MoonDayInfo GetMoonDay(Options options, Location location, Calendar date, double utcOffset)
    {
        MoonDayInfo moonDayInfo = new MoonDayInfo();
        MoonInfo moonTodayInfo, moonDayBbegin;

        MoonCalc moon = new MoonCalc();
        Algo moonAlgo = new Algo();

        Calendar tempdate = (Calendar) date.clone();
        
        moonAlgo.setUseTropicalZodiac(options.isUseTropicalZodiac());
        moonAlgo.setSiderealSystem(options.getSiderealZodiacSystem());
        
        moonAlgo.newPhase(tempdate, utcOffset); 
        moonAlgo.phasehunt(tempdate, utcOffset); 

        // StartsTime and EndsTime are the two new-moon dates Algo found; the loop below advances
        // StartsTime in place.
        Calendar StartsTime = moonAlgo.getNewMoon1Date();
        Calendar EndsTime = moonAlgo.getNewMoon2Date();
        
        ArrayList<Calendar> daysArray = new ArrayList<Calendar>();
        
        // moonTodayInfo describes the day of the first new moon, and its moonrise decides whether
        // that day adds a second boundary.
        moonTodayInfo = moon.basicCalc(StartsTime);

        moon.advancedCalc(moonTodayInfo, location, utcOffset );


        // Sign and age are read from Algo after newPhase and phasehunt have run on the clone of
        // date.
        moonDayInfo.ZodiacSign = moonAlgo.getZodiac2();
        moonDayInfo.Age = moonAlgo.getAge2();

        // Numbers run from Aries 1 to Pisces 12; any other value, such as Unknown, leaves Zodiac
        // as it was.
        switch (moonAlgo.getZodiac2())
        {
            case Pisces:
                {
                    moonDayInfo.Zodiac = 12;
                    break;
                }
            case Aries:
                {
                    moonDayInfo.Zodiac = 1;
                    break;
                }
            case Taurus:
                {
                    moonDayInfo.Zodiac = 2;
                    break;
                }
            case Gemini:
                {
                    moonDayInfo.Zodiac = 3;
                    break;
                }
            case Cancer:
                {
                    moonDayInfo.Zodiac = 4;
                    break;
                }
            case Leo:
                {
                    moonDayInfo.Zodiac = 5;
                    break;
                }
            case Virgo:
                {
                    moonDayInfo.Zodiac = 6;
                    break;
                }
            case Libra:
                {
                    moonDayInfo.Zodiac = 7;
                    break;
                }
            case Scorpio:
                {
                    moonDayInfo.Zodiac = 8;
                    break;
                }
            case Sagittarius:
                {
                    moonDayInfo.Zodiac = 9;
                    break;
                }
            case Capricorn:
                {
                    moonDayInfo.Zodiac = 10;
                    break;
                }
            case Aquarius:
                {
                    moonDayInfo.Zodiac = 11;
                    break;
                }
            default:
                break;
        }
        
        
        // If that day's moonrise comes after the new moon, both start moon days. Otherwise the
        // moonrise precedes the new moon and only the new moon becomes a boundary.
        if (moonAlgo.getNewMoon1Date().getTimeInMillis() < moonTodayInfo.getMoonrise().getTimeStamp().getTimeInMillis())
        {

            daysArray.add( (Calendar) moonAlgo.getNewMoon1Date().clone());
            daysArray.add((Calendar) moonTodayInfo.getMoonrise().getTimeStamp().clone());
            
        }
        else
        {
            daysArray.add((Calendar) moonAlgo.getNewMoon1Date().clone());
        }

        // each moonrise between the two new moons starts a new moon day
        do
        {
            // The loop steps one calendar day at a time, always runs at least once, and stops
            // after the pass in which StartsTime reaches the second new moon.
            StartsTime.add(Calendar.DATE, 1);
            
            moonDayBbegin = moon.basicCalc(StartsTime);

            moon.advancedCalc(moonDayBbegin, location, utcOffset);

            // Days with no moonrise (getSet false) add no boundary.
            if (moonDayBbegin.getMoonrise().getSet())
            {
                // When a moonrise falls after the second new moon, that new moon is added just
                // before the moonrise so the boundaries stay in time order.
                if (moonDayBbegin.getMoonrise().getTimeStamp().getTimeInMillis() > moonAlgo.getNewMoon2Date().getTimeInMillis())
                {
                    daysArray.add((Calendar) moonAlgo.getNewMoon2Date().clone());
                }

                daysArray.add((Calendar) moonDayBbegin.getMoonrise().getTimeStamp().clone());
            }

        }
        while (StartsTime.getTimeInMillis() < moonAlgo.getNewMoon2Date().getTimeInMillis());

        // At least two boundaries must exist here, or get(1) throws IndexOutOfBoundsException.
        // These values stand when date precedes every boundary, and in that case Number is not
        // set.
        moonDayInfo.Starts = (Calendar) daysArray.get(0).clone();

        moonDayInfo.Ends = (Calendar) daysArray.get(1).clone();

        // The scan does not stop early, so the last boundary at or before date wins. Example: with
        // boundaries at new moon 10:00 day 1, moonrise 18:00 day 1 and moonrise 19:00 day 2, a
        // date of 08:00 on day 2 matches indexes 0 and 1, giving Number 2, Starts at 18:00 day 1
        // and Ends at 19:00 day 2.
        for (int i = 0; i < daysArray.size(); i++)
        {
            if (date.getTimeInMillis() >= daysArray.get(i).getTimeInMillis())
            {
                moonDayInfo.Number = i + 1;
                
                moonDayInfo.Starts = (Calendar) daysArray.get(i).clone();

                // After the last boundary the moon day runs to the second new moon.
                if (i == daysArray.size() - 1)
                {
                    moonDayInfo.Ends =(Calendar) EndsTime.clone();
                }
                else
                {
                    // Number is i + 1, so this is the next boundary.
                    moonDayInfo.Ends = (Calendar) daysArray.get(moonDayInfo.Number).clone();
                }
            }
        }

        return moonDayInfo;
    }
    
    /**
     * Returns milliseconds east of UTC: the custom offset when one is selected, or else the
     * default zone's offset at the calendar's instant, including daylight saving. Callers that
     * need hours divide by 3600000.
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
	
}
