/*
 * Draws three concentric ring bitmaps centred in the view, plus a sun and a moon placed on
 * circular orbits by angle, with rotated sector overlays. Owners call loadResources to decode the
 * bitmaps, then scaleBitmaps once the view has a size, and unloadResources to recycle them.
 * Nothing is drawn until loading succeeds. Setters store angles, moon age and orbit mode, and
 * invalidate only when the value changes. A tap inside the first ring plays a sound and starts a
 * background timer; its ticks are posted to the UI thread and spin each ring one turn at its own
 * speed before all reset.
 */
package com.fenrebex.dmoon.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenrebex.dmoon.R;
import com.fenrebex.dmoon.model.DeluxeMoonApp;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The timer thread touches no drawing state itself; it only posts Timer_Tick, so angles and
 * bitmaps are read and written on the UI thread.
 */
public class ZodiacCircleControl extends View 
{
	  Paint _paint;
	  
	  Bitmap _sunBitmap;
	  Bitmap _c1Bitmap;
	  Bitmap _c2Bitmap;
	  Bitmap _c3Bitmap;
	  Bitmap _moonBitmap;
	  Bitmap _sectorBitmap;
	  
	  Bitmap _moonShadowBitmap;
	  
	  /**
	   * View size cached by scaleBitmaps; both stay 0 until it runs, so centring before then gives
	   * negative offsets.
	   */
	  int _height=0;
	  int _width=0;
	  
	  /**
	   * Picks which moon image table getMoonBitmap uses; it is read only there.
	   */
	  boolean isSouth=false;
	  
	  /**
	   * Selects the orbit ring in drawProc and the boundary rule in drawHighlightedSector: 0, 1
	   * and 2 use rings one to three, and any other value falls to the default case.
	   */
	  int _moonMode=1;
	  /**
	   * Index into the moon image table, clamped there to its 28 entries.
	   */
	  int _moonAge=15;
	  /**
	   * Angles in degrees; drawProc maps 0 to the bottom of the orbit and 90 to its right side.
	   */
	  double _moonAngle=30;
	  double _sunAngle=100.0;
	  
	  public ZodiacCircleControl(Context context, AttributeSet attrs) 
	  {
	        super(context, attrs);
	  }
	  
	  public ZodiacCircleControl(Context context) 
	  {
	        super(context);
	  }
	  
	  public double getMoonAngle()
	  {
		  return _moonAngle;
	  }
	  
	  public void setMoonAngle(double val)
	  {
		  if(_moonAngle!=val)
		  {
			  _moonAngle=val;
			  invalidate();
		  }
	  }
	  
	  public double getSunAngle()
	  {
		  return _sunAngle;
	  }
	  
	  public void setSunAngle(double val)
	  {
		  if(_sunAngle!=val)
		  {
			  _sunAngle=val;
			  invalidate();
		  }
	  }
	  
	  public int getMoonAge()
	  {
		  return _moonAge;
	  }
	  
	  public void  setMoonAge(int age)
	  {
		  if( _moonAge!=age)
		  {
			  _moonAge=age;
			  
			  // The moon image depends only on age and hemisphere, so it is decoded here once per
			  // change rather than on every draw.
			  _moonBitmap=getMoonBitmap();
			  
			  invalidate();
		  }
	  }
	  
	  public int getMoonMode()
	  {
		  return _moonMode;
	  }
	  
	  public void  setMoonMode(int val)
	  {
		  if( _moonMode!=val)
		  {
			  _moonMode=val;
			  invalidate();
		  }
	  }
	  
