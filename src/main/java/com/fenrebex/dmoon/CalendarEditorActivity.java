/*
 * Edits one calendar day: the user picks one of 20 colour swatches and writes a note, then saves
 * or cancels. onCreate builds the palette and swatch grid. updateDynamicControls then loads the
 * date from MoonContext.EditCalendarDate and copies any stored entry into a working
 * CalendarDayInfo. Swatch clicks, reset and delete change only that working copy. OK fills in the
 * date, age and zodiac from MoonContext, passes the entry to MoonContext to update and save, and
 * finishes. Cancel finishes without saving.
 */
package com.fenrebex.dmoon;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenrebex.dmoon.view.CalendarDayControl;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import com.fenrebex.dmoon.model.calc.*;

public class CalendarEditorActivity extends Activity {
	@SuppressWarnings("unused")
	private static final String LOG_TAG = "dmoon.CalendarEditorActivity";	

	private DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
	private DateFormat timerTimeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
	private static final java.text.DateFormat dateFormat = DateFormat.getDateInstance();
	private TimeZone timeZone = TimeZone.getDefault();
	private Calendar date = Calendar.getInstance(timeZone); 
	
	private TextView textDate;
	private EditText textNotes;

	private ImageButton buttonOk;
	private ImageButton buttonCancel;
	private ImageButton buttonBack;
	private ImageButton buttonForward;

	/**
	 * Working entry for the day being edited. It is created in updateDynamicControls at the end of
	 * onCreate, and every handler that touches it relies on that call having run.
	 */
	private CalendarDayInfo cdi;

	private TableLayout calendarTable;
	/**
	 * dayColor[i] shows colors[i] and is labelled day i + 1; both arrays must hold at least the 20
	 * entries the loops index.
	 */
	private CalendarDayControl[] dayColor = new CalendarDayControl[20];
	
	private int[] colors = new int[20];
	
	private ImageButton calendarResetButton;
	private ImageButton calendarDeleteButton;
	
	/**
	 * Colour chosen from the palette, or 0 when none is selected; OK writes it into the entry.
	 */
	private int selectedColor = 0;
	
