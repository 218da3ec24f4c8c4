/*
 * Shows one month of nightly Moon brightness as a scrollable table: one row per night, from the
 * day before the 1st of the browsed month through the 1st of the next month, with fifteen hourly
 * columns. onResume reloads the options and calls updateDynamicControls. That method resets the
 * table on the main thread and starts a worker thread, which works out each row's weekday and day
 * labels, a phase icon when a phase date falls on that day, and the hourly brightness values for
 * the BrightnessMapControl. The worker then posts one block to the main thread that fills the
 * views, marks the row matching initialDate and hides the progress bar. The back and forward
 * buttons and the trackball move date by a month and run the same path again, and the worker field
 * lets only the newest run reach the screen.
 */
package com.fenrebex.dmoon;

import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenrebex.dmoon.view.BrightnessMapControl;
import com.fenrebex.dmoon.view.ObservableHorizontalScrollView;
import com.fenrebex.dmoon.view.ObservableScrollView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import com.fenrebex.dmoon.model.calc.*;

/**
 * Keeps the browsed month in date and the day to highlight in initialDate, both in the default
 * time zone. Every assignment to them here runs on the main thread, while the worker only reads
 * them.
 */
public class BrightnessActivity extends Activity 
{

	private static final String LOG_TAG = "dmoon.BrightnessActivity";

	
    
    /**
     * Draws the brightness grid. The worker fills it cell by cell through setBrightness(row, hour,
     * value), and the scroll listeners set in onCreate keep it lined up with the two scroll views.
     */
    private BrightnessMapControl brightnessMap;

    private TextView textDate;
    private TextView timeText;
    private ImageButton buttonBack;
    private ImageButton buttonDownBack;
    private ImageButton buttonForward;
	/**
	 * Wraps the progress bar. Each recalculation shows it, and it is hidden only by the posted
	 * block of the worker that is still current.
	 */
	AbsoluteLayout progressBarLaoyut;
    ProgressBar progressBar1;
    /**
     * These four rows are hidden at the start of each recalculation and shown again only when the
     * month needs that many rows.
     */
    private AbsoluteLayout tableRow29;
    private AbsoluteLayout tableRow30;
    private AbsoluteLayout tableRow31;
    private AbsoluteLayout tableRow32;
    /**
     * Headers of the hour columns. updateDynamicControls labels them 18, 21, 0, 3 and 6 o'clock in
     * the time format taken from the options.
     */
    TextView timeLabel1;
    TextView timeLabel2;
    TextView timeLabel3;
    TextView timeLabel4;
    TextView timeLabel5;

    /**
     * scrollView1 moves the table up and down, and scrollView2 moves the hour headers sideways.
     * The map follows both and can drive them in turn.
     */
    private ObservableScrollView scrollView1;
    private ObservableHorizontalScrollView scrollView2;

    /**
     * Day-level calculators shared with the worker: it writes mi and calls mc and algo. Because of
     * this, updateDynamicControls waits for the previous worker before it starts a new one.
     */
    private MoonInfo mi;
    private MoonCalc mc;
	
	private Algo algo;
	/**
	 * Recreated by each worker and seeded on the 25th and the 1st of the browsed month. Their
	 * phase dates decide which rows get a phase icon.
	 */
	private Algo day25Algo;
	private Algo day1Algo;

	
	private Handler mHandler = new Handler();
	/** The worker filling the table. A newer one replaces it, and the older stops at its next day. */
	private volatile Thread worker;
	
    /**
     * Observer position used by every calculation. It is rebuilt from MoonContext in onCreate and
     * again in updateOptions on each resume.
     */
    private Location location; 
    private DateFormat dateFormat = DateFormat.getDateInstance();
    private DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
    private DateFormat timerTimeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
    private DateFormat timeFormatSun = DateFormat.getTimeInstance(DateFormat.SHORT);
    
    
    /**
     * The default zone gives the displayed dates and also the automatic UTC offset in
     * getUtcOffset.
     */
    private TimeZone timeZone = TimeZone.getDefault();
    private Calendar date = Calendar.getInstance(timeZone);
    private Calendar initialDate = Calendar.getInstance(timeZone);
    
    /**
     * Source of the user's choices: custom date, time, offset, time format and zodiac mode. They
     * are read again on every resume and by every worker.
     */
    private Options options = new Options(this);

    /**
     * 33 slots, one per possible row. The longest table is the day before the 1st, 31 days and the
     * next 1st, which makes 33 rows numbered 0 to 32.
     */
    TextView[] textDays = new TextView[33];
    ImageView[] imageDays = new ImageView[33];
    TextView[] textDates = new TextView[33];
    ImageView[] imagePhases = new ImageView[33];

    
	/**
	 * Written by the worker and read by its posted block on the main thread. days is the number of
	 * rows filled, and currentDay is the row of initialDate, or -1 when that day is not shown.
	 */
	int days = 0;
	int currentDay = 0;
    /**
     * Per-row results the worker leaves for the posted block. In imageIDs, -1 means no phase icon
     * for that row.
     */
    String[] dayNames = new String[33];
    String[] dateNames = new String[33];
    int[] imageIDs = new int[33];
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
    	// Both layouts must define every id looked up below, because most lookups here are used
    	// without a null check.
    	if(MoonContext.getInstance().Mode720p)
		        	setContentView(R.layout.brightness_layout_720);
		else	setContentView(R.layout.brightness_layout);
        	// Runs after setContentView, because it looks up a view of the loaded layout.
        	updateActivityLayout();

        mi = new MoonInfo();
        mc = new MoonCalc();
    	algo = new Algo();

		location = new Location(MoonContext.getInstance().Location.getLatitude(),MoonContext.getInstance().Location.getLongitude()); 
		// A clone, so that moving between months later does not change the shared date in
		// MoonContext.
		date = (Calendar) MoonContext.getInstance().CurrentDate.clone();
		
		// The lookups below fill the view arrays so that row i of the table maps to index i of
		// each array.
		progressBarLaoyut = (AbsoluteLayout) findViewById(R.id.ProgressLayout);
        progressBar1 = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
        
