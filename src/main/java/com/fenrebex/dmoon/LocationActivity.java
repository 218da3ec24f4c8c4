/*
 * Shows a clock that refreshes once a second, plus the current GPS and network fixes, each with an
 * enabled or disabled status. onCreate chooses the layout, time format and background. onResume
 * starts the shared LocatorManager, binds each locator it finds to a LocatorView, and starts a
 * Timer whose thread posts Timer_Tick onto the UI thread. onPause stops the manager and cancels
 * the timer, and the back button only finishes the activity.
 */
package com.fenrebex.dmoon;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenrebex.dmoon.model.locator.Locator;
import com.fenrebex.dmoon.model.locator.LocatorListener;
import com.fenrebex.dmoon.model.locator.LocatorManager;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import com.fenrebex.dmoon.model.calc.*;

public class LocationActivity extends Activity
{
	/**
	 * One listener per provider; onResume assigns its TextViews before it is registered, since
	 * onLocationChanged writes to them without null checks.
	 */
	private LocatorView gpsLocatorView = new LocatorView();	
	private LocatorView netLocatorView = new LocatorView();
	private LocatorManager locatorManager;
	private ImageButton buttonDownBack;
	private TextView timeText;	
    private java.text.DateFormat timeFormat = java.text.DateFormat.getTimeInstance(DateFormat.MEDIUM);
    private TimeZone timeZone = TimeZone.getDefault();
    private Calendar date = Calendar.getInstance(timeZone);
    /**
     * Recreated on each onResume and cancelled in onPause, so a paused activity runs no ticks.
     */
    private Timer   myTimer;
		
	/**
	 * Runs on the UI thread and takes a fresh Calendar each tick rather than advancing the old
	 * one, so the shown time follows the device clock; any exception, such as timeText being null
	 * when the layout lacks that view, is swallowed and that tick shows nothing new.
	 */
	private Runnable Timer_Tick = new Runnable() 
	{
	        public void run() 
	        {
	        	try
	        	{
		        	date = Calendar.getInstance(timeZone);                 	
		        	timeText.setText(timeFormat.format(date.getTime()));
	        	}
	        	catch(Exception ex)
	        	{	        		
	        	}	        	
	        }
	};
	
