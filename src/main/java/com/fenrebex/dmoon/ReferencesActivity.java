/*
 * Shows the references text with clickable links and a clock that refreshes once a second.
 * onCreate picks the 720p or normal layout from MoonContext and wires the back button to finish.
 * onResume starts a Timer whose thread hands each tick to the UI thread, and onPause cancels it,
 * so the clock runs only while the screen is visible.
 */
package com.fenrebex.dmoon;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import com.fenrebex.dmoon.model.calc.*;

public class ReferencesActivity extends Activity{

	/**
	 * Replaced in onCreate by the format from Options, so the medium format is only an initial
	 * value.
	 */
	private DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
	private TimeZone timeZone = TimeZone.getDefault();
	private Calendar date = Calendar.getInstance(timeZone);
	private static final String LOG_TAG="dmoon.ReferencesActivity";	
	private TextView timeText;	
	private Timer myTimer;
	private ImageButton buttonDownBack;
	private Options options = new Options(this);
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        timeFormat=options.getTimeFormatEx();
	        // Mode720p selects the alternate layout; both must contain the view ids looked up
	        // below, or those lookups return null.
	        if(MoonContext.getInstance().Mode720p){
				setContentView(R.layout.references_layout_720);
			}else{
				setContentView(R.layout.references_layout);
			}
	        updateActivityLayout();
	        
	        TextView textReferences = (TextView) findViewById(R.id.ReferencesText);
	    	if (textReferences != null)
	    	{
	    		textReferences.setText(R.string.references_text);
	    		// Linkify.ALL turns web addresses, email addresses, phone numbers and map
	    		// addresses in the text into tappable links.
	    		Linkify.addLinks(textReferences, Linkify.ALL);
	    	}
    		
	    	buttonDownBack = (ImageButton)findViewById(R.id.AboutLeftButton);
	        timeText = (TextView)findViewById(R.id.AboutTime);
	    	
	    	if(buttonDownBack != null){
	    		buttonDownBack.setOnClickListener( new View.OnClickListener()
	    		{
	    			@Override
	    			public void onClick(View v)
	    			{
	    				ReferencesActivity.this.finish();
	    			}
	    		}
	    		);
	    	}
			
	    }
	 
	 @Override
	 protected void onResume()
	 {
		 super.onResume();
		 
		 // A new Timer is made on each resume because a cancelled java.util.Timer cannot schedule
		 // further tasks.
		 myTimer = new Timer();
		 // Zero delay shows the time at once, then the period repeats it every 1000 ms.
		 myTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				ReferencesActivity.this.TimerMethod();
			}
		 }, 0, 1000);
	 }
	 
	 @Override
		protected void onPause(){
			super.onPause();	
			try{
				// Cancelling stops later ticks; any exception here is ignored so onPause finishes.
				if(myTimer != null){
					myTimer.cancel();
				}				
			}catch(Exception ex){
				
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


	private Runnable Timer_Tick = new Runnable() {
	     public void run() {
	    		 //This method runs in the same thread as the UI.
	         try
	         {
		    	 // timeText is null if the chosen layout lacks the clock view, and then the tick
		    	 // does nothing.
		    	 if(timeText != null){
		    		 date = Calendar.getInstance(timeZone);
		    		 timeText.setText(timeFormat.format(date.getTime()));	    		 
		    	 }
			 }catch(Exception ex)
			 {			 
			 }
	     }
	 };

	/**
	 * Uses the tablet background only when both memoryClass exceeds 30 and the screen height
	 * exceeds 1000 pixels.
	 */
	private void updateActivityLayout(){
		try{    		    		    		
			View backgroundLayout = findViewById(R.id.tabletbg);
			
			ActivityManager actvityManager = (ActivityManager)this.getSystemService( ACTIVITY_SERVICE );		
			ActivityManager.MemoryInfo mInfo=new ActivityManager.MemoryInfo();
			actvityManager.getMemoryInfo( mInfo );
			int memoryClass = 24;
			Display display = getWindowManager().getDefaultDisplay();
			int widthScr = display.getWidth();
			int heightScr = display.getHeight();
			Log.i("TAG", " SCREEN WIDTH "+widthScr);
			Log.i("TAG", " SCREEN HEIGHT "+heightScr);
			if(backgroundLayout != null){									
				if((memoryClass > 30) && (heightScr>1000)){			
						backgroundLayout.setBackgroundResource(R.drawable.bg_tablet);									
				}					
	    	}							
		}catch(Exception ex){		
		}
	}
}
