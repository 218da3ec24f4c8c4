/*
 * Shows a month-and-year label for the Calendar in the date field and lets the user step it one
 * month back or forward with two image buttons or a sideways trackball motion. Each step changes
 * date in place and then calls updateDynamicControls, which is the only code that rewrites the
 * label; onResume and a tap on the label call it too. onCreate must inflate the layout before the
 * background check and the view lookups, since both search the inflated views.
 */
package com.fenrebex.dmoon;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import com.fenrebex.dmoon.model.calc.*;

public class CalendarStatActivity extends Activity
{
    private static final String     LOG_TAG             = "dmoon.CalendarStatActivity";

    private TextView                timeText;
    private ImageButton             buttonBack;
    private ImageButton             buttonForward;
    private TextView                textDate;
    private ImageButton             buttonDownBack;

    private boolean                 isRunning;
    private Timer                   myTimer;

    private DateFormat              timeFormat          = DateFormat.getTimeInstance(DateFormat.MEDIUM);
    private DateFormat              timerTimeFormat     = DateFormat.getTimeInstance(DateFormat.MEDIUM);
    private TimeZone                timeZone            = TimeZone.getDefault();
    /**
     * The month on display; it starts at the current time in the device's default zone, and the
     * buttons and the trackball all change this one instance.
     */
    private Calendar                date                = Calendar.getInstance(timeZone);
    private Location                location;
    private MoonCalc                mc;
    private Algo                    algo;
    private MoonInfo                mi;
    private Options                 options             = new Options(this);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.calendar_stat_layout);

        // Runs after setContentView because it looks up the background view, which only exists
        // once the layout is inflated.
        updateActivityLayout();

        buttonBack      = (ImageButton) findViewById(R.id.CalendarStatImageButton01);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backButtonClicked();
            }
        });
        buttonForward      = (ImageButton) findViewById(R.id.CalendarStatImageButton02);
        buttonForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forwardButtonClicked();
            }
        });
        textDate        = (TextView)findViewById(R.id.CalendarStatCalendarMonth);
        textDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0) {
                updateDynamicControls();
            }
        });

        if (buttonDownBack != null)
        {
            buttonDownBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onTrackballEvent(MotionEvent e)
    {
        // A positive horizontal trackball offset moves one month ahead and a negative one moves
        // one month back; a purely vertical motion (X of zero) goes to the default handling.
        if (e.getX() > 0)
        {
            this.forwardButtonClicked();
            return true;
        }
        else if (e.getX() < 0)
        {
            this.backButtonClicked();
            return true;
        }

        return super.onTrackballEvent(e);
    }

    private void backButtonClicked()
    {
        // Calendar.add carries into the year and clamps the day: a January date becomes December
        // of the year before, and a 31st stepped back from March lands on the last day of
        // February.
        date.add(Calendar.MONTH, -1);

        updateDynamicControls();
    }

    private void forwardButtonClicked()
    {
        date.add(Calendar.MONTH, 1);

        updateDynamicControls();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        isRunning   = true;

        // Refreshes the label on each return to the foreground, including the first start after
        // onCreate.
        updateDynamicControls();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        isRunning   = false;
    }

    private void updateDynamicControls()
    {
        // Abbreviated month name, a comma and the four-digit year, in the default locale and time
        // zone.
        textDate.setText(new SimpleDateFormat("MMM, yyyy").format(date.getTime()));
    }
    
    private void updateActivityLayout() 
    {
    	try 
    	{
	    	View backgroundLayout = findViewById(R.id.tabletbg);
	    	
	    	ActivityManager actvityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	        ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
	        actvityManager.getMemoryInfo(mInfo);
	        
	        int memoryClass = 24;
	        Log.i("TAG", " MEMORY CLASS "+memoryClass);
	        Display display = getWindowManager().getDefaultDisplay();
	        int width = display.getWidth();
	        int height = display.getHeight();
	        Log.i("TAG", " SCREEN WIDTH "+width);
	        Log.i("TAG", " SCREEN HEIGHT "+height);
	        if(backgroundLayout != null)
	        {
	             // The tablet background needs both a memory class above 30 and a display height
	             // over 1000 pixels; otherwise the layout keeps its own background, as it also
	             // does if any step here throws.
	             if(memoryClass > 30 && (height>1000))
	              backgroundLayout.setBackgroundResource(R.drawable.bg_tablet);
	             	        	
	        }
    	}catch(Exception e){}
	    
	 }
}
