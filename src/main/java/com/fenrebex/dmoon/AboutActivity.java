package com.fenrebex.dmoon;

import android.app.Activity;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import com.fenrebex.dmoon.model.calc.*;

/**
 * Shows the app version and a link to the about page, plus a clock that updates every second.
 * Built like ReferencesActivity.
 */
public class AboutActivity extends Activity{

	private DateFormat timeFormat;
	private TextView timeText;
	private Timer myTimer;
	private ImageButton buttonDownBack;
	private Options options = new Options(this);

	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        timeFormat=options.getTimeFormatEx();
	        if(MoonContext.getInstance().Mode720p){
				setContentView(R.layout.about_layout_720);
			}else{
				setContentView(R.layout.about_layout);
			}

	        // The link opens the about page in the browser.
	        TextView textViewVersion = (TextView) findViewById(R.id.AboutText);
	        textViewVersion.setText(getString(R.string.about_text, options.getAppVersion(), Constants.ABOUT_URL));
	        Linkify.addLinks(textViewVersion, Linkify.WEB_URLS);

	    	buttonDownBack = (ImageButton)findViewById(R.id.AboutLeftButton);
	        timeText = (TextView)findViewById(R.id.AboutTime);
	    	buttonDownBack.setOnClickListener( new View.OnClickListener()
	    	{
	    		@Override
	    		public void onClick(View v)
	    		{
	    			AboutActivity.this.finish();
	    		}
	    	}
	    	);
	    }

	 @Override
	 protected void onResume()
	 {
		 super.onResume();
		 // onPause cancels the timer, so each resume makes a new one.
		 myTimer = new Timer();
		 myTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				AboutActivity.this.runOnUiThread(Timer_Tick);
			}
		 }, 0, 1000);
	 }

	 @Override
	 protected void onPause(){
		 super.onPause();
		 myTimer.cancel();
	 }

	private Runnable Timer_Tick = new Runnable() {
	     public void run() {
	    	 timeText.setText(timeFormat.format(Calendar.getInstance().getTime()));
	     }
	 };
}
