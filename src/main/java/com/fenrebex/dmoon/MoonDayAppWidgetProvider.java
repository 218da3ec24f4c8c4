/*
 * Builds and pushes the home-screen widget that shows the current lunar day, its start and end
 * times, and a Moon phase icon. onUpdate calls updateAppWidget once per widget id. updateAppWidget
 * reads Options, settles a calculation instant from either custom or current date and time, runs
 * MoonCalc and then Algo to get phase, age and zodiac, and asks GetMoonDay for the lunar-day
 * boundaries. Its results fill a RemoteViews. Each display step sits in its own try block, so an
 * exception there skips only the rest of that step. The outer try skips the final push to the
 * widget.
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
import com.fenrebex.dmoon.model.calc.MoonDayInfo;
import com.fenrebex.dmoon.model.calc.MoonInfo;
import com.fenrebex.dmoon.model.calc.MoonPhase;
import com.fenrebex.dmoon.model.locator.LocatorManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class MoonDayAppWidgetProvider extends AppWidgetProvider {
    private static final String LOG_TAG = "MoonDayAppWidget";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d(LOG_TAG,"onUpdate");
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // Each id starts a full recalculation, but updateAppWidget sends its views to the
        // provider's ComponentName, so every instance gets the views from the last pass.
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Only logs the action. AppWidgetProvider's own onReceive then dispatches update broadcasts
     * back to onUpdate.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(LOG_TAG,"OnReceive:Action: " + intent.getAction());
        super.onReceive(context, intent);

    }

    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                       int appWidgetId) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_moon_day_1_1);

        // Tapping the background image opens AstroActivity. The intent is attached before any
        // calculation, so it is set even if later steps throw.
        Intent intent = new Intent(context, AstroActivity.class);
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent, 0);
        rv.setOnClickPendingIntent(R.id.ImageBg, pending);


        Log.d(LOG_TAG,"updateAppWidget >>>");
        try {

            // The Options object is the single source for date, time, offset, zodiac, background
            // and 24-hour settings throughout this method.
            Options options = new Options(context);
            options.getTimeFormat();

            TimeZone tz = TimeZone.getDefault();

            Calendar date = Calendar.getInstance(tz);
            Calendar resultCal = Calendar.getInstance(tz);

            LocatorManager locatorManager = LocatorManager.getInstance(context);
            MoonCalc moon = new MoonCalc();
            Algo algo = new Algo();
            Latitude lat = new Latitude(50.4862043);
            Longitude lng = new Longitude(0.0);
            Location loc1 = new Location(lat, lng);
            Location location = locatorManager.getLocation();
            // When the locator has no location, fixed default coordinates are used instead. Later
            // code can therefore treat location as non-null.
            if (location == null) {
                lat = new Latitude(50.4862043);
                lng = new Longitude(30.4655908);
                location = new Location(lat, lng);
            }


            MoonInfo info = null;

            {
                // With a custom date, only year, month and day come from the option; the time of
                // day is filled in by the next block. Otherwise date keeps the current day it was
                // created with.
                if (options.isDateSelectionCustom()) {

                    Calendar dt = options.getCustomDate();

                    resultCal.set(Calendar.YEAR, dt.get(Calendar.YEAR));
                    resultCal.set(Calendar.MONTH, dt.get(Calendar.MONTH));
                    resultCal.set(Calendar.DAY_OF_MONTH, dt.get(Calendar.DAY_OF_MONTH));

                    date.set(Calendar.YEAR, dt.get(Calendar.YEAR));
                    date.set(Calendar.MONTH, dt.get(Calendar.MONTH));
                    date.set(Calendar.DAY_OF_MONTH, dt.get(Calendar.DAY_OF_MONTH));

                } else {

                    Calendar dt = Calendar.getInstance();

                    resultCal.set(Calendar.YEAR, dt.get(Calendar.YEAR));
                    resultCal.set(Calendar.MONTH, dt.get(Calendar.MONTH));
                    resultCal.set(Calendar.DAY_OF_MONTH, dt.get(Calendar.DAY_OF_MONTH));

                }

                // With a custom time, the option supplies hour, minute and second. Milliseconds
                // stay at the value captured when date was created, so two calls with the same
                // custom time can differ by under a second.
                if (options.isTimeSelectionCustom()) {
                    Calendar tm = options.getCustomTime();
                    resultCal.set(Calendar.HOUR_OF_DAY, tm.get(Calendar.HOUR_OF_DAY));
                    resultCal.set(Calendar.MINUTE, tm.get(Calendar.MINUTE));
                    resultCal.set(Calendar.SECOND, tm.get(Calendar.SECOND));

                    date.set(Calendar.HOUR_OF_DAY, tm.get(Calendar.HOUR_OF_DAY));
                    date.set(Calendar.MINUTE, tm.get(Calendar.MINUTE));
                    date.set(Calendar.SECOND, tm.get(Calendar.SECOND));

                } else {
                    Calendar tm = Calendar.getInstance(tz);

                    resultCal.set(Calendar.HOUR_OF_DAY, tm.get(Calendar.HOUR_OF_DAY));
                    resultCal.set(Calendar.MINUTE, tm.get(Calendar.MINUTE));
                    resultCal.set(Calendar.SECOND, tm.get(Calendar.SECOND));

                    date.set(Calendar.HOUR_OF_DAY, tm.get(Calendar.HOUR_OF_DAY));
                    date.set(Calendar.MINUTE, tm.get(Calendar.MINUTE));
                    date.set(Calendar.SECOND, tm.get(Calendar.SECOND));
                }

            }

            if (!options.isTimeSelectionCustom()) {
                // update calculation time
                // when not custom time reset time to now()
                Calendar tm = Calendar.getInstance(tz);
                date.set(Calendar.HOUR_OF_DAY, tm.get(Calendar.HOUR_OF_DAY));
                date.set(Calendar.MINUTE, tm.get(Calendar.MINUTE));
                date.set(Calendar.SECOND, tm.get(Calendar.SECOND));
            }

            // basicCalc works from the instant alone. advancedCalc then adds location- and
            // offset-dependent data such as moonrise, taking the offset in hours.
            info = moon.basicCalc(date);
            // The offset is converted from milliseconds to hours: 19800000 ms (+5:30) gives 5.5.
            moon.advancedCalc(info, location, getUtcOffset(options, tz, date) / 1000.0 / 60.0 / 60.0);

            // Algo is seeded with MoonCalc's phase, age and visibility. newPhase and phasehunt
            // then run for the same instant and offset, and Algo's results overwrite those fields
            // in info. If any call throws, info keeps whatever was written before the failure, and
            // the widget still renders.
            try {
                algo.setUseTropicalZodiac(options.isUseTropicalZodiac());
                algo.setSiderealSystem(options.getSiderealZodiacSystem());
                algo.setPhase2(info.getPhase());
                algo.setAge2(info.getAge());
                algo.setVisible2(info.getVisible());
                algo.newPhase(date,getUtcOffset(options, tz, date) / 1000.0 / 60.0 / 60.0);
                algo.phasehunt(date,getUtcOffset(options, tz, date) / 1000.0 / 60.0 / 60.0);
                info.setPhase(algo.getPhase2());
                info.setAge(algo.getAge2());
                info.setAge3(algo.getAge3(date));
                info.setVisible(algo.getVisible2());
                info.setZodiac(algo.getZodiac2());

            } catch (Exception e) {

            }

            try {

                // Mode 0 clears the background and both star layers by passing resource id 0.
                // Modes 1 and 2 choose between two backgrounds with the same star images. Any
                // other value leaves the layout's own images untouched.
                int widgetBgMode = options.getWidgetBgMode();

                switch (widgetBgMode) {
                    case 0:
                        rv.setImageViewResource(R.id.ImageBg, 0);
                        rv.setImageViewResource(R.id.ImageStars1, 0);
                        rv.setImageViewResource(R.id.ImageStars2, 0);
                        break;
                    case 1:
                        rv.setImageViewResource(R.id.ImageBg, R.drawable.widget_new_bg_b);
                        rv.setImageViewResource(R.id.ImageStars1, R.drawable.stars3);
                        rv.setImageViewResource(R.id.ImageStars2, R.drawable.stars4);
                        break;
                    case 2:
                        rv.setImageViewResource(R.id.ImageBg, R.drawable.widget_new_bg_g);
                        rv.setImageViewResource(R.id.ImageStars1, R.drawable.stars3);
                        rv.setImageViewResource(R.id.ImageStars2, R.drawable.stars4);
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {

            }

            try {

                // The AM/PM text views exist only for 12-hour display, so they are hidden in
                // 24-hour mode and shown otherwise.
                if (options.isUse24h()) {
                    rv.setViewVisibility(R.id.textTimeStartAmPm, View.GONE);
                    rv.setViewVisibility(R.id.textTimeEndAmPm, View.GONE);
                } else {
                    rv.setViewVisibility(R.id.textTimeStartAmPm, View.VISIBLE);
                    rv.setViewVisibility(R.id.textTimeEndAmPm, View.VISIBLE);
                }

                // The same offset in hours is passed here as to the phase calculations, so
                // lunar-day boundaries and phase refer to the same local clock.
                MoonDayInfo moonDay =
                        GetMoonDay(options, location, date, getUtcOffset(options, tz, date) / 1000.0 / 60.0 / 60.0);
                rv.setTextViewText(R.id.textDay, moonDay.Number + "");


                // Only the day of month is shown, followed by a slash. The time goes into a
                // separate view, so a lunar day that starts on the 14th at 19:05 shows as "14/"
                // and "19:05".
                int startDay = moonDay.Starts.get(Calendar.DAY_OF_MONTH);
                int endDay = moonDay.Ends.get(Calendar.DAY_OF_MONTH);
                rv.setTextViewText(R.id.textDateStart, "" + startDay + "/");
                rv.setTextViewText(R.id.textDateEnd, "" + endDay + "/");

                if (!options.isUse24h()) {
                    // These formatters use the default locale and the JVM default time zone. In an
                    // English locale a start at 19:05 renders as "7:05" with "PM" in the separate
                    // AM/PM view.
                    SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm");
                    SimpleDateFormat amPmFormat = new SimpleDateFormat("a");

                    String startTime = timeFormat.format(moonDay.Starts.getTime());
                    String endTime = timeFormat.format(moonDay.Ends.getTime());

                    rv.setTextViewText(R.id.textTimeStart, startTime);
                    rv.setTextViewText(R.id.textTimeEnd, endTime);

                    String dayStartTimeAmPm = amPmFormat.format(moonDay.Starts.getTime());
                    String dayEndTimeAmPm = amPmFormat.format(moonDay.Ends.getTime());
                    rv.setTextViewText(R.id.textTimeStartAmPm, dayStartTimeAmPm);
                    rv.setTextViewText(R.id.textTimeEndAmPm, dayEndTimeAmPm);
                } else {

                    SimpleDateFormat timeFormat24 = new SimpleDateFormat("HH:mm");

                    String startTime = timeFormat24.format(moonDay.Starts.getTime());
                    String endTime = timeFormat24.format(moonDay.Ends.getTime());

                    rv.setTextViewText(R.id.textTimeStart, startTime);
                    rv.setTextViewText(R.id.textTimeEnd, endTime);

                }

                if (location != null) {
                    // Northern-hemisphere phases map in order to icons 0 to 7. The southern branch
                    // mirrors them as icon 8 minus the northern index for phases 1 to 7, so
                    // WaxingCrescent (1) uses icon 7 and LastQuarter (6) uses icon 2. New, Unknown
                    // and Full keep icons 0, 0 and 4 in both hemispheres.
                    if (!location.getLatitude().isSouth()) {
                        // Northern Hemisphere
                        if (info.getPhase() == MoonPhase.Unknown) {

                            rv.setImageViewResource(R.id.ImageWidgetMoonPhase, R.drawable.phase_icon_0);

                        } else if (info.getPhase() == MoonPhase.New) {

                            rv.setImageViewResource(R.id.ImageWidgetMoonPhase, R.drawable.phase_icon_0);

                        } else if (info.getPhase() == MoonPhase.WaxingCrescent) {

                            rv.setImageViewResource(R.id.ImageWidgetMoonPhase, R.drawable.phase_icon_1);

                        } else if (info.getPhase() == MoonPhase.FirstQuarter) {

                            rv.setImageViewResource(R.id.ImageWidgetMoonPhase, R.drawable.phase_icon_2);

                        } else if (info.getPhase() == MoonPhase.WaxingGibbous) {

                            rv.setImageViewResource(R.id.ImageWidgetMoonPhase, R.drawable.phase_icon_3);

                        } else if (info.getPhase() == MoonPhase.Full) {

                            rv.setImageViewResource(R.id.ImageWidgetMoonPhase, R.drawable.phase_icon_4);

                        } else if (info.getPhase() == MoonPhase.WaningGibbous) {

                            rv.setImageViewResource(R.id.ImageWidgetMoonPhase, R.drawable.phase_icon_5);

                        } else if (info.getPhase() == MoonPhase.LastQuarter) {

                            rv.setImageViewResource(R.id.ImageWidgetMoonPhase, R.drawable.phase_icon_6);

                        } else if (info.getPhase() == MoonPhase.WaningCrescent) {

                            rv.setImageViewResource(R.id.ImageWidgetMoonPhase, R.drawable.phase_icon_7);

                        }
                    } else {
                        // Southern Hemisphere

                        if (info.getPhase() == MoonPhase.Unknown) {

                            rv.setImageViewResource(R.id.ImageWidgetMoonPhase, R.drawable.phase_icon_0);

                        } else if (info.getPhase() == MoonPhase.New) {

                            rv.setImageViewResource(R.id.ImageWidgetMoonPhase, R.drawable.phase_icon_0);

                        } else if (info.getPhase() == MoonPhase.WaxingCrescent) {

                            rv.setImageViewResource(R.id.ImageWidgetMoonPhase, R.drawable.phase_icon_7);

                        } else if (info.getPhase() == MoonPhase.FirstQuarter) {

                            rv.setImageViewResource(R.id.ImageWidgetMoonPhase, R.drawable.phase_icon_6);

                        } else if (info.getPhase() == MoonPhase.WaxingGibbous) {

                            rv.setImageViewResource(R.id.ImageWidgetMoonPhase, R.drawable.phase_icon_5);

                        } else if (info.getPhase() == MoonPhase.Full) {

                            rv.setImageViewResource(R.id.ImageWidgetMoonPhase, R.drawable.phase_icon_4);

                        } else if (info.getPhase() == MoonPhase.WaningGibbous) {

                            rv.setImageViewResource(R.id.ImageWidgetMoonPhase, R.drawable.phase_icon_3);

                        } else if (info.getPhase() == MoonPhase.LastQuarter) {

                            rv.setImageViewResource(R.id.ImageWidgetMoonPhase, R.drawable.phase_icon_2);

                        } else if (info.getPhase() == MoonPhase.WaningCrescent) {

                            rv.setImageViewResource(R.id.ImageWidgetMoonPhase, R.drawable.phase_icon_1);

                        }

                    }
                } else {
                    int resId = info.getPhase().getImageResId();

                    rv.setImageViewResource(R.id.ImageWidgetMoonPhase, resId);
                }


            } catch (Exception e) {

            }

            // The update targets the provider's ComponentName rather than appWidgetId, so it
            // replaces the views of every placed instance at once.
            appWidgetManager.updateAppWidget(new ComponentName(context, MoonDayAppWidgetProvider.class), rv);
        } catch (Exception e) {
        }

        Log.d(LOG_TAG,"updateAppWidget <<<");
    }

    /**
     * A lunar day here runs from one moonrise to the next. The first day is bounded by the
     * preceding new moon and the last day by the following new moon. The method builds an ordered
     * list of those boundary instants and returns the interval that contains date, with its
     * 1-based number, age and zodiac. Phase hunting runs on a clone, so the caller's Calendar is
     * not handed to Algo.
     */
    static MoonDayInfo GetMoonDay(Options options, Location location, Calendar date, double utcOffsetHours) {
        MoonCalc moon = new MoonCalc();
        Algo algo = new Algo();
        MoonDayInfo moonDay = new MoonDayInfo();
        Calendar d = (Calendar) date.clone();

        algo.setUseTropicalZodiac(options.isUseTropicalZodiac());
        algo.setSiderealSystem(options.getSiderealZodiacSystem());

        algo.newPhase(d,utcOffsetHours);
        algo.phasehunt(d,utcOffsetHours);

        Calendar newMoon1 = algo.getNewMoon1Date();
        Calendar newMoon2 = algo.getNewMoon2Date();

        List<Calendar> moonRises = new ArrayList<Calendar>();

        MoonInfo moonInfo1 = moon.basicCalc(newMoon1);
        moon.advancedCalc(moonInfo1, location, utcOffsetHours);

        moonDay.ZodiacSign = algo.getZodiac2();
        moonDay.Age = algo.getAge2();

        // Maps the sign to 1 for Aries through 12 for Pisces. Any other value leaves Zodiac at the
        // MoonDayInfo default.
        switch (algo.getZodiac2()) {
            case Aries:
                moonDay.Zodiac = 1;
                break;
            case Taurus:
                moonDay.Zodiac = 2;
                break;
            case Gemini:
                moonDay.Zodiac = 3;
                break;
            case Cancer:
                moonDay.Zodiac = 4;
                break;
            case Leo:
                moonDay.Zodiac = 5;
                break;
            case Virgo:
                moonDay.Zodiac = 6;
                break;
            case Libra:
                moonDay.Zodiac = 7;
                break;
            case Scorpio:
                moonDay.Zodiac = 8;
                break;
            case Sagittarius:
                moonDay.Zodiac = 9;
                break;
            case Capricorn:
                moonDay.Zodiac = 10;
                break;
            case Aquarius:
                moonDay.Zodiac = 11;
                break;
            case Pisces:
                moonDay.Zodiac = 12;
                break;
            default:
                break;
        }

        // The first new moon always opens the list. If that day's moonrise comes later, the
        // moonrise is added as the start of day 2. Example: a new moon at 10:00 with moonrise at
        // 14:00 gives entries 10:00 and 14:00. A moonrise at 07:00 gives only 10:00, and the next
        // day's rise starts day 2.
        if (algo.getNewMoon1Date().getTimeInMillis() < moonInfo1.getMoonrise().getTimeStamp().getTimeInMillis()) {
            moonRises.add((Calendar) algo.getNewMoon1Date().clone());
            moonRises.add((Calendar) moonInfo1.getMoonrise().getTimeStamp().clone());
        } else {
            moonRises.add((Calendar) algo.getNewMoon1Date().clone());
        }

        // walk day by day from the first new moon, collecting moonrises until the next new moon
        do {

            // Days with no moonrise, where getSet() is false, add nothing. The previous lunar day
            // then spans both calendar days.
            newMoon1.add(Calendar.DATE, 1);
            MoonInfo moonInfo2 = moon.basicCalc(newMoon1);
            moon.advancedCalc(moonInfo2, location, utcOffsetHours);
            if (moonInfo2.getMoonrise().getSet()) {
                // A moonrise after the second new moon is preceded by that new moon in the list.
                // This closes the last lunar day at the new moon rather than at the later rise.
                if (moonInfo2.getMoonrise().getTimeStamp().getTimeInMillis() > algo.getNewMoon2Date().getTimeInMillis()) {
                    moonRises.add((Calendar) algo.getNewMoon2Date().clone());
                }
                moonRises.add((Calendar) moonInfo2.getMoonrise().getTimeStamp().clone());
            }

        } while (newMoon1.getTimeInMillis() < algo.getNewMoon2Date().getTimeInMillis());


        // These defaults assume the list holds at least two entries; with fewer, get(1) throws
        // IndexOutOfBoundsException. They also remain if date is earlier than every entry, with
        // Number left unset.
        moonDay.Starts = (Calendar) moonRises.get(0).clone();
        moonDay.Ends = (Calendar) moonRises.get(1).clone();

        // The loop keeps the last boundary not after date, so Number is its index plus one.
        // Example: if date falls between entries 2 and 3, Number is 3, Starts is entry 2 and Ends
        // is entry 3. When the match is the final entry, Ends becomes the second new moon instead.
        for (int i = 0; i < moonRises.size(); i++) {

            if (date.getTimeInMillis() >= moonRises.get(i).getTimeInMillis()) {
                moonDay.Number = i + 1;
                moonDay.Starts = (Calendar) moonRises.get(i).clone();
                if (i == moonRises.size() - 1) {
                    moonDay.Ends = (Calendar) newMoon2.clone();
                } else {
                    moonDay.Ends = (Calendar) moonRises.get(i + 1).clone();
                }

            }

        }

        return moonDay;
    }

    // get utc offset
    private static int getUtcOffset(Options options, TimeZone tz, Calendar date) {
        int utcOffset = 0;
        long time = date.getTimeInMillis();

        if (options.isOffsetSelectionCustom()) {
            utcOffset = options.getCustomOffset().getMilliseconds();
        } else {
            utcOffset = tz.getOffset(time);
        }
        return utcOffset;
    }

    // get gmt offset
    private static int getGmtOffset(Options options, TimeZone tz) {
        int gmtOffset = 0;

        if (options.isOffsetSelectionCustom()) {
            gmtOffset = options.getCustomOffset().getMilliseconds();
        } else {
            gmtOffset = tz.getRawOffset();
        }
        return gmtOffset;
    }
}
