/*
 * Shows a moon zodiac sign for one day, with its image and texts chosen by sign, by sign group and
 * by moon phase, next to a live clock. Arrow buttons move a working date one day at a time, and
 * tapping the date label resets it to a start date taken from the shared MoonContext or from
 * custom options. Each change runs updateDynamicControls, which calls Calculate and GetMoonDay to
 * split the current lunation into lunar days at the user's location and then refreshes the views.
 * onResume reloads options and location before the first refresh and starts a once-a-second timer
 * that posts clock updates to the UI thread until onPause cancels it.
 */
package com.fenrebex.dmoon;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.dmoon.model.DeluxeMoonApp;
import com.fenrebex.dmoon.model.calc.Algo;
import com.fenrebex.dmoon.model.calc.Location;
import com.fenrebex.dmoon.model.calc.MoonCalc;
import com.fenrebex.dmoon.model.calc.MoonContext;
import com.fenrebex.dmoon.model.calc.MoonDayInfo;
import com.fenrebex.dmoon.model.calc.MoonInfo;
import com.fenrebex.dmoon.model.calc.ZodiacSign;
import com.fenrebex.dmoon.model.debug.Debugger;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps two calendars: initialDate is the day the date label returns to, and date is the day being
 * shown and stepped; both are built in the default time zone captured when the activity is
 * constructed.
 */
public class GardenActivity extends Activity {
    private static final String LOG_TAG = "RiseSetActivity";

    /**
     * Set true in onResume and false in onPause; TimerMethod checks it, so a tick that fires after
     * pausing posts nothing to the UI thread.
     */
    boolean isRunning = false;
    Button sendEmailButton;
    /**
     * A fresh Timer is made on each onResume, because a java.util.Timer cannot schedule again once
     * it has been cancelled in onPause.
     */
    private Timer myTimer;
    ImageButton btnLeft	= null;
    ImageButton btnRight = null;
    private TextView textDate = null;
    private TextView textTime = null;
    ImageView menuButton1;
    ImageView menuButton2;

    private DateFormat dateFormat = DateFormat.getDateInstance();
    private DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
    /**
     * SHORT style, used only by Timer_Tick to format the current clock time.
     */
    private DateFormat timerTimeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
    /**
     * Replaced in updateOptions by the format held in options.
     */
    private DateFormat timeFormatSun = DateFormat.getTimeInstance(DateFormat.SHORT);

    /**
     * Read once at construction; the calendars, getUtcOffset and the time fields set in
     * updateOptions all use this zone from then on.
     */
    private TimeZone timeZone = TimeZone.getDefault();
    private Calendar date = Calendar.getInstance(timeZone);
    private Calendar initialDate = Calendar.getInstance(timeZone);
    /**
     * Built with this activity; every preference the screen uses, from full-screen mode to the
     * custom offset and zodiac system, is read through it.
     */
    private Options options = new Options(this);
    /**
     * Null until updateOptions runs in onResume; GetMoonDay passes it to the moonrise calculation,
     * and getMoonPhaseImage treats null as a northern location.
     */
    private Location location;

