/*
 * Shows a screen of skin preview images for the moon state on a chosen date. The user can step the
 * date one day at a time, pick a skin, share the full-size picture of that skin to Instagram, or
 * send an email. Each date change runs updateDynamicControls on the UI thread, which starts a
 * worker thread. That worker waits for the previous worker, computes MoonInfo and MoonDayInfo for
 * its own copy of the date, renders downscaled previews through InstaRenderer and posts them back
 * with runOnUiThread. The fields mi and md keep the last computed results, and shareToInstagram
 * renders from them at full size, while updatingImages blocks date navigation during a render and
 * a one-second Timer, started in onResume and cancelled in onPause, refreshes the clock text.
 */
package com.fenrebex.dmoon;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.fenrebex.dmoon.model.DeluxeMoonApp;
import com.fenrebex.dmoon.model.calc.Algo;
import com.fenrebex.dmoon.model.calc.Location;
import com.fenrebex.dmoon.model.calc.MoonCalc;
import com.fenrebex.dmoon.model.calc.MoonContext;
import com.fenrebex.dmoon.model.calc.MoonDayInfo;
import com.fenrebex.dmoon.model.calc.MoonInfo;
import com.fenrebex.dmoon.model.debug.Debugger;
import com.fenrebex.dmoon.view.InstaRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class InstaShareActivity extends AppCompatActivity {

    private static final String LOG_TAG = "ISA";

    /**
     * Written by the preview worker and read on the UI thread by the navigation listeners, hence
     * volatile; each worker clears it when it ends, including when its calculation fails.
     */
    private volatile boolean updatingImages = false;

    /** The last preview thread started. The next one waits for it, so the last date asked is shown. */
    private Thread renderThread;

    /**
     * Set true in onResume and false in onPause; the timer thread checks it before handing a clock
     * update to the UI thread.
     */
    boolean isRunning = false;

    ImageButton btnRight, btnLeft;
    private TextView textDate;
    private TextView textTime;

    Button instagram_share, instagram_email;

    /**
     * Preview image views; updateImages fills only the first four of them.
     */
    ImageView insta_skin1,insta_skin2,insta_skin3,insta_skin4,insta_skin5,
              insta_skin6,insta_skin7,insta_skin8,insta_skin9, insta_skin10;
    /**
     * Tappable containers around the previews; selectSkin gives the selected one a rounded
     * background and clears the rest.
     */
    LinearLayout layout_skin1,layout_skin2, layout_skin3, layout_skin4, layout_skin5;
    LinearLayout layout_skin6,layout_skin7, layout_skin8, layout_skin9, layout_skin10;
    ImageView menuButton1, menuButton2;

    /**
     * Last results computed by a preview worker; shareToInstagram renders from these, so a share
     * uses the date whose calculation finished most recently.
     */
    MoonInfo mi;
    MoonDayInfo md;

    /**
     * Recreated in every onResume, because a cancelled java.util.Timer cannot schedule new tasks.
     */
    private Timer myTimer;

    // Dates and time zones
    private DateFormat dateFormat = java.text.DateFormat.getDateInstance();   // Date
    private java.text.DateFormat timeFormat =
            java.text.DateFormat.getTimeInstance(java.text.DateFormat.MEDIUM); // Time
    private java.text.DateFormat timerTimeFormat =
            java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT); // Time (time is updated every second)
    private java.text.DateFormat timeFormatSun =
            java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT); // Sun time format

    private TimeZone timeZone = TimeZone.getDefault();  // System time zone
    private Calendar date = Calendar.getInstance(timeZone); // Currently selected date
    private Calendar initialDate = Calendar.getInstance(timeZone); // Starting selected date (tapping the date jumps back to it)

    //
    // Options
    private Options options;

    /**
     * Observer position rebuilt by updateOptions from MoonContext; both moon calculations read it,
     * so updateOptions has to run before the first render, as onResume does.
     */
    private Location location;

    /**
     * Skin number from 1 to 10 set by selectSkin; shareToInstagram has its own cases for 1 to 4
     * and renders skin 1 for any other value.
     */
    int selectedSkin=1;

    //
    // Constructor

    public InstaShareActivity() {

        // Built in the constructor so that setFullScreenMode can read it at the very start of
        // onCreate.
        options = new Options(this);

    }

    /**
     * Builds the screen from the date in MoonContext; the previews are first drawn by onResume,
     * which follows creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Set whether to display or hide the status bar/notification bar.
        setFullScreenMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insta_share);

        //Copy initial date from main activity date
        initialDate = (Calendar) MoonContext.getInstance().CurrentDate.clone();
        date = (Calendar) MoonContext.getInstance().CurrentDate.clone();

        setUpStdControls();

        insta_skin1 = (ImageView) findViewById(R.id.insta_skin1);
        layout_skin1 = (LinearLayout) findViewById(R.id.layout_skin1);


        // A tap only selects the skin; a long press on skins 1 to 4 also shares it straight away,
        // using the mi and md already computed.
        layout_skin1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                selectSkin(1);

            }
        });

        layout_skin1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                selectSkin(1);
                shareToInstagram();
                return true;
            }
        });


        insta_skin2 = (ImageView) findViewById(R.id.insta_skin2);
        layout_skin2 = (LinearLayout) findViewById(R.id.layout_skin2);

        layout_skin2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                selectSkin(2);

            }
        });
        
        layout_skin2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                selectSkin(2);
                shareToInstagram();
                return true;
            }
        });


        insta_skin3 = (ImageView) findViewById(R.id.insta_skin3);
        layout_skin3 = (LinearLayout) findViewById(R.id.layout_skin3);


        layout_skin3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                selectSkin(3);

            }
        });
        layout_skin3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                selectSkin(3);
                shareToInstagram();
                return true;
            }
        });



        insta_skin4 = (ImageView) findViewById(R.id.insta_skin4);
        layout_skin4 = (LinearLayout) findViewById(R.id.layout_skin4);

        layout_skin4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                selectSkin(4);


            }
        });
        layout_skin4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                selectSkin(4);
                shareToInstagram();
                return true;
            }
        });


        insta_skin5 = (ImageView) findViewById(R.id.insta_skin5);
        layout_skin5 = (LinearLayout) findViewById(R.id.layout_skin5);

        // Skins 5 to 10 get only a tap listener, with no long-press sharing.
        layout_skin5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                selectSkin(5);

            }
        });


        insta_skin6 = (ImageView) findViewById(R.id.insta_skin6);
        layout_skin6 = (LinearLayout) findViewById(R.id.layout_skin6);

        layout_skin6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                selectSkin(6);

            }
        });

        insta_skin7= (ImageView) findViewById(R.id.insta_skin7);
        layout_skin7 = (LinearLayout) findViewById(R.id.layout_skin7);

        layout_skin7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                selectSkin(7);

            }
        });



        insta_skin8= (ImageView) findViewById(R.id.insta_skin8);
        layout_skin8 = (LinearLayout) findViewById(R.id.layout_skin8);

        layout_skin8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                selectSkin(8);

            }
        });



        insta_skin9= (ImageView) findViewById(R.id.insta_skin9);
        layout_skin9 = (LinearLayout) findViewById(R.id.layout_skin9);

        layout_skin9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                selectSkin(9);

            }
        });

        insta_skin10= (ImageView) findViewById(R.id.insta_skin10);
        layout_skin10 = (LinearLayout) findViewById(R.id.layout_skin10);

        layout_skin10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                selectSkin(10);

            }
        });





        instagram_share = (Button) findViewById(R.id.instagram_share);


        // The share button renders and sends whatever skin is currently in selectedSkin.
        instagram_share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                DeluxeMoonApp.playSound(1);
                shareToInstagram();

            }
        });



        instagram_email = (Button) findViewById(R.id.instagram_email);


        try {
            instagram_email.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {

                    DeluxeMoonApp.playSound(1);
                    sendEmail();

                }
            });
        } catch (Exception exp) {
            // We don't want it to crash on this
        }

    } // onCreate

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are reapplied each time the window regains focus, not only at creation.
        if (hasFocus)
            setFullScreenMode();
    }

    @Override
    protected void onResume() {
        // Options are reloaded before rendering because updateOptions sets location and the time
        // of day that the worker started by updateDynamicControls reads.
        super.onResume();

        // Update options
        updateOptions();

        // Update
        updateDynamicControls();

        isRunning = true;

        myTimer = new Timer();
        // The first tick runs at once, then one every 1000 ms on the timer's own thread.
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                TimerMethod();
            }
        },0,1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag stops TimerMethod from posting further ticks, and cancel ends the
        // timer's schedule.
        isRunning = false;
        if (myTimer != null)
            myTimer.cancel();
    }

    //This method is called directly by the timer
    //and runs in the same thread as the timer.

    //We call the method that will work with the UI
    //through the runOnUiThread method.
    private void TimerMethod()
    {
        // Views may only be touched on the UI thread, so the tick is handed over with
        // runOnUiThread.
        if(isRunning==true) {
            //Do something on UI thread
            runOnUiThread(Timer_Tick);
        }
    }


    //This method runs in the same thread as the UI.
    //It updates a TextView with the time
    private Runnable Timer_Tick = new Runnable() {
        public void run() {



            // Any failure while setting the text is swallowed, so a late tick cannot crash the
            // activity.
            try {
                // Update time
                textTime.setText(timerTimeFormat.format(Calendar.getInstance().getTime()));
            } catch (Exception exp) {}

        }
    };


    //=============================================================================
    private void setFullScreenMode() {
        if (options.getFullScreenMode()) {
            // Applied to the window's decor view only when the full-screen option is set.
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    /**
     * Common controls that do not depend on date
     */
    private void setUpStdControls() {

        //
        // Left button
        btnLeft = (ImageButton) findViewById(R.id.imageBtnLeft);

        btnLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Navigation is ignored while previews render, from the tap that started them;
                // the worker renders its own copy of the date.
                if (!updatingImages) {
                    DeluxeMoonApp.playSound(0);
                    backButtonClicked();
                }
            }
        });

        //
        // Right button
        btnRight = (ImageButton) findViewById(R.id.imageBtnRight);

        // Same guard as the left button: taps are ignored while a render is in progress.
        btnRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (!updatingImages) {
                    DeluxeMoonApp.playSound(0);
                    forwardButtonClicked();
                }
            }
        });

        // Date display
        textDate = (TextView) findViewById(R.id.textDate);

        textDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (!updatingImages) {
                    // Jump back to the starting date
                    DeluxeMoonApp.playSound(4); // Sound only if not updating images
                    // A clone, so later steps do not move the starting date itself.
                    date = (Calendar) initialDate.clone();
                    updateDynamicControls();
                }
            }
        });


        //
        // Menu button
        menuButton1 = (ImageView) findViewById(R.id.menuButton1);
        menuButton2 = (ImageView) findViewById(R.id.menuButton2);

           // Both menu buttons leave the screen the same way the system back action does.
           menuButton1.setOnClickListener(new View.OnClickListener() {


            public void onClick(View view) {
                DeluxeMoonApp.playSound(1);
                onBackPressed();

            }
        });
        menuButton2.setOnClickListener(new View.OnClickListener() {


            public void onClick(View arg0) {
                DeluxeMoonApp.playSound(1);
                onBackPressed();

            }
        });


        // Time display
        textTime = (TextView) findViewById(R.id.TextTime);

    }

    /**
     * Navigation forward/back was clicked
     */
    void backButtonClicked() {

        prevDay();
    }
    void forwardButtonClicked() {

        nextDay();
    }

    /**
     * Increments date by one day and updates the screen
     */
    public void nextDay() {
        try {
            // Calendar.add rolls month and year, so stepping forward from the 31st of a 31-day
            // month lands on the 1st of the next month.
            date.add(Calendar.DATE, 1);
            updateDynamicControls();
        } catch (Exception e) {
            // Failures are handed to a new Debugger with this activity rather than thrown out of
            // the click listener.
            new Debugger(this, e, this);
        }
    }

    /**
     * Decrements date by one day and updates the screen
     */
    public void prevDay() {
        try {
            // Moves back one day, rolling month and year as needed, for example from the 1st of
            // March to the last day of February.
            date.add(Calendar.DATE, -1);
            updateDynamicControls();
        } catch (Exception e) {
            new Debugger(this, e, this);
        }
    }


    /**
     * Update controls that depend on current date and time
     */
    private void updateDynamicControls() {

        // Display date and time
        textDate.setText(dateFormat.format(date.getTime()));

        // Set here on the UI thread, so a tap made before the worker runs is ignored too. The
        // worker gets its own copy of the date, and renders after the one started before it.
        updatingImages = true;
        final Calendar shown = (Calendar) date.clone();
        // Read before renderThread is replaced, so the new worker joins exactly the one started
        // before it, and workers finish in the order the dates were requested.
        final Thread previous = renderThread;

        // Update images
        renderThread = new Thread(new Runnable() {
            public void run() {
                try {
                    // If it is interrupted while waiting, the worker goes on and renders anyway.
                    if (previous != null)
                        previous.join();
                } catch (InterruptedException e) {}
                updateImages(shown);

            }
        });
        renderThread.start();

    }

    /**
     * Updates the skin preview images
     * Already included into a new thread
     */
    private void updateImages(Calendar shown) {
        updatingImages = true;

        final InstaRenderer renderer;

        // Call rising/setting calculations
        try {
            // Any failure in either calculation or in building the renderer is logged and ends the
            // worker with updatingImages cleared, so navigation works again while the previews
            // already shown stay.
            mi = getMoonInfo(shown);
            md = getMoonDay(shown);
            renderer = new InstaRenderer(this);

        } catch (Exception exp) {
            Log.i(LOG_TAG, exp.toString());
            updatingImages = false;
            return;
        }

        //
        // Update SKIN1 image for Insta
        try {
            // Each skin is rendered at full size, downscaled for its preview, and posted to its
            // view on the UI thread; a failure in one skin is ignored and the next skin still
            // runs.
            final Bitmap bitmap = renderer.downscaleImage(renderer.renderSkin1( mi,  md));

            runOnUiThread(new Runnable() {
                public void run() {

                    insta_skin1.setImageBitmap(bitmap);
                }
            });
        } catch (Exception e) {}


        //
        // Update SKIN2 image for Insta
        try {
            final Bitmap bitmap = renderer.downscaleImage(renderer.renderSkin2( mi,  md));

            runOnUiThread(new Runnable() {
                public void run() {
                    insta_skin2.setImageBitmap(bitmap);
                }
            });
        } catch (Exception e) {}


        //
        // Update SKIN3 image for Insta
        try {
            final Bitmap bitmap = renderer.downscaleImage(renderer.renderSkin3( mi,  md));

            runOnUiThread(new Runnable() {
                public void run() {
                    insta_skin3.setImageBitmap(bitmap);
                }
            });
        } catch (Exception e) {}


        //
        // Update SKIN4 image for Insta
        try {
            final Bitmap bitmap = renderer.downscaleImage(renderer.renderSkin4( mi,  md));

            runOnUiThread(new Runnable() {
                public void run() {
                    insta_skin4.setImageBitmap(bitmap);
                }
            });
        } catch (Exception e) {}



        // Cleared only after all four skins have been attempted.
        updatingImages = false;
    }

    private void shareToInstagram() {
        try{
            // The image goes into a folder under the app's private files directory, under a fixed
            // name that each share overwrites; mkdir returns false when the folder already exists,
            // and that result is ignored.
            File myDir = new File(getFilesDir(),"generated_files");
            myDir.mkdir();
            File newFile = new File(myDir.getPath(),"deluxe.moon.jpg");

            // Share image for Insta
            final InstaRenderer renderer = new InstaRenderer(this);
            Bitmap bm;
            // Renders at full size from the last computed mi and md rather than reusing the
            // preview bitmaps.
            switch(selectedSkin) {
                case 1: bm = renderer.renderSkin1( mi,  md); break;
                case 2: bm = renderer.renderSkin2( mi,  md); break;
                case 3: bm = renderer.renderSkin3( mi,  md); break;
                case 4: bm = renderer.renderSkin4( mi,  md); break;
                default: bm = renderer.renderSkin1( mi,  md); break;
            }
            try {
                FileOutputStream fos  = new FileOutputStream(newFile);
                // The bitmap is written to the file
                bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                Log.d(LOG_TAG, e.toString());
            }
            // The bitmap is not needed after writing, so its pixel memory is released at once.
            bm.recycle();

            // Share to Instagram
            Uri bitmapUri = FileProvider.getUriForFile(
                    this,
                    "com.fenrebex.dmoon.fileprovider",
                    newFile);

            // FileProvider turns the private file into a content URI; the authority string has to
            // match a provider declared for this app, or getUriForFile throws and the outer catch
            // logs it.
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM,bitmapUri);
            // Limiting the intent to that package means no chooser appears; when that app is
            // absent, startActivity throws ActivityNotFoundException, which the outer catch only
            // logs.
            shareIntent.setPackage("com.instagram.android");
            // Lets the receiving app read the content URI without any file permission of its own.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(shareIntent);


        } catch (Exception e) {
            Log.d(LOG_TAG, e.toString());
        }
    }



    private void selectSkin(int i) {

        // Clearing first leaves exactly one highlighted container for values 1 to 10; any other
        // value clears them all and is still stored in selectedSkin.
        unSeselectAllSkins();
        selectedSkin = i;
        switch(i) {
            case 1:     layout_skin1.setBackground(getDrawable(R.drawable.rounded_rect_50)); break;
            case 2:     layout_skin2.setBackground(getDrawable(R.drawable.rounded_rect_50)); break;
            case 3:     layout_skin3.setBackground(getDrawable(R.drawable.rounded_rect_50)); break;
            case 4:     layout_skin4.setBackground(getDrawable(R.drawable.rounded_rect_50)); break;
            case 5:     layout_skin5.setBackground(getDrawable(R.drawable.rounded_rect_50)); break;
            case 6:     layout_skin6.setBackground(getDrawable(R.drawable.rounded_rect_50)); break;
            case 7:     layout_skin7.setBackground(getDrawable(R.drawable.rounded_rect_50)); break;
            case 8:     layout_skin8.setBackground(getDrawable(R.drawable.rounded_rect_50)); break;
            case 9:     layout_skin9.setBackground(getDrawable(R.drawable.rounded_rect_50)); break;
            case 10:     layout_skin10.setBackground(getDrawable(R.drawable.rounded_rect_50)); break;
        }

    }

    private void unSeselectAllSkins() {
        layout_skin1.setBackground(null);
        layout_skin2.setBackground(null);
        layout_skin3.setBackground(null);
        layout_skin4.setBackground(null);
        layout_skin5.setBackground(null);
        layout_skin6.setBackground(null);
        layout_skin7.setBackground(null);
        layout_skin8.setBackground(null);
        layout_skin9.setBackground(null);
        layout_skin10.setBackground(null);
    }



    /**
     * Updates location and other calculation options
     */
    public void updateOptions() {
        // A fresh Location copied from MoonContext, so later changes there reach this screen only
        // when updateOptions runs again.
        location = new Location(MoonContext.getInstance().Location.getLatitude(), MoonContext.getInstance().Location.getLongitude());
        // Only the day of initialDate is replaced here; date keeps its day, so a date the user
        // stepped to survives a pause, while both get the same time of day below.
        if (options.isDateSelectionCustom()) {
            Calendar customDate = options.getCustomDate();
            initialDate.set(Calendar.YEAR, customDate.get(Calendar.YEAR));
            initialDate.set(Calendar.MONTH, customDate.get(Calendar.MONTH));
            initialDate.set(Calendar.DAY_OF_MONTH, customDate.get(Calendar.DAY_OF_MONTH));
        } else {
            Calendar today = (Calendar) MoonContext.getInstance().CurrentDate.clone();
            initialDate.set(Calendar.YEAR, today.get(Calendar.YEAR));
            initialDate.set(Calendar.MONTH, today.get(Calendar.MONTH));
            initialDate.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));
        }

        if (options.isTimeSelectionCustom()) {
            Calendar customTime = options.getCustomTime();
            initialDate.set(Calendar.HOUR_OF_DAY, customTime.get(Calendar.HOUR_OF_DAY));
            initialDate.set(Calendar.MINUTE, customTime.get(Calendar.MINUTE));
            initialDate.set(Calendar.SECOND, customTime.get(Calendar.SECOND));

            // Set current time as well!
            date.set(Calendar.HOUR_OF_DAY, customTime.get(Calendar.HOUR_OF_DAY));
            date.set(Calendar.MINUTE, customTime.get(Calendar.MINUTE));
            date.set(Calendar.SECOND, customTime.get(Calendar.SECOND));
        } else {
            // The current time is read once, so hour, minute and second come from the same instant
            // for both calendars.
            Calendar now = Calendar.getInstance(timeZone);
            initialDate.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
            initialDate.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
            initialDate.set(Calendar.SECOND, now.get(Calendar.SECOND));

            // Set current time as well!
            date.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
            date.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
            date.set(Calendar.SECOND, now.get(Calendar.SECOND));
        }

        // Sun time format
        timeFormatSun = options.getTimeFormat();

    }

    /**
     * Use calculation options to get basic moon info calculated from
     * the given date
     * @param calendar Date to use
     * @return Moon information calculated from the given date and location
     */
    private MoonInfo getMoonInfo(Calendar calendar) {

        // MoonCalc gives the base values plus rise, set and azimuth for location; Algo then
        // recomputes phase, age, visibility, zodiac and the moon's latitude and longitude using
        // the zodiac options, overwriting the MoonCalc values.
        MoonCalc moon = new MoonCalc();
        Algo algo = new Algo();

        MoonInfo moonInfo = moon.basicCalc(calendar);
        // The offset is passed in hours, for example -18000000 ms becomes -5.0.
        moon.advancedCalc(moonInfo, location, getUtcOffset(calendar)/1000.0/60.0/60.0);   // Updates raising/setting/azimuth etc.

        // If Algo fails, values already copied stay, and the rest keep what MoonCalc computed.
        try {
            algo.setUseTropicalZodiac(options.isUseTropicalZodiac());
            algo.setSiderealSystem(options.getSiderealZodiacSystem());
            // Algo is seeded with the MoonCalc phase, age and visibility before newPhase and
            // phasehunt run.
            algo.setPhase2(moonInfo.getPhase());
            algo.setAge2(moonInfo.getAge());
            algo.setVisible2(moonInfo.getVisible());
            algo.newPhase(calendar, getUtcOffset(calendar)/1000.0/60.0/60.0);
            algo.phasehunt(calendar, getUtcOffset(calendar)/1000.0/60.0/60.0);

            moonInfo.setPhase(algo.getPhase2());
            moonInfo.setAge(algo.getAge2());
            moonInfo.setAge3(algo.getAge3(calendar));
            moonInfo.setAge3(algo.getAge3(calendar));
            moonInfo.setVisible(algo.getVisible2());
            moonInfo.setZodiac(algo.getZodiac2());
            moonInfo.setLatitude(algo.getLA());
            moonInfo.setLongitude(algo.getLO());
        } catch (Exception exp) {
            // This shouldn't happen
        }

        return moonInfo;



    }

    /**
     * Use calculation options to get basic moon day information calculated from
     * the given date: Month day number, transition times, zodiac
     * @param calendar Date to use
     * @return Moon information calculated from the given date and location
     */
    private MoonDayInfo getMoonDay(Calendar calendar) {

        // Taken from the given date, for example 5.5 for an offset of 19800000 ms.
        double offsetTimezone = getUtcOffset(calendar)/1000.0/60.0/60.0;

        MoonCalc moon = new MoonCalc();
        Algo algo = new Algo();
        // This local md shadows the field; the worker assigns the returned value to the field.
        MoonDayInfo md = new MoonDayInfo();

        // Algo works on a clone, so the caller's date cannot be changed through it.
        Calendar algoDate = (Calendar) calendar.clone();

        //Get phase object
        algo.setUseTropicalZodiac(options.isUseTropicalZodiac());
        algo.setSiderealSystem(options.getSiderealZodiacSystem());
        algo.newPhase(algoDate, offsetTimezone);
        algo.phasehunt(algoDate, offsetTimezone);

        //Get dates of new moon transitions
        Calendar d1 = algo.getNewMoon1Date();
        // d1 and d2 are the new moons Algo found around the date; d1 is first used as it is and
        // then advanced in place by the day walk below.
        Calendar d2 = algo.getNewMoon2Date();

        // cals collects moon-day start instants in time order: the new moon d1, each moonrise
        // after it, and d2 placed ahead of moonrises that fall after it.
        ArrayList<Calendar> cals = new ArrayList<Calendar>();

        //Time info for new moon 1
        MoonInfo mm = moon.basicCalc(d1);
        moon.advancedCalc(mm, this.location, offsetTimezone);

        md.ZodiacSign = algo.getZodiac2();
        md.Age = algo.getAge2();

        // TODO This can be done with .ordinal?

        switch (algo.getZodiac2()) {
            // Aries maps to 1 and Pisces to 12; a value not listed leaves md.Zodiac as it was.
            case Pisces:     md.Zodiac = 12; break;
            case Aries:      md.Zodiac = 1; break;
            case Taurus:     md.Zodiac = 2; break;
            case Gemini:     md.Zodiac = 3; break;
            case Cancer:     md.Zodiac = 4; break;
            case Leo:        md.Zodiac = 5; break;
            case Virgo:      md.Zodiac = 6; break;
            case Libra:      md.Zodiac = 7; break;
            case Scorpio:    md.Zodiac = 8; break;
            case Sagittarius:md.Zodiac = 9; break;
            case Capricorn:  md.Zodiac = 10; break;
            case Aquarius:   md.Zodiac = 11; break;
        }

        // If that day's moonrise comes after the new moon, day 1 runs from the new moon to that
        // moonrise; otherwise only the new moon is added and the walk supplies the next moonrise.
        if (d1.getTimeInMillis() < mm.getMoonrise().getTimeStamp().getTimeInMillis()) {
            cals.add((Calendar) d1.clone());
            cals.add((Calendar) mm.getMoonrise().getTimeStamp().clone());
        } else {
            cals.add((Calendar) d1.clone());
        }


        //Walk day by day...
        do {
            //Calc moonrise
            d1.add(Calendar.DATE, 1);

            // Each step recomputes moonrise for the next calendar day; a day on which the moon
            // does not rise adds nothing.
            mm = moon.basicCalc(d1);
            moon.advancedCalc(mm, this.location, offsetTimezone);

            if (mm.getMoonrise().getSet()) {

                //Moonrise present. Check if it is next month
                if (mm.getMoonrise().getTimeStamp().getTimeInMillis()>d2.getTimeInMillis()) {
                    // A moonrise later than d2 belongs to the next lunar month, so d2 is added
                    // ahead of it to close this one.
                    cals.add((Calendar) d2.clone());
                }

                cals.add((Calendar) mm.getMoonrise().getTimeStamp().clone());
            }

        } while (d1.getTimeInMillis() < d2.getTimeInMillis());



        //Now check where we are
        md.Starts = (Calendar) cals.get(0).clone();
        // Defaults for a date before cals[0]: the first entry and the next one, with Number left
        // at the MoonDayInfo default; this needs at least two entries, or get throws and
        // updateImages logs the failure.
        md.Ends = (Calendar) cals.get(1).clone();

        // The last entry not after the date wins, since later matches overwrite earlier ones; for
        // example, with cals holding the new moon, rise A and rise B, and the date between A and
        // B, i = 0 and i = 1 match, so Number is 2, Starts is A and Ends is B.
        for (int i = 0; i < cals.size(); i++) {
            if (calendar.getTimeInMillis() >= cals.get(i).getTimeInMillis()) {

                md.Number = i+1;

                md.Starts = (Calendar) cals.get(i).clone();

                // A date past the last entry ends at d2, the next new moon.
                if (i==cals.size()-1) {
                    //We are at the end of the list: use d2
                    md.Ends = (Calendar) d2.clone();
                }else {
                    md.Ends = (Calendar) cals.get(i+1).clone();
                }

            }
        }

        return md;
    }

    // Gets the time zone offset at the given date; the preview worker passes its own copy
    private int getUtcOffset(Calendar at) {
        // Uses the offset at that instant, so daylight saving follows the chosen date. A
        // custom offset overrides this.
        return options.isOffsetSelectionCustom() ?
                options.getCustomOffset().getMilliseconds() : timeZone.getOffset(at.getTimeInMillis());
    }
    /**
     * The raw offset ignores daylight saving, so in a zone one hour ahead in winter and two hours
     * ahead in summer it returns 3600000 in both seasons.
     */
    private int getGmtOffset() {
        return options.isOffsetSelectionCustom() ?
                options.getCustomOffset().getMilliseconds() : timeZone.getRawOffset();
    }

    /**
     * Formats the offset at the current date as a sign, hours and minutes; for -12600000 ms that
     * gives 12600 s, 210 min and 3 h with 30 min left, so -03:30.
     */
    private String getTimeZoneOffsetString() {
        int offset = getUtcOffset(date);
        int seconds = Math.abs(offset)/1000;
        int minutes = seconds / 60;
        int hours = minutes / 60;
        java.text.NumberFormat format = new java.text.DecimalFormat("00");
        return (offset < 0 ? "-" : "+") + format.format(hours) + ":" + format.format(minutes - hours * 60);
    }
    /**
     * Same formatting, but for the raw offset, so it shows the zone's standard offset whatever the
     * date.
     */
    private String getTimeZoneGmtString() {
        int offset = getGmtOffset();
        int seconds = Math.abs(offset)/1000;
        int minutes = seconds / 60;
        int hours = minutes / 60;
        java.text.NumberFormat format = new java.text.DecimalFormat("00");
        return (offset < 0 ? "-" : "+") + format.format(hours) + ":" + format.format(minutes - hours * 60);
    }


    public void sendEmail(){
        // SENDTO with a mailto URI only matches apps that handle email addresses.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Deluxe Moon for Android: Instagram Theme Request");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.setData(Uri.parse("mailto:support@app-support.example"));
        // NEW_TASK lets the mail app start in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without a mail app there is nothing to start, and the screen stays as it is.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d(LOG_TAG, e.toString());
        }
    }


} // class