	  @Override
	  public boolean onTouchEvent(MotionEvent event) 
	  {
		// Only the release is handled; for other actions, or before the ring bitmap exists, the
		// base View decides the result.
		if (event.getAction() == MotionEvent.ACTION_UP) 
		{
			if(_c1Bitmap!=null)
			{
				// Same centring as drawProc, so the hit rectangle lies over the drawn first ring,
				// inset from its edges.
				int left = (_width - _c1Bitmap.getWidth()) / 2;
		        int top = (_height - _c1Bitmap.getHeight()) / 2;
		        
		        Rect hitArea = new Rect(left+30, top + 30,left +_c1Bitmap.getWidth()-60,top +_c1Bitmap.getHeight()-60);
		        
				int x = (int)event.getX();			
				int y = (int)event.getY();
		
				if(hitArea.contains(x, y))
				{
					DeluxeMoonApp.playSound(5);
					startAmimation();
				}
				
			  // The release is consumed even when it falls outside the hit area.
			  return true;
			}
		}
	     return super.onTouchEvent(event);
	  }

	  private Timer myTimer;
	  
	  int _c1angle=0;
	  int _c2angle=0;
	  int _c3angle=0;
	  
	  public void startAmimation()
	  {
		  // A running timer is left alone, so repeated taps while spinning do not stack timers.
		  if(myTimer==null)
		  {
			   myTimer = new Timer();
			   // Runs at once and then every 50 ms on the Timer's own thread, which is why the
			   // task only posts work to the view.
			   myTimer.schedule(new TimerTask() {          
			         @Override
			         public void run() {
			             TimerMethod();
			         }
			         
			     }, 0, 50);
		  }
	  }
	  
	  private void TimerMethod()
	  {
	     // post queues Timer_Tick on the UI thread, where invalidate and the angle fields are
	     // used.
	     this.post(Timer_Tick);
	  }

	  boolean stopC1=false;
	  boolean stopC2=false;
	  boolean stopC3=false;
	  
	  /**
	   * Each tick moves every unfinished ring: the first by +16, the second by -20 and the third
	   * by +24 degrees. A ring that completes a turn snaps to 0 and stops. The third stops after
	   * 15 ticks, the second after 18, and the first after 23, since 368 is the first multiple of
	   * 16 past 360; that is about 1.15 s at 50 ms.
	   */
	  private Runnable Timer_Tick = new Runnable() {
	     public void run() {
	     
	         try
	         {
	        	 // A tick already queued when stoptAmimation cleared the timer lands here and just
	        	 // redraws at rest.
	        	 if(myTimer==null)
	        	 {
	        		 _c1angle=0;
	        		 _c2angle=0;
	        		 _c3angle=0;
	        		 invalidate();	        		 
	        		 return;
	        	 }
	        	 	        	 
	        	 if(!stopC1)
	        	 {
		        	 _c1angle+=24 -8;
		        	 if(_c1angle>=360)
		        	 {
		        		 _c1angle=0;
		        		 stopC1=true;
		        	 }
	        	 }
	        	 
	        	 if(!stopC2)
	        	 {
		        	 _c2angle-=24 - 4;
		        	 if(_c2angle<=-360)
		        	 {
		        		 _c2angle=0;
		        		 stopC2=true;
		        	 }
	        	 }
	        	 
	        	 if(!stopC3)
	        	 {
		        	 _c3angle+=24;
		        	 if(_c3angle>=360)
		        	 {
		        		 _c3angle=0;
		        		 stopC3=true;
		        	 }
	        	 }
	        	 
		         // stoptAmimation invalidates by itself, so only the still-spinning case needs a
		         // redraw here.
		         if(stopC1 && stopC2 && stopC3)
		         {
		        	 _c1angle=0;
	        		 _c2angle=0;
	        		 _c3angle=0;

		        	 stoptAmimation(); 
		         }
	        	 else
	        	     invalidate();
	         }
	         catch (Exception e) {
	            
	         }
	     }
	 };
	 
	
	 /**
	  * Set by loadResources only after every decode succeeds; drawProc draws nothing while it is
	  * false.
	  */
	 boolean areResourceLoaded=false;
	 /**
	  * Makes scaleBitmaps act once per load instead of re-creating the bitmaps on every call.
	  */
	 boolean areResourceConverted=false;
	 