    /**
     * Zero-based copies of mdi.Number and mdi.Zodiac, set by Calculate, so lunar day 1 and Aries
     * both become 0.
     */
    private int moonDay = 1;
    private int moonZodiac = 1;
    /**
     * Result of the last successful Calculate; the sign and phase views read from it.
     */
    MoonDayInfo mdi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Applies the immersive flags first; onWindowFocusChanged applies them again each time the
        // window gains focus.
        setFullScreenMode();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garden);

        // Counted once for every onCreate call.
        this.options.incrementGardenStartCount();

        // Cloned, so stepping date or resetting initialDate never moves the shared MoonContext
        // calendar; date gets its own clone, so the two can differ.
        this.initialDate = (Calendar)MoonContext.getInstance().CurrentDate.clone();
        this.date = (Calendar)this.initialDate.clone();

        setUpStdControls();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // System UI flags can be cleared while the window is not focused, so they are set again
        // whenever focus returns.
        if (hasFocus) {
            setFullScreenMode();
        }
    }

    @Override
    protected void onResume(){
        super.onResume();

        // Order matters: updateOptions sets location and the start time before
        // updateDynamicControls runs the moon calculation that reads them.
        this.updateOptions();
        this.updateDynamicControls();

        isRunning = true;
        // Delay 0 and period 1000 ms: the clock is filled at once and then every second, on the
        // timer's own background thread.
        myTimer = new Timer();
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                TimerMethod();
            }
        }, 0, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();

        isRunning = false;
        if(myTimer != null) {
            myTimer.cancel();
        }
    }

    private void TimerMethod()
    {
        //This method is called directly by the timer
        //and runs in the same thread as the timer.

        //We call the method that will work with the UI
        //through the runOnUiThread method.
        if(isRunning)
        {
            this.runOnUiThread(Timer_Tick);
        }
    }

    //This method runs in the same thread as the UI.
    private Runnable Timer_Tick = new Runnable() {
        public void run() {
            try
            {
                // Shows the current wall-clock time, not the browsed date; any exception is
                // swallowed here so it cannot escape onto the UI thread.
                textTime.setText(timerTimeFormat.format(Calendar.getInstance().getTime()));
            }
            catch (Exception Ex)
            {

            }
        }
    };

    private void setFullScreenMode() {
        // Flags are set only when enabled in options; otherwise the current system UI state is
        // left as it is.
        if (options.getFullScreenMode()) {
            // Hides the status and navigation bars and lays content out behind them; with
            // IMMERSIVE_STICKY a swipe shows the bars briefly and they then hide again.
            getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|
            View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Finds the fixed views once and wires their click handlers; each handler plays a sound
     * through DeluxeMoonApp before it acts.
     */
    private void setUpStdControls(){
        btnLeft = (ImageButton) findViewById(R.id.imageBtnLeft);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeluxeMoonApp.playSound(0);
                backButtonClicked();
            }
        });

        btnRight = (ImageButton) findViewById(R.id.imageBtnRight);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeluxeMoonApp.playSound(0);
                forwardButtonClicked();
            }
        });

        textDate = (TextView) findViewById(R.id.textDate);
        textDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DeluxeMoonApp.playSound(4);
                // A clone, so later add() calls on date cannot move initialDate; the screen then
                // shows the start day again.
                date = (Calendar)initialDate.clone();
                updateDynamicControls();
            }
        } );

        menuButton1 = (ImageView) findViewById(R.id.menuButton1);
        menuButton2 = (ImageView) findViewById(R.id.menuButton2);

        menuButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeluxeMoonApp.playSound(1);
                // Both menu images close the screen the same way the system back key does.
                onBackPressed();
            }
        });

        menuButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeluxeMoonApp.playSound(1);
                onBackPressed();
            }
        });

        // Only Timer_Tick writes this view; updateDynamicControls leaves it alone.
        textTime = (TextView) findViewById(R.id.TextTime);


        sendEmailButton = (Button) findViewById(R.id.btn_email);
        sendEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DeluxeMoonApp.playSound(1);
                sendEmail();

            }

        });

    }


    void backButtonClicked() {
        prevDay();
    }
    void forwardButtonClicked() {
        nextDay();
    }


    /**
     * Calendar.add carries over month and year ends, so 31 December plus one day gives 1 January
     * of the next year; only the day moves and the time of day stays. Any failure is handed to
     * Debugger with this activity.
     */
    public void nextDay() {
        try {
            date.add(Calendar.DAY_OF_MONTH, 1);
            updateDynamicControls();
        } catch (Exception ex) {
            new Debugger(this, ex, this);
        }
    }
    /**
     * Mirror of nextDay: 1 March minus one day gives 28 or 29 February, depending on the year.
     */
    public void prevDay() {
        try {
            date.add(Calendar.DAY_OF_MONTH, -1);
            updateDynamicControls();
        } catch (Exception ex) {
            new Debugger(this, ex, this);
        }
    }

    /**
     * Converts the offset from milliseconds to hours for GetMoonDay, so 7200000 ms gives 2.0 and
     * -12600000 ms gives -3.5. A failure is only logged, which leaves mdi, moonDay and moonZodiac
     * at their previous values.
     */
    public void Calculate() {
        try {
            this.mdi = this.GetMoonDay(this.date, getUtcOffset() / 1000.0 / 60.0 / 60.0 );

            // For example, a Zodiac of 12 (Pisces) becomes index 11.
            moonDay = this.mdi.Number - 1;
            moonZodiac = this.mdi.Zodiac - 1;


        } catch (Exception ex) {
            Log.d(LOG_TAG, ex.toString());
        }
    }

    /**
     * Splits the lunation around DayToCheck into lunar days, whose boundaries are the new moon and
     * then each later moonrise at location. Returns which of them holds DayToCheck, with its
     * start, end, sign, age and phase. UTC is the offset in hours, as Calculate passes it.
     */
    MoonDayInfo GetMoonDay(Calendar DayToCheck, double UTC)
    {
        MoonCalc mc = new MoonCalc();
        Algo algo = new Algo();

        MoonDayInfo moonDay = new MoonDayInfo();

        // Works on a clone, so the caller's calendar is not handed to algo.
        Calendar cal = (Calendar)DayToCheck.clone();
        Calendar calNew = null;
        Calendar calNew2 = null;

        // Read from options on every call, so a changed zodiac setting takes effect on the next
        // calculation.
        algo.setUseTropicalZodiac(this.options.isUseTropicalZodiac());
        algo.setSiderealSystem(this.options.getSiderealZodiacSystem());

        algo.newPhase(cal, UTC);
        algo.phasehunt(cal, UTC);

        calNew = algo.getNewMoon1Date();
        calNew2 = algo.getNewMoon2Date();

        // Moon day boundaries: the new moon, then every moonrise up to the next new moon
        ArrayList<Calendar> listRises = new ArrayList<Calendar>();

        // Moon data for the day of the first new moon, used to find that day's moonrise for the
        // first boundaries.
        MoonInfo info = mc.basicCalc(calNew);
        mc.advancedCalc(info, this.location, UTC);

        moonDay.ZodiacSign = algo.getZodiac2();
        moonDay.Age = algo.getAge2();
        moonDay.MoonPhase = algo.getPhase2();

        // Maps the sign to 1 for Aries through 12 for Pisces; Unknown or any other value leaves
        // Zodiac as MoonDayInfo set it.
        switch (algo.getZodiac2())
        {
            case Pisces:
                moonDay.Zodiac = 12;
                break;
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
        }

        // If the moon rises after the new moon on that same day, that moonrise starts lunar day 2;
        // otherwise the new moon alone opens the list, and the first moonrise found in the loop
        // starts day 2.
        if (algo.getNewMoon1Date().getTimeInMillis() < info.getMoonrise().getTimeStamp().getTimeInMillis())
        {
            listRises.add(algo.getNewMoon1Date());
            listRises.add(info.getMoonrise().getTimeStamp());
        }
        else
            listRises.add(algo.getNewMoon1Date());


        // Steps one day at a time from the first new moon's day until the stepped day reaches or
        // passes the second new moon, so the boundaries cover the whole lunation.
        do
        {
            calNew.add(Calendar.DATE, 1);
            info = mc.basicCalc(calNew);
            mc.advancedCalc(info, this.location, UTC);
            // Days without a moonrise add no boundary, so one lunar day can span more than one
            // calendar day.
            if (info.getMoonrise().getSet())
            {
                // A moonrise after the second new moon is preceded by that new moon, so the list
                // stays in time order.
                if (info.getMoonrise().getTimeStamp().getTimeInMillis() > algo.getNewMoon2Date().getTimeInMillis() )
                    listRises.add(algo.getNewMoon2Date());

                listRises.add(info.getMoonrise().getTimeStamp());
            }

        } while (calNew.getTimeInMillis() < algo.getNewMoon2Date().getTimeInMillis());


        // Every boundary at or before DayToCheck overwrites the result, so the last match wins.
        // Example: with boundaries new moon, rise 1, rise 2 and DayToCheck between rise 1 and rise
        // 2, indexes 0 and 1 match, giving Number 2, Starts rise 1 and Ends rise 2.
        for (int i=0; i < listRises.size(); ++i)
        {
            if (DayToCheck.getTimeInMillis() >= listRises.get(i).getTimeInMillis())
            {
                moonDay.Number = i + 1;

                moonDay.Starts = (Calendar) listRises.get(i).clone();
                // The last boundary has no next entry, so its lunar day ends at the second new
                // moon; otherwise get(Number) is the next boundary, because Number is i + 1.
                if (i == listRises.size() - 1)
                    moonDay.Ends = (Calendar) calNew2.clone();
                else
                    moonDay.Ends = (Calendar) listRises.get(moonDay.Number).clone();
            }
        }

        return moonDay;
    }

    /**
     * Recomputes mdi for date, then refreshes the date label, the sign image and name, and four
     * text views. Each view is looked up by id and skipped if the layout lacks it.
     */
    private void updateDynamicControls() {


        this.Calculate();

        if (textDate != null) {

            // Day and full month name in the default locale, for example "05 March".
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM");

            textDate.setText(sdf.format(date.getTime()));
        }

        int[] descriptionMoonDays = {
                R.string.description_md1, R.string.description_md2, R.string.description_md3,
                R.string.description_md4, R.string.description_md5, R.string.description_md6,
                R.string.description_md7, R.string.description_md8, R.string.description_md9,
                R.string.description_md10, R.string.description_md11, R.string.description_md12,
                R.string.description_md13, R.string.description_md14, R.string.description_md15,
                R.string.description_md16, R.string.description_md17, R.string.description_md18,
                R.string.description_md19, R.string.description_md20, R.string.description_md21,
                R.string.description_md22, R.string.description_md23, R.string.description_md24,
                R.string.description_md25, R.string.description_md26, R.string.description_md27,
                R.string.description_md28, R.string.description_md29, R.string.description_md30
        };

        int[] descriptionMoonZodiacs = {
                R.string.description_mz1, R.string.description_mz2, R.string.description_mz3,
                R.string.description_mz4, R.string.description_mz5, R.string.description_mz6,
                R.string.description_mz7, R.string.description_mz8, R.string.description_mz9,
                R.string.description_mz10, R.string.description_mz11, R.string.description_mz12

        };


        ImageView imgViewZodiac = (ImageView) findViewById(R.id.MoonZodiacImage);
        if (imgViewZodiac != null) {
            imgViewZodiac.setImageResource(getZodiacImage(this.mdi.ZodiacSign));

        }

        TextView textZodiacName = (TextView) findViewById(R.id.TextMoonZodiacName1);
        if (textZodiacName != null) {
            textZodiacName.setText(this.mdi.ZodiacSign.getStringResId());
        }

        // Linkify turns web addresses, phone numbers and similar patterns in the resource text
        // into tappable links.
        TextView textA = (TextView) findViewById(R.id.text_a);
        if (textA != null) {
            textA.setText(getZodiacResID(this.mdi.ZodiacSign));
            Linkify.addLinks(textA, Linkify.ALL);
        }

        TextView textB = (TextView) findViewById(R.id.text_b);
        if (textB != null) {
            // index runs from 0 to 4, one for each of the five entries in bres.
            int index =  getZodiacGroup(this.mdi.ZodiacSign);
            int[] bres = { R.string.g_b_1, R.string.g_b_2, R.string.g_b_3, R.string.g_b_4, R.string.g_b_5};
            textB.setText(bres[index] );
            Linkify.addLinks(textB, Linkify.ALL);
        }

        TextView textC = (TextView) findViewById(R.id.text_c);
        if (textC != null) {
            // Phases from New to WaxingGibbous share one text and Full to WaningCrescent the
            // other; any other phase value clears the view.
            switch (this.mdi.MoonPhase)
            {
                case New:
                case WaxingCrescent:
                case FirstQuarter:
                case WaxingGibbous:
                    textC.setText(R.string.g_c_1);
                    break;
                case Full:
                case WaningGibbous:
                case LastQuarter:
                case WaningCrescent:
                    textC.setText( R.string.g_c_2);

                    break;
                default:
                    textC.setText( "");
                    break;

            }
            Linkify.addLinks(textC, Linkify.ALL);
        }

        TextView textD = (TextView) findViewById(R.id.text_d);
        if (textD != null) {
            // The same phases split into four pairs, with one text for each quarter of the cycle.
            switch (this.mdi.MoonPhase)
            {
                case New:
                case WaxingCrescent:
                    textD.setText(R.string.g_d_1);
                    break;
                case FirstQuarter:
                case WaxingGibbous:
                    textD.setText(R.string.g_d_2);


                    break;
                case Full:
                case WaningGibbous:
                    textD.setText( R.string.g_d_3);

                    break;
                case LastQuarter:
                case WaningCrescent:
                    textD.setText(R.string.g_d_4);
                    break;
                default:
                    textD.setText( "");
                    break;

            }
            Linkify.addLinks(textD, Linkify.ALL);
        }


    }


    /**
     * Reloads location from MoonContext, then rebuilds initialDate: its calendar date from the
     * custom date option or the context's current date, and its time from the custom time option
     * or the clock now. date gets only the new time, so the day the user stepped to survives a
     * pause and resume.
     */
    public void updateOptions() {
        location = new Location(MoonContext.getInstance().Location.getLatitude(),
                MoonContext.getInstance().Location.getLongitude());

        Log.d(LOG_TAG, "options.isDateSelectionCustom(): " + options.isDateSelectionCustom());
        if (options.isDateSelectionCustom())  {
            Calendar d = options.getCustomDate();
            initialDate.set(Calendar.YEAR, d.get(Calendar.YEAR));
            initialDate.set(Calendar.MONTH, d.get(Calendar.MONTH));
            initialDate.set(Calendar.DAY_OF_MONTH, d.get(Calendar.DAY_OF_MONTH));

        } else {
            Calendar d = (Calendar)MoonContext.getInstance().CurrentDate.clone();
            initialDate.set(Calendar.YEAR, d.get(Calendar.YEAR));
            initialDate.set(Calendar.MONTH, d.get(Calendar.MONTH));
            initialDate.set(Calendar.DAY_OF_MONTH, d.get(Calendar.DAY_OF_MONTH));
        }

        Log.d(LOG_TAG, "options.isTimeSelectionCustom(): " + options.isTimeSelectionCustom());
        if (options.isTimeSelectionCustom())  {
            Calendar d = options.getCustomTime();
            initialDate.set(Calendar.HOUR_OF_DAY, d.get(Calendar.HOUR_OF_DAY));
            initialDate.set(Calendar.MINUTE, d.get(Calendar.MINUTE));
            initialDate.set(Calendar.SECOND, d.get(Calendar.SECOND));

            date.set(Calendar.HOUR_OF_DAY, d.get(Calendar.HOUR_OF_DAY));
            date.set(Calendar.MINUTE, d.get(Calendar.MINUTE));
            date.set(Calendar.SECOND, d.get(Calendar.SECOND));
        } else {
            Calendar curDate = Calendar.getInstance(timeZone);

            initialDate.set(Calendar.HOUR_OF_DAY, curDate.get(Calendar.HOUR_OF_DAY));
            initialDate.set(Calendar.MINUTE, curDate.get(Calendar.MINUTE));
            initialDate.set(Calendar.SECOND, curDate.get(Calendar.SECOND));

            date.set(Calendar.HOUR_OF_DAY, curDate.get(Calendar.HOUR_OF_DAY));
            date.set(Calendar.MINUTE, curDate.get(Calendar.MINUTE));
            date.set(Calendar.SECOND, curDate.get(Calendar.SECOND));
        }

        timeFormatSun = this.options.getTimeFormat() ;

    }
    private int getUtcOffset() {
        // The custom offset in ms when selected; otherwise the zone's offset at date, which
        // includes any daylight saving in effect on that day.
        return options.isOffsetSelectionCustom() ? options.getCustomOffset().getMilliseconds() : timeZone.getOffset(date.getTimeInMillis());
    }
    private int getGmtOffset() {
        // Like getUtcOffset, but uses the zone's raw offset, without daylight saving.
        return options.isOffsetSelectionCustom() ? options.getCustomOffset().getMilliseconds() : timeZone.getRawOffset();
    }


    /**
     * Formats the offset as a sign, hours and minutes: -12600000 ms is 210 minutes, which splits
     * into 3 hours and 30 minutes and gives "-03:30"; an offset of zero gives "+00:00".
     */
    private String getTimeZoneOffsetString() {
        int off = this.getUtcOffset();
        off = Math.abs(off) / 1000 / 60;
        int hours = 0;
        hours = off / 60;
        off = off - hours * 60;
        NumberFormat nm = new DecimalFormat("00");
        return getUtcOffset() < 0 ? "-"+nm.format(hours)+":"+nm.format(off) : "+"+nm.format(hours)+":"+nm.format(off);

    }
    /**
     * Same formatting as getTimeZoneOffsetString, applied to getGmtOffset.
     */
    private String getTimeZoneGmtString() {
        int off = this.getGmtOffset();
        off = Math.abs(off) / 1000 / 60;
        int hours = 0;
        hours = off / 60;
        off = off - hours * 60;
        NumberFormat nm = new DecimalFormat("00");
        return getGmtOffset() < 0 ? "-"+nm.format(hours)+":"+nm.format(off) : "+"+nm.format(hours)+":"+nm.format(off);
    }


    /**
     * Picks one of 28 drawables by the whole part of mPhase; 14.7 gives index 14, which shows mc13
     * as indexes 13 and 15 do. The southern table lists the same images in reverse order between
     * the same mc26 ends.
     */
    int getMoonPhaseImage(double mPhase)
    {
        int[] nArrayT = { R.drawable.mc26,
                R.drawable.mc01,
                R.drawable.mc02,
                R.drawable.mc03,
                R.drawable.mc04,
                R.drawable.mc05,
                R.drawable.mc06,
                R.drawable.mc07,
                R.drawable.mc08,
                R.drawable.mc09,
                R.drawable.mc10,
                R.drawable.mc11,
                R.drawable.mc12,
                R.drawable.mc13,
                R.drawable.mc13,
                R.drawable.mc13,
                R.drawable.mc14,
                R.drawable.mc15,
                R.drawable.mc16,
                R.drawable.mc17,
                R.drawable.mc18,
                R.drawable.mc19,
                R.drawable.mc20,
                R.drawable.mc21,
                R.drawable.mc22,
                R.drawable.mc23,
                R.drawable.mc25,
                R.drawable.mc26,
        };

        int[] nArraySouth = { R.drawable.mc26,
                R.drawable.mc25,
                R.drawable.mc23,
                R.drawable.mc22,
                R.drawable.mc21,
                R.drawable.mc20,
                R.drawable.mc19,
                R.drawable.mc18,
                R.drawable.mc17,
                R.drawable.mc16,
                R.drawable.mc15,
                R.drawable.mc14,
                R.drawable.mc13,
                R.drawable.mc13,
                R.drawable.mc13,
                R.drawable.mc12,
                R.drawable.mc11,
                R.drawable.mc10,
                R.drawable.mc09,
                R.drawable.mc08,
                R.drawable.mc07,
                R.drawable.mc06,
                R.drawable.mc05,
                R.drawable.mc04,
                R.drawable.mc03,
                R.drawable.mc02,
                R.drawable.mc01,
                R.drawable.mc26,
        };

        // Uses the northern table unless location is set and its latitude is south, so a null
        // location counts as northern.
        int[] nOut = ((location != null) ? (!this.location.getLatitude().isSouth()) : true) ? nArrayT : nArraySouth;

        int index = (int)mPhase ;

        // Clamping maps negative values to the first image and values of 28 or more to the last.
        if (index < 0) index = 0;
        if (index >= nOut.length) index = nOut.length - 1;

        return nOut[index];
    }

    int getZodiacImage(ZodiacSign zs)
    {
        // Unknown, and any sign not listed below, keeps the Aries image.
        int zImage = R.drawable.zodiac_aries;

        if (zs == ZodiacSign.Unknown )
            zImage = R.drawable.zodiac_aries;
        else if (zs == ZodiacSign.Pisces)
            zImage = R.drawable.zodiac_pisces;
        else if (zs == ZodiacSign.Aries)
            zImage = R.drawable.zodiac_aries;
        else if (zs == ZodiacSign.Taurus)
            zImage = R.drawable.zodiac_taurus;
        else if (zs == ZodiacSign.Gemini)
            zImage = R.drawable.zodiac_gemini;
        else if (zs == ZodiacSign.Cancer)
            zImage = R.drawable.zodiac_cancer;
        else if (zs == ZodiacSign.Leo)
            zImage = R.drawable.zodiac_leo;
        else if (zs == ZodiacSign.Virgo)
            zImage = R.drawable.zodiac_virgo;
        else if (zs == ZodiacSign.Libra)
            zImage = R.drawable.zodiac_libra;
        else if (zs == ZodiacSign.Scorpio)
            zImage = R.drawable.zodiac_scorpius;
        else if (zs == ZodiacSign.Sagittarius)
            zImage = R.drawable.zodiac_sagittarius;
        else if (zs == ZodiacSign.Capricorn)
            zImage = R.drawable.zodiac_capricornus;
        else if (zs == ZodiacSign.Aquarius)
            zImage = R.drawable.zodiac_aquarius;

        return zImage;
    }

    int getZodiacResID(ZodiacSign zs)
    {
        // Aries maps to g_a_1 through Pisces to g_a_12, and Unknown also gets g_a_1.
        int zImage = R.string.g_a_1;

        if (zs == ZodiacSign.Unknown )
            zImage = R.string.g_a_1;
        else if (zs == ZodiacSign.Pisces)
            zImage = R.string.g_a_12;
        else if (zs == ZodiacSign.Aries)
            zImage = R.string.g_a_1;
        else if (zs == ZodiacSign.Taurus)
            zImage = R.string.g_a_2;
        else if (zs == ZodiacSign.Gemini)
            zImage = R.string.g_a_3;
        else if (zs == ZodiacSign.Cancer)
            zImage = R.string.g_a_4;
        else if (zs == ZodiacSign.Leo)
            zImage = R.string.g_a_5;
        else if (zs == ZodiacSign.Virgo)
            zImage = R.string.g_a_6;
        else if (zs == ZodiacSign.Libra)
            zImage = R.string.g_a_7;
        else if (zs == ZodiacSign.Scorpio)
            zImage = R.string.g_a_8;
        else if (zs == ZodiacSign.Sagittarius)
            zImage = R.string.g_a_9;
        else if (zs == ZodiacSign.Capricorn)
            zImage = R.string.g_a_10;
        else if (zs == ZodiacSign.Aquarius)
            zImage = R.string.g_a_11;

        return zImage;
    }

    // Index into the g_b_* texts for the zodiac sign
    int getZodiacGroup(ZodiacSign zs)
    {
        // Groups signs into the g_b texts: Cancer, Scorpio and Pisces give 0; Taurus, Virgo and
        // Capricorn 1; Gemini, Libra and Aquarius 2; Aries, Leo and Sagittarius 3; Unknown 4.
        int zImage = 4;

        if (zs == ZodiacSign.Unknown )
            zImage = 4;
        else if (zs == ZodiacSign.Pisces)
            zImage = 0;
        else if (zs == ZodiacSign.Aries)
            zImage = 3;
        else if (zs == ZodiacSign.Taurus)
            zImage = 1;
        else if (zs == ZodiacSign.Gemini)
            zImage = 2;
        else if (zs == ZodiacSign.Cancer)
            zImage = 0;
        else if (zs == ZodiacSign.Leo)
            zImage = 3;
        else if (zs == ZodiacSign.Virgo)
            zImage = 1;
        else if (zs == ZodiacSign.Libra)
            zImage = 2;
        else if (zs == ZodiacSign.Scorpio)
            zImage = 0;
        else if (zs == ZodiacSign.Sagittarius)
            zImage = 3;
        else if (zs == ZodiacSign.Capricorn)
            zImage = 1;
        else if (zs == ZodiacSign.Aquarius)
            zImage = 2;

        return zImage;
    }

    public void sendEmail(){
        // SENDTO with a mailto URI limits the choice to mail apps; the subject is filled in and
        // the body is left empty.
        Intent i = new Intent(Intent.ACTION_SENDTO);
        i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Deluxe Moon for Android");
        i.putExtra(android.content.Intent.EXTRA_TEXT, "");
        i.setData(Uri.parse("mailto:support@moonapp.example"));
        // Starts the mail app in a task of its own.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without a mail app there is nothing to start, and the screen stays as it is.
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Log.d(LOG_TAG, e.toString());
        }
    }
}
