/*
 * Shows one year of moon phase dates as a grid of text cells, with one row per month and one group
 * per phase: new moon, first quarter, full moon and last quarter. updateDynamicControls runs two
 * phase searches per month, one from day 1 and one from day 25. It writes the day numbers into the
 * cells and stores a MoonInfo for each date in moonData under the same indexes. Tapping a cell
 * opens a popup that reads those MoonInfo objects back and can hand an event to a calendar app.
 * The arrow buttons change the year, and a one-second Timer, started in onResume and cancelled in
 * onPause, refreshes the clock text on the UI thread.
 */
package com.fenrebex.dmoon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenrebex.dmoon.model.DeluxeMoonApp;
import com.fenrebex.dmoon.model.calc.Algo;
import com.fenrebex.dmoon.model.calc.Location;
import com.fenrebex.dmoon.model.calc.MoonCalc;
import com.fenrebex.dmoon.model.calc.MoonContext;
import com.fenrebex.dmoon.model.calc.MoonInfo;
import com.fenrebex.dmoon.model.calc.MoonPhase;
import com.fenrebex.dmoon.model.debug.Debugger;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class PhasesListActivity extends Activity
{
    private static final String LOG_TAG = "PhasesListActivity";

    // Controles predefinidos
    LinearLayout moon_phases_popup_1;

    /**
     * Shows the four-digit year of date. Tapping it resets date to a copy of initialDate and
     * redraws the grid.
     */
    private TextView textDate;
    /**
     * Clock text that Timer_Tick rewrites each second in the short time format.
     */
    private TextView textTime;

    // Botones
    ImageButton btnLeft;
    ImageButton btnRight;
    ImageView menuButton1;
    ImageView menuButton2;

    // Layouts
    ConstraintLayout phasesMainLayout;

    /**
     * algo, moonInfo and moonCalc are created in onCreate. The grid itself uses fresh per-month
     * objects in day1Algo and day25Algo, and fresh MoonCalc instances in FillMoonData.
     */
    private Algo algo;
    private MoonInfo moonInfo;
    private MoonCalc moonCalc;
    private Location location;
    /**
     * Replaced for every month inside updateDynamicControls, so after a redraw these two hold the
     * December searches.
     */
    private Algo day1Algo;
    private Algo day25Algo;
    /**
     * A new Timer is created in each onResume and cancelled in onPause, so at most one runs while
     * the screen is in the foreground.
     */
    private Timer myTimer;
    /**
     * TimerMethod posts a tick only while this is true. Ticks that fire after onPause clears it do
     * nothing.
     */
    boolean isRunning = false;
    private DateFormat dateFormat = DateFormat.getDateInstance();
    private DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
    private DateFormat timerTimeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
    /**
     * Reassigned in updateOptions from options.getTimeFormat().
     */
    private DateFormat timeFormatSun = DateFormat.getTimeInstance(DateFormat.SHORT);
    private TimeZone timeZone = TimeZone.getDefault();
    /**
     * The calendar whose YEAR is displayed and shifted by the arrows. onCreate replaces it with a
     * clone of MoonContext's CurrentDate, and updateOptions overwrites only its hour, minute and
     * second.
     */
    private Calendar date = Calendar.getInstance(timeZone);
    /**
     * The reset target for a tap on the year. updateOptions sets its day from the custom date or
     * the shared current date, and its time from the custom time or now.
     */
    private Calendar initialDate = Calendar.getInstance(timeZone);
    /**
     * Built during field initialisation, before onCreate runs, because setFullScreenMode reads it
     * ahead of super.onCreate.
     */
    private Options options = new Options(this);

    /**
     * Indexed as [month 0-11][phase][slot 0-3]. Phase 0 is new moon, 1 is first quarter, 2 is full
     * moon and 3 is last quarter. Only slot 0 (first date) and slot 3 (second date in the same
     * month) ever receive a date; slots 1 and 2 stay empty text.
     */
    private TextView[][][] textMonthPhaseDay = new TextView[12][4][4];
    /**
     * Holds the MoonInfo for each date written into the matching cell of textMonthPhaseDay. The
     * cleanup loop does not reset it, so the popup decides from the cell text whether a slot holds
     * a date for the shown year.
     */
    private MoonInfo[][][] moonData = new MoonInfo[12][4][4];

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Full-screen flags are applied before the layout is set, and again whenever the window
        // regains focus.
        setFullScreenMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phases_list);

        // Must run before updateDynamicControls, which writes into textDate found here.
        setUpStdControls();

        moonInfo = new MoonInfo();
        moonCalc = new MoonCalc();
        algo = new Algo();
        // Copies the shared location's latitude and longitude. updateOptions rebuilds it on every
        // resume, so FillMoonData and the southern-hemisphere check use the latest shared values.
        location = new Location(MoonContext.getInstance().Location.getLatitude(), MoonContext.getInstance().Location.getLongitude());
        // The clone gives this screen its own Calendar, so the year arrows, which call add on
        // date, leave MoonContext's CurrentDate unchanged.
        date = (Calendar) MoonContext.getInstance().CurrentDate.clone();

        phasesMainLayout = findViewById(R.id.moonPhasesContent);

        // The layout ids follow MonthMPhasePDayD, and each one is stored at [M-1][P-1][D-1]. All
        // 192 cells must be bound before updateDynamicControls runs, because it dereferences every
        // entry without a null check.
        textMonthPhaseDay[0][0][0] = findViewById(R.id.Month1Phase1Day1);
        textMonthPhaseDay[0][0][1] = findViewById(R.id.Month1Phase1Day2);
        textMonthPhaseDay[0][0][2] = findViewById(R.id.Month1Phase1Day3);
        textMonthPhaseDay[0][0][3] = findViewById(R.id.Month1Phase1Day4);
        textMonthPhaseDay[0][1][0] = findViewById(R.id.Month1Phase2Day1);
        textMonthPhaseDay[0][1][1] = findViewById(R.id.Month1Phase2Day2);
        textMonthPhaseDay[0][1][2] = findViewById(R.id.Month1Phase2Day3);
        textMonthPhaseDay[0][1][3] = findViewById(R.id.Month1Phase2Day4);
        textMonthPhaseDay[0][2][0] = findViewById(R.id.Month1Phase3Day1);
        textMonthPhaseDay[0][2][1] = findViewById(R.id.Month1Phase3Day2);
        textMonthPhaseDay[0][2][2] = findViewById(R.id.Month1Phase3Day3);
        textMonthPhaseDay[0][2][3] = findViewById(R.id.Month1Phase3Day4);
        textMonthPhaseDay[0][3][0] = findViewById(R.id.Month1Phase4Day1);
        textMonthPhaseDay[0][3][1] = findViewById(R.id.Month1Phase4Day2);
        textMonthPhaseDay[0][3][2] = findViewById(R.id.Month1Phase4Day3);
        textMonthPhaseDay[0][3][3] = findViewById(R.id.Month1Phase4Day4);

        textMonthPhaseDay[1][0][0] = findViewById(R.id.Month2Phase1Day1);
        textMonthPhaseDay[1][0][1] = findViewById(R.id.Month2Phase1Day2);
        textMonthPhaseDay[1][0][2] = findViewById(R.id.Month2Phase1Day3);
        textMonthPhaseDay[1][0][3] = findViewById(R.id.Month2Phase1Day4);
        textMonthPhaseDay[1][1][0] = findViewById(R.id.Month2Phase2Day1);
        textMonthPhaseDay[1][1][1] = findViewById(R.id.Month2Phase2Day2);
        textMonthPhaseDay[1][1][2] = findViewById(R.id.Month2Phase2Day3);
        textMonthPhaseDay[1][1][3] = findViewById(R.id.Month2Phase2Day4);
        textMonthPhaseDay[1][2][0] = findViewById(R.id.Month2Phase3Day1);
        textMonthPhaseDay[1][2][1] = findViewById(R.id.Month2Phase3Day2);
        textMonthPhaseDay[1][2][2] = findViewById(R.id.Month2Phase3Day3);
        textMonthPhaseDay[1][2][3] = findViewById(R.id.Month2Phase3Day4);
        textMonthPhaseDay[1][3][0] = findViewById(R.id.Month2Phase4Day1);
        textMonthPhaseDay[1][3][1] = findViewById(R.id.Month2Phase4Day2);
        textMonthPhaseDay[1][3][2] = findViewById(R.id.Month2Phase4Day3);
        textMonthPhaseDay[1][3][3] = findViewById(R.id.Month2Phase4Day4);

        textMonthPhaseDay[2][0][0] = findViewById(R.id.Month3Phase1Day1);
        textMonthPhaseDay[2][0][1] = findViewById(R.id.Month3Phase1Day2);
        textMonthPhaseDay[2][0][2] = findViewById(R.id.Month3Phase1Day3);
        textMonthPhaseDay[2][0][3] = findViewById(R.id.Month3Phase1Day4);
        textMonthPhaseDay[2][1][0] = findViewById(R.id.Month3Phase2Day1);
        textMonthPhaseDay[2][1][1] = findViewById(R.id.Month3Phase2Day2);
        textMonthPhaseDay[2][1][2] = findViewById(R.id.Month3Phase2Day3);
        textMonthPhaseDay[2][1][3] = findViewById(R.id.Month3Phase2Day4);
        textMonthPhaseDay[2][2][0] = findViewById(R.id.Month3Phase3Day1);
        textMonthPhaseDay[2][2][1] = findViewById(R.id.Month3Phase3Day2);
        textMonthPhaseDay[2][2][2] = findViewById(R.id.Month3Phase3Day3);
        textMonthPhaseDay[2][2][3] = findViewById(R.id.Month3Phase3Day4);
        textMonthPhaseDay[2][3][0] = findViewById(R.id.Month3Phase4Day1);
        textMonthPhaseDay[2][3][1] = findViewById(R.id.Month3Phase4Day2);
        textMonthPhaseDay[2][3][2] = findViewById(R.id.Month3Phase4Day3);
        textMonthPhaseDay[2][3][3] = findViewById(R.id.Month3Phase4Day4);

        textMonthPhaseDay[3][0][0] = findViewById(R.id.Month4Phase1Day1);
        textMonthPhaseDay[3][0][1] = findViewById(R.id.Month4Phase1Day2);
        textMonthPhaseDay[3][0][2] = findViewById(R.id.Month4Phase1Day3);
        textMonthPhaseDay[3][0][3] = findViewById(R.id.Month4Phase1Day4);
        textMonthPhaseDay[3][1][0] = findViewById(R.id.Month4Phase2Day1);
        textMonthPhaseDay[3][1][1] = findViewById(R.id.Month4Phase2Day2);
        textMonthPhaseDay[3][1][2] = findViewById(R.id.Month4Phase2Day3);
        textMonthPhaseDay[3][1][3] = findViewById(R.id.Month4Phase2Day4);
        textMonthPhaseDay[3][2][0] = findViewById(R.id.Month4Phase3Day1);
        textMonthPhaseDay[3][2][1] = findViewById(R.id.Month4Phase3Day2);
        textMonthPhaseDay[3][2][2] = findViewById(R.id.Month4Phase3Day3);
        textMonthPhaseDay[3][2][3] = findViewById(R.id.Month4Phase3Day4);
        textMonthPhaseDay[3][3][0] = findViewById(R.id.Month4Phase4Day1);
        textMonthPhaseDay[3][3][1] = findViewById(R.id.Month4Phase4Day2);
        textMonthPhaseDay[3][3][2] = findViewById(R.id.Month4Phase4Day3);
        textMonthPhaseDay[3][3][3] = findViewById(R.id.Month4Phase4Day4);

        textMonthPhaseDay[4][0][0] = findViewById(R.id.Month5Phase1Day1);
        textMonthPhaseDay[4][0][1] = findViewById(R.id.Month5Phase1Day2);
        textMonthPhaseDay[4][0][2] = findViewById(R.id.Month5Phase1Day3);
        textMonthPhaseDay[4][0][3] = findViewById(R.id.Month5Phase1Day4);
        textMonthPhaseDay[4][1][0] = findViewById(R.id.Month5Phase2Day1);
        textMonthPhaseDay[4][1][1] = findViewById(R.id.Month5Phase2Day2);
        textMonthPhaseDay[4][1][2] = findViewById(R.id.Month5Phase2Day3);
        textMonthPhaseDay[4][1][3] = findViewById(R.id.Month5Phase2Day4);
        textMonthPhaseDay[4][2][0] = findViewById(R.id.Month5Phase3Day1);
        textMonthPhaseDay[4][2][1] = findViewById(R.id.Month5Phase3Day2);
        textMonthPhaseDay[4][2][2] = findViewById(R.id.Month5Phase3Day3);
        textMonthPhaseDay[4][2][3] = findViewById(R.id.Month5Phase3Day4);
        textMonthPhaseDay[4][3][0] = findViewById(R.id.Month5Phase4Day1);
        textMonthPhaseDay[4][3][1] = findViewById(R.id.Month5Phase4Day2);
        textMonthPhaseDay[4][3][2] = findViewById(R.id.Month5Phase4Day3);
        textMonthPhaseDay[4][3][3] = findViewById(R.id.Month5Phase4Day4);

        textMonthPhaseDay[5][0][0] = findViewById(R.id.Month6Phase1Day1);
        textMonthPhaseDay[5][0][1] = findViewById(R.id.Month6Phase1Day2);
        textMonthPhaseDay[5][0][2] = findViewById(R.id.Month6Phase1Day3);
        textMonthPhaseDay[5][0][3] = findViewById(R.id.Month6Phase1Day4);
        textMonthPhaseDay[5][1][0] = findViewById(R.id.Month6Phase2Day1);
        textMonthPhaseDay[5][1][1] = findViewById(R.id.Month6Phase2Day2);
        textMonthPhaseDay[5][1][2] = findViewById(R.id.Month6Phase2Day3);
        textMonthPhaseDay[5][1][3] = findViewById(R.id.Month6Phase2Day4);
        textMonthPhaseDay[5][2][0] = findViewById(R.id.Month6Phase3Day1);
        textMonthPhaseDay[5][2][1] = findViewById(R.id.Month6Phase3Day2);
        textMonthPhaseDay[5][2][2] = findViewById(R.id.Month6Phase3Day3);
        textMonthPhaseDay[5][2][3] = findViewById(R.id.Month6Phase3Day4);
        textMonthPhaseDay[5][3][0] = findViewById(R.id.Month6Phase4Day1);
        textMonthPhaseDay[5][3][1] = findViewById(R.id.Month6Phase4Day2);
        textMonthPhaseDay[5][3][2] = findViewById(R.id.Month6Phase4Day3);
        textMonthPhaseDay[5][3][3] = findViewById(R.id.Month6Phase4Day4);

        textMonthPhaseDay[6][0][0] = findViewById(R.id.Month7Phase1Day1);
        textMonthPhaseDay[6][0][1] = findViewById(R.id.Month7Phase1Day2);
        textMonthPhaseDay[6][0][2] = findViewById(R.id.Month7Phase1Day3);
        textMonthPhaseDay[6][0][3] = findViewById(R.id.Month7Phase1Day4);
        textMonthPhaseDay[6][1][0] = findViewById(R.id.Month7Phase2Day1);
        textMonthPhaseDay[6][1][1] = findViewById(R.id.Month7Phase2Day2);
        textMonthPhaseDay[6][1][2] = findViewById(R.id.Month7Phase2Day3);
        textMonthPhaseDay[6][1][3] = findViewById(R.id.Month7Phase2Day4);
        textMonthPhaseDay[6][2][0] = findViewById(R.id.Month7Phase3Day1);
        textMonthPhaseDay[6][2][1] = findViewById(R.id.Month7Phase3Day2);
        textMonthPhaseDay[6][2][2] = findViewById(R.id.Month7Phase3Day3);
        textMonthPhaseDay[6][2][3] = findViewById(R.id.Month7Phase3Day4);
        textMonthPhaseDay[6][3][0] = findViewById(R.id.Month7Phase4Day1);
        textMonthPhaseDay[6][3][1] = findViewById(R.id.Month7Phase4Day2);
        textMonthPhaseDay[6][3][2] = findViewById(R.id.Month7Phase4Day3);
        textMonthPhaseDay[6][3][3] = findViewById(R.id.Month7Phase4Day4);

        textMonthPhaseDay[7][0][0] = findViewById(R.id.Month8Phase1Day1);
        textMonthPhaseDay[7][0][1] = findViewById(R.id.Month8Phase1Day2);
        textMonthPhaseDay[7][0][2] = findViewById(R.id.Month8Phase1Day3);
        textMonthPhaseDay[7][0][3] = findViewById(R.id.Month8Phase1Day4);
        textMonthPhaseDay[7][1][0] = findViewById(R.id.Month8Phase2Day1);
        textMonthPhaseDay[7][1][1] = findViewById(R.id.Month8Phase2Day2);
        textMonthPhaseDay[7][1][2] = findViewById(R.id.Month8Phase2Day3);
        textMonthPhaseDay[7][1][3] = findViewById(R.id.Month8Phase2Day4);
        textMonthPhaseDay[7][2][0] = findViewById(R.id.Month8Phase3Day1);
        textMonthPhaseDay[7][2][1] = findViewById(R.id.Month8Phase3Day2);
        textMonthPhaseDay[7][2][2] = findViewById(R.id.Month8Phase3Day3);
        textMonthPhaseDay[7][2][3] = findViewById(R.id.Month8Phase3Day4);
        textMonthPhaseDay[7][3][0] = findViewById(R.id.Month8Phase4Day1);
        textMonthPhaseDay[7][3][1] = findViewById(R.id.Month8Phase4Day2);
        textMonthPhaseDay[7][3][2] = findViewById(R.id.Month8Phase4Day3);
        textMonthPhaseDay[7][3][3] = findViewById(R.id.Month8Phase4Day4);

        textMonthPhaseDay[8][0][0] = findViewById(R.id.Month9Phase1Day1);
        textMonthPhaseDay[8][0][1] = findViewById(R.id.Month9Phase1Day2);
        textMonthPhaseDay[8][0][2] = findViewById(R.id.Month9Phase1Day3);
        textMonthPhaseDay[8][0][3] = findViewById(R.id.Month9Phase1Day4);
        textMonthPhaseDay[8][1][0] = findViewById(R.id.Month9Phase2Day1);
        textMonthPhaseDay[8][1][1] = findViewById(R.id.Month9Phase2Day2);
        textMonthPhaseDay[8][1][2] = findViewById(R.id.Month9Phase2Day3);
        textMonthPhaseDay[8][1][3] = findViewById(R.id.Month9Phase2Day4);
        textMonthPhaseDay[8][2][0] = findViewById(R.id.Month9Phase3Day1);
        textMonthPhaseDay[8][2][1] = findViewById(R.id.Month9Phase3Day2);
        textMonthPhaseDay[8][2][2] = findViewById(R.id.Month9Phase3Day3);
        textMonthPhaseDay[8][2][3] = findViewById(R.id.Month9Phase3Day4);
        textMonthPhaseDay[8][3][0] = findViewById(R.id.Month9Phase4Day1);
        textMonthPhaseDay[8][3][1] = findViewById(R.id.Month9Phase4Day2);
        textMonthPhaseDay[8][3][2] = findViewById(R.id.Month9Phase4Day3);
        textMonthPhaseDay[8][3][3] = findViewById(R.id.Month9Phase4Day4);

        textMonthPhaseDay[9][0][0] = findViewById(R.id.Month10Phase1Day1);
        textMonthPhaseDay[9][0][1] = findViewById(R.id.Month10Phase1Day2);
        textMonthPhaseDay[9][0][2] = findViewById(R.id.Month10Phase1Day3);
        textMonthPhaseDay[9][0][3] = findViewById(R.id.Month10Phase1Day4);
        textMonthPhaseDay[9][1][0] = findViewById(R.id.Month10Phase2Day1);
        textMonthPhaseDay[9][1][1] = findViewById(R.id.Month10Phase2Day2);
        textMonthPhaseDay[9][1][2] = findViewById(R.id.Month10Phase2Day3);
        textMonthPhaseDay[9][1][3] = findViewById(R.id.Month10Phase2Day4);
        textMonthPhaseDay[9][2][0] = findViewById(R.id.Month10Phase3Day1);
        textMonthPhaseDay[9][2][1] = findViewById(R.id.Month10Phase3Day2);
        textMonthPhaseDay[9][2][2] = findViewById(R.id.Month10Phase3Day3);
        textMonthPhaseDay[9][2][3] = findViewById(R.id.Month10Phase3Day4);
        textMonthPhaseDay[9][3][0] = findViewById(R.id.Month10Phase4Day1);
        textMonthPhaseDay[9][3][1] = findViewById(R.id.Month10Phase4Day2);
        textMonthPhaseDay[9][3][2] = findViewById(R.id.Month10Phase4Day3);
        textMonthPhaseDay[9][3][3] = findViewById(R.id.Month10Phase4Day4);

        textMonthPhaseDay[10][0][0] = findViewById(R.id.Month11Phase1Day1);
        textMonthPhaseDay[10][0][1] = findViewById(R.id.Month11Phase1Day2);
        textMonthPhaseDay[10][0][2] = findViewById(R.id.Month11Phase1Day3);
        textMonthPhaseDay[10][0][3] = findViewById(R.id.Month11Phase1Day4);
        textMonthPhaseDay[10][1][0] = findViewById(R.id.Month11Phase2Day1);
        textMonthPhaseDay[10][1][1] = findViewById(R.id.Month11Phase2Day2);
        textMonthPhaseDay[10][1][2] = findViewById(R.id.Month11Phase2Day3);
        textMonthPhaseDay[10][1][3] = findViewById(R.id.Month11Phase2Day4);
        textMonthPhaseDay[10][2][0] = findViewById(R.id.Month11Phase3Day1);
        textMonthPhaseDay[10][2][1] = findViewById(R.id.Month11Phase3Day2);
        textMonthPhaseDay[10][2][2] = findViewById(R.id.Month11Phase3Day3);
        textMonthPhaseDay[10][2][3] = findViewById(R.id.Month11Phase3Day4);
        textMonthPhaseDay[10][3][0] = findViewById(R.id.Month11Phase4Day1);
        textMonthPhaseDay[10][3][1] = findViewById(R.id.Month11Phase4Day2);
        textMonthPhaseDay[10][3][2] = findViewById(R.id.Month11Phase4Day3);
        textMonthPhaseDay[10][3][3] = findViewById(R.id.Month11Phase4Day4);

        textMonthPhaseDay[11][0][0] = findViewById(R.id.Month12Phase1Day1);
        textMonthPhaseDay[11][0][1] = findViewById(R.id.Month12Phase1Day2);
        textMonthPhaseDay[11][0][2] = findViewById(R.id.Month12Phase1Day3);
        textMonthPhaseDay[11][0][3] = findViewById(R.id.Month12Phase1Day4);
        textMonthPhaseDay[11][1][0] = findViewById(R.id.Month12Phase2Day1);
        textMonthPhaseDay[11][1][1] = findViewById(R.id.Month12Phase2Day2);
        textMonthPhaseDay[11][1][2] = findViewById(R.id.Month12Phase2Day3);
        textMonthPhaseDay[11][1][3] = findViewById(R.id.Month12Phase2Day4);
        textMonthPhaseDay[11][2][0] = findViewById(R.id.Month12Phase3Day1);
        textMonthPhaseDay[11][2][1] = findViewById(R.id.Month12Phase3Day2);
        textMonthPhaseDay[11][2][2] = findViewById(R.id.Month12Phase3Day3);
        textMonthPhaseDay[11][2][3] = findViewById(R.id.Month12Phase3Day4);
        textMonthPhaseDay[11][3][0] = findViewById(R.id.Month12Phase4Day1);
        textMonthPhaseDay[11][3][1] = findViewById(R.id.Month12Phase4Day2);
        textMonthPhaseDay[11][3][2] = findViewById(R.id.Month12Phase4Day3);
        textMonthPhaseDay[11][3][3] = findViewById(R.id.Month12Phase4Day4);

        // updateOptions sets the time of day on date and builds initialDate before the first draw.
        // onResume calls both methods again, so the grid is computed twice when the screen first
        // opens.
        updateOptions();
        updateDynamicControls();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        // Only on gaining focus, so the bars hidden by the immersive flags are hidden again after
        // a dialog or another window takes focus and returns.
        if (hasFocus)
        {
            setFullScreenMode();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloads location, initialDate and the time format on each return to this screen, then
        // redraws the grid with them.
        updateOptions();
        updateDynamicControls();

        isRunning = true;
        // A cancelled java.util.Timer cannot take new tasks, so each resume needs a fresh instance
        // rather than reusing the one cancelled in onPause.
        myTimer = new Timer();
        // First run without delay, then every 1000 ms on the Timer's background thread.
        myTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // Runs on the Timer thread, so it must not touch views directly.
                TimerMethod();
            }
        }, 0, 1000);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The flag is cleared before cancel, so a tick already in flight sees false and does not
        // post.
        isRunning = false;
        if (myTimer != null)
        {
            myTimer.cancel();
        }
    }

    private void TimerMethod()
    {
        if (isRunning)
        {
            // Views can be changed only on the main thread, so the update is posted there.
            this.runOnUiThread(Timer_Tick);
        }
    }

    /**
     * A single Runnable is reused for every tick. Any exception is swallowed, so a failed update
     * skips just that second.
     */
    private Runnable Timer_Tick = new Runnable()
    {
        public void run()
        {
            try
            {
                // Uses the device's current time, not the selected date, so the clock stays live
                // whatever year is shown.
                textTime.setText(timerTimeFormat.format(Calendar.getInstance().getTime()));
            }
            catch (Exception e)
            {
            }
        }
    };

    /**
     * Does nothing when the option is off. This method never clears flags that were set earlier.
     */
    private void setFullScreenMode()
    {
        if (options.getFullScreenMode())
        {
            // IMMERSIVE_STICKY lets the user swipe the bars in briefly and hides them again. The
            // LAYOUT flags keep the content laid out as if the bars were absent, so it does not
            // jump when they appear.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    private void setUpStdControls()
    {
        // Botones:
        btnLeft = (ImageButton) findViewById(R.id.imageBtnLeft);
        btnLeft.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Plays sound index 0 before stepping back one year. Sound 4 is used for the year
                // reset and sound 1 for leaving the screen.
                DeluxeMoonApp.playSound(0);
                backButtonClicked();
            }
        });
        btnRight = (ImageButton) findViewById(R.id.imageBtnRight);
        btnRight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DeluxeMoonApp.playSound(0);
                forwardButtonClicked();
            }
        });
        textDate = (TextView) findViewById(R.id.textDate);
        textDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DeluxeMoonApp.playSound(4);
                // Cloned so that later year arrows, which call add on date, do not also shift
                // initialDate.
                date = (Calendar) initialDate.clone();

                updateDynamicControls();
            }
        });
        menuButton1 = (ImageView) findViewById(R.id.menuButton1);
        menuButton2 = (ImageView) findViewById(R.id.menuButton2);
        // Both menu images behave like the system back button.
        menuButton1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DeluxeMoonApp.playSound(1);
                onBackPressed();
            }
        });
        menuButton2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DeluxeMoonApp.playSound(1);
                onBackPressed();
            }
        });
        textTime = (TextView) findViewById(R.id.TextTime);
    }

    /**
     * The left arrow moves back one year and the right arrow moves forward one year.
     */
    void backButtonClicked()
    {
        prevYear();
    }

    void forwardButtonClicked()
    {
        nextYear();
    }

    /**
     * Adds one year to date and redraws. Calendar.add keeps the month and clamps the day when
     * needed, for example 29 Feb 2024 plus one year gives 28 Feb 2025.
     */
    public void nextYear()
    {
        try
        {
            date.add(Calendar.YEAR, 1);
            updateDynamicControls();
        }
        catch (Exception e)
        {
            // Any failure in the add or the redraw is passed to Debugger together with this
            // activity.
            new Debugger(this, e, this);
        }
    }

    public void prevYear()
    {
        try
        {
            // Subtracting one year clamps the same way, for example 29 Feb 2024 gives 28 Feb 2023.
            // Only the year of date affects the grid.
            date.add(Calendar.YEAR, -1);
            updateDynamicControls();
        }
        catch (Exception e)
        {
            new Debugger(this, e, this);
        }
    }

    /**
     * Rebuilds the whole grid for the year in date. It clears every cell and attaches click
     * listeners, then for each month runs a search from day 1 and one from day 25, and writes
     * every phase date that falls in that month. Any exception that escapes the inner try blocks
     * is logged, and it stops the loop, so later months keep the cleared values.
     */
    private void updateDynamicControls()
    {
        try
        {
            // Only the year is shown, with the pattern applied in the default locale and time
            // zone.
            DateFormat formatter = new SimpleDateFormat("yyyy");
            textDate.setText(formatter.format(date.getTime()));

            // Limpieza
            for (int i = 0; i < 12; i++)
            {
                // Slots 1-3 are set to empty text and slot 0 to "--". The popup relies on both: an
                // empty slot 3 hides its second row, and "--" in slot 0 makes its integer parse
                // throw so the popup closes.
                for(int j = 0; j < 4; j++)
                {
                    for(int k = 1; k < 4; k++)
                    {
                        textMonthPhaseDay[i][j][k].setText("");
                        // Listeners are created again on every redraw and carry only the month and
                        // phase indexes, so tapping any slot of a cell opens the same popup.
                        textMonthPhaseDay[i][j][k].setOnClickListener(new CellClickListener(i, j));
                    }
                    textMonthPhaseDay[i][j][0].setText("--");
                    textMonthPhaseDay[i][j][0].setOnClickListener(new CellClickListener(i, j));
                    ((View)textMonthPhaseDay[i][j][0].getParent()).setOnClickListener(new CellClickListener(i, j));
                }
            }

            // The "##" pattern prints the day without a leading zero, so 5 is shown as "5" and 17
            // as "17".
            NumberFormat formatterFaseDay = new DecimalFormat("##");
            int day = 0;

            for (int i = 0; i < 12; i++)
            {
                Date cl;
                // One flag per phase, reset for each month. A true flag means slot 0 already holds
                // a date, so a further date for that phase goes to slot 3.
                boolean[] dayCalculated = {false, false, false, false};

                // Calcular fases para el mes número i del año actual
                day1Algo = new Algo(); // Día 1 del mes
                // Each month gets a new Algo set with the current zodiac options, so no search
                // state carries over from the previous month.
                day1Algo.setUseTropicalZodiac(options.isUseTropicalZodiac());
                day1Algo.setSiderealSystem(options.getSiderealZodiacSystem());
                try
                {
                    // Only year, month and day are set, so the hour, minute and second come from
                    // the moment this line runs.
                    Calendar itemCalendar = Calendar.getInstance();
                    itemCalendar.set(Calendar.YEAR, date.get(Calendar.YEAR));
                    itemCalendar.set(Calendar.MONTH, i);
                    itemCalendar.set(Calendar.DAY_OF_MONTH, 1);
                    // The offset is passed in hours: for example 3,600,000 ms becomes 1.0 and
                    // -16,200,000 ms becomes -4.5. getUtcOffset reads it at the instant held in
                    // date, not at the month being searched.
                    day1Algo.newPhase(itemCalendar, getUtcOffset() / 1000.0 / 60.0 / 60.0);
                    day1Algo.phasehunt(itemCalendar, getUtcOffset() / 1000.0 / 60.0 / 60.0);
                }
                catch (Exception ignored)
                {
                }

                // A second search, starting from the 25th of the same month, gives a second set of
                // dates. Those that fall in month i and differ from the day-1 results are added,
                // so a phase that occurs twice in one month can fill slot 3.
                day25Algo = new Algo(); // Día 25 del mes
                day25Algo.setUseTropicalZodiac(options.isUseTropicalZodiac());
                day25Algo.setSiderealSystem(options.getSiderealZodiacSystem());
                try
                {
                    Calendar itemCalendar = Calendar.getInstance();
                    itemCalendar.set(Calendar.YEAR, date.get(Calendar.YEAR));
                    itemCalendar.set(Calendar.MONTH, i);
                    itemCalendar.set(Calendar.DAY_OF_MONTH, 25);
                    day25Algo.newPhase(itemCalendar, getUtcOffset() / 1000.0 / 60.0 / 60.0);
                    day25Algo.phasehunt(itemCalendar, getUtcOffset() / 1000.0 / 60.0 / 60.0);
                }
                catch (Exception ignored)
                {
                }

                // Calcular las fechas de cada fase en el mes:
                // Día 1 del mes:

                // Luna Nueva (1 a 2 fechas)
                if (i == (day1Algo.getNewMoon1Date().get(Calendar.MONTH)))
                {
                    day = day1Algo.getNewMoon1Date().get(Calendar.DAY_OF_MONTH);
                    textMonthPhaseDay[i][0][0].setText(formatterFaseDay.format(day));
                    FillMoonData(i, 0, 0, day1Algo.getNewMoon1Date());

                    dayCalculated[0] = true;
                }
                // If the first new moon date was in another month, this one takes slot 0.
                // Otherwise it is the second new moon of the month and goes to slot 3. For
                // example, 2 and 31 January produce "2" in slot 0 and "31" in slot 3.
                if (i == (day1Algo.getNewMoon2Date().get(Calendar.MONTH)))
                {
                    day = day1Algo.getNewMoon2Date().get(Calendar.DAY_OF_MONTH);
                    if (!dayCalculated[0])
                    {
                        textMonthPhaseDay[i][0][0].setText(formatterFaseDay.format(day));
                        FillMoonData(i, 0, 0, day1Algo.getNewMoon2Date());
                    }
                    else
                    {
                        textMonthPhaseDay[i][0][3].setText(formatterFaseDay.format(day));
                        FillMoonData(i, 0, 3, day1Algo.getNewMoon2Date());
                    }
                    dayCalculated[0] = true;
                }

                // Cuarto Creciente (1 fecha)
                if (i == (day1Algo.getFirstQuarterDate().get(Calendar.MONTH)))
                {
                    day = day1Algo.getFirstQuarterDate().get(Calendar.DAY_OF_MONTH);
                    textMonthPhaseDay[i][1][0].setText(formatterFaseDay.format(day));
                    FillMoonData(i, 1, 0, day1Algo.getFirstQuarterDate());

                    dayCalculated[1] = true;
                }

                // Luna Llena (1 fecha)
                if (i == (day1Algo.getFullMoonDate().get(Calendar.MONTH)))
                {
                    day = day1Algo.getFullMoonDate().get(Calendar.DAY_OF_MONTH);
                    textMonthPhaseDay[i][2][0].setText(formatterFaseDay.format(day));
                    FillMoonData(i, 2, 0, day1Algo.getFullMoonDate());

                    dayCalculated[2] = true;
                }

                // Cuarto Menguante (1 fecha)
                if (i == (day1Algo.getLastQuarterDate().get(Calendar.MONTH)))
                {
                    day = day1Algo.getLastQuarterDate().get(Calendar.DAY_OF_MONTH);
                    textMonthPhaseDay[i][3][0].setText(formatterFaseDay.format(day));
                    FillMoonData(i, 3, 0, day1Algo.getLastQuarterDate());

                    dayCalculated[3] = true;
                }

                // Día 25 del mes:
                // Luna Nueva
                if (i == (day25Algo.getNewMoon1Date().get(Calendar.MONTH)))
                {
                    cl = new Date(day25Algo.getNewMoon1Date().get(Calendar.YEAR), day25Algo.getNewMoon1Date().get(Calendar.MONTH), day25Algo.getNewMoon1Date().get(Calendar.DAY_OF_MONTH));
                    if (cl.getTime() != (new Date(day1Algo.getNewMoon1Date().get(Calendar.YEAR), day1Algo.getNewMoon1Date().get(Calendar.MONTH), day1Algo.getNewMoon1Date().get(Calendar.DAY_OF_MONTH))).getTime() &&
                            cl.getTime() != (new Date(day1Algo.getNewMoon2Date().get(Calendar.YEAR), day1Algo.getNewMoon2Date().get(Calendar.MONTH), day1Algo.getNewMoon2Date().get(Calendar.DAY_OF_MONTH))).getTime())
                    {
                        day = day25Algo.getNewMoon1Date().get(Calendar.DAY_OF_MONTH);

                        // Slot 0 if neither day-1 new moon fell in this month. Otherwise slot 3.
                        if (!dayCalculated[0])
                        {
                            textMonthPhaseDay[i][0][0].setText(formatterFaseDay.format(day));
                            FillMoonData(i, 0, 0, day25Algo.getNewMoon1Date());
                        }
                        else
                        {
                            textMonthPhaseDay[i][0][3].setText(formatterFaseDay.format(day));
                            FillMoonData(i, 0, 3, day25Algo.getNewMoon1Date());
                        }

                        dayCalculated[0] = true;
                    }
                }

                // The second new moon from the day-25 search is checked against both day-1 new
                // moons in the same way.
                if (i == (day25Algo.getNewMoon2Date().get(Calendar.MONTH)))
                {
                    cl = new Date(day25Algo.getNewMoon2Date().get(Calendar.YEAR), day25Algo.getNewMoon2Date().get(Calendar.MONTH), day25Algo.getNewMoon2Date().get(Calendar.DAY_OF_MONTH));
                    if (cl.getTime() != (new Date(day1Algo.getNewMoon2Date().get(Calendar.YEAR), day1Algo.getNewMoon2Date().get(Calendar.MONTH), day1Algo.getNewMoon2Date().get(Calendar.DAY_OF_MONTH))).getTime() &&
                            cl.getTime() != (new Date(day1Algo.getNewMoon1Date().get(Calendar.YEAR), day1Algo.getNewMoon1Date().get(Calendar.MONTH), day1Algo.getNewMoon1Date().get(Calendar.DAY_OF_MONTH))).getTime())
                    {
                        day = day25Algo.getNewMoon2Date().get(Calendar.DAY_OF_MONTH);

                        if (!dayCalculated[0])
                        {
                            textMonthPhaseDay[i][0][0].setText(formatterFaseDay.format(day));
                            FillMoonData(i, 0, 0, day25Algo.getNewMoon2Date());
                        }
                        else
                        {
                            textMonthPhaseDay[i][0][3].setText(formatterFaseDay.format(day));
                            FillMoonData(i, 0, 3, day25Algo.getNewMoon2Date());
                        }

                        dayCalculated[0] = true;
                    }
                }

                // Cuarto Creciente
                if (i == (day25Algo.getFirstQuarterDate().get(Calendar.MONTH)))
                {
                    cl = new Date(day25Algo.getFirstQuarterDate().get(Calendar.YEAR), day25Algo.getFirstQuarterDate().get(Calendar.MONTH), day25Algo.getFirstQuarterDate().get(Calendar.DAY_OF_MONTH));
                    if (cl.getTime() != (new Date(day1Algo.getFirstQuarterDate().get(Calendar.YEAR), day1Algo.getFirstQuarterDate().get(Calendar.MONTH), day1Algo.getFirstQuarterDate().get(Calendar.DAY_OF_MONTH))).getTime())
                    {
                        day = day25Algo.getFirstQuarterDate().get(Calendar.DAY_OF_MONTH);

                        // dayCalculated[1] is set only by the day-1 first quarter check. If that
                        // check found nothing, this date goes to slot 0.
                        if (!dayCalculated[1])
                        {
                            textMonthPhaseDay[i][1][0].setText(formatterFaseDay.format(day));
                            FillMoonData(i, 1, 0, day25Algo.getFirstQuarterDate());
                        }
                        else
                        {
                            textMonthPhaseDay[i][1][3].setText(formatterFaseDay.format(day));
                            FillMoonData(i, 1, 3, day25Algo.getFirstQuarterDate());
                        }
                    }
                }

                // Luna Llena
                if (i == (day25Algo.getFullMoonDate().get(Calendar.MONTH)))
                {
                    cl = new Date(day25Algo.getFullMoonDate().get(Calendar.YEAR), day25Algo.getFullMoonDate().get(Calendar.MONTH), day25Algo.getFullMoonDate().get(Calendar.DAY_OF_MONTH));
                    if (cl.getTime() != (new Date(day1Algo.getFullMoonDate().get(Calendar.YEAR), day1Algo.getFullMoonDate().get(Calendar.MONTH), day1Algo.getFullMoonDate().get(Calendar.DAY_OF_MONTH))).getTime())
                    {
                        day = day25Algo.getFullMoonDate().get(Calendar.DAY_OF_MONTH);

                        if (!dayCalculated[2])
                        {
                            textMonthPhaseDay[i][2][0].setText(formatterFaseDay.format(day));
                            FillMoonData(i, 2, 0, day25Algo.getFullMoonDate());
                        }
                        else
                        {
                            textMonthPhaseDay[i][2][3].setText(formatterFaseDay.format(day));
                            FillMoonData(i, 2, 3, day25Algo.getFullMoonDate());
                        }
                    }
                }

                // Cuarto Menguante
                if (i == (day25Algo.getLastQuarterDate().get(Calendar.MONTH)))
                {
                    cl = new Date(day25Algo.getLastQuarterDate().get(Calendar.YEAR), day25Algo.getLastQuarterDate().get(Calendar.MONTH), day25Algo.getLastQuarterDate().get(Calendar.DAY_OF_MONTH));
                    if (cl.getTime() != (new Date(day1Algo.getLastQuarterDate().get(Calendar.YEAR), day1Algo.getLastQuarterDate().get(Calendar.MONTH), day1Algo.getLastQuarterDate().get(Calendar.DAY_OF_MONTH))).getTime())
                    {
                        day = day25Algo.getLastQuarterDate().get(Calendar.DAY_OF_MONTH);

                        if (!dayCalculated[3])
                        {
                            textMonthPhaseDay[i][3][0].setText(formatterFaseDay.format(day));
                            FillMoonData(i, 3, 0, day25Algo.getLastQuarterDate());
                        }
                        else
                        {
                            textMonthPhaseDay[i][3][3].setText(formatterFaseDay.format(day));
                            FillMoonData(i, 3, 3, day25Algo.getLastQuarterDate());
                        }
                    }
                }
            }

        }
        catch (Exception e)
        {
            // Errors are written to the debug log under LOG_TAG and the screen keeps whatever
            // cells were already written.
            try
            {
                Log.d(LOG_TAG, e.toString());
            }
            catch (Exception ex)
            {
                Log.d(LOG_TAG, ex.toString());
            }
        }
    }

    /**
     * Refreshes location from MoonContext and rebuilds initialDate. Its date comes from the custom
     * date or the shared current date, and its time from the custom time or now. The same time of
     * day is copied onto date, whose year, month and day are left as they are.
     */
    public void updateOptions()
    {
        location = new Location(MoonContext.getInstance().Location.getLatitude(), MoonContext.getInstance().Location.getLongitude());

        Log.d(LOG_TAG,"options.isDateSelectionCustom(): " + options.isTimeSelectionCustom());
        if (options.isDateSelectionCustom())
        {
            Calendar customDate = options.getCustomDate();
            initialDate.set(Calendar.YEAR, customDate.get(Calendar.YEAR));
            initialDate.set(Calendar.MONTH, customDate.get(Calendar.MONTH));
            // Calendar.DATE and DAY_OF_MONTH refer to the same field, so this copies the custom
            // day of month.
            initialDate.set(Calendar.DAY_OF_MONTH, customDate.get(Calendar.DATE));
        }
        else
        {
            Calendar d = (Calendar) MoonContext.getInstance().CurrentDate.clone();
            initialDate.set(Calendar.YEAR, d.get(Calendar.YEAR));
            initialDate.set(Calendar.MONTH, d.get(Calendar.MONTH));
            initialDate.set(Calendar.DAY_OF_MONTH, d.get(Calendar.DAY_OF_MONTH));
        }

        Log.d(LOG_TAG,"options.isTimeSelectionCustom(): " + options.isTimeSelectionCustom());
        if (options.isTimeSelectionCustom())
        {
            Calendar customTime = options.getCustomTime();
            initialDate.set(Calendar.HOUR_OF_DAY, customTime.get(Calendar.HOUR_OF_DAY));
            initialDate.set(Calendar.MINUTE, customTime.get(Calendar.MINUTE));
            initialDate.set(Calendar.SECOND, customTime.get(Calendar.SECOND));
            // date receives the same time of day as initialDate, so the offset taken from date
            // matches the chosen time.
            date.set(Calendar.HOUR_OF_DAY, customTime.get(Calendar.HOUR_OF_DAY));
            date.set(Calendar.MINUTE, customTime.get(Calendar.MINUTE));
            date.set(Calendar.SECOND, customTime.get(Calendar.SECOND));
        }
        else
        {
            // Read in the screen's default time zone, the same one used for date and initialDate.
            Calendar currentCal = Calendar.getInstance(this.timeZone);
            initialDate.set(Calendar.HOUR_OF_DAY, currentCal.get(Calendar.HOUR_OF_DAY));
            initialDate.set(Calendar.MINUTE, currentCal.get(Calendar.MINUTE));
            initialDate.set(Calendar.SECOND, currentCal.get(Calendar.SECOND));
            date.set(Calendar.HOUR_OF_DAY, currentCal.get(Calendar.HOUR_OF_DAY));
            date.set(Calendar.MINUTE, currentCal.get(Calendar.MINUTE));
            date.set(Calendar.SECOND, currentCal.get(Calendar.SECOND));
        }

        // The popup fetches its own copy from options each time it opens.
        timeFormatSun = options.getTimeFormat();
    }

    // UTC offset (including DST)
    private int getUtcOffset()
    {
        // A custom offset replaces the time zone entirely. Otherwise getOffset includes daylight
        // saving at the instant in date: a zone one hour east of UTC returns 7,200,000 in summer
        // and 3,600,000 in winter.
        if (options.isOffsetSelectionCustom())
        {
            return options.getCustomOffset().getMilliseconds();
        }
        else
        {
            return timeZone.getOffset(date.getTimeInMillis());
        }
    }

    // GMT offset (excluding DST)
    private int getGmtOffset()
    {
        if (options.isOffsetSelectionCustom())
        {
            return options.getCustomOffset().getMilliseconds();
        }
        else
        {
            // getRawOffset ignores daylight saving, so in the same zone it returns 3,600,000 all
            // year.
            return timeZone.getRawOffset();
        }
    }

    /**
     * Formats the offset as a sign and HH:MM. For example, -16,200,000 ms gives 16200 s, then 270
     * min, then 4 h and 30 min, so the result is "-04:30". Seconds below a whole minute are
     * dropped by integer division, and zero gives "+00:00".
     */
    private String getTimeZoneOffsetString()
    {
        int offset = getUtcOffset();
        int sec = Math.abs(offset) / 1000;
        int min = sec / 60;
        int hour = min / 60;
        min = min - hour * 60;
        NumberFormat nf = new DecimalFormat("00");
        return (offset < 0 ? "-" : "+") +
                nf.format(hour) +
                ":" +
                nf.format(min);
    }

    /**
     * Same conversion as above but from the raw offset: 19,800,000 ms gives 330 min, which is 5 h
     * 30 min, so the result is "+05:30".
     */
    private String getTimeZoneGmtString()
    {
        int offset = getGmtOffset();
        int sec = Math.abs(offset) / 1000;
        int min = sec / 60;
        int hour = min / 60;
        min = min - hour * 60;
        NumberFormat nf = new DecimalFormat("00");
        return (offset < 0 ? "-" : "+") +
                nf.format(hour) +
                ":" +
                nf.format(min);
    }

    /**
     * Holds the month and phase indexes given when the cell was cleared, so a tap always opens the
     * popup for that cell's position in the grid.
     */
    class CellClickListener implements View.OnClickListener
    {
        int month;
        int phase;
        public CellClickListener(int month, int phase)
        {
            this.month = month;
            this.phase = phase;
        }

        @Override
        public void onClick(View v)
        {
            DeluxeMoonApp.playSound(0);
            showMoonNamesPopup(this.month, this.phase);
        }
    }

    /**
     * Shows the date and time stored in slot 0 of the tapped cell. If slot 3 holds text, it also
     * shows the second date of that phase in the month. Any exception, such as the parse of "--"
     * for an empty cell, hides the popup again and is handed to Debugger.
     */
    private void showMoonNamesPopup(int month, int phase)
    {
        try
        {
            // This local variable shadows the field of the same name and is read fresh from
            // options for each popup.
            DateFormat timeFormatSun = options.getTimeFormat();
            DateFormat dateFormatSun = DateFormat.getDateInstance(DateFormat.SHORT);

            moon_phases_popup_1 = findViewById(R.id.moon_phases_popup_1);
            // The popup is shown before its fields are filled. If any step below throws, the catch
            // hides it again.
            moon_phases_popup_1.setVisibility(View.VISIBLE);

            ImageView moonPhaseImage1 = moon_phases_popup_1.findViewById(R.id.popup_phases_MoonPhaseImage1);
            TextView moonPhase1 = moon_phases_popup_1.findViewById(R.id.popup_phases_TextMoonPhase1);
            TextView moonPhaseTime1 = moon_phases_popup_1.findViewById(R.id.popup_phases_TextMoonPhaseTime1);

            LinearLayout phase2Layout = moon_phases_popup_1.findViewById(R.id.popup_phases_phase2_layout);

            ImageView moonPhaseImage2 = moon_phases_popup_1.findViewById(R.id.popup_phases_MoonPhaseImage2);
            TextView moonPhase2 = moon_phases_popup_1.findViewById(R.id.popup_phases_TextMoonPhase2);
            TextView moonPhaseTime2 = moon_phases_popup_1.findViewById(R.id.popup_phases_TextMoonPhaseTime2);

            int year = date.get(Calendar.YEAR);
            // Throws for an empty ("--") cell, which closes the popup through the catch below
            int day = Integer.parseInt((String) textMonthPhaseDay[month][phase][0].getText());

            moonPhase1.setText(moonData[month][phase][0].getPhase().getStringResId());
            // On the southern hemisphere the image is chosen from a separate mapping in
            // setMoonPhaseImage.
            setMoonPhaseImage(moonData[month][phase][0], moonPhaseImage1, location.getLatitude().isSouth());

            // calendar2 and textCalendar2 start as the slot-0 values, so the second calendar
            // button always has an event even when the second row stays hidden.
            Calendar calendar1 = moonData[month][phase][0].getTimeStamp();
            String textCalendar1 = getString(moonData[month][phase][0].getPhase().getStringResId());
            Calendar calendar2 = moonData[month][phase][0].getTimeStamp();
            String textCalendar2 = getString(moonData[month][phase][0].getPhase().getStringResId());

            moonPhaseTime1.setText(dateFormatSun.format(calendar1.getTime()) + " " + timeFormatSun.format(calendar1.getTime()));

            // Slot 3 still holding the empty text from the cleanup loop means this phase had no
            // second date this month, so the second row is removed from the layout.
            if (textMonthPhaseDay[month][phase][3].getText().equals("")) // Oculto
            {
                phase2Layout.setVisibility(View.GONE);
            }
            else
            {
                phase2Layout.setVisibility(View.VISIBLE);

                // Only read when slot 3 has text, which the redraw writes together with its
                // moonData entry.
                calendar2 = moonData[month][phase][3].getTimeStamp();
                textCalendar2 = getString(moonData[month][phase][3].getPhase().getStringResId()) ;

                moonPhase2.setText(moonData[month][phase][3].getPhase().getStringResId());
                setMoonPhaseImage(moonData[month][phase][3], moonPhaseImage2, location.getLatitude().isSouth());

                moonPhaseTime2.setText(dateFormatSun.format(moonData[month][phase][3].getTimeStamp().getTime()) + " " + timeFormatSun.format(moonData[month][phase][3].getTimeStamp().getTime()));
            }

            // Pop_Up para cerrar:
            moon_phases_popup_1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    DeluxeMoonApp.playSound(1);
                    moon_phases_popup_1.setVisibility(View.GONE);
                }
            });

            Button btnClose = moon_phases_popup_1.findViewById(R.id.moonn_phases_popup_btn_close);
            // Each opening replaces the previous listeners, so the buttons always act on the cell
            // tapped last.
            btnClose.setOnClickListener(null);
            btnClose.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    DeluxeMoonApp.playSound(1);
                    moon_phases_popup_1.setVisibility(View.GONE);
                }
            });

            ImageView btnAddCalendar1 = moon_phases_popup_1.findViewById(R.id.moonn_phases_popup_btn_add_calendar1);
            btnAddCalendar1.setOnClickListener(null);
            btnAddCalendar1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    DeluxeMoonApp.playSound(1);
                    // calendar1 and textCalendar1 are never reassigned, so the inner class can
                    // capture them directly.
                    addToCalendar(textCalendar1, calendar1);
                }
            });

            ImageView btnAddCalendar2 = moon_phases_popup_1.findViewById(R.id.moonn_phases_popup_btn_add_calendar2);
            btnAddCalendar2.setOnClickListener(null);
            // calendar2 and textCalendar2 may be reassigned above, so they are copied into final
            // locals that the inner class is allowed to capture.
            final String eventText2 = textCalendar2;
            final Calendar eventCalendar2 = calendar2;
            btnAddCalendar2.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    DeluxeMoonApp.playSound(1);
                    addToCalendar(eventText2, eventCalendar2);
                }
            });
        }
        catch (Exception e)
        {
            moon_phases_popup_1.setVisibility(View.GONE);
            new Debugger(this, e, this);
        }
    }

    /**
     * Computes a MoonInfo for one phase date with a basic pass, then an advanced pass using
     * location and the offset in hours, and stores it at [month][phase][fill]. The parameter date
     * shadows the field, but getUtcOffset still reads the field date.
     */
    private void FillMoonData(int month, int phase, int fill, Calendar date)
    {
        MoonCalc mcalc = new MoonCalc();
        MoonInfo minfo = mcalc.basicCalc(date);
        mcalc.advancedCalc(minfo, location, getUtcOffset() / 1000.0 / 60.0 / 60.0);
        moonData[month][phase][fill] = minfo;
    }

    /**
     * In the north each phase supplies its own image. In the south each phase is mapped to another
     * icon, and both Unknown and New use ico_moon_1. The parameter moonData shadows the array
     * field of the same name.
     */
    private void setMoonPhaseImage(MoonInfo moonData, ImageView moonPhaseImage, boolean south)
    {
        if (!south)
        {
            moonPhaseImage.setImageResource(moonData.getPhase().getImageResId());
        }
        else
        {
            if (moonData.getPhase() == MoonPhase.Unknown)
            {
                moonPhaseImage.setImageResource(R.drawable.ico_moon_1);
            }
            else if (moonData.getPhase() == MoonPhase.New)
            {
                moonPhaseImage.setImageResource(R.drawable.ico_moon_1);
            }
            else if (moonData.getPhase() == MoonPhase.WaxingCrescent)
            {
                moonPhaseImage.setImageResource(R.drawable.ico_moon_6);
            }
            else if (moonData.getPhase() == MoonPhase.FirstQuarter)
            {
                moonPhaseImage.setImageResource(R.drawable.ico_moon_4);
            }
            else if (moonData.getPhase() == MoonPhase.WaxingGibbous)
            {
                moonPhaseImage.setImageResource(R.drawable.ico_moon_8);
            }
            else if (moonData.getPhase() == MoonPhase.Full)
            {
                moonPhaseImage.setImageResource(R.drawable.ico_moon_2);
            }
            else if (moonData.getPhase() == MoonPhase.WaningGibbous)
            {
                moonPhaseImage.setImageResource(R.drawable.ico_moon_7);
            }
            else if (moonData.getPhase() == MoonPhase.LastQuarter)
            {
                moonPhaseImage.setImageResource(R.drawable.ico_moon_3);
            }
            else if (moonData.getPhase() == MoonPhase.WaningCrescent)
            {
                moonPhaseImage.setImageResource(R.drawable.ico_moon_5);
            }
        }
    }

    private void addToCalendar(String fase,Calendar calendar)
    {
        // ACTION_EDIT with the event item MIME type opens a calendar app's event editor prefilled
        // with these extras. If no installed app handles it, startActivity throws
        // ActivityNotFoundException.
        Intent calIntent = new Intent(Intent.ACTION_EDIT);
        calIntent.setType("vnd.android.cursor.item/event");
        // Start and end are the same instant, the phase time, and the event is not marked all-day.
        calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, calendar.getTimeInMillis());
        calIntent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);
        calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, calendar.getTimeInMillis());
        // The event title is the localized phase name taken from the string resource.
        calIntent.putExtra(CalendarContract.Events.TITLE, fase);

        startActivity(calIntent);
    }
}