	@Override
	public void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);		
		
		if (MoonContext.getInstance().Mode720p)
		{
			setContentView(R.layout.locator_layout_720);
		}
		else
		{
			setContentView(R.layout.locator_layout);
		}	
		
	    Options options = new Options(this);		
		timeFormat = options.getTimeFormatEx();        				
		updateActivityLayout();
		
		locatorManager = LocatorManager.getInstance(this);
		buttonDownBack= (ImageButton)findViewById(R.id.LocationLeftButton);
		timeText = (TextView) findViewById(R.id.LocationTime);
		
		if (buttonDownBack != null)
		{			
			buttonDownBack.setOnClickListener(new View.OnClickListener() 
	        {
				public void onClick(View v) 
				{
					LocationActivity.this.finish();		
				}	            
	        }); 	
		}
	}

	private void TimerMethod()
	{
	        //This method is called directly by the timer
	        //and runs in the same thread as the timer.

	        //We call the method that will work with the UI
	        //through the runOnUiThread method.
		this.runOnUiThread(Timer_Tick);
	}
	    	

	@Override
	protected void onResume()
	{
		super.onResume();            
		
		locatorManager.setAutomaticEnabled(true);
		locatorManager.start();			
		
		// Locators are looked up by provider id; a null result leaves that section's views
		// untouched.
		Locator gpsLocator = locatorManager.getLocatorById("gps");
		if (gpsLocator != null)
		{
			gpsLocatorView.setStatusTextView((TextView) findViewById(R.id.LocationGpsStatus));
			gpsLocatorView.setLatTextView((TextView) findViewById(R.id.LocationGpsLat));
			gpsLocatorView.setLonTextView((TextView) findViewById(R.id.LocationGpsLong));
			// The three views are set first because createLocatorView writes the status and the
			// current location into them.
			createLocatorView(gpsLocatorView, gpsLocator);
		}				
		
		Locator netLocator = locatorManager.getLocatorById("network");
		if (netLocator != null)
		{
			netLocatorView.setStatusTextView((TextView)findViewById(R.id.LocationNetStatus));
			netLocatorView.setLatTextView((TextView)findViewById(R.id.LocationNetLat));
			netLocatorView.setLonTextView((TextView)findViewById(R.id.LocationNetLong));
			createLocatorView(netLocatorView, netLocator);
		}	
		
		myTimer = new Timer();
		// First tick at once, then every 1000 ms on the Timer's own thread; TimerMethod hands each
		// tick to the UI thread.
		myTimer.schedule(new TimerTask() 
		{			
			public void run() 
			{				
				TimerMethod();
			}
		}, 0, 1000);	
	}

	/**
	 * Fills the status line from isEnabled, shows the locator's last known location (a null one is
	 * ignored by onLocationChanged), then registers the view for later updates, so the screen is
	 * filled before the first callback arrives.
	 */
	private void createLocatorView(LocatorView locatorView, Locator locator)
	{
		int resId = locator.isEnabled() ? R.string.status_enabled : R.string.status_disabled;
		locatorView.getStatusTextView().setText(resId);

		Location location = locator.getLocation();
		locatorView.onLocationChanged(location);			
		locator.registerListener(locatorView);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Each shutdown step has its own try, so a failure while stopping the locators still lets
		// the timer be cancelled.
		try
		{
			locatorManager.stop();
		}
		catch(Exception ex)
		{			
		}
		try
		{
			if (myTimer != null)
			{
				myTimer.cancel();
			}
		}
		catch(Exception ex)
		{			
		}		
	}		
	
	/**
	 * Switches to the tablet background only when the background view exists, memoryClass exceeds
	 * 30 and the display height exceeds 1000 pixels; any exception leaves the layout's own
	 * background in place.
	 */
	private void updateActivityLayout()
	{
		try
		{
			View backgroundLayout = findViewById(R.id.tabletbg);
			
			ActivityManager actvityManager = (ActivityManager)  this.getSystemService(ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
			actvityManager.getMemoryInfo( mInfo );
			int memoryClass = 24;
			Log.i("TAG"," MEMORY CLASS "+String.valueOf(memoryClass));
			Display display = getWindowManager().getDefaultDisplay();
			int screenwidth = display.getWidth();
			int screenheight = display.getHeight();
			Log.i("TAG"," SCREEN WIDTH "+String.valueOf(screenwidth));
			Log.i("TAG"," SCREEN HEIGHT "+String.valueOf(screenheight));
			if 	((backgroundLayout != null) &&
				 (memoryClass > 30) &&
				 (screenheight > 1000) 
					)
			{
				backgroundLayout.setBackgroundResource(R.drawable.bg_tablet);
			}
		}
		catch (Exception ex)
		{			
		}		
	}		

	private class LocatorView implements LocatorListener
	{
		private TextView statusTextView;

		private TextView latTextView;

		private TextView lonTextView;

		public TextView getStatusTextView()
		{
			return statusTextView;
		}

		public void setStatusTextView(TextView statusTextView)
		{
			this.statusTextView = statusTextView;
		}

		public TextView getLatTextView()
		{
			return latTextView;
		}

		public void setLatTextView(TextView latTextView)
		{
			this.latTextView = latTextView;
		}

		public TextView getLonTextView()
		{
			return lonTextView;
		}

		public void setLonTextView(TextView lonTextView)
		{
			this.lonTextView = lonTextView;
		}

		@Override
		public void onLocationChanged(Location location)
		{
			if (location != null)
			{
				latTextView.setText(location.getLatitude().toString());
				lonTextView.setText(location.getLongitude().toString());
			}
		}
	}	
}
