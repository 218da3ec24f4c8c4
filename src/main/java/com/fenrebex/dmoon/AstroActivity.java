/*
 * Shows one screen of lunar data for the day on display: the moon day with its start and end, a
 * phase picture, the moon's sign, the void-of-course interval, the user's ratings for the moon
 * day, and either a nakshatra or a moon mansion section depending on the zodiac option. The field
 * `date` is the day shown; the arrow buttons move it by whole days, the date label resets it to
 * `initialDate`, and each change ends in updateDynamicControls, which recomputes and redraws
 * everything. updateDynamicControls first runs Calculate, which fills `mdi`, `moonDay` and
 * `moonZodiac` through GetMoonDay, and every later step reads those fields, so Calculate has to
 * run before the views are filled. Ratings are written to and read from the app database under the
 * zero-based moon day. A one-second timer, started in onResume and cancelled in onPause, keeps the
 * clock label current.
 */
package com.fenrebex.dmoon;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.dmoon.R;
import com.fenrebex.dmoon.model.DeluxeMoonApp;
import com.fenrebex.dmoon.model.astro.DescriptionInfo;
import com.fenrebex.dmoon.model.astro.MoonForecast;
import com.fenrebex.dmoon.model.calc.Algo;
import com.fenrebex.dmoon.model.calc.Coordinate;
import com.fenrebex.dmoon.model.calc.Location;
import com.fenrebex.dmoon.model.calc.MoonCalc;
import com.fenrebex.dmoon.model.calc.MoonContext;
import com.fenrebex.dmoon.model.calc.MoonDayInfo;
import com.fenrebex.dmoon.model.calc.MoonInfo;
import com.fenrebex.dmoon.model.calc.MoonStation;
import com.fenrebex.dmoon.model.calc.Nakshatra;
import com.fenrebex.dmoon.model.calc.VoidOfCourse;
import com.fenrebex.dmoon.model.calc.ZodiacSign;
import com.fenrebex.dmoon.model.dao.MoonDayRate;
import com.fenrebex.dmoon.model.debug.Debugger;
import com.fenrebex.dmoon.view.StarRateCtrl;

