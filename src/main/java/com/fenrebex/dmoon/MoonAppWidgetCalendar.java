/*
 * Draws a home-screen widget that shows one month as a six-by-seven grid of days, each day with a
 * moon-phase picture, and lets the user page between months or open the app on a tapped day. The
 * month shown lives in the static date field, which every widget instance and every broadcast
 * share. The month buttons send broadcasts back to onReceive, which moves date and redraws through
 * emitUpdate, onUpdate and updateAppWidget. updateAppWidget binds the click intents, writes the
 * month header and calls calculate, which walks the month day by day, computes the moon data with
 * MoonCalc, refines it with Algo and fills in the cell views. A cell tap carries its row and
 * column in the action string, and onReceive turns them back into a date that it hands to
 * MoonContext before it starts MoonActivity.
 */
package com.fenrebex.dmoon;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.fenrebex.dmoon.model.calc.Algo;
import com.fenrebex.dmoon.model.calc.Latitude;
import com.fenrebex.dmoon.model.calc.Location;
import com.fenrebex.dmoon.model.calc.Longitude;
import com.fenrebex.dmoon.model.calc.MoonCalc;
import com.fenrebex.dmoon.model.calc.MoonContext;
import com.fenrebex.dmoon.model.calc.MoonInfo;
import com.fenrebex.dmoon.model.calc.MoonPhase;
import com.fenrebex.dmoon.model.locator.LocatorManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Класс Виджета календаря
 */
public class MoonAppWidgetCalendar extends AppWidgetProvider {
    private static final String LOG_TAG = "MoonCalenndarAppWidget";

    /**
     * Custom actions for broadcasts that this provider sends to itself; onReceive tells them apart
     * by the action string alone.
     */
    private static final String ACTION_UPDATE_CLICK_PREVIOUS = "action.UPDATE_CLICK_PREVIOUS";
    private static final String ACTION_UPDATE_CLICK_NOW = "action.UPDATE_CLICK_NOW";
    private static final String ACTION_UPDATE_CLICK_NEXT = "action.UPDATE_CLICK_NEXT";
    /**
     * A cell tap uses this as a prefix followed by ":row:column", so it is matched with startsWith
     * rather than equals.
     */
    private static final String ACTION_OPEN_CLICK = "action.ACTION_OPEN_CLICK";

    /**
     * View ids for the cell grid, indexed [row][column] with six rows and seven Sunday-first
     * columns; the four id tables must keep the same shape because calculate and hideCell index
     * them with the same pair.
     */
    private static final int smallMoonId[][] = { { R.id.smallMoonImage11,R.id.smallMoonImage12,R.id.smallMoonImage13,R.id.smallMoonImage14,R.id.smallMoonImage15,R.id.smallMoonImage16,R.id.smallMoonImage17 },
                        { R.id.smallMoonImage21,R.id.smallMoonImage22,R.id.smallMoonImage23,R.id.smallMoonImage24,R.id.smallMoonImage25,R.id.smallMoonImage26,R.id.smallMoonImage27 },
                        { R.id.smallMoonImage31,R.id.smallMoonImage32,R.id.smallMoonImage33,R.id.smallMoonImage34,R.id.smallMoonImage35,R.id.smallMoonImage36,R.id.smallMoonImage37 },
                        { R.id.smallMoonImage41,R.id.smallMoonImage42,R.id.smallMoonImage43,R.id.smallMoonImage44,R.id.smallMoonImage45,R.id.smallMoonImage46,R.id.smallMoonImage47 },
                        { R.id.smallMoonImage51,R.id.smallMoonImage52,R.id.smallMoonImage53,R.id.smallMoonImage54,R.id.smallMoonImage55,R.id.smallMoonImage56,R.id.smallMoonImage57 },
                        { R.id.smallMoonImage61,R.id.smallMoonImage62,R.id.smallMoonImage63,R.id.smallMoonImage64,R.id.smallMoonImage65,R.id.smallMoonImage66,R.id.smallMoonImage67 }};