	 /**
	  * Cancels and drops the timer, returns all rings to rest, and clears the stop flags so the
	  * next startAmimation spins all three again.
	  */
	 public void stoptAmimation()
	 {
	   try
	   {
		   if(myTimer!=null)
		   {
			   myTimer.cancel();
			   myTimer=null;
		   }
	   }
	   catch(Exception e)
	   {
	   }
	   
	   _c1angle=0;
	   _c2angle=0;
	   _c3angle=0;

	   invalidate();

	   stopC1=false;
	   stopC2=false;
	   stopC3=false;
	 }
	 
	 public void scaleBitmaps()
	 {
		 // Size is cached on every call, even when scaling is skipped below.
		 _height = getHeight();
	     _width = getWidth();

	     // Needs loaded, unscaled bitmaps; the flag is set before scaling so later calls return
	     // here.
	     if(!areResourceLoaded  || areResourceConverted) return;
	        areResourceConverted = true;

	        // One factor for all four bitmaps makes the third ring exactly as wide as the view and
	        // keeps the others in proportion. For example, a width of 624 and a 312-wide ring give
	        // scale 2. A view width of 0 gives scale 0, so call this after layout.
	        float scale=_width/(float)_c3Bitmap.getWidth();

	        Matrix matrix = new Matrix();
	        matrix.postScale(scale, scale);

	        int w = _c1Bitmap.getWidth();
	        int h = _c1Bitmap.getHeight();
	        _c1Bitmap = Bitmap.createBitmap(_c1Bitmap, 0, 0, w, h, matrix, true);
	        
	        w = _c2Bitmap.getWidth();
	        h = _c2Bitmap.getHeight();
	        _c2Bitmap = Bitmap.createBitmap(_c2Bitmap, 0, 0, w, h, matrix, true);
	        
	        w = _c3Bitmap.getWidth();
	        h = _c3Bitmap.getHeight();
	        _c3Bitmap = Bitmap.createBitmap(_c3Bitmap, 0, 0, w, h, matrix, true);
	        
	        w = _sectorBitmap.getWidth();
	        h = _sectorBitmap.getHeight();
	        // Sun, moon and shadow are not scaled here; drawProc fits them into destination
	        // rectangles instead.
	        _sectorBitmap = Bitmap.createBitmap(_sectorBitmap, 0, 0, w, h, matrix, true);
	 }
	 
	 @Override
	 protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	 {
		 super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	 }
	 