import org.json.JSONObject;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class AstroActivity extends Activity {

    /**
     * Rating area: loadRates shows rateLayoutNow (stars plus a button for a new rating) or
     * rateLayoutRated (the stored rating), never both, and shows astro_average_rate_layout only
     * when at least one rating exists.
     */
    private LinearLayout rateLayoutParent;
    private LinearLayout rateLayoutNow;
    private LinearLayout rateLayoutRated;
    private LinearLayout astro_average_rate_layout;
    StarRateCtrl rateNowCtrl;
    Button rateNowBtn;
    StarRateCtrl youRatedCtrl;
    StarRateCtrl thisDayCtrl;
    StarRateCtrl totalThisDayCtrl;
    Button astro_rate_see_all_btn;

    private static final String LOG_TAG = "Astro";
    private Button btnMdShare;
    private Button btnMzShare;
    private Button btnVocShare;
    private MoonForecast forecast;

    /**
     * Set true in onResume and false in onPause. TimerMethod checks it, so a tick that fires on
     * the timer thread after the pause posts nothing to the UI.
     */
    boolean isRunning = false;
    /**
     * Replaced by a new Timer on every onResume, because a cancelled java.util.Timer accepts no
     * further tasks.
     */
    private Timer myTimer;

    private DateFormat dateFormat = DateFormat.getDateInstance();
    private DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
    private DateFormat timerTimeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
    private DateFormat timeFormatSun = DateFormat.getTimeInstance(DateFormat.SHORT);
    /**
     * Device default zone, read when the activity object is created. It is used for the DST-aware
     * offset and for the raw offset.
     */
    private TimeZone timeZone = TimeZone.getDefault();
    private Calendar date = Calendar.getInstance(timeZone);
    /**
     * Both calendars are replaced in onCreate by clones of the shared current date. updateOptions
     * then resets the time fields of both and the date fields of initialDate only.
     */
    private Calendar initialDate = Calendar.getInstance(timeZone);
    private Options options = new Options(this);
    /**
     * Zero-based moon day, set by Calculate as mdi.Number − 1. It indexes the 30 day descriptions,
     * is the key for stored ratings, and is shown and looked up in the forecast as moonDay + 1.
     */
    private int moonDay = 1;
    /**
     * Zero-based sign index, set as mdi.Zodiac − 1, so Aries gives 0 and Pisces 11. An unmatched
     * sign maps to 0 in GetMoonDay and therefore gives −1 here.
     */
    private int moonZodiac = 1;
    private TextView textTime;
    private TextView textDate;
    ImageButton btnLeft;
    ImageButton btnRight;
    ImageView menuButton1, menuButton2;

    LinearLayout moon_mansions;
    /**
     * Result of the last successful Calculate. GetMoonDay builds a new object on every call, and
     * the field is null until the first call succeeds.
     */
    MoonDayInfo mdi;
    TextView moon_day_text;
    TextView mansionId;
    TextView mansionName;
    TextView arabicManzil;
    TextView mansionMeaning;
    ImageView mansionZodiacImageStart;
    TextView mansionZodiacDegreeStart;
    ImageView mansionZodiacImageEnd;
    TextView mansionZodiacDegreeEnd;

    ImageView image_help_nakshatra;
    ImageView image_help_mansion;
    private TextView textHelp;
    private TextView textZodiac;

    LinearLayout nakshatras;
    TextView nakshatraCaption;
    TextView nakshatraId;
    TextView nakshatraName;
    TextView nakshatraMeaning;
    TextView nakshatraMoonZodiacCoordinate;

    ImageView nakshatraZodiacImageStart;
    TextView nakshatraZodiacDegreeStart;
    ImageView nakshatraZodiacImageEnd;
    TextView nakshatraZodiacDegreeEnd;

    ImageView pada1ZodiacImageStart;
    TextView pada1ZodiacDegreeStart;
    ImageView pada1ZodiacImageEnd;
    TextView pada1ZodiacDegreeEnd;

    ImageView pada2ZodiacImageStart;
    TextView pada2ZodiacDegreeStart;
    ImageView pada2ZodiacImageEnd;
    TextView pada2ZodiacDegreeEnd;

    ImageView pada3ZodiacImageStart;
    TextView pada3ZodiacDegreeStart;
    ImageView pada3ZodiacImageEnd;
    TextView pada3ZodiacDegreeEnd;

    ImageView pada4ZodiacImageStart;
    TextView pada4ZodiacDegreeStart;
    ImageView pada4ZodiacImageEnd;
    TextView pada4ZodiacDegreeEnd;

    /**
     * Rebuilt in updateOptions from the shared context. It feeds the moonrise calculation in
     * GetMoonDay and picks the hemisphere in getMoonPhaseImage.
     */
    private Location location;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flags are applied before super.onCreate and setContentView.
        // onWindowFocusChanged applies them again later.
        setFullScreenMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_astro);
        options.incrementAstroStartCount();
        // The texts the share buttons send: moon days 1..30 and the twelve signs, from the app's
        // assets.
        try (Scanner scanner = new Scanner(getAssets().open("forecast.json"), "UTF-8")) {
            // The "\\A" delimiter makes next() return the whole stream as one token.
            // try-with-resources closes the Scanner and the asset stream. On any failure the error
            // is only logged and forecast stays null, and both share texts read from it.
            forecast = new MoonForecast(new JSONObject(scanner.useDelimiter("\\A").next()));
        } catch (Exception e) {
            Log.d(LOG_TAG, e.toString());
        }
        // Clones are taken so that stepping `date` back and forth never moves the shared
        // CurrentDate that other screens read.
        initialDate = (Calendar) MoonContext.getInstance().CurrentDate.clone();
        date = (Calendar) MoonContext.getInstance().CurrentDate.clone();
        setUpStdControls();
        // The three share buttons are looked up with null checks, so a layout without them still
        // works. The email button and the rating views below have no such check.
        btnMdShare = (Button) findViewById(R.id.btn_md_share);
        if (btnMdShare != null) {
            btnMdShare.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    DeluxeMoonApp.playSound(0);
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    // The same text is built twice, once for the send intent and once for the
                    // clipboard. The clipboard is set before the chooser opens, so the text is
                    // still there if the user cancels.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getMoonDayText() + "\n(c) Deluxe Moon for Android");
                    setClipboard(getMoonDayText() + "\n(c) Deluxe Moon for Android");
                    startActivity(Intent.createChooser(shareIntent, "Share"));
                }
            });
        }
        btnMzShare = (Button) findViewById(R.id.btn_mz_share);
        if (btnMzShare != null) {
            btnMzShare.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    DeluxeMoonApp.playSound(0);
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getMoonZodiacText() + "\n(c) Deluxe Moon for Android");
                    setClipboard(getMoonZodiacText() + "\n(c) Deluxe Moon for Android");
                    startActivity(Intent.createChooser(shareIntent, "Share"));
                }
            });
        }
        btnVocShare = (Button) findViewById(R.id.btn_voc_share);
        if (btnVocShare != null) {
            btnVocShare.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    DeluxeMoonApp.playSound(0);
                    VoidOfCourse voc = MoonContext.getInstance().Voc;
                    // Queried with the displayed date and the offset valid at that instant. Only
                    // the availability flag and the closest interval decide what happens below.
                    boolean isDataAvailable = voc.getIsDataAvailable(AstroActivity.this.date, getUtcOffset());
                    boolean isVoC = voc.getIsVoC(AstroActivity.this.date, getUtcOffset());
                    TimeInterval interval = voc.getClosestVoCInterval(date, getUtcOffset());

                    String shareVoCText = "";
                    if (isDataAvailable) {
                        shareVoCText = getString(R.string.astro_voc);
                    }
                    // With no data, or with no interval near the date, no event is opened and the
                    // click only plays the sound.
                    if (isDataAvailable && interval != null) {
                        Calendar beginTime = Calendar.getInstance();
                        // Opens the calendar app with a new event covering the void-of-course interval
                        Intent shareIntent = new Intent(Intent.ACTION_EDIT);
                        shareIntent.setType("vnd.android.cursor.item/event");
                        // The calendar extras take epoch milliseconds, taken from the interval's
                        // start and end calendars. The title is the astro_voc string.
                        shareIntent.putExtra("beginTime", interval.getStart().getTimeInMillis());
                        shareIntent.putExtra("allDay", false);
                        shareIntent.putExtra("endTime", interval.getEnd().getTimeInMillis());
                        shareIntent.putExtra("title", shareVoCText);
                        startActivity(shareIntent);
                    }
                }
            });
        }
        // No null check here, so the layout must define btn_email or onCreate fails at the next
        // line.
        sendEmailButton = (Button) findViewById(R.id.btn_email);
        sendEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeluxeMoonApp.playSound(1);
                sendEmail();
            }
        });
        rateLayoutParent = (LinearLayout) findViewById(R.id.astro_rate_parent);
        rateLayoutNow = (LinearLayout) findViewById(R.id.astro_rate_now);
        rateNowCtrl= (StarRateCtrl) findViewById(R.id.astro_rate_now_rate);
        rateNowBtn= (Button) findViewById(R.id.astro_rate_now_btn);
        rateNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeluxeMoonApp.playSound(0);
                // The record stores the displayed date's instant (its time of day comes from
                // updateOptions), not the moment of rating. moonday is the zero-based index, the
                // same key loadRates queries with. The insert runs on the UI thread.
                MoonDayRate mdr = new MoonDayRate();
                mdr.rateSource= 1;
                mdr.rateDate= date.getTime().getTime();
                mdr.moonday= moonDay;
                mdr.rate= rateNowCtrl.getRate();
                DeluxeMoonApp.db.moonDayRatesDao().insert(mdr);
                // Reloading redraws the average. Because rateDate falls on the displayed day, it
                // also swaps the rate-now area for the "you rated" area.
                loadRates();
            }
        });
        astro_average_rate_layout= (LinearLayout) findViewById(R.id.astro_average_rate_layout);
        rateLayoutRated = (LinearLayout) findViewById(R.id.astro_rated);
        youRatedCtrl= (StarRateCtrl) findViewById(R.id.astro_rate_you_rated_rate);
        thisDayCtrl= (StarRateCtrl) findViewById(R.id.astro_rate_you_this_day_rate);
        totalThisDayCtrl= (StarRateCtrl) findViewById(R.id.astro_rate_others_this_day_rate);
        astro_rate_see_all_btn= (Button) findViewById(R.id.astro_rate_see_all_btn);
        astro_rate_see_all_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeluxeMoonApp.playSound(0);
                startMoonDayRatesActivity();
            }
        });
        // Moon mansions
        moon_mansions = (LinearLayout) findViewById(R.id.moon_mansions);
        mansionId = (TextView) findViewById(R.id.mansionId);
        mansionName = (TextView) findViewById(R.id.mansionName);
        arabicManzil = (TextView) findViewById(R.id.arabicManzil);
        mansionMeaning = (TextView) findViewById(R.id.mansionMeaning);
        mansionZodiacImageStart = (ImageView) findViewById(R.id.mansionZodiacImageStart);
        mansionZodiacDegreeStart = (TextView) findViewById(R.id.mansionZodiacDegreeStart);
        mansionZodiacImageEnd = (ImageView) findViewById(R.id.mansionZodiacImageEnd);
        mansionZodiacDegreeEnd = (TextView) findViewById(R.id.mansionZodiacDegreeEnd);
        // Nakshatras
        nakshatras = (LinearLayout) findViewById(R.id.nakshatras);
        nakshatraCaption= (TextView) findViewById(R.id.nakshatraCaption);
        nakshatraId = (TextView) findViewById(R.id.nakshatraId);
        nakshatraName = (TextView) findViewById(R.id.nakshatraName);
        nakshatraMeaning = (TextView) findViewById(R.id.nakshatraMeaning);
        nakshatraMoonZodiacCoordinate = (TextView) findViewById(R.id.nakshatraMoonZodiacCoordinate);
        nakshatraZodiacImageStart = (ImageView) findViewById(R.id.nakshatraZodiacImageStart);
        nakshatraZodiacDegreeStart = (TextView) findViewById(R.id.nakshatraZodiacDegreeStart);
        nakshatraZodiacImageEnd = (ImageView) findViewById(R.id.nakshatraZodiacImageEnd);
        nakshatraZodiacDegreeEnd = (TextView) findViewById(R.id.nakshatraZodiacDegreeEnd);
        // Both help icons open their help screens. Those start methods play a sound of their own
        // as well.
        image_help_nakshatra = (ImageView) findViewById(R.id.image_help_nakshatra);
        image_help_nakshatra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeluxeMoonApp.playSound(1);
                startNakshatraHelpActivity();
            }
        });
        image_help_mansion = (ImageView) findViewById(R.id.image_help_mansion);
        image_help_mansion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeluxeMoonApp.playSound(1);
                startMansionHelpActivity();
            }
        });
        pada1ZodiacImageStart = (ImageView) findViewById(R.id.pada1ZodiacImageStart);
        pada1ZodiacDegreeStart = (TextView) findViewById(R.id.pada1ZodiacDegreeStart);
        pada1ZodiacImageEnd = (ImageView) findViewById(R.id.pada1ZodiacImageEnd);
        pada1ZodiacDegreeEnd = (TextView) findViewById(R.id.pada1ZodiacDegreeEnd);
        pada2ZodiacImageStart = (ImageView) findViewById(R.id.pada2ZodiacImageStart);
        pada2ZodiacDegreeStart = (TextView) findViewById(R.id.pada2ZodiacDegreeStart);
        pada2ZodiacImageEnd = (ImageView) findViewById(R.id.pada2ZodiacImageEnd);
        pada2ZodiacDegreeEnd = (TextView) findViewById(R.id.pada2ZodiacDegreeEnd);
        pada3ZodiacImageStart = (ImageView) findViewById(R.id.pada3ZodiacImageStart);
        pada3ZodiacDegreeStart = (TextView) findViewById(R.id.pada3ZodiacDegreeStart);
        pada3ZodiacImageEnd = (ImageView) findViewById(R.id.pada3ZodiacImageEnd);
        pada3ZodiacDegreeEnd = (TextView) findViewById(R.id.pada3ZodiacDegreeEnd);
        pada4ZodiacImageStart = (ImageView) findViewById(R.id.pada4ZodiacImageStart);
        pada4ZodiacDegreeStart = (TextView) findViewById(R.id.pada4ZodiacDegreeStart);
        pada4ZodiacImageEnd = (ImageView) findViewById(R.id.pada4ZodiacImageEnd);
        pada4ZodiacDegreeEnd = (TextView) findViewById(R.id.pada4ZodiacDegreeEnd);
    }

    /**
     * The system can drop the immersive flags, for example after a dialog or the keyboard takes
     * focus, so they are applied again whenever the window regains focus.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            setFullScreenMode();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up option changes made on other screens before the redraw; updateDynamicControls
        // also calls it.
        updateOptions();
        updateDynamicControls();
        isRunning = true;
        myTimer = new Timer();
        // First tick at once, then every 1000 ms. run() executes on the timer's own thread, so
        // TimerMethod hands the view update to the UI thread.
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
        // Cleared before cancel, so a tick already in progress finds it false and posts nothing.
        isRunning = false;
        if (myTimer != null)
            myTimer.cancel();
    }

    private void TimerMethod() {
        if (isRunning)
            this.runOnUiThread(Timer_Tick);
    }

    private Runnable Timer_Tick = new Runnable() {
        public void run() {
            try {
                // Shows the current wall-clock time, independent of the day being browsed. Any
                // exception is ignored, so a failing tick does not stop later ticks.
                textTime.setText(timerTimeFormat.format(Calendar.getInstance().getTime()));
            } catch (Exception e) {
            }
        }
    };

    private void setFullScreenMode() {
        if (options.getFullScreenMode()) {
            View decorView = getWindow().getDecorView();
            // Hides the status and navigation bars with sticky immersive mode. The LAYOUT flags
            // keep the content laid out as if the bars were hidden, so it does not jump when they
            // appear. When the option is off, no flags are set or cleared.
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    private void setUpStdControls() {
        btnLeft = (ImageButton) findViewById(R.id.imageBtnLeft);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DeluxeMoonApp.playSound(0);
                backButtonClicked();
            }
        });
        btnRight = (ImageButton) findViewById(R.id.imageBtnRight);
        btnRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DeluxeMoonApp.playSound(0);
                forwardButtonClicked();
            }
        });
        textDate = (TextView) findViewById(R.id.textDate);
        textDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DeluxeMoonApp.playSound(4);
                // Resets to a clone, so later stepping never changes initialDate itself.
                date = (Calendar) initialDate.clone();
                updateDynamicControls();
            }
        });
        menuButton1 = (ImageView) findViewById(R.id.menuButton1);
        menuButton2 = (ImageView) findViewById(R.id.menuButton2);
        // Both menu icons act as the back key.
        menuButton1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DeluxeMoonApp.playSound(1);
                onBackPressed();
            }
        });
        menuButton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DeluxeMoonApp.playSound(1);
                onBackPressed();
            }
        });
        moon_day_text = (TextView) findViewById(R.id.moon_day_text);
        textTime = (TextView) findViewById(R.id.TextTime);
    }

    private void updateDynamicControls() {
        // Indexed by the zero-based moonDay: moonDay 0 gives description_md1 and moonDay 29 gives
        // description_md30.
        int[] mdDescriptions = new int[]{
                R.string.description_md1,
                R.string.description_md2,
                R.string.description_md3,
                R.string.description_md4,
                R.string.description_md5,
                R.string.description_md6,
                R.string.description_md7,
                R.string.description_md8,
                R.string.description_md9,
                R.string.description_md10,
                R.string.description_md11,
                R.string.description_md12,
                R.string.description_md13,
                R.string.description_md14,
                R.string.description_md15,
                R.string.description_md16,
                R.string.description_md17,
                R.string.description_md18,
                R.string.description_md19,
                R.string.description_md20,
                R.string.description_md21,
                R.string.description_md22,
                R.string.description_md23,
                R.string.description_md24,
                R.string.description_md25,
                R.string.description_md26,
                R.string.description_md27,
                R.string.description_md28,
                R.string.description_md29,
                R.string.description_md30
        };
        // Indexed by moonZodiac: Aries (Zodiac 1, moonZodiac 0) gives description_mz1.
        int[] mzDescriptions = new int[]{
                R.string.description_mz1,
                R.string.description_mz2,
                R.string.description_mz3,
                R.string.description_mz4,
                R.string.description_mz5,
                R.string.description_mz6,
                R.string.description_mz7,
                R.string.description_mz8,
                R.string.description_mz9,
                R.string.description_mz10,
                R.string.description_mz11,
                R.string.description_mz12
        };
        boolean useTropicalZodiac;
        try {
            updateOptions();
            // Must run first, because every view below reads mdi, moonDay and moonZodiac. If it
            // fails, those fields keep the previous day's values, or mdi stays null on the first
            // run.
            Calculate(); // формируем данные из расчета
            if (textDate != null)
                textDate.setText(dateFormat.format(date.getTime()));
            // Shown one-based, e.g. moonDay 4 displays "5".
            moon_day_text.setText("" + (moonDay + 1));
            textHelp = (TextView) findViewById(R.id.help_text);
            if (textHelp != null) {
                // An index outside 0..29 throws. The outer catch then logs and returns, leaving
                // the remaining views as they were.
                textHelp.setText(mdDescriptions[moonDay]);
                Linkify.addLinks(textHelp, Linkify.ALL);
            }
            try {
                ImageView image = (ImageView) findViewById(R.id.MoonPhaseImage);
                // Has its own try, so a failed phase picture does not stop the rest of the redraw.
                if (image != null)
                    image.setImageResource(getMoonPhaseImage(mdi.Age));
            } catch (Exception e) {
            }
            // Runs before the void-of-course views and swallows its own exceptions, so rating
            // problems never abort the redraw.
            loadRates();
            DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
            VoidOfCourse voc = MoonContext.getInstance().Voc;
            // All three queries use the same date and the offset in force at that instant, so a
            // DST change between days is taken into account.
            boolean isDataAvailable = voc.getIsDataAvailable(date, getUtcOffset());
            boolean isVoC = voc.getIsVoC(date, getUtcOffset());
            TimeInterval interval = voc.getClosestVoCInterval(date, getUtcOffset());
            TextView TextVocCaption = (TextView) findViewById(R.id.TextVocCaption);
            if (TextVocCaption != null) {
                // Caption rules: with data and the date inside an interval it shows astro_voc in
                // the highlight colour; with data outside an interval it shows astro_voc_next in
                // white; with no data it shows astro_voc_next in white.
                if (isDataAvailable) {
                    String vocCaption = "";
                    if (isVoC) {
                        vocCaption = getString(R.string.astro_voc);
                        TextVocCaption.setTextColor(Color.rgb(244, 206, 170));
                    } else {
                        vocCaption = getString(R.string.astro_voc_next);
                        TextVocCaption.setTextColor(Color.rgb(255, 255, 255));
                    }
                    TextVocCaption.setText(vocCaption);
                } else {
                    String vocCaption = getString(R.string.astro_voc_next);
                    TextVocCaption.setTextColor(Color.rgb(255, 255, 255));
                    TextVocCaption.setText(vocCaption);
                }
            }
            // Start and end are first reset to a white "--:--:--" placeholder, so nothing from the
            // previous day survives. They are filled only when data and an interval exist, and are
            // tinted while the date lies inside the interval.
            TextView TextVocSytart = (TextView) findViewById(R.id.TextVocSytart);
            if (TextVocSytart != null) {
                TextVocSytart.setTextColor(Color.rgb(255, 255, 255));
                TextVocSytart.setText("--:--:--");
                if (isDataAvailable && interval != null) {
                    String startDate = dateFormat.format(interval.getStart().getTime());
                    String startTime = timeFormat.format(interval.getStart().getTime());
                    startDate = startDate + " " + startTime;
                    TextVocSytart.setText(getString(R.string.astro_starts) + " : " + startDate);
                    if (isVoC)
                        TextVocSytart.setTextColor(Color.rgb(244, 206, 170));
                    else
                        TextVocSytart.setTextColor(Color.rgb(255, 255, 255));
                } else {
                    TextVocSytart.setTextColor(Color.rgb(255, 255, 255));
                    TextVocSytart.setText("--:--:--");
                }
            }
            TextView TextVocEnd = (TextView) findViewById(R.id.TextVocEnd);
            if (TextVocEnd != null) {
                TextVocEnd.setTextColor(Color.rgb(255, 255, 255));
                TextVocEnd.setText("--:--:--");
                if (isDataAvailable && interval != null) {
                    String endDate = dateFormat.format(interval.getEnd().getTime());
                    String endTime = timeFormat.format(interval.getEnd().getTime());
                    endDate = endDate + " " + endTime;
                    TextVocEnd.setText(getString(R.string.astro_ends) + " : " + endDate);
                    if (isVoC)
                        TextVocEnd.setTextColor(Color.rgb(244, 206, 170));
                    else
                        TextVocEnd.setTextColor(Color.rgb(255, 255, 255));
                } else {
                    TextVocEnd.setTextColor(Color.rgb(255, 255, 255));
                    TextVocEnd.setText("--:--:--");
                }
            }
            // Moon day boundaries come from the mdi.Starts and mdi.Ends that GetMoonDay picked.
            TextView TextMoonDaySytart = (TextView) findViewById(R.id.TextMoonDaySytart);
            if (TextMoonDaySytart != null) {
                String startDate = dateFormat.format(mdi.Starts.getTime());
                String startTime = timeFormat.format(mdi.Starts.getTime());
                startDate = startDate + " " + startTime;
                TextMoonDaySytart.setText(getString(R.string.astro_starts) + " : " + startDate);
            }
            TextView TextMoonDayEnd = (TextView) findViewById(R.id.TextMoonDayEnd);
            if (TextMoonDayEnd != null) {
                String endDate = dateFormat.format(mdi.Ends.getTime());
                String endTime = timeFormat.format(mdi.Ends.getTime());
                endDate = endDate + " " + endTime;
                TextMoonDayEnd.setText(getString(R.string.astro_ends) + " : " + endDate);
            }
            ImageView MoonZodiacImage = (ImageView) findViewById(R.id.MoonZodiacImage);
            if (MoonZodiacImage != null)
                MoonZodiacImage.setImageResource(getZodiacImage(mdi.ZodiacSign));
            TextView TextMoonZodiacName1 = (TextView) findViewById(R.id.TextMoonZodiacName1);
            if (TextMoonZodiacName1 != null)
                TextMoonZodiacName1.setText(mdi.ZodiacSign.getStringResId());
            textZodiac = (TextView) findViewById(R.id.zodiac_text);
            if (textZodiac != null) {
                // moonZodiac is −1 when the sign was unmatched. That index throws here, and the
                // outer catch returns before the nakshatra and mansion sections run.
                textZodiac.setText(mzDescriptions[moonZodiac]);
                Linkify.addLinks(textZodiac, Linkify.ALL);
            }
            // Both branches hide both sections. The code after the catch makes exactly one of them
            // visible again when its index is valid.
            useTropicalZodiac = options.isUseTropicalZodiac();
            if (useTropicalZodiac) {
                moon_mansions.setVisibility(View.GONE);
                nakshatras.setVisibility(View.GONE);
            } else {
                moon_mansions.setVisibility(View.GONE);
                nakshatras.setVisibility(View.GONE);
            }
        } catch (Exception e1) {
            // Any failure above is logged and the method returns, so neither section is drawn for
            // this day.
            Log.d(LOG_TAG, e1.toString());
            return;
        }
        // Sidereal zodiac shows the nakshatra, tropical zodiac shows the moon mansion
        if (!useTropicalZodiac) {
            try {
                // The order matches the 30° slots of the ecliptic, so (int)(degrees / 30) picks
                // the sign: 0 is Aries and 11 is Pisces.
                ZodiacSign[] zodiacSigns = new ZodiacSign[]{
                        ZodiacSign.Aries,
                        ZodiacSign.Taurus,
                        ZodiacSign.Gemini,
                        ZodiacSign.Cancer,
                        ZodiacSign.Leo,
                        ZodiacSign.Virgo,
                        ZodiacSign.Libra,
                        ZodiacSign.Scorpio,
                        ZodiacSign.Sagittarius,
                        ZodiacSign.Capricorn,
                        ZodiacSign.Aquarius,
                        ZodiacSign.Pisces
                };
                MoonCalc mooncalc = new MoonCalc();
                Algo moonage = new Algo();
                mooncalc.basicCalc(date);
                moonage.setUseTropicalZodiac(options.isUseTropicalZodiac());
                moonage.setSiderealSystem(options.getSiderealZodiacSystem());
                // The offset is converted from milliseconds to hours, e.g. 19,800,000 ms gives
                // 5.5.
                moonage.newPhase(date, (getUtcOffset() / 1000.0 / 60.0 / 60.0));
                // The first entry is only a placeholder. It is replaced when the computed index is
                // in range, and ignored otherwise.
                Nakshatra nakshatra = moonage.Nakshatras[0];
                double longitude = moonage.getLO();
                // The circle is split into 27 equal parts of 360/27 ≈ 13.333°. Example: longitude
                // 98° gives 98 / 13.333 = 7.35, so index 7 and, after the increment, nakshatra
                // number 8.
                int nakshatraNumber = (int) (longitude / (360.0 / 27.0));
                // A negative longitude or an index past the end of Nakshatras sets the number to
                // −1, and the section stays hidden.
                if (nakshatraNumber >= 0 && nakshatraNumber < moonage.Nakshatras.length) {
                    nakshatra = moonage.Nakshatras[nakshatraNumber];
                    nakshatraNumber++;
                } else
                    nakshatraNumber = -1;
                if (nakshatraNumber > -1) {
                    nakshatras.setVisibility(View.VISIBLE);
                    // Each nakshatra's string array holds the name at [0] and the meaning at [1].
                    String[] data = getResources().getStringArray(nakshatra.getResId());
                    nakshatraId.setText("" + nakshatraNumber);
                    nakshatraName.setText(data[0]);
                    nakshatraMeaning.setText(data[1]);
                    // Position inside the current sign: 98 % 30 = 8°. The sign name comes from
                    // getZodiac2, not from the longitude.
                    Coordinate longCoord = new Coordinate((longitude % 30.0));
                    ZodiacSign zodiacSign = moonage.getZodiac2();
                    String nakshatraMoonLongitude = longCoord.toString(true) + " @ " + getString(zodiacSign.getStringResId());
                    nakshatraMoonZodiacCoordinate.setText(nakshatraMoonLongitude);
                    // Start of nakshatra 8: 7 × 13.333 = 93.333°, so sign index 3 (Cancer) at
                    // 3.333°.
                    double nakshatraStart = (nakshatraNumber - 1) * (360.0 / 27.0);
                    nakshatraStart= nakshatraStart % 360.0;
                    int zodiacNumberStart = (int) (nakshatraStart / 30.0);
                    ZodiacSign zodiacSignStart = zodiacSigns[zodiacNumberStart];
                    Coordinate zodiacStartCoord = new Coordinate((nakshatraStart % 30.0));
                    nakshatraZodiacImageStart.setImageResource(zodiacSignStart.getImageResId());
                    nakshatraZodiacDegreeStart.setText(zodiacStartCoord.toString(true));
                    pada1ZodiacImageStart.setImageResource(zodiacSignStart.getImageResId());
                    pada1ZodiacDegreeStart.setText(zodiacStartCoord.toString(true));
                    // Each nakshatra is split into four padas of equal length
                    double pada1End = nakshatraStart + (360.0 / 27.0) / 4.0;
                    // Each pada is 3.333° long: pada 1 ends at 93.333 + 3.333 = 96.667° (Cancer
                    // 6.667°). Each pada's end is the next pada's start, so one sign and
                    // coordinate fill both views.
                    pada1End= pada1End % 360.0;
                    int zodiacNumberEnd = (int) (pada1End / 30.0);
                    ZodiacSign zodiacSignEnd = zodiacSigns[zodiacNumberEnd];
                    Coordinate zodiacEndCoord = new Coordinate((pada1End % 30.0));
                    pada1ZodiacImageEnd.setImageResource(zodiacSignEnd.getImageResId());
                    pada1ZodiacDegreeEnd.setText(zodiacEndCoord.toString(true));
                    pada2ZodiacImageStart.setImageResource(zodiacSignEnd.getImageResId());
                    pada2ZodiacDegreeStart.setText(zodiacEndCoord.toString(true));
                    double pada2End = nakshatraStart + 2 * (360.0 / 27.0) / 4.0;
                    // Pada 2 ends at 100.0° (Cancer 10°) and pada 3 at 103.333° (Cancer 13.333°)
                    // for the same example.
                    pada2End= pada2End % 360.0;
                    zodiacNumberEnd = (int) (pada2End / 30.0);
                    zodiacSignEnd = zodiacSigns[zodiacNumberEnd];
                    zodiacEndCoord = new Coordinate((pada2End % 30.0));
                    pada2ZodiacImageEnd.setImageResource(zodiacSignEnd.getImageResId());
                    pada2ZodiacDegreeEnd.setText(zodiacEndCoord.toString(true));
                    pada3ZodiacImageStart.setImageResource(zodiacSignEnd.getImageResId());
                    pada3ZodiacDegreeStart.setText(zodiacEndCoord.toString(true));
                    double pada3End = nakshatraStart + 3 * (360.0 / 27.0) / 4.0;
                    pada3End= pada3End % 360.0;
                    zodiacNumberEnd = (int) (pada3End / 30.0);
                    zodiacSignEnd = zodiacSigns[zodiacNumberEnd];
                    zodiacEndCoord = new Coordinate((pada3End % 30.0));
                    pada3ZodiacImageEnd.setImageResource(zodiacSignEnd.getImageResId());
                    pada3ZodiacDegreeEnd.setText(zodiacEndCoord.toString(true));
                    pada4ZodiacImageStart.setImageResource(zodiacSignEnd.getImageResId());
                    pada4ZodiacDegreeStart.setText(zodiacEndCoord.toString(true));
                    // For nakshatra 27 the end is 360°, and % 360 turns it into Aries 0°, so
                    // zodiacSigns is never indexed with 12. The pada highlight below compares
                    // with the unwrapped end.
                    double pada4End = nakshatraStart + (360.0 / 27.0);
                    pada4End= pada4End % 360.0;
                    zodiacNumberEnd = (int) (pada4End / 30.0);
                    zodiacSignEnd = zodiacSigns[zodiacNumberEnd];
                    zodiacEndCoord = new Coordinate((pada4End % 30.0));
                    pada4ZodiacImageEnd.setImageResource(zodiacSignEnd.getImageResId());
                    pada4ZodiacDegreeEnd.setText(zodiacEndCoord.toString(true));
                    // The nakshatra's end, number × 13.333°, is the same point as pada 4's end: 8
                    // gives 106.667°, Cancer 16.667°.
                    double nakshatraEnd = (nakshatraNumber) * (360.0 / 27.0);
                    nakshatraEnd= nakshatraEnd % 360.0;
                    zodiacNumberEnd = (int) (nakshatraEnd / 30.0);
                    zodiacSignEnd = zodiacSigns[zodiacNumberEnd];
                    zodiacEndCoord = new Coordinate((nakshatraEnd % 30.0));
                    nakshatraZodiacImageEnd.setImageResource(zodiacSignEnd.getImageResId());
                    nakshatraZodiacDegreeEnd.setText(zodiacEndCoord.toString(true));
                    // All pada texts are reset to white first, so the previous day's highlight
                    // does not linger. At most one pair is then recoloured; in the example 96.667
                    // ≤ 98 < 100 selects pada 2.
                    pada1ZodiacDegreeStart.setTextColor(Color.rgb(255, 255, 255));
                    pada1ZodiacDegreeEnd.setTextColor(Color.rgb(255, 255, 255));
                    pada2ZodiacDegreeStart.setTextColor(Color.rgb(255, 255, 255));
                    pada2ZodiacDegreeEnd.setTextColor(Color.rgb(255, 255, 255));
                    pada3ZodiacDegreeStart.setTextColor(Color.rgb(255, 255, 255));
                    pada3ZodiacDegreeEnd.setTextColor(Color.rgb(255, 255, 255));
                    pada4ZodiacDegreeStart.setTextColor(Color.rgb(255, 255, 255));
                    pada4ZodiacDegreeEnd.setTextColor(Color.rgb(255, 255, 255));
                    // Highlight the pada the moon is currently in
                    if (nakshatraStart <= longitude && longitude < pada1End) {
                        pada1ZodiacDegreeEnd.setTextColor(Color.rgb(108, 145, 190));
                        pada1ZodiacDegreeStart.setTextColor(Color.rgb(108, 145, 190));
                    } else if (pada1End <= longitude && longitude < pada2End) {
                        pada2ZodiacDegreeEnd.setTextColor(Color.rgb(108, 145, 190));
                        pada2ZodiacDegreeStart.setTextColor(Color.rgb(108, 145, 190));
                    } else if (pada2End <= longitude && longitude < pada3End) {
                        pada3ZodiacDegreeEnd.setTextColor(Color.rgb(108, 145, 190));
                        pada3ZodiacDegreeStart.setTextColor(Color.rgb(108, 145, 190));
                    } else if (pada3End <= longitude && longitude < nakshatraStart + (360.0 / 27.0)) {
                        pada4ZodiacDegreeEnd.setTextColor(Color.rgb(108, 145, 190));
                        pada4ZodiacDegreeStart.setTextColor(Color.rgb(108, 145, 190));
                    }
                } else {
                    // Reached when the index was out of range.
                    nakshatras.setVisibility(View.GONE);
                }
            } catch (Exception e1) {
            }
            // Ends the sidereal path here. A failure in the block above is ignored, and the
            // section keeps whatever was filled before it.
            return;
        }
        try {
            ZodiacSign[] zodiacSigns = new ZodiacSign[]{
                    ZodiacSign.Aries,
                    ZodiacSign.Taurus,
                    ZodiacSign.Gemini,
                    ZodiacSign.Cancer,
                    ZodiacSign.Leo,
                    ZodiacSign.Virgo,
                    ZodiacSign.Libra,
                    ZodiacSign.Scorpio,
                    ZodiacSign.Sagittarius,
                    ZodiacSign.Capricorn,
                    ZodiacSign.Aquarius,
                    ZodiacSign.Pisces
            };
            MoonCalc mooncalc = new MoonCalc();
            Algo moonage = new Algo();
            mooncalc.basicCalc(date);
            moonage.setUseTropicalZodiac(options.isUseTropicalZodiac());
            moonage.setSiderealSystem(options.getSiderealZodiacSystem());
            moonage.newPhase(date, (getUtcOffset() / 1000.0 / 60.0 / 60.0));
            // The first station is a placeholder until the index is checked.
            MoonStation moonStation = moonage.MoonStations[0];
            double longitude = moonage.getLO();
            // The circle is split into 28 equal parts of 360/28 ≈ 12.857°. Example: longitude 100°
            // gives 7.78, so index 7 and mansion number 8.
            int mansionIndex = (int) (longitude / (360.0 / 28.0));
            int msNumber = -1;
            if (mansionIndex >= 0 && mansionIndex < moonage.MoonStations.length) {
                moonStation = moonage.MoonStations[mansionIndex];
                msNumber = mansionIndex + 1;
            }
            if (msNumber > -1) {
                moon_mansions.setVisibility(View.VISIBLE);
                // Each mansion's string array holds three entries, read as name, Arabic manzil and
                // meaning.
                String[] data = getResources().getStringArray(moonStation.getResId());
                mansionId.setText("" + msNumber);
                mansionName.setText(data[0]);
                arabicManzil.setText(data[1]);
                mansionMeaning.setText(data[2]);
                // 12.857142857142858 is 360/28 in double precision, the same width as used for
                // mansionIndex. Mansion 8 starts at 7 × 12.857 = 90.0°, which is Cancer 0°.
                double msStart = 12.857142857142858 * (msNumber - 1);
                msStart= msStart % 360.0;
                int zodiacMNumberStart = (int) (msStart / 30.0);
                ZodiacSign zodiacSignStart = zodiacSigns[zodiacMNumberStart];
                Coordinate zodiacMStartCoord = new Coordinate((msStart % 30.0));
                mansionZodiacImageStart.setImageResource(zodiacSignStart.getImageResId());
                mansionZodiacDegreeStart.setText(zodiacMStartCoord.toString(true));
                // Mansion 8 ends at 8 × 12.857 = 102.857°, Cancer 12.857°. For mansion 28 the end
                // is 360°, and % 360 turns it into Aries 0°, which keeps the array index below 12.
                double msEnd = 12.857142857142858 * (msNumber);
                msEnd= msEnd % 360.0;
                int zodiacMNumberEnd = (int) (msEnd / 30.0);
                ZodiacSign zodiacSignEnd = zodiacSigns[zodiacMNumberEnd];
                Coordinate zodiacMEndCoord = new Coordinate((msEnd % 30.0));
                mansionZodiacImageEnd.setImageResource(zodiacSignEnd.getImageResId());
                mansionZodiacDegreeEnd.setText(zodiacMEndCoord.toString(true));
            } else {
                // Reached when the longitude falls outside the MoonStations array.
                moon_mansions.setVisibility(View.GONE);
            }
        } catch (Exception mansions) {
        }
    }

    /**
     * Redraws the rating area for the current moonDay. It is called after every redraw and after
     * every new rating, and any exception leaves the area unchanged.
     */
    void loadRates() {
        try {
            // The query uses the same zero-based key that the rate button stores, and it runs on
            // the UI thread.
            List<MoonDayRate> mdrl = DeluxeMoonApp.db.moonDayRatesDao().loadAllByMoonDayId(moonDay);
            // With no ratings for this moon day, the stars are preset to 3, only the rate-now area
            // is shown, and the average stays hidden.
            if (mdrl.size() == 0) {
                // NO RATES
                rateNowCtrl.setRate(3);
                rateLayoutNow.setVisibility(View.VISIBLE);
                rateLayoutRated.setVisibility(View.GONE);
                astro_average_rate_layout.setVisibility(View.GONE);
            } else {
                rateLayoutNow.setVisibility(View.GONE);
                rateLayoutRated.setVisibility(View.VISIBLE);
                long rateAll = 0L;
                boolean thisDayRated= false;
                // Sums every rating for the average and marks the day as rated when any rating
                // falls on the displayed calendar day. If several do, the last one in list order
                // sets youRatedCtrl.
                for (int i = 0; i < mdrl.size(); i++) {
                    MoonDayRate mdr = mdrl.get(i);
                    Calendar rd= Calendar.getInstance();
                    rd.setTimeInMillis(mdr.rateDate);
                    Calendar thisDay= (Calendar) date.clone();
                    // Compares year and day of year only, so any time on the same calendar day
                    // matches. rd uses the default zone, as `date` does.
                    boolean sameDay = (rd.get(Calendar.DAY_OF_YEAR) == thisDay.get(Calendar.DAY_OF_YEAR) &&
                            rd.get(Calendar.YEAR) == thisDay.get(Calendar.YEAR));
                    if (sameDay) {
                        youRatedCtrl.setRate(mdr.rate);
                        thisDayRated= true;
                    }
                    rateAll= rateAll + mdr.rate;
                }
                // Integer division truncates: ratings 5, 4 and 4 give 13 / 3 = 4. The list is
                // non-empty in this branch, so there is no division by zero.
                rateAll= rateAll / mdrl.size();
                thisDayCtrl.setRate((int) rateAll);
                astro_average_rate_layout.setVisibility(View.VISIBLE);
                // This control is set to 0 on every load.
                totalThisDayCtrl.setRate(0);
                // If other days were rated but not the displayed one, the rate-now area comes back
                // while the average stays visible.
                if(!thisDayRated) {
                    rateLayoutNow.setVisibility(View.VISIBLE);
                    rateLayoutRated.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {

        }
    }

    void backButtonClicked() {
        prevDay();
    }

    void forwardButtonClicked() {
        nextDay();
    }

    public void nextDay() {
        try {
            // Adding to DATE keeps the time of day and rolls over months and years: 31 Dec + 1
            // gives 1 Jan of the next year.
            date.add(Calendar.DATE, 1);
            updateDynamicControls();
        } catch (Exception e) {
            // Any failure is handed to Debugger together with this activity.
            new Debugger(this, e, this);
        }
    }

    public void prevDay() {
        try {
            date.add(Calendar.DATE, -1);
            updateDynamicControls();
        } catch (Exception e) {
            new Debugger(this, e, this);
        }
    }

    /**
     * Gets current time zone offset in milliseconds
     */
    private int getUtcOffset() {
        // A custom offset wins. Otherwise the zone's offset at the displayed instant is used,
        // including DST: a zone with raw +01:00 returns 7,200,000 on a summer date.
        if (options.isOffsetSelectionCustom())
            return options.getCustomOffset().getMilliseconds();
        else
            return timeZone.getOffset(date.getTimeInMillis());
    }

    /**
     * Same custom rule, but otherwise the raw offset without DST, so 3,600,000 in the example
     * above on any date.
     */
    private int getGmtOffset() {
        if (options.isOffsetSelectionCustom())
            return options.getCustomOffset().getMilliseconds();
        else
            return timeZone.getRawOffset();
    }

    /**
     * Gets current time zone offset string
     */
    private String getTimeZoneOffsetString() {
        // The sign comes from the millisecond value and the digits from its absolute value.
        // Example: −19,800,000 ms gives 330 minutes, so 5 hours and 30 minutes, formatted as
        // "-05:30".
        int offsetMs = getUtcOffset();
        int offset = Math.abs(offsetMs) / 1000 / 60;
        int offsetHours = offset / 60;
        int offsetMinutes = offset - (offsetHours * 60);
        NumberFormat numberFormat = new DecimalFormat("00");
        String prefix = "+";
        if (offsetMs < 0)
            prefix = "-";
        String offsetString =
                prefix +
                        numberFormat.format(offsetHours) +
                        ":" +
                        numberFormat.format(offsetMinutes);
        return offsetString;
    }

    private String getTimeZoneGmtString() {
        // Same formatting as getTimeZoneOffsetString, applied to the DST-free offset.
        int offsetMs = getGmtOffset();
        int offset = Math.abs(offsetMs) / 1000 / 60;
        int offsetHours = offset / 60;
        int offsetMinutes = offset - (offsetHours * 60);
        NumberFormat numberFormat = new DecimalFormat("00");
        String prefix = "+";
        if (offsetMs < 0)
            prefix = "-";
        String offsetString =
                prefix +
                        numberFormat.format(offsetHours) +
                        ":" +
                        numberFormat.format(offsetMinutes);
        return offsetString;
    }

    /**
     * Recomputes the moon day for `date`. On failure the error is logged, and mdi, moonDay and
     * moonZodiac keep their previous values.
     */
    public void Calculate() {
        try {
            // Milliseconds to hours, e.g. 10,800,000 ms gives 3.0.
            double offset = (getUtcOffset() / 1000.0 / 60.0 / 60.0);
            mdi = GetMoonDay(date, offset);
            moonDay = mdi.Number - 1;
            moonZodiac = mdi.Zodiac - 1;
        } catch (Exception e) {
            Log.d(LOG_TAG, e.toString());
        }
    }

    /**
     * Builds a MoonDayInfo for the given instant. It takes the sign and age from newPhase, then
     * lists the moon-day boundaries (first new moon, each following moonrise, second new moon) and
     * picks the interval that contains the instant.
     */
    MoonDayInfo GetMoonDay(Calendar date, double offset) {
        MoonCalc mooncalc = new MoonCalc();
        Algo moonage = new Algo();
        MoonDayInfo moondayinfo = new MoonDayInfo();
        // The work is done on a clone, so the caller's calendar is only read. The selection loop
        // below compares against the original parameter.
        Calendar calDate = (Calendar) date.clone();
        moonage.setUseTropicalZodiac(options.isUseTropicalZodiac());
        moonage.setSiderealSystem(options.getSiderealZodiacSystem());
        // newPhase supplies the sign and age read below. phasehunt supplies the two new-moon dates
        // that bound the moonrise search.
        moonage.newPhase(calDate, offset);
        moonage.phasehunt(calDate, offset);
        Calendar phaseNewMoon1 = moonage.getNewMoon1Date();
        Calendar phaseNewMoon2 = moonage.getNewMoon2Date();
        ArrayList<Calendar> dates = new ArrayList<>();
        // Moonrise on the day of the first new moon, computed for the current location and offset.
        MoonInfo forshift = mooncalc.basicCalc(phaseNewMoon1);
        mooncalc.advancedCalc(forshift, location, offset);
        moondayinfo.ZodiacSign = moonage.getZodiac2();
        moondayinfo.Age = moonage.getAge2();
        int zn = 0;
        // Maps the sign to 1..12 with Aries 1 and Pisces 12. Any other value, such as Unknown,
        // leaves 0.
        switch (moonage.getZodiac2()) {
            case Pisces:
                zn = 12;
                break;
            case Aries:
                zn = 1;
                break;
            case Taurus:
                zn = 2;
                break;
            case Gemini:
                zn = 3;
                break;
            case Cancer:
                zn = 4;
                break;
            case Leo:
                zn = 5;
                break;
            case Virgo:
                zn = 6;
                break;
            case Libra:
                zn = 7;
                break;
            case Scorpio:
                zn = 8;
                break;
            case Sagittarius:
                zn = 9;
                break;
            case Capricorn:
                zn = 10;
                break;
            case Aquarius:
                zn = 11;
                break;
            default:
                break;
        }
        moondayinfo.Zodiac = zn;
        // Moon day boundaries: the new moons and every moonrise between them
        if (moonage.getNewMoon1Date().getTimeInMillis() < forshift.getMoonrise().getTimeStamp().getTimeInMillis()) {
            // If the new moon comes before that day's moonrise, both are boundaries. Otherwise
            // that moonrise precedes the new moon and is left out.
            dates.add((Calendar) moonage.getNewMoon1Date().clone());
            dates.add((Calendar) forshift.getMoonrise().getTimeStamp().clone());
        } else {
            dates.add((Calendar) moonage.getNewMoon1Date().clone());
        }
        // Each pass moves phaseNewMoon1 forward one day and adds that day's moonrise when the moon
        // rises at all (getSet). The loop stops once phaseNewMoon1 reaches the second new moon,
        // and being a do-while it runs at least once.
        do {
            phaseNewMoon1.add(Calendar.DATE, 1);
            MoonInfo moonInfo = mooncalc.basicCalc(phaseNewMoon1);
            mooncalc.advancedCalc(moonInfo, location, offset);
            if (moonInfo.getMoonrise().getSet()) {
                // A moonrise after the second new moon gets the new moon inserted before it, so
                // the list stays in time order.
                if (moonInfo.getMoonrise().getTimeStamp().getTimeInMillis() > moonage.getNewMoon2Date().getTimeInMillis())
                    dates.add((Calendar) moonage.getNewMoon2Date().clone());
                dates.add((Calendar) moonInfo.getMoonrise().getTimeStamp().clone());
            }
        } while (phaseNewMoon1.getTimeInMillis() < moonage.getNewMoon2Date().getTimeInMillis());
        // These defaults apply when the instant lies before the first boundary. get(1) needs at
        // least two entries; otherwise the exception reaches Calculate, which logs it.
        moondayinfo.Starts = (Calendar) dates.get(0).clone();
        moondayinfo.Ends = (Calendar) dates.get(1).clone();
        // The last boundary not later than the instant wins, and its position + 1 is the moon day.
        // Example: boundaries [NM 10:00 day 1, rise 18:00 day 1, rise 19:00 day 2] with an instant
        // at noon on day 2 give Number 2, from 18:00 day 1 to 19:00 day 2.
        for (int i = 0; i < dates.size(); i++) {
            Calendar cal = dates.get(i);
            if (date.getTimeInMillis() >= cal.getTimeInMillis()) {
                moondayinfo.Number = i + 1;
                moondayinfo.Starts = (Calendar) dates.get(i).clone();
                // For the last boundary there is no next entry, so the end is the second new moon.
                if (i == dates.size() - 1) {
                    moondayinfo.Ends = (Calendar) phaseNewMoon2.clone();
                } else
                    moondayinfo.Ends = (Calendar) dates.get((i + 1)).clone();
            }
        }
        return moondayinfo;
    }

    /**
     * Refreshes the location and the reference times from the options. Only initialDate gets a new
     * calendar day, so a day chosen with the arrows survives, while both calendars get the new
     * time of day.
     */
    public void updateOptions() {
        location = new Location(
                MoonContext.getInstance().Location.getLatitude(),
                MoonContext.getInstance().Location.getLongitude());
        Log.d(LOG_TAG, "options.isDateSelectionCustom(): " + options.isDateSelectionCustom());
        // The day comes from the custom date when that option is set, otherwise from the shared
        // current date.
        if (options.isDateSelectionCustom()) {
            Calendar cdt = options.getCustomDate();
            initialDate.set(Calendar.YEAR, cdt.get(Calendar.YEAR));
            initialDate.set(Calendar.MONTH, cdt.get(Calendar.MONTH));
            initialDate.set(Calendar.DATE, cdt.get(Calendar.DATE));
        } else {
            Calendar cdt = (Calendar) MoonContext.getInstance().CurrentDate.clone();
            initialDate.set(Calendar.YEAR, cdt.get(Calendar.YEAR));
            initialDate.set(Calendar.MONTH, cdt.get(Calendar.MONTH));
            initialDate.set(Calendar.DATE, cdt.get(Calendar.DATE));
        }
        Log.d(LOG_TAG, "options.isTimeSelectionCustom(): " + options.isTimeSelectionCustom());
        // The time of day comes from the custom time or from the current clock, down to seconds.
        // Milliseconds are left as they were.
        if (options.isTimeSelectionCustom()) {
            Calendar cdt = options.getCustomTime();
            initialDate.set(Calendar.HOUR_OF_DAY, cdt.get(Calendar.HOUR_OF_DAY));
            initialDate.set(Calendar.MINUTE, cdt.get(Calendar.MINUTE));
            initialDate.set(Calendar.SECOND, cdt.get(Calendar.SECOND));
            date.set(Calendar.HOUR_OF_DAY, cdt.get(Calendar.HOUR_OF_DAY));
            date.set(Calendar.MINUTE, cdt.get(Calendar.MINUTE));
            date.set(Calendar.SECOND, cdt.get(Calendar.SECOND));
        } else {
            Calendar cdt = Calendar.getInstance(timeZone);
            initialDate.set(Calendar.HOUR_OF_DAY, cdt.get(Calendar.HOUR_OF_DAY));
            initialDate.set(Calendar.MINUTE, cdt.get(Calendar.MINUTE));
            initialDate.set(Calendar.SECOND, cdt.get(Calendar.SECOND));
            date.set(Calendar.HOUR_OF_DAY, cdt.get(Calendar.HOUR_OF_DAY));
            date.set(Calendar.MINUTE, cdt.get(Calendar.MINUTE));
            date.set(Calendar.SECOND, cdt.get(Calendar.SECOND));
        }
        timeFormatSun = options.getTimeFormat();
    }

    /**
     * Picks one of 28 pictures from the moon's age in days. The order reverses in the southern
     * hemisphere.
     */
    int getMoonPhaseImage(double age) {
        int[] moonPhaseImages = null;
        // Without a location the northern order is used.
        boolean isNorthHemisphere = location != null ? !location.getLatitude().isSouth() : true;
        if (isNorthHemisphere)
            moonPhaseImages = new int[]{
                    R.drawable.mc26,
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
                    R.drawable.mc26
            };
        else
            moonPhaseImages = new int[]{
                    R.drawable.mc26,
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
                    R.drawable.mc26
            };
        // The age is truncated, then clamped to 0..27. Example: 14.7 gives 14, which is mc13 in
        // either order, since entries 12 to 14 all use mc13.
        int idx = (int) age;
        if (idx < 0)
            idx = 0;
        if (idx >= moonPhaseImages.length)
            idx = moonPhaseImages.length - 1;
        return moonPhaseImages[idx];
    }

    /**
     * Unknown, and any sign not listed, falls back to the Aries picture.
     */
    int getZodiacImage(ZodiacSign zodiacSign) {
        int id = R.drawable.zodiac_aries;
        if (zodiacSign == ZodiacSign.Unknown)
            id = R.drawable.zodiac_aries;
        else if (zodiacSign == ZodiacSign.Pisces)
            id = R.drawable.zodiac_pisces;
        else if (zodiacSign == ZodiacSign.Aries)
            id = R.drawable.zodiac_aries;
        else if (zodiacSign == ZodiacSign.Taurus)
            id = R.drawable.zodiac_taurus;
        else if (zodiacSign == ZodiacSign.Gemini)
            id = R.drawable.zodiac_gemini;
        else if (zodiacSign == ZodiacSign.Cancer)
            id = R.drawable.zodiac_cancer;
        else if (zodiacSign == ZodiacSign.Leo)
            id = R.drawable.zodiac_leo;
        else if (zodiacSign == ZodiacSign.Virgo)
            id = R.drawable.zodiac_virgo;
        else if (zodiacSign == ZodiacSign.Libra)
            id = R.drawable.zodiac_libra;
        else if (zodiacSign == ZodiacSign.Scorpio)
            id = R.drawable.zodiac_scorpius;
        else if (zodiacSign == ZodiacSign.Sagittarius)
            id = R.drawable.zodiac_sagittarius;
        else if (zodiacSign == ZodiacSign.Capricorn)
            id = R.drawable.zodiac_capricornus;
        else if (zodiacSign == ZodiacSign.Aquarius)
            id = R.drawable.zodiac_aquarius;
        return id;
    }

    void startMoonDayRatesActivity() {
        // The moon day reaches the ratings screen through the shared context, not intent extras,
        // so it has to be set before the start.
        MoonContext.getInstance().CurrentMoonDay= moonDay;
        startActivity(new Intent(this, MoonDayRatesActivity.class));
    }

    protected void startNakshatraHelpActivity() {
        DeluxeMoonApp.playSound(1);
        startActivity(new Intent(this, NakshatraHelpActivity.class));
    }

    protected void startMansionHelpActivity() {
        DeluxeMoonApp.playSound(1);
        startActivity(new Intent(this, MansionHelpActivity.class));
    }

    @SuppressWarnings("deprecation")
    private void setClipboard(String text) {
        // Below Honeycomb only the text-only clipboard service exists. Newer versions take a
        // labelled ClipData.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("Deluxe Moon For Android", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    public String getMoonDayText() {
        StringBuilder result = new StringBuilder();
        // Forecast days are keyed 1..30, hence + 1. Each entry adds its category line and then its
        // description line, e.g. "Health\nRest more\n".
        for (DescriptionInfo info : forecast.getMoonDay(moonDay + 1).Description) {
            result.append(info.Category)
                    .append("\n")
                    .append(info.Description)
                    .append("\n");
        }
        return result.toString();
    }

    public String getMoonZodiacText() {
        StringBuilder result = new StringBuilder();
        // Forecast signs are keyed 1..12, hence + 1 on the zero-based moonZodiac.
        for (DescriptionInfo info : forecast.getZodiacSign(moonZodiac + 1).Description) {
            result.append(info.Category)
                    .append("\n")
                    .append(info.Description)
                    .append("\n");
        }
        return result.toString();
    }

    private Button sendEmailButton;

    public void sendEmail() {
        // ACTION_SENDTO with a mailto URI matches only mail handlers. The subject is fixed and the
        // body is empty.
        Intent it = new Intent(Intent.ACTION_SENDTO);
        it.putExtra(Intent.EXTRA_SUBJECT, "Deluxe Moon for Android");
        it.putExtra(Intent.EXTRA_TEXT, "");
        it.setData(Uri.parse("mailto:support@app.example"));
        // The new-task flag starts the mail app in its own task.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without a mail app there is nothing to start, and the screen stays as it is.
        try {
            this.startActivity(it);
        } catch (ActivityNotFoundException e) {
            Log.d(LOG_TAG, e.toString());
        }
    }
}