    /**
     * Six rows are always enough: a 31-day month that starts in column 6 puts day 1 in row 0 and
     * day 31 in row 5, since 30 further days are 4 full weeks plus 2.
     */
    private static final int bigMoonId[][] = { { R.id.bigMoonImage11,R.id.bigMoonImage12,R.id.bigMoonImage13,R.id.bigMoonImage14,R.id.bigMoonImage15,R.id.bigMoonImage16,R.id.bigMoonImage17 },
                        { R.id.bigMoonImage21,R.id.bigMoonImage22,R.id.bigMoonImage23,R.id.bigMoonImage24,R.id.bigMoonImage25,R.id.bigMoonImage26,R.id.bigMoonImage27 },
                        { R.id.bigMoonImage31,R.id.bigMoonImage32,R.id.bigMoonImage33,R.id.bigMoonImage34,R.id.bigMoonImage35,R.id.bigMoonImage36,R.id.bigMoonImage37 },
                        { R.id.bigMoonImage41,R.id.bigMoonImage42,R.id.bigMoonImage43,R.id.bigMoonImage44,R.id.bigMoonImage45,R.id.bigMoonImage46,R.id.bigMoonImage47 },
                        { R.id.bigMoonImage51,R.id.bigMoonImage52,R.id.bigMoonImage53,R.id.bigMoonImage54,R.id.bigMoonImage55,R.id.bigMoonImage56,R.id.bigMoonImage57 },
                        { R.id.bigMoonImage61,R.id.bigMoonImage62,R.id.bigMoonImage63,R.id.bigMoonImage64,R.id.bigMoonImage65,R.id.bigMoonImage66,R.id.bigMoonImage67 }};

    private static final int dayTextId[][] =  { { R.id.dayText11,R.id.dayText12,R.id.dayText13,R.id.dayText14,R.id.dayText15,R.id.dayText16,R.id.dayText17 },
                        { R.id.dayText21,R.id.dayText22,R.id.dayText23,R.id.dayText24,R.id.dayText25,R.id.dayText26,R.id.dayText27 },
                        { R.id.dayText31,R.id.dayText32,R.id.dayText33,R.id.dayText34,R.id.dayText35,R.id.dayText36,R.id.dayText37 },
                        { R.id.dayText41,R.id.dayText42,R.id.dayText43,R.id.dayText44,R.id.dayText45,R.id.dayText46,R.id.dayText47 },
                        { R.id.dayText51,R.id.dayText52,R.id.dayText53,R.id.dayText54,R.id.dayText55,R.id.dayText56,R.id.dayText57 },
                        { R.id.dayText61,R.id.dayText62,R.id.dayText63,R.id.dayText64,R.id.dayText65,R.id.dayText66,R.id.dayText67 }};

    private static final int relativeLayoutId[][] =  { { R.id.relativeLayout11,R.id.relativeLayout12,R.id.relativeLayout13,R.id.relativeLayout14,R.id.relativeLayout15,R.id.relativeLayout16,R.id.relativeLayout17 },
                        { R.id.relativeLayout21,R.id.relativeLayout22,R.id.relativeLayout23,R.id.relativeLayout24,R.id.relativeLayout25,R.id.relativeLayout26,R.id.relativeLayout27 },
                        { R.id.relativeLayout31,R.id.relativeLayout32,R.id.relativeLayout33,R.id.relativeLayout34,R.id.relativeLayout35,R.id.relativeLayout36,R.id.relativeLayout37 },
                        { R.id.relativeLayout41,R.id.relativeLayout42,R.id.relativeLayout43,R.id.relativeLayout44,R.id.relativeLayout45,R.id.relativeLayout46,R.id.relativeLayout47 },
                        { R.id.relativeLayout51,R.id.relativeLayout52,R.id.relativeLayout53,R.id.relativeLayout54,R.id.relativeLayout55,R.id.relativeLayout56,R.id.relativeLayout57 },
                        { R.id.relativeLayout61,R.id.relativeLayout62,R.id.relativeLayout63,R.id.relativeLayout64,R.id.relativeLayout65,R.id.relativeLayout66,R.id.relativeLayout67 }};

    /**
     * Holds 26 images; calculate maps the moon age onto an index in this array, so its length
     * feeds straight into that formula.
     */
    private static final int[] moonPhaseIDs = //Лунные изображения начиная от новолуния и кончая молодой луной
                        { R.drawable.mc01, R.drawable.mc02, R.drawable.mc03,R.drawable.mc04,R.drawable.mc05,R.drawable.mc06,R.drawable.mc07,
                                R.drawable.mc08, R.drawable.mc09, R.drawable.mc10,R.drawable.mc11,R.drawable.mc12,R.drawable.mc13,R.drawable.mc14,
                                R.drawable.mc15, R.drawable.mc16, R.drawable.mc17,R.drawable.mc18,R.drawable.mc19,R.drawable.mc20,R.drawable.mc21,
                                R.drawable.mc22, R.drawable.mc23, R.drawable.mc24,R.drawable.mc25,R.drawable.mc26 };

