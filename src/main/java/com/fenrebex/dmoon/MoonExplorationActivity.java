/*
 * Shows a moon exploration text screen whose links Linkify makes tappable, with a header holding a
 * date and a clock that updates every second. onCreate applies the full-screen option, inflates
 * the layout and wires the controls. Each onResume calls updateOptions before drawing the date,
 * then starts a one-second timer that onPause cancels. The arrows move date by whole months, and
 * tapping the date resets it to a copy of initialDate.
 */
package com.fenrebex.dmoon;

import android.app.Activity;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.dmoon.model.DeluxeMoonApp;
import com.fenrebex.dmoon.model.calc.Location;
import com.fenrebex.dmoon.model.calc.MoonContext;
import com.fenrebex.dmoon.model.debug.Debugger;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class MoonExplorationActivity extends Activity {

    private static final String LOG_TAG = "MoonExplorationActivity";
    private Location location;

    ImageButton btnLeft;
    ImageButton btnRight;
    private TextView textDate;
    private TextView textTime;

    ImageView menuButton1;
    ImageView menuButton2;

    private Timer myTimer;
    /**
     * Set true in onResume and false in onPause; TimerMethod checks it so that ticks arriving
     * after the pause post nothing to the UI.
     */
    boolean isRunning = false;

    private DateFormat dateFormat = DateFormat.getDateInstance();
    private DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
    private DateFormat timerTimeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
    private DateFormat timeFormatSun = DateFormat.getTimeInstance(DateFormat.SHORT);

    private TimeZone timeZone = TimeZone.getDefault();
    /**
     * Date shown in the header; initialDate is the reference that a tap on the date text restores.
     */
    private Calendar date = Calendar.getInstance(timeZone);
    private Calendar initialDate = Calendar.getInstance(timeZone);
    /**
     * Built during construction, so it can already be read in setFullScreenMode before
     * super.onCreate.
     */
    private Options options = new Options(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Flags are set before the layout exists and set again on each focus gain in
        // onWindowFocusChanged.
        setFullScreenMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moon_exploration);
        setUpStdControls();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            setFullScreenMode();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // updateOptions must run first so the date drawn by updateDynamicControls already has its
        // refreshed time fields.
        updateOptions();
        updateDynamicControls();
        isRunning = true;
        // A new Timer each time, because the one cancelled in onPause cannot schedule again; the
        // first tick is immediate, then one every 1000 ms.
        myTimer = new Timer();
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                MoonExplorationActivity.this.TimerMethod();
            }

        }, 0, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
        if (myTimer != null) {
            myTimer.cancel();
        }
    }

    /**
     * Runs on the Timer thread, so the view update is posted to the UI thread.
     */
    private void TimerMethod() {
        if (isRunning) {
            this.runOnUiThread(Timer_Tick);
        }
    }

    private Runnable Timer_Tick = new Runnable() {
        public void run() {
        	try {
            // Shows the current wall-clock time in the default zone, independent of date.
            textTime.setText(timerTimeFormat.format(Calendar.getInstance().getTime()));
        	} catch (Exception e) {
        		;
        	}
        }
    };

    private void setFullScreenMode() {

        if (options.getFullScreenMode()) {
            // Sticky immersive mode: hide status and navigation bars.
            this.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Must follow setContentView in onCreate; every lookup here depends on the inflated layout.
     */
    private void setUpStdControls() {
        btnLeft = (ImageButton) this.findViewById(R.id.imageBtnLeft);
        btnLeft.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                DeluxeMoonApp.playSound(0);
                MoonExplorationActivity.this.backButtonClicked();
            }
        });
        btnRight = (ImageButton) this.findViewById(R.id.imageBtnRight);
        btnRight.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                DeluxeMoonApp.playSound(0);
                MoonExplorationActivity.this.forwardButtonClicked();
            }
        });

        textDate = (TextView) this.findViewById(R.id.textDate);
        textDate.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                DeluxeMoonApp.playSound(4);
                // A clone, so that month steps on date never alter initialDate.
                date = (Calendar) initialDate.clone();
                MoonExplorationActivity.this.updateDynamicControls();
            }
        });

        menuButton1 = (ImageView) this.findViewById(R.id.menuButton1);
        menuButton2 = (ImageView) this.findViewById(R.id.menuButton2);

        menuButton1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                DeluxeMoonApp.playSound(1);
                onBackPressed();
            }
        });

        menuButton2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                DeluxeMoonApp.playSound(1);
                onBackPressed();
            }
        });

        textTime = (TextView) this.findViewById(R.id.TextTime);

        TextView contentTextView = (TextView) findViewById(R.id.ExplorationText);
        // Scans the text for web addresses, email addresses, phone numbers and map addresses and
        // turns them into tappable links.
        Linkify.addLinks(contentTextView, Linkify.ALL);
    }

    private void updateDynamicControls() {
        textDate.setText(dateFormat.format(date.getTime()));
    }

    void backButtonClicked() {
        prevMonth();
    }

    void forwardButtonClicked() {
        nextMonth();
    }

    public void nextMonth() {
        try {
            // Calendar.add clamps the day to the target month: March 31 minus one month gives
            // February 28 or 29.
            date.add(Calendar.MONTH, 1);
            updateDynamicControls();
        } catch (Exception ex) {
            new Debugger(this, ex, this);
        }
    }

    public void prevMonth() {
        try {
            date.add(Calendar.MONTH, -1);
            updateDynamicControls();
        } catch (Exception ex) {
            new Debugger(this, ex, this);
        }
    }

    /**
     * Only year, month and day go into initialDate, from the custom date or a copy of
     * MoonContext's current date. The time fields go into both initialDate and date, so a month
     * chosen with the arrows is kept across resumes.
     */
    public void updateOptions() {
        location = new Location(MoonContext.getInstance().Location.getLatitude(),
                MoonContext.getInstance().Location.getLongitude());

        Log.d(LOG_TAG, "options.isDateSelectionCustom(): " + options.isDateSelectionCustom());

        if (options.isDateSelectionCustom()) {
            Calendar customDate = options.getCustomDate();
            initialDate.set(Calendar.YEAR, customDate.get(Calendar.YEAR));
            initialDate.set(Calendar.MONTH, customDate.get(Calendar.MONTH));
            initialDate.set(Calendar.DAY_OF_MONTH, customDate.get(Calendar.DAY_OF_MONTH));
        } else {
            Calendar customDate = (Calendar) MoonContext.getInstance().CurrentDate.clone();
            initialDate.set(Calendar.YEAR, customDate.get(Calendar.YEAR));
            initialDate.set(Calendar.MONTH, customDate.get(Calendar.MONTH));
            initialDate.set(Calendar.DAY_OF_MONTH, customDate.get(Calendar.DAY_OF_MONTH));
        }

        Log.d(LOG_TAG, "options.isTimeSelectionCustom(): " + options.isTimeSelectionCustom());

        if (options.isTimeSelectionCustom()) {
            Calendar customTime = options.getCustomTime();
            initialDate.set(Calendar.HOUR_OF_DAY, customTime.get(Calendar.HOUR_OF_DAY));
            initialDate.set(Calendar.MINUTE, customTime.get(Calendar.MINUTE));
            initialDate.set(Calendar.SECOND, customTime.get(Calendar.SECOND));
            date.set(Calendar.HOUR_OF_DAY, customTime.get(Calendar.HOUR_OF_DAY));
            date.set(Calendar.MINUTE, customTime.get(Calendar.MINUTE));
            date.set(Calendar.SECOND, customTime.get(Calendar.SECOND));
        } else {
            Calendar newDate = Calendar.getInstance(timeZone);
            initialDate.set(Calendar.HOUR_OF_DAY, newDate.get(Calendar.HOUR_OF_DAY));
            initialDate.set(Calendar.MINUTE, newDate.get(Calendar.MINUTE));
            initialDate.set(Calendar.SECOND, newDate.get(Calendar.SECOND));
            date.set(Calendar.HOUR_OF_DAY, newDate.get(Calendar.HOUR_OF_DAY));
            date.set(Calendar.MINUTE, newDate.get(Calendar.MINUTE));
            date.set(Calendar.SECOND, newDate.get(Calendar.SECOND));
        }

        timeFormatSun = options.getTimeFormat();
    }

    /**
     * A custom offset wins; otherwise the zone offset at date's instant, daylight saving included.
     */
    private int getUtcOffset() {
        if (options.isOffsetSelectionCustom()) {
            return options.getCustomOffset().getMilliseconds();
        }
        return timeZone.getOffset(date.getTimeInMillis());
    }

    /**
     * Without a custom offset, the raw zone offset, which ignores daylight saving.
     */
    private int getGmtOffset() {
        if (options.isOffsetSelectionCustom()) {
            return options.getCustomOffset().getMilliseconds();
        }
        return timeZone.getRawOffset();
    }

    private String getTimeZoneOffsetString() {

        int offset = getUtcOffset();
        String sign = offset < 0 ? "-" : "+";
        // Milliseconds to whole minutes; for example 19800000 gives 330 minutes, so 5 hours 30
        // minutes and the text "+05:30".
        offset = Math.abs(offset) / 1000 / 60;
        int hours = offset / 60;
        int minutes = offset - hours * 60;
        NumberFormat nf = new DecimalFormat("00");
        return sign + nf.format(hours) + ":" + nf.format(minutes);
    }

    private String getTimeZoneGmtString() {

        int offset = getGmtOffset();
        String sign = offset < 0 ? "-" : "+";
        offset = Math.abs(offset) / 1000 / 60;
        int hours = offset / 60;
        int minutes = offset - hours * 60;
        NumberFormat nf = new DecimalFormat("00");
        return sign + nf.format(hours) + ":" + nf.format(minutes);
    }
}
