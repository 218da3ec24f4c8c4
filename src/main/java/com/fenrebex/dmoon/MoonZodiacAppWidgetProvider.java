/*
 * Refreshes every instance of a home-screen widget that shows the Moon's zodiac sign. onUpdate
 * hands each widget ID to updateAppWidget, which wires a tap on the big moon image to
 * MoonActivity, builds a date and time from the Options preferences or the clock, and takes a
 * location from LocatorManager or fixed fallback coordinates. MoonCalc computes a MoonInfo for
 * that moment, Algo then overwrites its phase, age, visibility and zodiac, and the zodiac image is
 * pushed to the widget. getUtcOffset supplies the offset in milliseconds, which both calculators
 * receive as hours.
 */
package com.fenrebex.dmoon;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.fenrebex.dmoon.model.locator.LocatorManager;

import java.util.Calendar;
import java.util.TimeZone;
import com.fenrebex.dmoon.model.calc.*;

/**
 * Implementation of App Widget functionality.
 */
public class MoonZodiacAppWidgetProvider extends AppWidgetProvider {
    private static final String LOG_TAG = "dmoon.MoonZodiacAppWidgetProvider";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        Log.d(LOG_TAG, "onUpdate");
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        final int N = appWidgetIds.length;
        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(LOG_TAG, "OnReceive:Action: "+action);
        // The superclass dispatches the broadcast, for instance an update action reaching
        // onUpdate; without this call the provider would only log actions.
        super.onReceive(context, intent);
    }

    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.moonzodiac_appwidget_layout);
        Log.d(LOG_TAG, "updateAppWidget >>>");

        Intent moonIntent = new Intent(context, MoonActivity.class);

        // Request code 0 with no flags, so every widget gets an equivalent PendingIntent that
        // opens MoonActivity.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                moonIntent, 0);

        // Set up the intent that starts the MoonActivity, which will be shown when the "Big Moon Box" is tapped.
        views.setOnClickPendingIntent(R.id.ImageWidgetBigMoon2, pendingIntent);

        // Any exception in this block skips appWidgetManager.updateAppWidget, so the click intent
        // and zodiac image set on views are never delivered and the widget keeps what it showed
        // before.
        try {
            Options opt = new Options(context);
            opt.getTimeFormat();
            TimeZone tz = TimeZone.getDefault();
            // Both calendars start at the current instant in the device's default zone; only date
            // and time-of-day fields are overwritten below, so milliseconds and zone stay as
            // created.
            Calendar dateUTC = Calendar.getInstance(tz);
            Calendar localC = Calendar.getInstance(tz);

            LocatorManager lm = LocatorManager.getInstance(context);
            MoonCalc moonCalc = new MoonCalc();
            Algo algo = new Algo();
            new Location(new Latitude(50.4862043),new Longitude(0));
            Location loc = null;
            // A null from the locator means no known position; the fixed latitude 50.4862043 and
            // longitude 30.4655908 are used instead.
            loc = lm.getLocation();
            if(loc==null){
                loc = new Location(new Latitude(50.4862043),new Longitude(30.4655908));
            }
            // Only year, month and day are copied here, the custom date into both calendars. The
            // time of day is set below.
            if (opt.isDateSelectionCustom()){
                Calendar customDate = opt.getCustomDate();
                localC.set(Calendar.YEAR, customDate.get(Calendar.YEAR));
                localC.set(Calendar.MONTH,customDate.get(Calendar.MONTH));
                localC.set(Calendar.DAY_OF_MONTH,customDate.get(Calendar.DAY_OF_MONTH));
                dateUTC.set(Calendar.YEAR, customDate.get(Calendar.YEAR));
                dateUTC.set(Calendar.MONTH,customDate.get(Calendar.MONTH));
                dateUTC.set(Calendar.DAY_OF_MONTH,customDate.get(Calendar.DAY_OF_MONTH));
            }else{
                // Only localC receives today's date here; dateUTC already holds it from creation
                // in the same default zone.
                Calendar customDate = Calendar.getInstance();
                localC.set(Calendar.YEAR, customDate.get(Calendar.YEAR));
                localC.set(Calendar.MONTH,customDate.get(Calendar.MONTH));
                localC.set(Calendar.DAY_OF_MONTH,customDate.get(Calendar.DAY_OF_MONTH));
            }
            if (opt.isTimeSelectionCustom()){
                // Hour, minute and second go into both calendars while the date chosen above
                // stays, so together they name one custom instant.
                Calendar customTime = opt.getCustomTime();
                localC.set(Calendar.HOUR_OF_DAY, customTime.get(Calendar.HOUR_OF_DAY));
                localC.set(Calendar.MINUTE, customTime.get(Calendar.MINUTE));
                localC.set(Calendar.SECOND, customTime.get(Calendar.SECOND));
                dateUTC.set(Calendar.HOUR_OF_DAY, customTime.get(Calendar.HOUR_OF_DAY));
                dateUTC.set(Calendar.MINUTE, customTime.get(Calendar.MINUTE));
                dateUTC.set(Calendar.SECOND, customTime.get(Calendar.SECOND));
            }else{
                // Without a custom time the clock is read again, so the time may be a moment later
                // than when the date fields were captured.
                Calendar customTime = Calendar.getInstance(tz);
                localC.set(Calendar.HOUR_OF_DAY, customTime.get(Calendar.HOUR_OF_DAY));
                localC.set(Calendar.MINUTE, customTime.get(Calendar.MINUTE));
                localC.set(Calendar.SECOND, customTime.get(Calendar.SECOND));
                dateUTC.set(Calendar.HOUR_OF_DAY, customTime.get(Calendar.HOUR_OF_DAY));
                dateUTC.set(Calendar.MINUTE, customTime.get(Calendar.MINUTE));
                dateUTC.set(Calendar.SECOND, customTime.get(Calendar.SECOND));
            }

            if (!opt.isTimeSelectionCustom()){
                //if preferences are not custom, then get current time from system
                Calendar curentTime = Calendar.getInstance(tz);
                // This repeats the copy just made with another clock reading, so dateUTC can end
                // slightly later than localC.
                dateUTC.set(Calendar.HOUR_OF_DAY, curentTime.get(Calendar.HOUR_OF_DAY));
                dateUTC.set(Calendar.MINUTE, curentTime.get(Calendar.MINUTE));
                dateUTC.set(Calendar.SECOND, curentTime.get(Calendar.SECOND));
            }
            MoonInfo moonInfo;
            // basicCalc sees only the instant; location and offset enter only through
            // advancedCalc, which receives this same MoonInfo.
            moonInfo = moonCalc.basicCalc(dateUTC);

            // The offset is converted from milliseconds to hours: +5:30 gives 19,800,000 ms, then 5.5.
            moonCalc.advancedCalc(moonInfo, loc, getUtcOffset(opt, tz, dateUTC)/1000.0/60.0/60.0);

            // Failures here are swallowed. moonInfo keeps the MoonCalc values, plus any setters that ran
            // before the exception.
            try
            {
                // MoonCalc's phase, age and visibility are fed into Algo before newPhase and
                // phasehunt. Afterwards Algo's results replace those in moonInfo.
                algo.setUseTropicalZodiac(opt.isUseTropicalZodiac());
                algo.setPhase2(moonInfo.getPhase());
                algo.setAge2(moonInfo.getAge());
                algo.setVisible2(moonInfo.getVisible());
                // The offset is recomputed for each call and, with unchanged inputs, yields the
                // same hours each time; newPhase runs before phasehunt, and both before any getter
                // is read back.
                algo.newPhase(dateUTC, (getUtcOffset(opt, tz, dateUTC)/1000.0/60.0/60.0));
                algo.phasehunt(dateUTC, (getUtcOffset(opt, tz, dateUTC)/1000.0/60.0/60.0));
                moonInfo.setPhase(algo.getPhase2());
                moonInfo.setAge(algo.getAge2());
                // A nonzero age3 makes MoonInfo.getAge return it instead of the age set on the
                // line above; zero leaves that age in effect.
                moonInfo.setAge3(algo.getAge3(dateUTC));
                moonInfo.setVisible(algo.getVisible2());
                moonInfo.setZodiac(algo.getZodiac2());
            }
            catch (Exception ex)
            {

            }
            // A null or Unknown zodiac matches no specific sign in getZodiacImage and yields the
            // Aries image.
            views.setImageViewResource(R.id.ImageWidgetZodiac,getZodiacImage(moonInfo.getZodiac()));


            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }catch (Exception  ex){

        }

        Log.d(LOG_TAG, "updateAppWidget <<<");
    }

    /**
     * Compares references in order; Unknown, null and any sign not listed all return the Aries
     * image the method starts with.
     */
    static int getZodiacImage(ZodiacSign zodiac) {
        int pictureIndex = R.drawable.c_ico_z01_aries;
        if (zodiac == ZodiacSign.Unknown){
            pictureIndex = R.drawable.c_ico_z01_aries;
        }else if (zodiac == ZodiacSign.Pisces){
            pictureIndex = R.drawable.c_ico_z12_pisces;
        }else if (zodiac == ZodiacSign.Aries){
            pictureIndex = R.drawable.c_ico_z01_aries;
          }else if (zodiac == ZodiacSign.Taurus){
            pictureIndex = R.drawable.c_ico_z02_taurus;
        }else if (zodiac == ZodiacSign.Gemini){
            pictureIndex = R.drawable.c_ico_z03_gemini;
        }else if (zodiac == ZodiacSign.Cancer){
            pictureIndex = R.drawable.c_ico_z04_cancer;
          }else if (zodiac == ZodiacSign.Leo){
            pictureIndex = R.drawable.c_ico_z05_leo;
          }else if (zodiac == ZodiacSign.Virgo){
            pictureIndex = R.drawable.c_ico_z06_virgo;
        }else if (zodiac == ZodiacSign.Libra){
            pictureIndex = R.drawable.c_ico_z07_libra;
        }else if (zodiac == ZodiacSign.Scorpio){
            pictureIndex = R.drawable.c_ico_z08_scorpius;
          }else if (zodiac == ZodiacSign.Sagittarius){
            pictureIndex = R.drawable.c_ico_z09_sagittarius;
          }else if (zodiac == ZodiacSign.Capricorn){
            pictureIndex = R.drawable.c_ico_z10_capricornus;
        }else if (zodiac == ZodiacSign.Aquarius){
            pictureIndex = R.drawable.c_ico_z11_aquarius;
        }
        return pictureIndex;
    }

    /**
     * Returns the offset from UTC in milliseconds; a custom offset of -3:00 gives -10,800,000.
     * Otherwise tz.getOffset is asked at dateUTC's instant, so daylight saving in effect on that
     * date is included, and the caller divides by 3,600,000 to get hours.
     */
    private static int getUtcOffset(Options opt, TimeZone tz, Calendar dateUTC) {
        int result;
        if (opt.isOffsetSelectionCustom()){
            // If user has selected to use custom offset then use it
            result = opt.getCustomOffset().getMilliseconds();
        }else{
            // Use GMT Offset for specific date and time of day
            result = tz.getOffset(dateUTC.getTimeInMillis());
        }
        return result;
    }

    /**
     * Same choice as getUtcOffset, but the non-custom branch returns the zone's standard offset
     * from getRawOffset, ignoring daylight saving.
     */
    private static int getGmtOffset(Options opt, TimeZone tz) {
        int result;
        if (opt.isOffsetSelectionCustom()){
            // If user has selected to use custom offset then use it
            result = opt.getCustomOffset().getMilliseconds();
        }else{
            // Use the raw GMT offset of the time zone
            result = tz.getRawOffset();
        }
        return result;
    }
}