	/** Called when the activity is first created. */
  		
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_editor_layout);
        // Runs after setContentView because it looks up a view in the inflated layout.
        updateActivityLayout();
        
        buttonBack = (ImageButton) findViewById(R.id.CalendarEditorImageButton01);

        if (buttonBack != null)
        	buttonBack.setOnClickListener(new View.OnClickListener() {
            	public void onClick(View v) { backButtonClicked(); } 
            });
        
        buttonForward = (ImageButton) findViewById(R.id.CalendarEditorImageButton02);
               
        if (buttonForward != null)
        	buttonForward.setOnClickListener(new View.OnClickListener() {
            	public void onClick(View v) { forwardButtonClicked(); } 
            });
        
        textDate = (TextView) findViewById(R.id.TextCalendarEditorMonth);
        
        // Tapping the date heading dismisses the soft keyboard.
        textDate.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) { hideKeyboard(); }
        });
       
        textNotes = (EditText) findViewById(R.id.TextCalendarEditorNotes);
        
        buttonOk = (ImageButton) findViewById(R.id.CalendarEditorOkButton);
        if (buttonOk != null)
        	buttonOk.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View v){
        			// The entry is refilled here: colour from selectedColor, the edited date, and
        			// age and zodiac from MoonContext's edit values. Age is narrowed with an int
        			// cast.
        			cdi.setColor(selectedColor);
        			cdi.setNote(textNotes.getText().toString());
        			cdi.setDate(date);
        			cdi.setAge((int)MoonContext.getInstance().EditCalendarAge);
        			cdi.setZodiac(MoonContext.getInstance().EditCalendarZodiac);
        			
        			// The day is put into MoonContext first, then saveCalendarNotes is called,
        			// then the editor closes.
        			MoonContext.getInstance().updateCalendarDayInfo(cdi);
 	               	MoonContext.getInstance().saveCalendarNotes();
        			finish();
        		}
        	});
        
      buttonCancel = (ImageButton) findViewById(R.id.CalendarEditorCancelButton);
      if (buttonCancel != null)
	      buttonCancel.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v){
	    			finish();
	    		}
	    	});
      
      //880015
      colors[0] = Color.argb(255, 136, 0, 21);
      //ED1C24
      colors[1] = Color.argb(255, 237, 28, 36);
      //FF7F27
      colors[2] = Color.argb(255, 255, 127, 39);
      //FFF200
      colors[3] = Color.argb(255, 255, 242, 0);
      //22B14C
      colors[4] = Color.argb(255, 34, 177, 76);
      //00A2E8
      colors[5] = Color.argb(255, 0, 162, 232);
      //3F48CC
      colors[6] = Color.argb(255, 63, 72, 204);
      //A349A4
      colors[7] = Color.argb(255, 163, 73, 164);
      //B97A57
      colors[8] = Color.argb(255, 185, 122, 87);
      //FFAEC9
      colors[9] = Color.argb(255, 255, 174, 201);
      //FFC90E
      colors[10] = Color.argb(255, 255, 201, 14);
      //EFE4B0
      colors[11] = Color.argb(255, 239, 228, 176);
      //B5E61D
      colors[12] = Color.argb(255, 181, 230, 29);
      //99D9EA
      colors[13] = Color.argb(255, 153, 217, 234);
      //7092BE
      colors[14] = Color.argb(255, 112, 146, 190);
      //C8BFE7
      colors[15] = Color.argb(255, 200, 191, 231);
      //DF1FD9
      colors[16] = Color.argb(255, 223, 31, 217);
      //AB5595
      colors[17] = Color.argb(255, 171, 85, 149);
      //A5B050
      colors[18] = Color.argb(255, 165, 176, 80);
      //D87527
      colors[19] = Color.argb(255, 216, 117, 39);
      
            
      calendarTable = (TableLayout) findViewById(R.id.CalendarEditorTable);
      
      dayColor[0] = (CalendarDayControl) findViewById(R.id.Color1);
      dayColor[1] = (CalendarDayControl) findViewById(R.id.Color2);
      dayColor[2] = (CalendarDayControl) findViewById(R.id.Color3);
      dayColor[3] = (CalendarDayControl) findViewById(R.id.Color4);
      dayColor[4] = (CalendarDayControl) findViewById(R.id.Color5);
      dayColor[5] = (CalendarDayControl) findViewById(R.id.Color6);
      dayColor[6] = (CalendarDayControl) findViewById(R.id.Color7);
      dayColor[7] = (CalendarDayControl) findViewById(R.id.Color8);
      dayColor[8] = (CalendarDayControl) findViewById(R.id.Color9);
      dayColor[9] = (CalendarDayControl) findViewById(R.id.Color10);
      dayColor[10] = (CalendarDayControl) findViewById(R.id.Color11);
      dayColor[11] = (CalendarDayControl) findViewById(R.id.Color12);
      dayColor[12] = (CalendarDayControl) findViewById(R.id.Color13);
      dayColor[13] = (CalendarDayControl) findViewById(R.id.Color14);
      dayColor[14] = (CalendarDayControl) findViewById(R.id.Color15);
      dayColor[15] = (CalendarDayControl) findViewById(R.id.Color16);
      dayColor[16] = (CalendarDayControl) findViewById(R.id.Color17);
      dayColor[17] = (CalendarDayControl) findViewById(R.id.Color18);
      dayColor[18] = (CalendarDayControl) findViewById(R.id.Color19);
      dayColor[19] = (CalendarDayControl) findViewById(R.id.Color20);
      
      // Each click handler maps the swatch's day label back to an index with getDay() - 1, so day
      // 1 selects colors[0]; this relies on setDay(i + 1) below.
      for (int i = 0; i < 20; i++){
    	  dayColor[i].setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {   
            	  CalendarDayControl ctrl = (CalendarDayControl) v;
            	  selectColor(ctrl.getDay() - 1);
            	  hideKeyboard();
              } 
          });
    	  dayColor[i].setDay(i + 1);
    	  // Every swatch uses the same age and differs only in colour; updateImages redraws it
    	  // after the setters.
    	  dayColor[i].setAge(6.0);
    	  dayColor[i].setColor(colors[i]);
    	  dayColor[i].updateImages();
      }
      
      calendarResetButton = (ImageButton) findViewById(R.id.CalendarEditorResetButton);
      if (calendarResetButton != null){
    	  calendarResetButton.setOnClickListener(new View.OnClickListener(){
      			public void onClick(View v){
      				// Reset clears the swatch selection and the note in the working entry only;
      				// nothing is stored until OK.
      				resetColor();
      				cdi.setNote("");
      				textNotes.setText(cdi.getNote());
      			}
      		});
      }
      
      calendarDeleteButton = (ImageButton) findViewById(R.id.CalendarEditorDeleteButton);
      if (calendarDeleteButton != null){
    	  calendarDeleteButton.setOnClickListener(new View.OnClickListener(){
      			public void onClick(View v){
      				// Delete clears only the note and keeps the colour choice.
      				cdi.setNote("");
      				textNotes.setText(cdi.getNote());
      			}
      		});
      }
      
    //Обновляем изображение
		updateDynamicControls();
    }
	
	/**
	 * Marks only swatch index as current and records its colour. index must be 0 to 19, which the
	 * click handlers and the matching loop supply.
	 */
	void selectColor(int index){
		for (int i = 0; i < 20; i++){
      	  	dayColor[i].setCurrentDay(index == i);
      	  	dayColor[i].updateImages();
		}
		selectedColor = colors[index];
		cdi.setColor(selectedColor);
	}
	
	void resetColor(){
		for (int i = 0; i < 20; i++){
      	  	dayColor[i].setCurrentDay(false);
      	  	dayColor[i].updateImages();
		}
		// 0 matches no palette entry, since all of them have alpha 255, so reopening a reset day
		// highlights no swatch.
		selectedColor = 0;
		cdi.setColor(selectedColor);
	}
	
	/**
	 * ACTION_UP on the activity itself is consumed; other actions get default handling.
	 */
	@Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean result = false;
        
        switch (event.getAction()){
        case MotionEvent.ACTION_UP:
            result = true;        	
            break;
        default: 
            result = super.onTouchEvent(event);
        }    
        return result;
    }
	
	void HideKeyboard(){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textNotes.getApplicationWindowToken(), 0);
	}
	
	private void updateDynamicControls(){

		// The field now refers to the same Calendar object as MoonContext.EditCalendarDate, and
		// the working entry and OK use that object.
		date = MoonContext.getInstance().EditCalendarDate;
		
		textDate.setText(dateFormat.format(date.getTime()));
		
		// A stored entry is copied field by field into a new CalendarDayInfo, so the stored object
		// is not changed until OK passes the working one to updateCalendarDayInfo.
		if (MoonContext.getInstance().containsCalendarDayInfo(date)){
			CalendarDayInfo c = MoonContext.getInstance().getCalendarDayInfo(date);
			cdi = new CalendarDayInfo();	
			cdi.setDate(date);
			cdi.setColor(c.getColor());
			cdi.setNote(c.getNote());
			cdi.setZodiac(c.getZodiac());
			cdi.setAge(c.getAge());
		}else{		
			cdi = new CalendarDayInfo();
			cdi.setDate(date);
		}
		
		// The stored colour is matched against the palette to highlight its swatch. When nothing
		// matches, as for 0, no swatch is selected and selectedColor stays 0, so OK then saves 0.
		for (int i = 0; i < 20; i++){
			if (colors[i] == cdi.getColor()){
				selectColor(i);
				break;
			}
		 }
		 
		 textNotes.setText(cdi.getNote());
	}
	
	/**
	 * Horizontal trackball motion is consumed and sent to the forward or back handler by its sign;
	 * motion with zero x gets default handling.
	 */
	public boolean onTrackballEvent(MotionEvent event) {
        if (event.getX() > 0)
        		forwardButtonClicked();
        else if (event.getX() < 0)
        		backButtonClicked();
        else
        	return super.onTrackballEvent(event);
        
        return true;
	}
	
	private void backButtonClicked() {
	}
	
	private void forwardButtonClicked() {
	}
		
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Any failure while hiding the keyboard is ignored, so the click handlers that call this never
	 * throw from it.
	 */
	protected void hideKeyboard(){
		try{
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textNotes.getWindowToken(), 0);
		}catch(Exception ex){
			
		}
	}
	
	/**
	 * Any exception here is swallowed, so the layout set by setContentView stays as it is.
	 */
	private void updateActivityLayout(){
		 try{	 
		  View backgroundView = findViewById(R.id.tabletbg);
		    
		   ActivityManager actvityManager = (ActivityManager)
		                       this.getSystemService( ACTIVITY_SERVICE );
		               ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();

		               actvityManager.getMemoryInfo( mInfo );
		            
		            int memoryClass = 24;
		            
		            Display display = getWindowManager().getDefaultDisplay();
		            int width = display.getWidth();
		            int height = display.getHeight();
		            
		            Log.i("TAG"," SCREEN WIDTH "+width);
		            Log.i("TAG", " SCREEN HEIGHT "+height);
		          
		            // The tablet background is applied only when the tabletbg view exists,
		            // memoryClass exceeds 30 and the display is more than 1000 pixels high.
		            if(backgroundView != null && memoryClass>30 && height > 1000)
		           {
		            backgroundView.setBackgroundResource(R.drawable.bg_tablet);
		        }
		       } catch (Exception e){
		      }
		
	}
}