	 public void loadResources() 
	 {
	    try
	    {
	        // Ring and sector bitmaps arrive at decoded size; scaleBitmaps resizes them later.
	        _c1Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.circle_1);
	        _c2Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.circle_2);
	        _c3Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.circle_3);
	        _sectorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.circle_sector_normal);      
	        // Chosen by the current _moonAge and isSouth.
	        _moonBitmap = getMoonBitmap();            
	        _sunBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sun);
	        
	        _moonShadowBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.circles_moon_shadow);
	        
	        // Reached only if nothing above threw; a failure is swallowed and leaves drawing
	        // disabled.
	        areResourceLoaded=true;
	    }
	    catch(Exception e)
	    {
	    }
	 }
	    
	 public void unloadResources() 
	 {
	    try
	    {
	        // Cleared first so drawProc returns early instead of drawing recycled bitmaps. The
	        // next loadResources brings unscaled bitmaps, so scaleBitmaps must run again.
	        areResourceLoaded = false;
	        areResourceConverted = false;
	        
	        // Only five bitmaps are recycled; the sun and shadow references are just dropped
	        // below.
	        if (_c1Bitmap!=null) 
	        {
	           _c1Bitmap.recycle();
	        }
	
	        if (_c2Bitmap!=null) {
	           _c2Bitmap.recycle();
	        }
            
	        if (_c3Bitmap!=null) {
	           _c3Bitmap.recycle();
	        }
	
	        if (_sectorBitmap!=null) {
	           _sectorBitmap.recycle();
	        }
	
	        if (_moonBitmap!=null) {
	           _moonBitmap.recycle();
	        }
	
	        _c1Bitmap = null;
	        _c2Bitmap = null;
	        _c3Bitmap = null;
	        
	        _sectorBitmap = null;
	        _moonBitmap = null;
	        _sunBitmap=null;
	        _moonShadowBitmap=null;
	    }
	    catch(Exception e)
	    {
	    }
	 }
	 
	 
     /**
      * Draw order sets the layering: rings, highlighted sector, sun sector, sun, moon sector,
      * shadow, then moon.
      */
     private void drawProc(Canvas canvas)
     {
    	try
    	{
	        if(areResourceLoaded==false)
	        	return;
	        
	        if(_c1Bitmap!=null)
	        {
		        int left = (_width - _c1Bitmap.getWidth()) / 2;
		        int top = (_height - _c1Bitmap.getHeight()) / 2;
	        		 
		        // A ring at rest skips the save/rotate pair; rotating spins it about the view
		        // centre, which is also the bitmap's centre.
		        if(_c1angle==0)
		        {
		        	 canvas.drawBitmap(_c1Bitmap, left, top, _paint);
		        }
		        else
		        {	        	
		        	canvas.save();			
		    		canvas.rotate(_c1angle, _width/2, _height/2); // save + rotate
		    				        		       
			        canvas.drawBitmap(_c1Bitmap, left, top, _paint);
			        		         
			        canvas.restore();  	        	
		        }
	        }
	        
	        
	        if(_c2Bitmap!=null)
	        {	        
		        int left = (_width - _c2Bitmap.getWidth()) / 2;
		        int top = (_height - _c2Bitmap.getHeight()) / 2;
		
		        if(_c2angle==0)
		        {		       
			        canvas.drawBitmap(_c2Bitmap, left, top, _paint);
		        }
		        else
		        {		        
		        	canvas.save();
		        	canvas.rotate(_c2angle, _width/2, _height/2); // save + rotate
			        
			        canvas.drawBitmap(_c2Bitmap, left, top, _paint);  
			        
			        canvas.restore(); 		        	
		        }
	        }
	        
	        
	        if(_c3Bitmap!=null)
	        {
		        int left = (_width - _c3Bitmap.getWidth()) / 2;
		        int top = (_height - _c3Bitmap.getHeight()) / 2;
		        
		        if(_c3angle==0)
		        {
			        canvas.drawBitmap(_c3Bitmap, left, top, _paint);
		        }
		        else
		        {
		        	canvas.save();
		        	canvas.rotate(_c3angle, _width/2, _height/2); // save + rotate
		        	
			        canvas.drawBitmap(_c3Bitmap, left, top, _paint);	 
			        
			        canvas.restore();
		        	
		        }
	        }
	        
	        
	        // big_r starts as a full bitmap width and is cut back per mode; the orbit radii below
	        // halve it.
	        int big_r=_c1Bitmap.getWidth();
	        int moon_diameter=22;
	        
	        // Exact widths 168, 242 and 312 keep a 22 px moon and a smaller cut; any other width
	        // cuts 30 and uses a 34 px moon. Unknown modes keep the first ring's width with a 30
	        // px moon.
	        switch(_moonMode)
	        {
	        case 0:
	        	     big_r=_c1Bitmap.getWidth();
	        	     
	        	     if(big_r==168)
	        	     {
	        	    	 big_r-=16;
	        	     }
	        	     else
	        	     {
	        	         big_r-=30;
	        	         moon_diameter=34;
	        	     }
	        	     
	        	     break;
	        case 1:  big_r=_c2Bitmap.getWidth();
	        	
	        	     if(big_r==242)
           	         {
           	    	    big_r-=19;
           	         }
           	         else
           	         {
           	             big_r-=30;
           	             moon_diameter=34;
           	         }
	        	  
	        	     break;
	        case 2:    big_r=_c3Bitmap.getWidth();
	        	  
	     	         if(big_r==312)
	                 {
	     	    	    big_r-=19;
	                 }
	                 else
	                 {
	                     big_r-=30;
	                     moon_diameter=34;
	                 }
	        	break;
	        default: moon_diameter=30; 
	                break;
	        }
	        
	        // Drawn under the sun and moon; when it draws, the moon's own sector is skipped
	        // further down.
	        boolean isHighlight=drawHighlightedSector(canvas);
	        
	        boolean isNormalSector=!isHighlight;
	        
	        // Pushes the sun outward and the moon inward by a quarter of the moon diameter.
	        int moon_off=moon_diameter/4;
	        
	        Paint paint=new Paint();
	        paint.setFilterBitmap(true);
	        
	        //-draw Sun
	        double s_r=(big_r - moon_diameter/2)/2 + moon_off; //large radius
	        
	        // Example for mode 1 with a 242-wide ring: big_r is 223, the diameter is 22 and the
	        // offset is 5. With integer division the sun radius is (223-11)/2+5 = 111 and the moon
	        // radius is 101. The sun is drawn 44 px wide.
	        int left0=_width/2;
	        int top0=_height/2;
	        
	        // The sun and its sector sit in their own try, so a failure there does not stop the
	        // moon from drawing.
	        try
	        {
	        	double sAngle=_sunAngle;
         	    // Adding 270 and subtracting y puts angle 0 at the bottom. Angle 0 gives 270°,
         	    // where cos is 0 and sin is -1, so y = centre + radius. Angle 90 gives 360° and x
         	    // = centre + radius. The wrap does not change cos or sin.
         	    sAngle+=270;
         	
         	    if(sAngle>360)
         		   sAngle-=360;
         		
         	    sAngle = sAngle*Math.PI/180.0;
            
         	    int s_diam = moon_diameter*2;
         	
         	    double x = left0+(s_r* Math.cos(sAngle));  
                double y = top0-(s_r*Math.sin(sAngle)); 
                
                // s_r is reused as half the sun's size, to centre its rectangle on the orbit
                // point.
                s_r = s_diam/2;
                
                int left = (int)(x-s_r);
                int top =(int)(y-s_r);
                
                Rect source = new Rect(0, 0, _sunBitmap.getWidth(), _sunBitmap.getHeight());
        		Rect dst = new Rect(left,top,left+s_diam-1,top+s_diam-1);
                
                //--------------draw selector-----------------
                
                Rect s_source = new Rect(0, 0, _sectorBitmap.getWidth(), _sectorBitmap.getHeight());
        		// Before rotation the sector is squeezed into an 80 px wide strip centred on the
        		// view; drawHighlightedSector draws it at full width instead.
        		Rect s_dst = new Rect(left0-40,top0-_sectorBitmap.getHeight()/2,left0+40,top0+_sectorBitmap.getHeight()/2);
        		
        		{
        			canvas.save();
        			
        			
        			{
           			 // The cast truncates fractional angles toward zero before rotating.
           			 int new_angle=(int)(180-_sunAngle);
           			 canvas.rotate(new_angle, _width/2, _height/2); // save + rotate
        			}
        			
        		    canvas.drawBitmap(_sectorBitmap, s_source, s_dst, paint);
        			
        			canvas.restore();  
        		} 
        		
                canvas.drawBitmap(_sunBitmap, source, dst, paint);
	        }
	        catch(Exception e)
	        {
	        }
	        
	        

	        //-draw Moon
	        s_r=(big_r - moon_diameter/2)/2 - moon_off; //large radius
	        
	        {
	        	double sAngle=_moonAngle;
         	    sAngle+=270;
         	
         	    if(sAngle>360)
         		   sAngle-=360;
         		
         	    sAngle = sAngle*Math.PI/180.0;
         	
         	    double x = left0+(s_r* Math.cos(sAngle));  
                double y = top0-(s_r*Math.sin(sAngle)); 
                
                s_r = moon_diameter/2;
                
                int left = (int)(x-s_r);
                int top =(int)(y-s_r);
                
                Rect source = new Rect(0, 0, _moonBitmap.getWidth(), _moonBitmap.getHeight());
        		Rect dst = new Rect(left,top,left+moon_diameter-1,top+moon_diameter-1);
        		
        		Rect sh_source = new Rect(0, 0, _moonShadowBitmap.getWidth(), _moonShadowBitmap.getHeight());
        		
        		int d=6;
        		// The shadow rectangle is 6 px larger on every side than the moon's and is drawn
        		// first, so the moon sits on top.
        		Rect sh_dst = new Rect(left-d,top+-d,left+moon_diameter-1+d,top+moon_diameter-1+d);
        		
        		//--------------draw selector-----------------
        		Rect s_source = new Rect(0, 0, _sectorBitmap.getWidth(), _sectorBitmap.getHeight());
        		Rect s_dst = new Rect(left0-40,top0-_sectorBitmap.getHeight()/2,left0+40,top0+_sectorBitmap.getHeight()/2);
        		
        		if(isNormalSector)
        		{
        			canvas.save();
        			
        			
        			{
           			 int new_angle=(int)(180-_moonAngle);
           			 canvas.rotate(new_angle, _width/2, _height/2); // save + rotate
        			}
        			
        			canvas.drawBitmap(_sectorBitmap, s_source, s_dst, paint);
        			
        			canvas.restore();  
        		} 
        		
        		canvas.drawBitmap(_moonShadowBitmap, sh_source, sh_dst, paint);
        		
        		canvas.drawBitmap(_moonBitmap, source, dst, paint);
	        }
	      
    	}
    	catch(Exception e)
    	{
    		
    	}
     }
     
     // Draws the sector at the sign boundary nearest to the moon, if the moon is within 3 degrees of one
     boolean drawHighlightedSector(Canvas canvas)
     {
    	 // Boundaries every 30 degrees, with 0 and 360 both included so that angles near either
    	 // end match.
    	 int angle[]={0,30,60,90,120,150,180,210,240,270,300,330,360};
    	 
    	 // angular widths of the sectors of the third circle
    	 int angle_len[]={0,28,
    			             20,
    			             36,
    			             44,
    			             23,
                             7,
                             18,
                             33,
                             28,
                             24,
                             37,
                             24,
                             37
                             };
    	 
    	 int angle_move=0;
    	 
    	 boolean fl_moon_find=false;
    	 
    	 // Modes 0 and 1 test the moon against each boundary with a tolerance of 3 degrees, and
    	 // the first match wins; in mode 0, angle 2 matches 0 and rotates the canvas by 180.
    	 if(_moonMode==0)
    	 {
    	   for(int i=0;i<13;i++)
    	   {
    		  if(angle[i]-3<=_moonAngle && _moonAngle<=angle[i]+3)
    		  {
    			  angle_move=angle[i];
    			  fl_moon_find=true;
    			  break;
    		  }
    	   }
    	 }
    	
    	 if(_moonMode==1 && fl_moon_find==false)
    	 {
    	   for(int i=0;i<13;i++)
    	   {
    		  // Mode 1 shifts the moon by 5 degrees first, so its boundaries sit 5 lower: angle 56
    		  // becomes 61, matches 60, and the sector goes to 55.
    		  if(angle[i]-3 <= (_moonAngle+5) && (_moonAngle+5)<=angle[i]+3)
    		  {
    			  angle_move=angle[i]-5;
    			  fl_moon_find=true;
    			  break;
    		  }
    	   }
    	 }
    	 
    	 if(_moonMode==2 && fl_moon_find==false)
    	 {
    	   for(int i=0;i<11;i++)
    	   {
    		   // Mode 2 boundaries are running sums of angle_len starting from 90. Both i=0 and
    		   // i=1 give 90, because the first width is 0. The rest are 118, 138, 174, 218, 241,
    		   // 248, 266, 299 and 327. Angle 120 matches 118, so the canvas rotates by 62.
    		   int an=90;  
    		   for(int j=0;j<i;j++)
    			 an+=angle_len[j]; 
    		   
    		    if(an-3<=_moonAngle && _moonAngle<=an+3)
    		    {
    		    	angle_move=an;
	  			    fl_moon_find=true;
	  			    break;
    		    }
    		  
    	   }
    	 }
    	 
    	 // No boundary within reach means no sector is drawn here; drawProc then draws the moon's
    	 // usual sector.
    	 if(fl_moon_find!=true)
    		 return false;
    	 
    	 
		 canvas.save();
		 
		 int new_angle=180-angle_move;
		
		 canvas.rotate(new_angle, _width/2, _height/2); // save + rotate
			
			
	     Paint paint=new Paint();
		 paint.setFilterBitmap(true);
		 
		 int left0=_width/2;
		 int top0=_height/2;
	
		 {
		    // Drawn at the sector bitmap's own scaled size, centred on the view.
		    canvas.drawBitmap(_sectorBitmap, left0-_sectorBitmap.getWidth()/2, top0-_sectorBitmap.getHeight()/2, paint);
		 }
		
		
		 canvas.restore();  //restore
		 
		 return true;
     }

     
     @Override
     protected void onDraw(Canvas canvas) 
     {
         super.onDraw(canvas);
         
         drawProc(canvas);
    }
    
     /**
      * Maps _moonAge to one of 28 phase images, with mc13 repeated to span three ages; the
      * southern table is the northern one reversed. Out-of-range ages are clamped: -1 uses index 0
      * and 40 uses index 27.
      */
     Bitmap getMoonBitmap()
     {
    	 int[] resIds;
    
		 if(isSouth==false)
		 {
			 resIds = new int[] { 
			    R.drawable.mc26,R.drawable.mc01,R.drawable.mc02,R.drawable.mc03,R.drawable.mc04,R.drawable.mc05,R.drawable.mc06,R.drawable.mc07,
			    R.drawable.mc08,R.drawable.mc09,R.drawable.mc10,R.drawable.mc11,R.drawable.mc12,R.drawable.mc13,R.drawable.mc13,R.drawable.mc13,R.drawable.mc14,
			    R.drawable.mc15,R.drawable.mc16,R.drawable.mc17,R.drawable.mc18,R.drawable.mc19,R.drawable.mc20,R.drawable.mc21,R.drawable.mc22,R.drawable.mc23
			    ,R.drawable.mc25,R.drawable.mc26
			   }; 
		 }
		 else
		 {
			 resIds= new int[] {R.drawable.mc26,R.drawable.mc25,R.drawable.mc23,R.drawable.mc22,
					 R.drawable.mc21,R.drawable.mc20,R.drawable.mc19,R.drawable.mc18,R.drawable.mc17,R.drawable.mc16,R.drawable.mc15,
					 R.drawable.mc14,R.drawable.mc13,R.drawable.mc13,R.drawable.mc13,R.drawable.mc12,R.drawable.mc11,R.drawable.mc10,
					 R.drawable.mc09,R.drawable.mc08,R.drawable.mc07,R.drawable.mc06,R.drawable.mc05,R.drawable.mc04,R.drawable.mc03,
					 R.drawable.mc02,R.drawable.mc01,R.drawable.mc26
			 };
		 }
		 
		 int val=this._moonAge;
		 
		 if(val<0) val=0;
		 
		 if(val>=resIds.length)
			 val=resIds.length-1;

		 // Each call decodes a fresh bitmap, which the caller stores in _moonBitmap.
		 return BitmapFactory.decodeResource(getResources(), resIds[val]);    
     }
}