        buttonBack = (ImageButton) findViewById(R.id.CalendarImageButton01);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) 
            {
            	backButtonClicked();
            }
        });
        buttonForward = (ImageButton) findViewById(R.id.CalendarImageButton02);
        buttonForward.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) 
            {
                forwardButtonClicked();
            }
        });
        textDate = (TextView) findViewById(R.id.TextCalendarMonth);
        textDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) 
            {
            	// Tapping the month title goes back to the month of initialDate. It clones the
            	// calendar so later month steps leave initialDate as it is.
            	date = (Calendar) initialDate.clone();
            	updateDynamicControls();
            }
        });
        
        buttonDownBack = (ImageButton) findViewById(R.id.CalendarLeftButton);        
        // findViewById returns null when the loaded layout has no such view, so this listener is
        // attached only when the button exists.
        if (buttonDownBack != null)
	        buttonDownBack.setOnClickListener(new View.OnClickListener() 
	        {
	           public void onClick(View v) 
	           {
	                finish();
	           } 
	        });
        
        // Rows 29 to 32 are the optional tail of the table. updateDynamicControls hides them and
        // the posted block shows the ones it fills.
        tableRow29 = (AbsoluteLayout) findViewById(R.id.Layout29);
        tableRow30 = (AbsoluteLayout) findViewById(R.id.Layout30);
        tableRow31 = (AbsoluteLayout) findViewById(R.id.Layout31);
        tableRow32 = (AbsoluteLayout) findViewById(R.id.Layout32);
        
        timeLabel1 = (TextView) findViewById(R.id.TimeLabel1);
        timeLabel2 = (TextView) findViewById(R.id.TimeLabel2);
        timeLabel3 = (TextView) findViewById(R.id.TimeLabel3);
        timeLabel4 = (TextView) findViewById(R.id.TimeLabel4);
        timeLabel5 = (TextView) findViewById(R.id.TimeLabel5);
        
        textDays[0] = (TextView) findViewById(R.id.TextDay0);
        imageDays[0] = (ImageView) findViewById(R.id.ImageDay0);
        textDates[0] = (TextView) findViewById(R.id.TextDate0);        
        textDays[1] = (TextView) findViewById(R.id.TextDay1);
        imageDays[1] = (ImageView) findViewById(R.id.ImageDay1);
        textDates[1] = (TextView) findViewById(R.id.TextDate1);
        textDays[2] = (TextView) findViewById(R.id.TextDay2);
        imageDays[2] = (ImageView) findViewById(R.id.ImageDay2);
        textDates[2] = (TextView) findViewById(R.id.TextDate2);
        textDays[3] = (TextView) findViewById(R.id.TextDay3);
        imageDays[3] = (ImageView) findViewById(R.id.ImageDay3);
        textDates[3] = (TextView) findViewById(R.id.TextDate3);
        textDays[4] = (TextView) findViewById(R.id.TextDay4);
        imageDays[4] = (ImageView) findViewById(R.id.ImageDay4);
        textDates[4] = (TextView) findViewById(R.id.TextDate4);
        textDays[5] = (TextView) findViewById(R.id.TextDay5);
        imageDays[5] = (ImageView) findViewById(R.id.ImageDay5);
        textDates[5] = (TextView) findViewById(R.id.TextDate5);
        textDays[6] = (TextView) findViewById(R.id.TextDay6);
        imageDays[6] = (ImageView) findViewById(R.id.ImageDay6);
        textDates[6] = (TextView) findViewById(R.id.TextDate6);
        textDays[7] = (TextView) findViewById(R.id.TextDay7);
        imageDays[7] = (ImageView) findViewById(R.id.ImageDay7);
        textDates[7] = (TextView) findViewById(R.id.TextDate7);
        textDays[8] = (TextView) findViewById(R.id.TextDay8);
        imageDays[8] = (ImageView) findViewById(R.id.ImageDay8);
        textDates[8] = (TextView) findViewById(R.id.TextDate8);
        textDays[9] = (TextView) findViewById(R.id.TextDay9);
        imageDays[9] = (ImageView) findViewById(R.id.ImageDay9);
        textDates[9] = (TextView) findViewById(R.id.TextDate9);
        textDays[10] = (TextView) findViewById(R.id.TextDay10);
        imageDays[10] = (ImageView) findViewById(R.id.ImageDay10);
        textDates[10] = (TextView) findViewById(R.id.TextDate10);
        textDays[11] = (TextView) findViewById(R.id.TextDay11);
        imageDays[11] = (ImageView) findViewById(R.id.ImageDay11);
        textDates[11] = (TextView) findViewById(R.id.TextDate11);
        textDays[12] = (TextView) findViewById(R.id.TextDay12);
        imageDays[12] = (ImageView) findViewById(R.id.ImageDay12);
        textDates[12] = (TextView) findViewById(R.id.TextDate12);
        textDays[13] = (TextView) findViewById(R.id.TextDay13);
        imageDays[13] = (ImageView) findViewById(R.id.ImageDay13);
        textDates[13] = (TextView) findViewById(R.id.TextDate13);
        textDays[14] = (TextView) findViewById(R.id.TextDay14);
        imageDays[14] = (ImageView) findViewById(R.id.ImageDay14);
        textDates[14] = (TextView) findViewById(R.id.TextDate14);
        textDays[15] = (TextView) findViewById(R.id.TextDay15);
        imageDays[15] = (ImageView) findViewById(R.id.ImageDay15);
        textDates[15] = (TextView) findViewById(R.id.TextDate15);      
        textDays[16] = (TextView) findViewById(R.id.TextDay16);
        imageDays[16] = (ImageView) findViewById(R.id.ImageDay16);
        textDates[16] = (TextView) findViewById(R.id.TextDate16);        
        textDays[17] = (TextView) findViewById(R.id.TextDay17);
        imageDays[17] = (ImageView) findViewById(R.id.ImageDay17);
        textDates[17] = (TextView) findViewById(R.id.TextDate17);
        textDays[18] = (TextView) findViewById(R.id.TextDay18);
        imageDays[18] = (ImageView) findViewById(R.id.ImageDay18);
        textDates[18] = (TextView) findViewById(R.id.TextDate18);
        textDays[19] = (TextView) findViewById(R.id.TextDay19);
        imageDays[19] = (ImageView) findViewById(R.id.ImageDay19);
        textDates[19] = (TextView) findViewById(R.id.TextDate19);
        textDays[20] = (TextView) findViewById(R.id.TextDay20);
        imageDays[20] = (ImageView) findViewById(R.id.ImageDay20);
        textDates[20] = (TextView) findViewById(R.id.TextDate20);
        textDays[21] = (TextView) findViewById(R.id.TextDay21);
        imageDays[21] = (ImageView) findViewById(R.id.ImageDay21);
        textDates[21] = (TextView) findViewById(R.id.TextDate21);
        textDays[22] = (TextView) findViewById(R.id.TextDay22);
        imageDays[22] = (ImageView) findViewById(R.id.ImageDay22);
        textDates[22] = (TextView) findViewById(R.id.TextDate22);
        textDays[23] = (TextView) findViewById(R.id.TextDay23);
        imageDays[23] = (ImageView) findViewById(R.id.ImageDay23);
        textDates[23] = (TextView) findViewById(R.id.TextDate23);   
        textDays[24] = (TextView) findViewById(R.id.TextDay24);
        imageDays[24] = (ImageView) findViewById(R.id.ImageDay24);
        textDates[24] = (TextView) findViewById(R.id.TextDate24);
        textDays[25] = (TextView) findViewById(R.id.TextDay25);
        imageDays[25] = (ImageView) findViewById(R.id.ImageDay25);
        textDates[25] = (TextView) findViewById(R.id.TextDate25);
        textDays[26] = (TextView) findViewById(R.id.TextDay26);
        imageDays[26] = (ImageView) findViewById(R.id.ImageDay26);
        textDates[26] = (TextView) findViewById(R.id.TextDate26);
        textDays[27] = (TextView) findViewById(R.id.TextDay27);
        imageDays[27] = (ImageView) findViewById(R.id.ImageDay27);
        textDates[27] = (TextView) findViewById(R.id.TextDate27);
        textDays[28] = (TextView) findViewById(R.id.TextDay28);
        imageDays[28] = (ImageView) findViewById(R.id.ImageDay28);
        textDates[28] = (TextView) findViewById(R.id.TextDate28);
        textDays[29] = (TextView) findViewById(R.id.TextDay29);
        imageDays[29] = (ImageView) findViewById(R.id.ImageDay29);
        textDates[29] = (TextView) findViewById(R.id.TextDate29);
        textDays[30] = (TextView) findViewById(R.id.TextDay30);
        imageDays[30] = (ImageView) findViewById(R.id.ImageDay30);
        textDates[30] = (TextView) findViewById(R.id.TextDate30);
        textDays[31] = (TextView) findViewById(R.id.TextDay31);
        imageDays[31] = (ImageView) findViewById(R.id.ImageDay31);
        textDates[31] = (TextView) findViewById(R.id.TextDate31);
        textDays[32] = (TextView) findViewById(R.id.TextDay32);
        imageDays[32] = (ImageView) findViewById(R.id.ImageDay32);
        textDates[32] = (TextView) findViewById(R.id.TextDate32);
        
        // Only 32 phase icons exist, indexes 0 to 31. Row 32 has none, which is why the worker and
        // the posted block both check i < 32.
        imagePhases[0] = (ImageView) findViewById(R.id.PhaseImage0);
        imagePhases[1] = (ImageView) findViewById(R.id.PhaseImage1);
        imagePhases[2] = (ImageView) findViewById(R.id.PhaseImage2);
        imagePhases[3] = (ImageView) findViewById(R.id.PhaseImage3);
        imagePhases[4] = (ImageView) findViewById(R.id.PhaseImage4);
        imagePhases[5] = (ImageView) findViewById(R.id.PhaseImage5);
        imagePhases[6] = (ImageView) findViewById(R.id.PhaseImage6);
        imagePhases[7] = (ImageView) findViewById(R.id.PhaseImage7);
        imagePhases[8] = (ImageView) findViewById(R.id.PhaseImage8);
        imagePhases[9] = (ImageView) findViewById(R.id.PhaseImage9);
        imagePhases[10] = (ImageView) findViewById(R.id.PhaseImage10);
        imagePhases[11] = (ImageView) findViewById(R.id.PhaseImage11);
        imagePhases[12] = (ImageView) findViewById(R.id.PhaseImage12);
        imagePhases[13] = (ImageView) findViewById(R.id.PhaseImage13);
        imagePhases[14] = (ImageView) findViewById(R.id.PhaseImage14);
        imagePhases[15] = (ImageView) findViewById(R.id.PhaseImage15);
        imagePhases[16] = (ImageView) findViewById(R.id.PhaseImage16);
        imagePhases[17] = (ImageView) findViewById(R.id.PhaseImage17);
        imagePhases[18] = (ImageView) findViewById(R.id.PhaseImage18);
        imagePhases[19] = (ImageView) findViewById(R.id.PhaseImage19);
        imagePhases[20] = (ImageView) findViewById(R.id.PhaseImage20);
        imagePhases[21] = (ImageView) findViewById(R.id.PhaseImage21);
        imagePhases[22] = (ImageView) findViewById(R.id.PhaseImage22);
        imagePhases[23] = (ImageView) findViewById(R.id.PhaseImage23);
        imagePhases[24] = (ImageView) findViewById(R.id.PhaseImage24);
        imagePhases[25] = (ImageView) findViewById(R.id.PhaseImage25);
        imagePhases[26] = (ImageView) findViewById(R.id.PhaseImage26);
        imagePhases[27] = (ImageView) findViewById(R.id.PhaseImage27);
        imagePhases[28] = (ImageView) findViewById(R.id.PhaseImage28);
        imagePhases[29] = (ImageView) findViewById(R.id.PhaseImage29);
        imagePhases[30] = (ImageView) findViewById(R.id.PhaseImage30);
        imagePhases[31] = (ImageView) findViewById(R.id.PhaseImage31);
        
        // DAILY TABLE
        this.scrollView1 = (ObservableScrollView) findViewById(R.id.ScrollView01);
        // Scroll bars are hidden on both views because the map and the scroll views scroll
        // together.
        this.scrollView1.setVerticalScrollBarEnabled(false);
        this.scrollView1.setHorizontalScrollBarEnabled(false);

        this.scrollView2 = (ObservableHorizontalScrollView) findViewById(R.id.ScrollView02);
        this.scrollView2.setVerticalScrollBarEnabled(false);
        this.scrollView2.setHorizontalScrollBarEnabled(false);
        
        this.scrollView2.post(new Runnable() {
             
            @Override
            public void run() {
            	// Centres the five hour labels in the view. For example, labels 100 px wide in a
            	// 320 px view give (500 - 320) / 2 = 90 px.
            	scrollView2.scrollTo( (timeLabel1.getWidth()*5 - scrollView2.getWidth())/2, 0 );
            	brightnessMap.scrollToX( (timeLabel1.getWidth()*5 - scrollView2.getWidth())/2 );
            }
        }); 
          
        this.brightnessMap = (BrightnessMapControl) findViewById(R.id.BrightnrssMap);
        // Only an initial highlight: updateDynamicControls clears it to -1 on resume and sets it
        // again when the results arrive.
        this.brightnessMap.setActiveDay(5);
        
        
        // Vertical table scrolling moves the map too. The map's fixYScroll gives back the position
        // it accepts; if that differs from y, the table is moved there, and this listener runs
        // once more with that value.
        scrollView1.setScrollViewListener(new ScrollViewListener() {
        	
        	@Override
        	public void onScrollChanged(ScrollView sw, int x, int y, int oldx, int oldy) {
        		
        		int yPos = brightnessMap.fixYScroll(y);
        		brightnessMap.scrollToY(y);
        		if(yPos != y)
        			scrollView1.scrollTo(0, yPos);
        	}	
			
        });
        
        // Horizontal scrolling of the hour headers moves the map by the same x.
        scrollView2.setScrollViewListener(new HorizontalScrollViewListener() {
        	
			@Override
			public void onScrollChanged(HorizontalScrollView sw, int x, int y, int oldx, int oldy) {
				brightnessMap.scrollToX(x);
			}	
        	
        });
        
        // Scrolling the map itself moves both views. Their own listeners then pass the same
        // positions back to the map.
        brightnessMap.setScrollViewListener(new ScrollViewListener() {
        	
        	@Override
        	public void onScrollChanged(ScrollView sw, int x, int y, int oldx, int oldy) {
        		scrollView1.scrollTo(0, y);
        		scrollView2.scrollTo(x, 0);        				
        	}        	
			
        });

    }// OnCREATE

    
    @Override
	protected void onStart() 
    {
		super.onStart();
		// Map resources are loaded in onStart and released in onStop, so they are held only while
		// the activity is visible.
		brightnessMap.loadResources();
	}

    @Override
	protected void onStop()
	{
		super.onStop();
		brightnessMap.unloadResources();
	}

	@Override
    protected void onResume() {
    	super.onResume();

    	// updateOptions must come first: it sets initialDate and the time format that the
    	// recalculation uses.
    	updateOptions();
    	updateDynamicControls();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();	    	
    }
    
    /**
     * Updates all dynamic controls like time, etc based on the selected date/time
     */
    private void updateDynamicControls()
    {
    	// The previous worker stops at its next day, and is waited for, so that no two workers
    	// share the calculators, the result arrays and the browsed date.
    	Thread previous = worker;
    	// Clearing worker first makes the previous worker's loop check fail at its next day and
    	// makes any block it has posted return at once. The join then waits on the main thread
    	// until that worker has finished its current step.
    	worker = null;
    	try
    	{
    		if(previous != null)
    			previous.join();
    	}
    	catch(InterruptedException e)
    	{
    	}
    	
    	// Shown before the worker starts. Only the posted block of the newest worker hides it.
    	showProgressBar();
    	
    	try
    	{
    		// DATE/TIME
    		DateFormat df = new SimpleDateFormat("MMM, yyyy");
    		// The title shows the browsed month as an abbreviated month name and a four-digit
    		// year.
    		textDate.setText( df.format(date.getTime()) );
    		
    		// Clears the highlight, and currentDay with it, until the new results are ready.
    		brightnessMap.setActiveDay(-1);
    		currentDay = -1;

    		// Only the formatted hour matters here, so the labels follow timeFormatSun, which
    		// updateOptions replaces on each resume.
    		Calendar hours = Calendar.getInstance(); 
    		hours.set(Calendar.SECOND, 0);
    		hours.set(Calendar.MINUTE, 0);
    		hours.set(Calendar.HOUR_OF_DAY, 18);
    		timeLabel1.setText( timeFormatSun.format(hours.getTime()) );
    		
    		hours.set(Calendar.HOUR_OF_DAY, 21);
    		timeLabel2.setText( timeFormatSun.format(hours.getTime()) );
    		
    		hours.set(Calendar.HOUR_OF_DAY, 0);
    		timeLabel3.setText( timeFormatSun.format(hours.getTime()) );
    		
    		hours.set(Calendar.HOUR_OF_DAY, 3);
    		timeLabel4.setText( timeFormatSun.format(hours.getTime()) );
    		
    		hours.set(Calendar.HOUR_OF_DAY, 6);
    		timeLabel5.setText( timeFormatSun.format(hours.getTime()) );
    		
    		// The table is reset to its shortest form. The posted block reveals the extra rows
    		// this month needs.
    		tableRow29.setVisibility(View.INVISIBLE);
    		tableRow30.setVisibility(View.INVISIBLE);
    		tableRow31.setVisibility(View.INVISIBLE);
    		tableRow32.setVisibility(View.INVISIBLE);
    		
    		// Each icon has its own try, so a failure on one index is logged and the others are
    		// still reset.
    		for(int i = 0; i < 32; i++)
    		{
	    		try
	    		{
	    			imagePhases[i].setVisibility( View.INVISIBLE );
	    			imageIDs[i] = -1;
	    		}
	    		catch(Exception ex)
	    		{
	    			Log.d(LOG_TAG, "EXCEPTION for item [" + i + "]  " + ex.toString());
	    		}
    		}
    	}
    	catch(Exception e)
    	{
    		Log.d(LOG_TAG, e.toString());
    	}
    	
    	// Reset before the worker starts. The worker sets it again only after its loop ends.
    	days = 0;
    	
    	// DO CALCULATIONS
    	Thread thread = new Thread(new Runnable() {    	    
    	    public void run() {
    	    	// Read once per worker. In the south, the first- and last-quarter icons are
    	    	// swapped below.
    	    	boolean isSouth = location.getLatitude().isSouth();
	    	    
    	    	// Starts from the current time of day. Only the year, month and day of the browsed
    	    	// date are copied in.
    	    	Calendar startDate = Calendar.getInstance();
    	    	
    	    	startDate.set(Calendar.YEAR, date.get(Calendar.YEAR));
    	    	startDate.set(Calendar.MONTH, date.get(Calendar.MONTH)); 	    	
    	    	startDate.set(Calendar.DATE, 1);
    	    	
    	    	// Cloned while startDate is still on the 1st, so endDate is the 1st of the next
    	    	// month at the same time of day.
    	    	Calendar endDate = (Calendar)startDate.clone();
	    		endDate.add(Calendar.MONTH, 1);
    	    	
	    		// Adding -1 to DAY_OF_WEEK moves back one whole day, so row 0 is the last day of
	    		// the previous month. A 30-day month then gives rows for that day, days 1 to 30
	    		// and the next 1st, which makes days 32; a 28-day month gives 30.
	    		startDate.add(Calendar.DAY_OF_WEEK, -1);
	    		
				DecimalFormat df = new DecimalFormat("00");
				
		    	// Both phase Algos use the zodiac mode from the options at the moment this worker
		    	// runs.
		    	day1Algo = new Algo();
		    	day1Algo.setUseTropicalZodiac(options.isUseTropicalZodiac());	    	
		    	try
		    	{
		    		Calendar date1 = Calendar.getInstance(); 
		    		date1.set(Calendar.YEAR, date.get(Calendar.YEAR));	      		
		    		date1.set(Calendar.MONTH, date.get(Calendar.MONTH));	      		
		    		date1.set(Calendar.DATE, 1);
		      		// day1Algo is seeded on the 1st of the month and day25Algo on the 25th. Together their
		      		// phase dates cover the days at the end of the table that fall after the first
		      		// search's range. A failure leaves that Algo unseeded, and its date checks
		      		// below are caught or skipped.
		      		day1Algo.newPhase(date1, (getUtcOffset()/1000.0/60.0/60.0) );
		      		// The UTC offset is passed in hours. newPhase is called before phasehunt with
		      		// the same date and offset, and the same order is used for day25Algo below.
		      		day1Algo.phasehunt( date1, (getUtcOffset()/1000.0/60.0/60.0) ); 
		    	}
		    	catch (Exception e)
		      	{
		      	}
		    	
		    	day25Algo = new Algo();
		    	day25Algo.setUseTropicalZodiac(options.isUseTropicalZodiac());	    	
		    	try
		    	{
		    		Calendar date1 = Calendar.getInstance(); 
		    		date1.set(Calendar.YEAR, date.get(Calendar.YEAR));	      		
		    		date1.set(Calendar.MONTH, date.get(Calendar.MONTH));	      		
		    		date1.set(Calendar.DATE, 25);
		      		day25Algo.newPhase(date1, (getUtcOffset()/1000.0/60.0/60.0) );
		      		day25Algo.phasehunt( date1, (getUtcOffset()/1000.0/60.0/60.0) ); 
		    	}
		    	catch (Exception e)
		      	{
		      	}

		    	// Row index into the result arrays and the map. It advances even for a day that
		    	// fails.
		    	int i = 0;
		    	
		    	// Local to this worker and used only for the hourly samples. They stay apart from
		    	// mc and algo, which hold the day-level results.
		    	MoonCalc mcB = new MoonCalc();
		    	Algo algoB = new Algo();
		    	
		    	// The bound is inclusive, so the first day of the next month is the last row. It
		    	// holds because endDate was cloned from startDate and keeps the same time of day.
		    	// The check on i keeps the index inside the 33-slot arrays, and the one on worker
		    	// stops this worker once a newer one has replaced it.
		    	while (startDate.getTimeInMillis() <= endDate.getTimeInMillis() && i < 33 && worker == Thread.currentThread())
		    	{
			    	try
			    	{
			    		// The day-level result mi is replaced each day.
			    		mi = mc.basicCalc(startDate);
			    		// The offset is turned from milliseconds into hours: 19800000 ms gives 5.5.
			    		mc.advancedCalc(mi, location, getUtcOffset()/1000.0/60.0/60.0);
			    		
			    		try
			      		{
				    		// algo is reused for every day and reseeded with that day's date. A
				    		// failure leaves the basic results in mi unchanged.
				    		algo.setUseTropicalZodiac(options.isUseTropicalZodiac());	
				    		algo.newPhase(startDate, (getUtcOffset()/1000.0/60.0/60.0) );
				    		
				    		mi.setPhase( algo.getPhase2() );
				    		mi.setAge( algo.getAge2() );
				    		mi.setAge3(algo.getAge3(date));
				    		mi.setVisible( algo.getVisible2() ); 
				    		mi.setZodiac( algo.getZodiac2() ); 
			      		} 
			      		catch (Exception e)
			      		{
			      		}
			    		
			    		// brightness for each night hour from 17:00 to 07:00
			    		for(int h = 0; h < 15; h++)
			    		{
			    			// A fresh Calendar for each sample. Every field down to the
			    			// millisecond is set, so the sample falls exactly on the hour.
			    			Calendar hourDate = Calendar.getInstance();
			    			hourDate.set(Calendar.YEAR, startDate.get(Calendar.YEAR));
			    			hourDate.set(Calendar.MONTH, startDate.get(Calendar.MONTH));
			    			hourDate.set(Calendar.DATE, startDate.get(Calendar.DATE));
				    		// Hours 17 to 31 are set directly. The lenient default Calendar rolls
				    		// 24 to 31 into 00 to 07 of the next day: h = 10 gives 27, which
				    		// becomes 03:00 the next morning.
				    		hourDate.set(Calendar.HOUR_OF_DAY, h + 17);
				    		hourDate.set(Calendar.MINUTE, 0);
				    		hourDate.set(Calendar.SECOND, 0);
				    		hourDate.set(Calendar.MILLISECOND, 0);
				    		
				    		// Each hourly sample runs basicCalc, advancedCalc and newPhase in that
				    		// order before the brightness is read.
				    		MoonInfo	miB = mcB.basicCalc(hourDate);
				    		mcB.advancedCalc(miB, location, getUtcOffset()/1000.0/60.0/60.0);
				    		
		    	        	algoB.newPhase(hourDate, getUtcOffset()/1000.0/60.0/60.0);
				    		
				    		double br = algoB.getMoonBrightness(miB);
				    		// Stored at row i, column h, so column 0 is 17:00 and column 14 is
				    		// 07:00 of the next morning.
				    		brightnessMap.setBrightness(i, h, br);
			    		}
			    		
			    		
			    		
			    		// Sunday maps to dow1 through Saturday to dow7. If no case matches, the
			    		// label stays "--".
			    		String text = "--";
			    		
			    		switch(startDate.get(Calendar.DAY_OF_WEEK))
			    		{
			    			case Calendar.SUNDAY:
			    				text = getString(R.string.dow1);
				    			break;
			    			case Calendar.MONDAY:
			    				text = getString(R.string.dow2);
				    			break;
			    			case Calendar.TUESDAY:
			    				text = getString(R.string.dow3);
				    			break;
			    			case Calendar.WEDNESDAY:
			    				text = getString(R.string.dow4);
				    			break;
			    			case Calendar.THURSDAY:
			    				text = getString(R.string.dow5);
				    			break;
			    			case Calendar.FRIDAY:
			    				text = getString(R.string.dow6);
				    			break;
			    			case Calendar.SATURDAY:
			    				text = getString(R.string.dow7);
				    			break;
			    		}

			    		dayNames[i] = text;
	    	    		// The day of the month is written without padding, so the 5th shows as 5.
	    	    		text = String.format("%1$d", startDate.get(Calendar.DATE));
	    	    		dateNames[i] = text;
			    		
			    		
			    		// Only imagePhases[0..31] are looked up, so row 32 never gets a phase
			    		// icon. The checks run in order and a later match overwrites an earlier
			    		// one, with the day25Algo results last.
			    		if(i < 32)
			    		{
				    		try
				    		{
					    		// Both Dates are built the same way from year, month and day, so
					    		// the time of day drops out and equal values mean the same
					    		// calendar day.
					    		Date date1 = new Date(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DATE));
					    		Date date2 = new Date(day1Algo.getNewMoon1Date().get(Calendar.YEAR), day1Algo.getNewMoon1Date().get(Calendar.MONTH), day1Algo.getNewMoon1Date().get(Calendar.DATE));
						    	// Each phase check has its own try, so a phase date that cannot be
						    	// read skips only that check.
						    	if(date1.getTime() == date2.getTime())
						    		imageIDs[i] = R.drawable.ico_moon_1;	
				    		}
				    		catch (Exception e)
				      		{
				      		}

				    		try
				    		{
				    			Date date1 = new Date(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DATE));
					    		Date date2 = new Date(day1Algo.getNewMoon2Date().get(Calendar.YEAR), day1Algo.getNewMoon2Date().get(Calendar.MONTH), day1Algo.getNewMoon2Date().get(Calendar.DATE));
						    	if(date1.getTime() == date2.getTime())
						    		imageIDs[i] = R.drawable.ico_moon_1;
				    		}
				    		catch (Exception e)
				      		{
				      		}
				    		
				    		try
				    		{
				    			Date date1 = new Date(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DATE));
				    			Date date2 = new Date(day1Algo.getFullMoonDate().get(Calendar.YEAR), day1Algo.getFullMoonDate().get(Calendar.MONTH), day1Algo.getFullMoonDate().get(Calendar.DATE));
				    			if(date1.getTime() == date2.getTime())
				    				imageIDs[i] = R.drawable.ico_moon_2;
				    		}
				    		catch (Exception e)
				      		{
				      		}
				    		
				    		try
				    		{
				    			Date date1 = new Date(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DATE));
				    			Date date2 = new Date(day1Algo.getFirstQuarterDate().get(Calendar.YEAR), day1Algo.getFirstQuarterDate().get(Calendar.MONTH), day1Algo.getFirstQuarterDate().get(Calendar.DATE));
				    			// Quarter icons depend on the hemisphere: the north shows
				    			// ico_moon_3 for the first quarter and ico_moon_4 for the last,
				    			// and the south swaps them.
				    			if(date1.getTime() == date2.getTime())
				    				if(isSouth)
				    					imageIDs[i] = R.drawable.ico_moon_4;
				    				else	imageIDs[i] = R.drawable.ico_moon_3;
				    		}
				    		catch (Exception e)
				      		{
				      		}
				    		
				    		try
				    		{
				    			Date date1 = new Date(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DATE));
				    			Date date2 = new Date(day1Algo.getLastQuarterDate().get(Calendar.YEAR), day1Algo.getLastQuarterDate().get(Calendar.MONTH), day1Algo.getLastQuarterDate().get(Calendar.DATE));
				    			if(date1.getTime() == date2.getTime())
				    				if(isSouth)
				    					imageIDs[i] = R.drawable.ico_moon_3;
				    				else	imageIDs[i] = R.drawable.ico_moon_4;
				    		}
				    		catch (Exception e)
				      		{
				      		}		    		
				    		
				    		// These day25Algo checks have no try of their own. If one throws, the
				    		// day's outer catch ends the rest of this day's work, and the finally
				    		// still advances to the next day.
				    		Date date1 = new Date(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DATE));
				    		Date date2 = new Date(day25Algo.getNewMoon2Date().get(Calendar.YEAR), day25Algo.getNewMoon2Date().get(Calendar.MONTH), day25Algo.getNewMoon2Date().get(Calendar.DATE));
					    	if(date1.getTime() == date2.getTime())
					    		imageIDs[i] = R.drawable.ico_moon_1;

					    	date1 = new Date(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DATE));
					    	date2 = new Date(day25Algo.getFullMoonDate().get(Calendar.YEAR), day25Algo.getFullMoonDate().get(Calendar.MONTH), day25Algo.getFullMoonDate().get(Calendar.DATE));
					    	if(date1.getTime() == date2.getTime())
					    		imageIDs[i] = R.drawable.ico_moon_2;

					    	date1 = new Date(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DATE));
				    		date2 = new Date(day25Algo.getFirstQuarterDate().get(Calendar.YEAR), day25Algo.getFirstQuarterDate().get(Calendar.MONTH), day25Algo.getFirstQuarterDate().get(Calendar.DATE));
				    		if(date1.getTime() == date2.getTime())
				    			if(isSouth)
				    				imageIDs[i] = R.drawable.ico_moon_4;
				    			else	imageIDs[i] = R.drawable.ico_moon_3;
				    		
				    		date1 = new Date(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DATE));
				    		date2 = new Date(day25Algo.getLastQuarterDate().get(Calendar.YEAR), day25Algo.getLastQuarterDate().get(Calendar.MONTH), day25Algo.getLastQuarterDate().get(Calendar.DATE));
				    		if(date1.getTime() == date2.getTime())
				    			if(isSouth)
				    				imageIDs[i] = R.drawable.ico_moon_3;
				    			else	imageIDs[i] = R.drawable.ico_moon_4;			    			 
			    		}
			    		
			    		// Compares only the calendar day, so the time set on initialDate in
			    		// updateOptions does not matter. When several rows match, the last match
			    		// wins.
			    		if(startDate.get(Calendar.YEAR) == initialDate.get(Calendar.YEAR))
			    			if(startDate.get(Calendar.MONTH) == initialDate.get(Calendar.MONTH))
			    				if(startDate.get(Calendar.DATE) == initialDate.get(Calendar.DATE))
			    					currentDay = i;
			    		
			    	}
			    	catch (Exception e)
			      	{
			      		
			      	}
			    	finally
			    	{
			    		// A day that fails still moves the loop on, so it cannot retry the same day
			    		// forever.
			    		i++;
			    		startDate.add(Calendar.DATE, 1);
			    	}
		    	}
		    	
		    	// Counts every row attempted, including rows whose calculation failed and kept
		    	// older values in the arrays.
		    	days = i;
		    	// Captured so the posted block can tell later whether this worker is still the
		    	// current one.
		    	final Thread self = Thread.currentThread();
				    
			  	// The worker thread must not touch views. mHandler was created with the activity
			  	// on the main thread, so this block runs there. It reads days, dayNames,
			  	// dateNames, imageIDs and currentDay as the worker left them, and is dropped when
			  	// a newer worker has started since.
			  	mHandler.post(new Runnable() {
			          public void run() {
			        	  // A newer recalculation has cleared or replaced worker, so these results
			        	  // are stale and are dropped. The progress bar is left for the newer
			        	  // worker to hide.
			        	  if(worker != self)
			        		  return;
			        	  
			        	      Log.d(LOG_TAG, "Days = [" + days + "] ");

			        	      // The map draws only as many rows as were filled.
			        	      brightnessMap.setDayCount(days); 
			        	      
			        	      for(int i = 0; i < days; i++)
			        	      {
			        	    	  // Row i lives inside optional layout i for i from 29 to 32. A
			        	    	  // 30-row month shows only row 29, and a 33-row month shows all
			        	    	  // four.
			        	    	  if(i == 29) tableRow29.setVisibility(View.VISIBLE);
			        	    	  if(i == 30) tableRow30.setVisibility(View.VISIBLE);
			        	    	  if(i == 31) tableRow31.setVisibility(View.VISIBLE);
			        	    	  if(i == 32) tableRow32.setVisibility(View.VISIBLE);
		        	        	  
			        	    	  textDays[i].setText(dayNames[i]);
			        	    	  textDates[i].setText(dateNames[i]);
			        	    	  
			        	    	  // The row of initialDate gets the highlighted background and
			        	    	  // text colour, and the map is told to highlight that row.
			        	    	  if(i == currentDay)
			        	    	  {
			        	    		  imageDays[i].setImageResource(R.drawable.brightness_night_current);
			        	    		  textDates[i].setTextColor(Color.rgb(67, 107, 155));
			        	    		  brightnessMap.setActiveDay(i);
			        	    	  }
			        	    	  else
			        	    	  {
			        	    		  imageDays[i].setImageResource(R.drawable.brightness_night);	
			        	    		  textDates[i].setTextColor(Color.rgb(255, 255, 255));
			        	    	  }
			        	    	  
			        	    	  // The row after the current one is also highlighted: currentDay
			        	    	  // 5 lights rows 5 and 6. With currentDay -1 or 0, the i > 1
			        	    	  // check leaves the rows after it unlit.
			        	    	  if(i == currentDay + 1 && i > 1)
			        	    	  {
			        	    		  imageDays[i].setImageResource(R.drawable.brightness_night_current);
			        	    		  textDates[i].setTextColor(Color.rgb(67, 107, 155));
			        	    	  }
			        	    	  
			        	    	  if(i < 32)
			        	    	  {
					        	      // A row with no phase match keeps the -1 set during the
					        	      // reset, and its icon stays hidden.
					        	      if(imageIDs[i] < 0)
					        	      {
					        	    	  imagePhases[i].setVisibility( View.INVISIBLE );
					        	      }
					        	      else
					        	      {
					        	    	  imagePhases[i].setVisibility( View.VISIBLE );
					        	    	  imagePhases[i].setImageResource(imageIDs[i]); 
					        	      }
			        	    	  }
			        	      }
			        	      
			        	      // Moves both the table and the map back to the first row after each
			        	      // fill.
			        	      scrollView1.computeScroll();
			        	      scrollView1.scrollTo(0, 0);
			        	      brightnessMap.scrollToY(0);
			        	      
			        	      // Hidden only here, after the views have been filled.
			        	      hideProgressBar();
			          }
			      });  
    	    }
    	  });

    	  // Assigned before start, so the new thread's loop check already sees itself as the
    	  // current worker on its first pass.
    	  worker = thread;
    	  thread.start();
    	  
	}
		    
    private void hideProgressBar()
    {
    	progressBarLaoyut.setVisibility( View.INVISIBLE );
    }
    
    private void showProgressBar()
    {
		progressBarLaoyut.setVisibility( View.VISIBLE );
    }

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		// Returns true for any handled sideways move. Each such move starts a full recalculation.
		boolean result = true;
		
		// A trackball move to the right goes to the next month and one to the left goes to the
		// previous month. A move with zero x goes to the base trackball handler, and its result
		// is returned.
		if(event.getX() > 0)
		{
 			forwardButtonClicked();
		}
		else if(event.getX() < 0)
		{
 			backButtonClicked();
		}
		else
			result = super.onTrackballEvent(event);
		
		return result;
	}
    
	
	private void backButtonClicked() {
		// Only the year and month of date shape the table, so the day that add clamps (31 March
		// back one month gives 28 or 29 February) does not change the month shown.
		date.add(Calendar.MONTH, -1);
		updateDynamicControls();
	}

	private void forwardButtonClicked() {
		// Same as the back step, one month forward. updateDynamicControls waits for any running
		// worker first.
		date.add(Calendar.MONTH, 1);
		updateDynamicControls();
	}
	    
    
	public void updateOptions()
	{
    	// Stores the application context in the shared MoonContext before the options are read.
    	MoonContext.getInstance().Ctx = getApplicationContext();
		location = new Location(MoonContext.getInstance().Location.getLatitude(),MoonContext.getInstance().Location.getLongitude() );

		Log.d(LOG_TAG, "options.isDateSelectionCustom(): " + options.isDateSelectionCustom());
		
		// initialDate takes its day either from the custom date in the options or from the shared
		// current date in MoonContext.
		if(options.isDateSelectionCustom())
		{
			Calendar customDate = options.getCustomDate();
			
			initialDate.set(Calendar.YEAR, customDate.get(Calendar.YEAR));
			initialDate.set(Calendar.MONTH, customDate.get(Calendar.MONTH));
			initialDate.set(Calendar.DATE, customDate.get(Calendar.DATE));
		}
		else
		{
			Calendar customDate = (Calendar) MoonContext.getInstance().CurrentDate.clone();
			initialDate.set(Calendar.YEAR, customDate.get(Calendar.YEAR));
			initialDate.set(Calendar.MONTH, customDate.get(Calendar.MONTH));
			initialDate.set(Calendar.DATE, customDate.get(Calendar.DATE));
		}

		Log.d(LOG_TAG, "options.isTimeSelectionCustom(): " + options.isTimeSelectionCustom());
		
		// Only the time of day is copied into both calendars. date keeps its browsed day, and the
		// automatic offset in getUtcOffset is taken at that instant.
		if(options.isTimeSelectionCustom())
		{
			Calendar customTime = options.getCustomTime();

			initialDate.set(Calendar.HOUR_OF_DAY, customTime.get(Calendar.HOUR_OF_DAY));
			initialDate.set(Calendar.MINUTE, customTime.get(Calendar.MINUTE));
			initialDate.set(Calendar.SECOND, customTime.get(Calendar.SECOND));
			
			date.set(Calendar.HOUR_OF_DAY, customTime.get(Calendar.HOUR_OF_DAY));
			date.set(Calendar.MINUTE, customTime.get(Calendar.MINUTE));
			date.set(Calendar.SECOND, customTime.get(Calendar.SECOND));
		}
		else
		{
			// Without a custom time, both calendars take the current wall-clock time in the
			// default zone.
			Calendar customTime = Calendar.getInstance(timeZone);

			initialDate.set(Calendar.HOUR_OF_DAY, customTime.get(Calendar.HOUR_OF_DAY));
			initialDate.set(Calendar.MINUTE, customTime.get(Calendar.MINUTE));
			initialDate.set(Calendar.SECOND, customTime.get(Calendar.SECOND));			
			
			date.set(Calendar.HOUR_OF_DAY, customTime.get(Calendar.HOUR_OF_DAY));
			date.set(Calendar.MINUTE, customTime.get(Calendar.MINUTE));
			date.set(Calendar.SECOND, customTime.get(Calendar.SECOND));	
		}
		
		
		// Used for the hour labels on the next recalculation, which is why onResume calls this
		// method first.
		this.timeFormatSun = options.getTimeFormat();
	}
	
	
	
	/**
	 * Offset in milliseconds. A custom offset from the options wins; otherwise the default zone's
	 * offset at the browsed instant is used, daylight saving included. Callers divide by 3,600,000
	 * to get hours.
	 */
	private int getUtcOffset()
	{
		int result;
		
		if(options.isOffsetSelectionCustom())
		{
			 result = options.getCustomOffset().getMilliseconds();
		}
		else
		{
			// getOffset counts daylight saving at date's instant, so months on either side of a
			// change can get different offsets.
			result = timeZone.getOffset(date.getTimeInMillis()); 
		}
		 
		return result;
	}
	
	/**
	 * Like getUtcOffset, but without a custom offset it uses the zone's raw offset, which ignores
	 * daylight saving.
	 */
	private int getGmtOffset()
	{
		int result;
		
		if(options.isOffsetSelectionCustom())
		{
			 result = options.getCustomOffset().getMilliseconds();
		}
		else
		{
			result = this.timeZone.getRawOffset(); 
		}
		 
		return result;
	}
	
	/**
	 * Formats the UTC offset as a sign followed by HH:MM. Zero gives "+00:00".
	 */
	private String getTimeZoneOffsetString()
	{
		String result = "";
		
		int utco = this.getUtcOffset(); 
		int tzMills = Math.abs(utco);
		
		// Works on the absolute value and adds the sign afterwards. For -12600000 ms: hours 3,
		// minutes 210 - 180 = 30, giving "-03:30".
		int tzHours = (tzMills/1000/60/60);
		int tzMinutes = (tzMills/1000/60) - (tzHours*60);
		
		NumberFormat nf = new DecimalFormat("00");
		String tzh = nf.format(tzHours);
		String tzm = nf.format(tzMinutes);
		
		if(utco < 0)
			result = "-";
		else
			result = "+";
		
		result += tzh + ":" + tzm;
		
		return result;
	}
	
	/**
	 * Same format as getTimeZoneOffsetString, built from getGmtOffset instead.
	 */
	private String getTimeZoneGmtString()
	{
		String result = "";
		
		int utco = this.getGmtOffset(); 
		int tzMills = Math.abs(utco);
		
		int tzHours = (tzMills/1000/60/60);
		int tzMinutes = (tzMills/1000/60) - (tzHours*60);
		
		NumberFormat nf = new DecimalFormat("00");
		String tzh = nf.format(tzHours);
		String tzm = nf.format(tzMinutes);
		
		if(utco < 0)
			result = "-";
		else
			result = "+";
		
		result += tzh + ":" + tzm;
		
		return result;
	}
	
	/**
	 * Any exception here is caught and ignored, so onCreate goes on with the layout already
	 * loaded.
	 */
	private void updateActivityLayout() 
	{
		try
		{
			// findViewById returns null when the loaded layout has no tabletbg view, and the
			// background is then left alone.
			View backgroundLayout = findViewById(R.id.tabletbg);   
			
			ActivityManager actvityManager=( ActivityManager )this.getSystemService( ACTIVITY_SERVICE );
			ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
			actvityManager.getMemoryInfo( mInfo );
			
			int memoryClass = 24;
			
			// The screen size is read from the default display and written to the log.
			Display display = getWindowManager().getDefaultDisplay();  
			int width = display.getWidth();
			int height = display.getHeight();
			
			Log.i("TAG", " SCREEN WIDTH "+width);
			Log.i("TAG", " SCREEN HEIGHT "+height);
			
			if(backgroundLayout != null)
				if(memoryClass > 30)
					if(height > 1000)
						backgroundLayout.setBackgroundResource(R.drawable.bg_tablet);
		}
		catch(Exception ex)
		{
			
		}
	}
	
}