    /**
     * Builds an explicit broadcast to this provider; all cells share request code 0, yet their
     * PendingIntents stay distinct because intent matching compares the action, which is why the
     * cell position is written into the action and not into extras.
     */
    private static PendingIntent getPendingSelfIntent(Context context, String action) {
        Intent intent = new Intent(context, MoonAppWidgetCalendar.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    /**
     * Looks up every placed instance of this provider and redraws them, so a month change from any
     * one widget shows up on all of them.
     */
    private void emitUpdate(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int [] widgetIDs = manager.getAppWidgetIds(new ComponentName(context.getPackageName(), getClass().getName()));
        onUpdate(context,manager,widgetIDs);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds) {
        Log.d(LOG_TAG, "onUpdate >>>");
        // The base implementation runs first; then each id is redrawn in turn.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.moon_appwidget_calendar_layout);
        for (int appWidgetId : appWidgetIds)
        {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
        Log.d(LOG_TAG, "onUpdate <<<");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Log.d(LOG_TAG, "OnReceive:Action: " + intent.getAction());
            // Lets the base class dispatch the standard widget broadcasts before the custom
            // actions are checked.
            super.onReceive(context, intent);

            // Month navigation changes the shared static date in place, so the change lasts only
            // as long as the process keeps that static field.
            if (ACTION_UPDATE_CLICK_NEXT.equals(intent.getAction())) {
                date.add(Calendar.MONTH,1);
                emitUpdate(context);
            } else if (ACTION_UPDATE_CLICK_PREVIOUS.equals(intent.getAction())) {
                date.add(Calendar.MONTH,-1);
                emitUpdate(context);
            } else if (ACTION_UPDATE_CLICK_NOW.equals(intent.getAction())) {
                date = Calendar.getInstance(timeZone); //Устанавливаем на текущую дату
                emitUpdate(context);
            }else
            if(intent.getAction().startsWith(ACTION_OPEN_CLICK) ) {
                Log.d(LOG_TAG, "Step1...");
                // For example "action.ACTION_OPEN_CLICK:2:5" splits into three parts, giving row 2
                // and column 5; any shorter action is ignored.
                String [] splitStr = intent.getAction().split(":");
                Log.d(LOG_TAG, "Step2");
                if(splitStr.length > 2) {
                    Log.d(LOG_TAG, "Step3 ["+splitStr[1]+"]["+splitStr[2]+"]");
                    // A non-numeric part throws here and lands in the outer catch, which only logs
                    // it.
                    int i = Integer.parseInt(splitStr[1]);
                    int j = Integer.parseInt(splitStr[2]);

                    Log.d(LOG_TAG, "OnReceive:Action: i=" + i + "j=" + j);
                    int givenYear = date.get(Calendar.YEAR);
                    int givenMonth = date.get(Calendar.MONTH);

                    // Rebuilds the first day of the displayed month in a fresh Calendar, so the
                    // shared date is left untouched.
                    Calendar internalGivenDate = Calendar.getInstance(timeZone);
                    internalGivenDate.set(Calendar.YEAR, givenYear);
                    internalGivenDate.set(Calendar.MONTH, givenMonth);
                    internalGivenDate.set(Calendar.DAY_OF_MONTH, 1);
                    // DAY_OF_WEEK counts Sunday as 1. If the month starts on a Wednesday (4), cell
                    // row 0, column 3 gives 3 + 1 + 0 - 4 + 1 = 1, which is the first, and cell
                    // row 0, column 0 gives -2.
                    int dayOfWeek = internalGivenDate.get(Calendar.DAY_OF_WEEK);

                    //Переводим ячейку сетки (строка i, столбец j) в число месяца
                    int dayOfMonth = j + 1 + i * 7 - dayOfWeek + 1;
                    Log.d(LOG_TAG, "OnReceive:Action: DOW =" + dayOfWeek);
                    Log.d(LOG_TAG, "OnReceive:Action: DATE Y=" + givenYear + " M= " + givenMonth + " D= " + dayOfMonth);
                    // Blank cells before the first day or after the last day give a number out of
                    // range, and those open the app on today instead.
                    int maxDaysInMonth = internalGivenDate.getActualMaximum(Calendar.DAY_OF_MONTH);
                    if (dayOfMonth < 1 || dayOfMonth > maxDaysInMonth)
                        internalGivenDate = Calendar.getInstance(timeZone); //Устанавливаем на текущую дату
                    else
                        internalGivenDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    Log.d(LOG_TAG, "Starting intent....");
                    Intent mainIntent = new Intent(context, MoonActivity.class);

                    // Starts MoonActivity as a launcher entry; NEW_TASK is needed because the call
                    // comes from a broadcast receiver context and not from an activity.
                    mainIntent.setAction(Intent.ACTION_MAIN);
                    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // The chosen date and its flag are written to the shared MoonContext before
                    // the activity starts, so they are in place when it runs.
                    MoonContext.getInstance().CalendarDate = (Calendar) internalGivenDate.clone();
                    MoonContext.getInstance().CalendarDateSet = true;
                    context.startActivity(mainIntent);
                }
            }
        }
        catch(Exception e){
            // Any failure in handling a broadcast is only logged, so a bad tap never throws out of
            // the receiver.
            Log.d(LOG_TAG, "OnReceive:Action: EXCEPTION " + e.toString() );
        }
    }

    /**
     * The zone is read once, when the class loads, and is used for every Calendar this class
     * builds from it.
     */
    private static TimeZone timeZone = TimeZone.getDefault();
    /**
     * The month on display; only its year and month are read when the grid is drawn, and onReceive
     * also uses them to turn a tapped cell into a date.
     */
    public static Calendar date  = Calendar.getInstance(timeZone);
    /**
     * Marks "today"; taken anew on every redraw, so a process that lives past midnight moves the
     * mark to the new day.
     */
    private static Calendar startDate  = Calendar.getInstance(timeZone);
    /**
     * Per-cell moon data for the month last drawn; calculate resets it to null and then fills only
     * the cells that hold a day.
     */
    private static MoonInfo[][] moonInfo = new MoonInfo [6][7];

    /**
     * Builds a fresh RemoteViews each time, binds every click handler, writes the header, fills
     * the grid and pushes the result.
     */
    public static void updateAppWidget(Context context,AppWidgetManager appWidgetManager,int appWidgetId) {
        Log.d(LOG_TAG, "updateAppWidget( "+appWidgetId+" ) >>>");

        try {
            //Создаем экземпляр виджета
            RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.moon_appwidget_calendar_layout);

            Log.d(LOG_TAG, "step1...");
            //Устанавливаем реакции (обработчики кнопок)
            widgetView.setOnClickPendingIntent(R.id.widget_calenndar_mfNextDayButton, getPendingSelfIntent(context, ACTION_UPDATE_CLICK_NEXT));
            // Tapping the month title jumps back to the current month.
            widgetView.setOnClickPendingIntent(R.id.widget_calenndar_DateTextView, getPendingSelfIntent(context, ACTION_UPDATE_CLICK_NOW));
            widgetView.setOnClickPendingIntent(R.id.widget_calenndar_mfPrevDayButton, getPendingSelfIntent(context, ACTION_UPDATE_CLICK_PREVIOUS));

            Log.d(LOG_TAG, "step2...");
            //Устанавливаем обработчики для остальных ячеек календаря
            for (int x = 0; x < 6; x++) {
                // Each of the 42 cells gets its own action that encodes its row and column.
                for (int y = 0; y < 7; y++) {
                    widgetView.setOnClickPendingIntent(relativeLayoutId[x][y], getPendingSelfIntent(context, ACTION_OPEN_CLICK + ":" + x + ":" + y));
                }
            }
            Log.d(LOG_TAG, "step3...");
            // The grid as a whole opens MoonActivity without a chosen date; the cell handlers
            // above carry their own date.
            widgetView.setOnClickPendingIntent(R.id.calendarGrid,
                    PendingIntent.getActivity(context, 0, new Intent(context, MoonActivity.class), 0));

            Log.d(LOG_TAG, "step4...");
            //Устанавливаем месяц и год в названии месяца (в строке месяца)
            try {
                // The "LLLL" standalone month pattern replaces the first pattern; if building it
                // throws, the inner catch keeps "MMMM, yyyy". Both patterns use the default
                // locale.
                SimpleDateFormat srcformat = new SimpleDateFormat("MMMM, yyyy");
                try {
                    srcformat = new SimpleDateFormat("LLLL yyyy");
                }
                catch (Exception ignored){

                }
                widgetView.setTextViewText(R.id.widget_calenndar_DateTextView, srcformat.format(date.getTime()).toUpperCase());

                Log.d(LOG_TAG, "step5...");
                // calculate must run before the push below, since it writes every cell view into
                // this same widgetView.
                calculate(context, widgetView);

                Log.d(LOG_TAG, "step6...");
                setCells(widgetView);

                // Pushing by ComponentName updates every instance of this provider, so the
                // appWidgetId parameter appears only in the log lines.
                Log.d(LOG_TAG, "step7...");
                //Обновляем виджет
                appWidgetManager.updateAppWidget(new ComponentName(context, MoonAppWidgetCalendar.class), widgetView);

                Log.d(LOG_TAG, "step8...");
            }
            catch (Exception e)
            {
                // The inner catch covers header formatting, grid filling and the push; the outer
                // catch covers building the views and binding the clicks.
                Log.d(LOG_TAG, "updateAppWidget EXCEPTION: " + e.toString());
            }
            Log.i(LOG_TAG, "updateAppWidget <<<");
        }
        catch (Exception e)
        {
            Log.d(LOG_TAG, "updateAppWidget EXCEPTION: " + e.toString());
        }
    }

    private static void setCells(RemoteViews widgetView){

    }

    /**
     * Процедура выполняет основной расчет
     * @param context - контекст программы
     * @param widgetView - экземпляр виджета
     */
    private static void calculate(Context context, RemoteViews widgetView){
        // Every failure in the whole pass is logged and stops the drawing, but a failure for one
        // day inside the loop is logged and that day is still drawn with the basicCalc values.
        try {
            int offset;
            Options options = new Options(context);
            MoonCalc moonCalc = new MoonCalc();
            MoonInfo mi;
            Algo algo = new Algo();

            LocatorManager locatorManager = LocatorManager.getInstance(context);
            Location latLon = new Location(new Latitude(50.4862043), new Longitude(0.0));
            Location location = locatorManager.getLocation();

            if(location == null) {
                Location latLonKyiv = new Location(new Latitude(50.4862043), new Longitude(30.4655908)); // TODO: Hardcoded location if system location was not identified
            }
            // Taken anew on each redraw, so the today mark follows the clock.
            startDate = Calendar.getInstance(timeZone);
            // Starts at the first of the displayed month and keeps today's time of day.
            Calendar day = Calendar.getInstance();
            day.set(Calendar.YEAR, date.get(Calendar.YEAR));
            day.set(Calendar.MONTH, date.get(Calendar.MONTH));
            day.set(Calendar.DAY_OF_MONTH, 1);
            int dayOfWeek;
            int currentColumn;
            int x;

            // Clears all 42 cells first, so cells left over from a longer month or a different
            // start weekday do not keep old days or colors.
            for (x = 0; x < 6; ++x) {
                for (int y = 0; y < 7; ++y) {
                    moonInfo[x][y] = null;
                    hideCell(widgetView ,x,y);
                }
            }

            // Turns Sunday = 1 into column 0, so a month that starts on a Wednesday fills row 0
            // from column 3.
            dayOfWeek = day.get(Calendar.DAY_OF_WEEK) - 1;
            x=0;
            currentColumn = dayOfWeek;

            // The loop runs one day at a time until adding a day moves into the next month.
            while (day.get(Calendar.MONTH) == date.get(Calendar.MONTH)) {
                mi = moonCalc.basicCalc(day);
                try {

                    // The Algo settings are read again from Options for each day, and the
                    // basicCalc phase, age and visibility are fed in as its starting values.
                    algo.setUseTropicalZodiac(options.isUseTropicalZodiac());
                    algo.setSiderealSystem(options.getSiderealZodiacSystem());
                    algo.setPhase2(mi.getPhase());
                    algo.setAge2(mi.getAge());
                    algo.setVisible2(mi.getVisible());
                    Calendar dateCopy = (Calendar) day.clone();
                    // A separate copy is passed so the offset lookup cannot move day.
                    offset = getUtcOffset(options, timeZone, dateCopy);
                    // Converts milliseconds to hours; for example, 7200000 ms gives 2.0.
                    double calendarOffset = ((double) offset)/1000/60/60;

                    algo.newPhase(day, calendarOffset);
                    algo.phasehunt(day, calendarOffset);

                    // Writes the refined values back over the basicCalc result, so the drawing
                    // below uses the Algo values when nothing threw.
                    mi.setPhase(algo.getPhase2());
                    mi.setAge(algo.getAge2());
                    mi.setAge3(algo.getAge3(day));
                    mi.setVisible(algo.getVisible2());
                    mi.setZodiac(algo.getZodiac2());

                }
                catch (Exception e){
                    Log.d(LOG_TAG, "updateAppWidget EXCEPTION: " + e.toString());
                }

                moonInfo[x][currentColumn] = mi;
                // Only the four main phases get the small phase icon and blue day text; all other
                // days show just the large picture.
                if(moonInfo[x][currentColumn].getPhase() == MoonPhase.New || moonInfo[x][currentColumn].getPhase() == MoonPhase.Full ||
                        moonInfo[x][currentColumn].getPhase() == MoonPhase.FirstQuarter || moonInfo[x][currentColumn].getPhase() == MoonPhase.LastQuarter ) {
                    widgetView.setViewVisibility(smallMoonId[x][currentColumn], View.VISIBLE);
                    widgetView.setImageViewResource(smallMoonId[x][currentColumn], moonInfo[x][currentColumn].getPhase().getImageResId());
                    widgetView.setTextColor(dayTextId[x][currentColumn], Color.parseColor("#609BC9"));
                    // The circle backgrounds are set only when the SDK is above M.
                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M ) {
                        if( moonInfo[x][currentColumn].getPhase() == MoonPhase.New || moonInfo[x][currentColumn].getPhase() == MoonPhase.Full ) widgetView.setInt( relativeLayoutId[x][currentColumn], "setBackgroundResource", R.drawable.ic_white_circle );
                        else widgetView.setInt( relativeLayoutId[x][currentColumn], "setBackgroundResource", R.drawable.ic_blue_circle );
                    }
                }

                // Scales the age onto the 26 pictures; for example, age 14.8 gives 26 / 29.6 ×
                // 14.8 = 13.0, so index 13, and age 29.6 gives 26, which the modulo wraps to index
                // 0.
                int dayCounter = (int)(moonPhaseIDs.length / 29.6 * moonInfo[x][currentColumn].getAge())%moonPhaseIDs.length;
                int dayImgID = moonPhaseIDs[dayCounter];
                widgetView.setViewVisibility(bigMoonId[x][currentColumn], View.VISIBLE);
                widgetView.setImageViewResource(bigMoonId[x][currentColumn], dayImgID);
                widgetView.setViewVisibility(dayTextId[x][currentColumn], View.VISIBLE);
                widgetView.setTextViewText(dayTextId[x][currentColumn], day.get(Calendar.DAY_OF_MONTH)+"");

                // Runs after the phase styling, so today's orange text and circle replace the blue
                // styling on a main-phase day.
                if (startDate.get(Calendar.DAY_OF_MONTH)== day.get(Calendar.DAY_OF_MONTH) &&
                        startDate.get(Calendar.MONTH) == day.get(Calendar.MONTH) &&
                        startDate.get(Calendar.YEAR) == day.get(Calendar.YEAR)) {
                    widgetView.setTextColor(dayTextId[x][currentColumn],Color.parseColor("#FF9326"));
                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M ) widgetView.setInt(relativeLayoutId[x][currentColumn], "setBackgroundResource" , R.drawable.ic_orange_circle );
                }

                // Moving past column 6 starts the next row at column 0.
                currentColumn++;
                if (currentColumn > 6) {
                    x++;
                    currentColumn = 0;
                }
                day.add(Calendar.DATE, 1);
            }
        }
        catch(Exception e){
            Log.d(LOG_TAG, "calculate EXCEPTION: " + e.toString());
        }
    }
    /**
     * Hide a cell
     *
     * @param x
     *            matrix X
     * @param y
     *            vector X
     */
    private static void hideCell(RemoteViews widgetView,int x, int y) {

        // Resets the cell to hidden views, white text and a transparent background, so drawing a
        // day only has to set what differs.
        widgetView.setViewVisibility(smallMoonId[x][y], View.GONE);
        widgetView.setViewVisibility(bigMoonId[x][y], View.GONE);
        widgetView.setViewVisibility(dayTextId[x][y], View.GONE);
        widgetView.setTextColor(dayTextId[x][y], Color.WHITE);
        widgetView.setInt(relativeLayoutId[x][y], "setBackgroundResource" , R.color.colorTransparent );
    }
    /**
     * Get the UTC offset value
     *
     * @param cal
     *            a calendar object
     *
     * @return int
     */
    private static int getUtcOffset(Options options, TimeZone timeZone,Calendar cal) {
        // A custom offset from Options takes priority; otherwise the zone's offset at that exact
        // instant is used, so daylight saving time is reflected day by day.
        int retval = 0;
            if (options.isOffsetSelectionCustom()) {
                retval = options.getCustomOffset().getMilliseconds();
            } else {
                retval = timeZone.getOffset(cal.getTimeInMillis());
            }
        return retval;
    }
}
