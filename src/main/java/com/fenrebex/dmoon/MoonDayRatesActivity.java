/*
 * Shows a swipe-to-delete list of moon day rate records loaded from the app database, under a
 * header with a date and a live clock. onCreate builds the controls and the list. Each onResume
 * first calls updateOptions, which sets initialDate and the time of day of date, then draws the
 * date and starts a one-second timer that onPause cancels. The arrows move date by whole months,
 * and tapping the date resets it to a copy of initialDate. Tapping the zodiac label switches the
 * list between all records and those for the current moon day.
 */
package com.fenrebex.dmoon;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrebex.dmoon.model.DeluxeMoonApp;
import com.fenrebex.dmoon.model.calc.Location;
import com.fenrebex.dmoon.model.calc.MoonContext;
import com.fenrebex.dmoon.model.dao.MoonDayRate;
import com.fenrebex.dmoon.model.debug.Debugger;
import com.fenrebex.dmoon.view.MoonDayRatesAdapter;
import com.fenrebex.dmoon.view.SwipeToDeleteCallback;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class MoonDayRatesActivity extends Activity {

    private static final String LOG_TAG = "RiseSetActivity";
    private Location location;

    ImageButton btnLeft;
    ImageButton btnRight;
    private TextView textDate;
    private TextView textTime;
    ImageView menuButton1;
    ImageView menuButton2;
    private TextView zodiacTextView;

    private RecyclerView recyclerView;
    private MoonDayRatesAdapter mAdapter;
    private RecyclerView.LayoutManager layoutManager;

    private Timer myTimer;
    /**
     * Set true in onResume and false in onPause; TimerMethod checks it so that ticks arriving
     * after the pause post nothing to the UI.
     */
    boolean isRunning = false;

    /**
     * Starts false, so the list first shows every record; switchView flips it before each filter
     * change.
     */
    private boolean filterByMoonDay = false;

    /**
     * Long date format for textDate; timerTimeFormat below is the short clock format used by the
     * once-a-second tick.
     */
    private DateFormat dateFormat = DateFormat.getDateInstance();
    private DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
    private DateFormat timerTimeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
    private DateFormat timeFormatSun = DateFormat.getTimeInstance(DateFormat.SHORT);

    private TimeZone timeZone = TimeZone.getDefault();
    /**
     * Date shown in the header, moved a month at a time by the arrows; initialDate is the
     * reference it returns to when the date text is tapped.
     */
    private Calendar date = Calendar.getInstance(this.timeZone);
    private Calendar initialDate = Calendar.getInstance(this.timeZone);
    /**
     * Created while the activity is being constructed, so onCreate can read it in
     * setFullScreenMode before super.onCreate runs.
     */
    private Options options = new Options(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The immersive flags are applied before the content view exists; onWindowFocusChanged
        // applies them again later.
        this.setFullScreenMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mdr);
        this.setUpStdControls();

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);

        // Tells the RecyclerView that adapter changes never resize it, so it can skip measuring
        // itself again on each change.
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Every record is read synchronously on the calling thread before the adapter exists, so
        // the list is complete when first drawn.
        List<MoonDayRate> recordList = DeluxeMoonApp.db.moonDayRatesDao().getAll();

        mAdapter = new MoonDayRatesAdapter(recordList);
        recyclerView.setAdapter(mAdapter);

        // Attaching the helper connects the swipe callback, built around this same adapter, to the
        // gestures on this list.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new SwipeToDeleteCallback(mAdapter));
        itemTouchHelper.attachToRecyclerView(recyclerView);

        zodiacTextView = (TextView) this.findViewById(R.id.TextZodiac);
        zodiacTextView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MoonDayRatesActivity.this.switchView();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only on regaining focus, because the system can show the bars again when the window
        // loses focus.
        if (hasFocus) {
            this.setFullScreenMode();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // updateOptions runs first so initialDate and the time fields of date are set before
        // updateDynamicControls draws the date.
        this.updateOptions();
        this.updateDynamicControls();
        isRunning = true;
        // A new Timer on every resume, because onPause cancels the old one and a cancelled
        // java.util.Timer cannot schedule again; the first tick is immediate, then one every 1000
        // ms.
        myTimer = new Timer();
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                MoonDayRatesActivity.this.TimerMethod();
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
     * Runs on the Timer's background thread; views may only be changed on the UI thread, so the
     * work is posted there.
     */
    private void TimerMethod() {
        if (isRunning) {
            this.runOnUiThread(Timer_Tick);
        }
    }

    private Runnable Timer_Tick = new Runnable() {
        public void run() {
        	try {
            // Shows the real current time in the default zone, not the time stored in date.
            textTime.setText(timerTimeFormat.format(Calendar.getInstance().getTime()));
        	} catch (Exception e) {
        		;
        	}
        }
    };

    private void setFullScreenMode() {

        if (this.options.getFullScreenMode()) {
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
     * Must run after setContentView, because every findViewById here needs the inflated layout.
     */
    private void setUpStdControls() {
        btnLeft = (ImageButton) this.findViewById(R.id.imageBtnLeft);
        btnLeft.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                DeluxeMoonApp.playSound(0);
                MoonDayRatesActivity.this.backButtonClicked();
            }
        });
        btnRight = (ImageButton) this.findViewById(R.id.imageBtnRight);
        btnRight.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                DeluxeMoonApp.playSound(0);
                MoonDayRatesActivity.this.forwardButtonClicked();
            }
        });

        textDate = (TextView) this.findViewById(R.id.textDate);
        textDate.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                DeluxeMoonApp.playSound(4);
                // A clone, so that later add calls on date never change initialDate.
                date = (Calendar) initialDate.clone();
                MoonDayRatesActivity.this.updateDynamicControls();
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

    }

    private void updateDynamicControls() {
        textDate.setText(dateFormat.format(date.getTime()));
    }

    void backButtonClicked() {
        this.prevMonth();
    }

    void forwardButtonClicked() {
        this.nextMonth();
    }

    public void nextMonth() {
        try {
            // Calendar.add keeps the day within the new month: January 31 plus one month gives
            // February 28, or February 29 in a leap year.
            this.date.add(Calendar.MONTH, 1);
            this.updateDynamicControls();
        } catch (Exception ex) {
            // Errors are passed to Debugger, which gets this activity both as the context and as
            // the third argument.
            new Debugger(this, ex, this);
        }
    }

    public void prevMonth() {
        try {
            this.date.add(Calendar.MONTH, -1);
            this.updateDynamicControls();
        } catch (Exception ex) {
            new Debugger(this, ex, this);
        }
    }

    private void switchView() {
        filterByMoonDay = !filterByMoonDay;

        // filterByMoonDay true means the list is filtered to today's moon day, so the label now offers
        // "all". CurrentMoonDay is zero-based (0 is moon day 1); a negative one gives nothing to
        // filter by, so it passes -1, the same value the unfiltered branch uses.
        if (filterByMoonDay) {
            DeluxeMoonApp.playSound(0);
            zodiacTextView.setText(R.string.mdr_all);
            // Read fresh on every toggle, so the filter follows the moon day MoonContext holds at
            // the moment of the tap.
            int moonDay = MoonContext.getInstance().CurrentMoonDay;
            if (moonDay >= 0) {
                mAdapter.viewItemsForDay(moonDay);
            } else {
                mAdapter.viewItemsForDay(-1);
            }
        } else {
            DeluxeMoonApp.playSound(1);
            zodiacTextView.setText(R.string.mdr_today);
            mAdapter.viewItemsForDay(-1);
        }
    }

    /**
     * Sets only year, month and day of initialDate, from the custom date or a copy of
     * MoonContext's current date. It sets hour, minute and second on both initialDate and date, so
     * a month the user stepped to survives a resume while its time is refreshed.
     */
    public void updateOptions() {
        this.location = new Location(MoonContext.getInstance().Location.getLatitude(),
                MoonContext.getInstance().Location.getLongitude());

        Log.d(LOG_TAG, "options.isDateSelectionCustom(): " + this.options.isDateSelectionCustom());

        if (this.options.isDateSelectionCustom()) {
            Calendar customDate = this.options.getCustomDate();
            this.initialDate.set(Calendar.YEAR, customDate.get(Calendar.YEAR));
            this.initialDate.set(Calendar.MONTH, customDate.get(Calendar.MONTH));
            this.initialDate.set(Calendar.DAY_OF_MONTH, customDate.get(Calendar.DAY_OF_MONTH));
        } else {
            Calendar customDate = (Calendar) MoonContext.getInstance().CurrentDate.clone();
            this.initialDate.set(Calendar.YEAR, customDate.get(Calendar.YEAR));
            this.initialDate.set(Calendar.MONTH, customDate.get(Calendar.MONTH));
            this.initialDate.set(Calendar.DAY_OF_MONTH, customDate.get(Calendar.DAY_OF_MONTH));
        }

        Log.d(LOG_TAG, "options.isTimeSelectionCustom(): " + this.options.isTimeSelectionCustom());

        if (this.options.isTimeSelectionCustom()) {
            Calendar customTime = this.options.getCustomTime();
            this.initialDate.set(Calendar.HOUR_OF_DAY, customTime.get(Calendar.HOUR_OF_DAY));
            this.initialDate.set(Calendar.MINUTE, customTime.get(Calendar.MINUTE));
            this.initialDate.set(Calendar.SECOND, customTime.get(Calendar.SECOND));
            this.date.set(Calendar.HOUR_OF_DAY, customTime.get(Calendar.HOUR_OF_DAY));
            this.date.set(Calendar.MINUTE, customTime.get(Calendar.MINUTE));
            this.date.set(Calendar.SECOND, customTime.get(Calendar.SECOND));
        } else {
            // Taken in the activity's zone, so the copied fields match what timeZone reports.
            Calendar newDate = Calendar.getInstance(this.timeZone);
            this.initialDate.set(Calendar.HOUR_OF_DAY, newDate.get(Calendar.HOUR_OF_DAY));
            this.initialDate.set(Calendar.MINUTE, newDate.get(Calendar.MINUTE));
            this.initialDate.set(Calendar.SECOND, newDate.get(Calendar.SECOND));
            this.date.set(Calendar.HOUR_OF_DAY, newDate.get(Calendar.HOUR_OF_DAY));
            this.date.set(Calendar.MINUTE, newDate.get(Calendar.MINUTE));
            this.date.set(Calendar.SECOND, newDate.get(Calendar.SECOND));
        }

        // Replaces the default short format with the format chosen in the options.
        this.timeFormatSun = this.options.getTimeFormat();
    }

    /**
     * A custom offset wins; otherwise the zone's offset at the instant of date, which includes
     * daylight saving.
     */
    private int getUtcOffset() {
        if (this.options.isOffsetSelectionCustom()) {
            return this.options.getCustomOffset().getMilliseconds();
        }
        return this.timeZone.getOffset(this.date.getTimeInMillis());
    }

    /**
     * Like getUtcOffset, but without a custom offset it uses the raw zone offset, ignoring
     * daylight saving.
     */
    private int getGmtOffset() {
        if (this.options.isOffsetSelectionCustom()) {
            return this.options.getCustomOffset().getMilliseconds();
        }
        return this.timeZone.getRawOffset();
    }

    private String getTimeZoneOffsetString() {

        int offset = this.getUtcOffset();
        String sign = offset < 0 ? "-" : "+";
        // Milliseconds to whole minutes, truncating seconds; for example -12600000 gives sign "-",
        // 210 minutes, 3 hours and 30 minutes, so "-03:30", and zero gives "+00:00".
        offset = Math.abs(offset) / 1000 / 60;
        int hours = offset / 60;
        int minutes = offset - hours * 60;
        NumberFormat nf = new DecimalFormat("00");
        return sign + nf.format(hours) + ":" + nf.format(minutes);
    }

    /**
     * Same arithmetic as getTimeZoneOffsetString, applied to the offset without daylight saving.
     */
    private String getTimeZoneGmtString() {

        int offset = this.getGmtOffset();
        String sign = offset < 0 ? "-" : "+";
        offset = Math.abs(offset) / 1000 / 60;
        int hours = offset / 60;
        int minutes = offset - hours * 60;
        NumberFormat nf = new DecimalFormat("00");
        return sign + nf.format(hours) + ":" + nf.format(minutes);
    }
}
