/*
 * Shows a menu of five items, each an icon with a label, that open the brightness, phases list,
 * rise/set, apogee/perigee and equinox/solstice screens. onCreate picks the 720p or regular layout
 * from the shared MoonContext flag and dims every icon to half alpha. It then gives each icon and
 * its label one shared touch listener. A press lights the pair up. Lifting the finger restores the
 * dim look, starts the target activity and finishes the menu, while a cancel only restores the
 * look. Tapping the background closes the menu without starting anything.
 */
package com.fenrebex.dmoon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import com.fenrebex.dmoon.model.calc.*;

public class ArcMenuActivity extends Activity {
	
	@SuppressWarnings("unused")
	private static final String LOG_TAG = "dmoon.ArcMenuActivity";		
	
	/**
	 * Background view whose click finishes the activity, so a tap outside the items dismisses the
	 * menu.
	 */
	private TextView textBg;	
	/**
	 * Labels and icons are paired by number, and each label is always driven together with the
	 * icon of the same number; the numbering here skips 5.
	 */
	private TextView textItem1;
	private TextView textItem2;
	private TextView textItem3;
	private TextView textItem4;	
	private TextView textItem6;
	
	private ImageView imageItem1;
	private ImageView imageItem2;
	private ImageView imageItem3;
	private ImageView imageItem4;
	private ImageView imageItem6;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Mode720p is read once, at creation. Both layouts must define every id looked up below,
        // because only scroll1 is null-checked before use.
        if (MoonContext.getInstance().Mode720p)
		    setContentView(R.layout.arc_menu_layout_720);
        else
            setContentView(R.layout.arc_menu_layout);
        
        textBg = (TextView) findViewById(R.id.text_bg);
        textBg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			};
        });
        
        textItem1 = (TextView) findViewById(R.id.TextItem1);
        textItem2 = (TextView) findViewById(R.id.TextItem2);
        textItem3 = (TextView) findViewById(R.id.TextItem3);
        textItem4 = (TextView) findViewById(R.id.TextItem4);
        textItem6 = (TextView) findViewById(R.id.TextItem6);
               
        imageItem1 = (ImageView) findViewById(R.id.ImageItem1);
        imageItem2 = (ImageView) findViewById(R.id.ImageItem2);
        imageItem3 = (ImageView) findViewById(R.id.ImageItem3);
        imageItem4 = (ImageView) findViewById(R.id.ImageItem4);
        imageItem6 = (ImageView) findViewById(R.id.ImageItem6);
        
        HorizontalScrollView sView = (HorizontalScrollView)findViewById(R.id.scroll1);
        
        // scroll1 may be absent from a layout, hence the check; hiding both bars keeps the strip
        // scrollable but without indicators.
        if(sView != null){
        sView.setVerticalScrollBarEnabled(false);
        sView.setHorizontalScrollBarEnabled(false);
        }
        
        // 128 of 255 is about half opacity, the resting look; the listeners raise it to 255 while
        // an item is pressed.
        imageItem1.setAlpha(128);        
        imageItem2.setAlpha(128);
        imageItem3.setAlpha(128);
        imageItem4.setAlpha(128);
        imageItem6.setAlpha(128);
        
        // Returning true on DOWN claims the gesture, so this listener keeps receiving MOVE, UP or
        // CANCEL for it.
        View.OnTouchListener listener1 = new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event){
				boolean result = false;
		        switch (event.getAction()) {
	            	case MotionEvent.ACTION_DOWN:
	            		imageItem1.setAlpha(255);
	            		// Pressed labels turn white; the resting colour restored on UP and CANCEL
	            		// is rgb(208, 218, 234).
	            		textItem1.setTextColor(Color.rgb(255, 255, 255));
	            		result = true;
	            		break;
					// The item gets its resting look back before the next screen starts. finish()
					// removes the menu, so Back from the target screen does not return here. UP
					// then runs on into the MOVE case, which sets result to true again.
					case MotionEvent.ACTION_UP:
	            		imageItem1.setAlpha(128);
	            		textItem1.setTextColor(Color.rgb(208, 218, 234));
	            		StartBrightnessActivity();
						finish();
						result = true;
	            	// MOVE is consumed with no visual change, so sliding off an item keeps it
	            	// highlighted until UP or CANCEL arrives.
	            	case MotionEvent.ACTION_MOVE:
	            		result = true;
	            		break;
	            	// A press that the scroll view takes over ends in a cancel, which gives the item its
	            	// resting look back.
	            	case MotionEvent.ACTION_CANCEL:
	            		imageItem1.setAlpha(128);
	            		textItem1.setTextColor(Color.rgb(208, 218, 234));
	            		break;
				}
				return result;
			}
        };
                
		// Same pattern as listener1, driving item 2 and opening the phases list.
		View.OnTouchListener listener2 = new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event){
				boolean result = false;
		        switch (event.getAction()) {
	            	case MotionEvent.ACTION_DOWN:
	            		imageItem2.setAlpha(255);
	            		textItem2.setTextColor(Color.rgb(255, 255, 255));	            		
	            		result = true;
	            		break;
					case MotionEvent.ACTION_UP:
	            		imageItem2.setAlpha(128);
	            		textItem2.setTextColor(Color.rgb(208, 218, 234));	            		
	            		StartPhasesListActivity();
						finish();
						result = true;
	            	case MotionEvent.ACTION_MOVE:
	            		result = true;
	            		break;
	            	case MotionEvent.ACTION_CANCEL:
	            		imageItem2.setAlpha(128);
	            		textItem2.setTextColor(Color.rgb(208, 218, 234));
	            		break;
				}
				return result;
			}
        };
        
        // Same pattern, driving item 3 and opening the rise/set screen.
        View.OnTouchListener listener3 = new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event){
				boolean result = false;
		        switch (event.getAction()) {
	            	case MotionEvent.ACTION_DOWN:
	            		imageItem3.setAlpha(255);
	            		textItem3.setTextColor(Color.rgb(255, 255, 255));
	            		result = true;
	            		break;
					case MotionEvent.ACTION_UP:
	            		imageItem3.setAlpha(128);
	            		textItem3.setTextColor(Color.rgb(208, 218, 234));
	            		StartRaiseSetActivity();
						finish();
						result = true;
	            	case MotionEvent.ACTION_MOVE:
	            		result = true;
	            		break;
	            	case MotionEvent.ACTION_CANCEL:
	            		imageItem3.setAlpha(128);
	            		textItem3.setTextColor(Color.rgb(208, 218, 234));
	            		break;
				}
				return result;
			}
        };
        
        // Same pattern, driving item 4 and opening the apogee/perigee screen.
        View.OnTouchListener listener4 = new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event){
				boolean result = false;
		        switch (event.getAction()) {
	            	case MotionEvent.ACTION_DOWN:
	            		imageItem4.setAlpha(255);
	            		textItem4.setTextColor(Color.rgb(255, 255, 255));
	            		result = true;
	            		break;
					case MotionEvent.ACTION_UP:
	            		imageItem4.setAlpha(128);
	            		textItem4.setTextColor(Color.rgb(208, 218, 234));	            		
	            		StartApogeePerigeeActivity();
						finish();
						result = true;
	            	case MotionEvent.ACTION_MOVE:
	            		result = true;
	            		break;
	            	case MotionEvent.ACTION_CANCEL:
	            		imageItem4.setAlpha(128);
	            		textItem4.setTextColor(Color.rgb(208, 218, 234));
	            		break;
				}
				return result;
			}
        };
        
        
        // Same pattern, driving item 6 and opening the equinox/solstice screen.
        View.OnTouchListener listener6 = new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event){
				boolean result = false;
		        switch (event.getAction()) {
	            	case MotionEvent.ACTION_DOWN:
	            		imageItem6.setAlpha(255);
	            		textItem6.setTextColor(Color.rgb(255, 255, 255));	            		
	            		result = true;
	            		break;
					case MotionEvent.ACTION_UP:
	            		imageItem6.setAlpha(128);
	            		textItem6.setTextColor(Color.rgb(208, 218, 234));	            		
	            		StartEquinoxActivity();
						finish();
						result = true;
	            	case MotionEvent.ACTION_MOVE:
	            		result = true;
	            		break;
	            	case MotionEvent.ACTION_CANCEL:
	            		imageItem6.setAlpha(128);
	            		textItem6.setTextColor(Color.rgb(208, 218, 234));
	            		break;
				}
				return result;
			}
        };
        
		// Icon and label share one listener, so touching either highlights both and opens the same
		// screen.
		imageItem1.setOnTouchListener(listener1);
		textItem1.setOnTouchListener(listener1);
		
		imageItem2.setOnTouchListener(listener2);
		textItem2.setOnTouchListener(listener2);
		
		imageItem3.setOnTouchListener(listener3);
		textItem3.setOnTouchListener(listener3);
		
		imageItem4.setOnTouchListener(listener4);		
		textItem4.setOnTouchListener(listener4);
		
		imageItem6.setOnTouchListener(listener6);
		textItem6.setOnTouchListener(listener6);
	}
	
	/**
	 * Each Start method launches its target with an explicit intent built on this activity; the
	 * touch listener finishes the menu right after.
	 */
	protected void StartBrightnessActivity() {
		Intent i=new Intent(this,BrightnessActivity.class);
    	startActivity(i);
	}
 
	protected void StartEquinoxActivity() {
    	Intent i=new Intent(this,EquinoxSolsticeActivity.class);
    	startActivity(i);
	}
  
    protected void StartEclipsesActivity() {
    	
	}

    protected void StartPhasesListActivity() {
    	Intent i=new Intent(this,PhasesListActivity.class);
    	startActivity(i);
    }
    
    protected void StartRaiseSetActivity() {
    	Intent i=new Intent(this,RaiseSetActivity.class);
    	startActivity(i);
    }
    
	protected void StartApogeePerigeeActivity() {
    	Intent i=new Intent(this,ApogeePerigeeActivity.class);
    	startActivity(i);
	}
}
