/*
 * Full-screen torch: an image toggle switches the camera flash between torch mode and off. The cam
 * field is the shared state, opened by turnFlashlightOn and released and cleared by
 * turnFlashlightOff, while flashLightOn tracks what the toggle shows. onPause forces the torch off
 * so the camera is given up whenever the screen leaves the foreground.
 */
package com.fenrebex.dmoon;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import com.fenrebex.dmoon.model.calc.*;

public class FlashLightActivity extends Activity
{
    private static final String LOG_TAG = "dmoon.FlashLightActivity";

    private ImageView           imageHelpClose;
    private ImageView           imageFlashLightButon;
    private boolean 			flashLightOn     	= false;
    private boolean 			cameraPresent    	= false;
    Camera 						cam ;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // MoonContext's Mode720p flag picks the 720 layout variant, as in the help screens.
        if (MoonContext.getInstance().Mode720p)  setContentView(R.layout.flashlight_layout_720);
        else setContentView(R.layout.flashlight_layout);

        imageHelpClose     = (ImageView) findViewById(R.id.flashlight_close);
        if (imageHelpClose != null)
        {
            imageHelpClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view)
                {
                    finish();
                }
            });
        }
             
        imageFlashLightButon    = (ImageView) findViewById(R.id.imgtorchbuton);
        if (imageFlashLightButon != null)
        {
        	imageFlashLightButon.setOnClickListener(new View.OnClickListener() {
        		public void onClick(View view)
        		{
        			// The flag flips first, so the image and the camera call both follow the new
        			// state.
        			flashLightOn = !flashLightOn;
        			
        			if(flashLightOn)
        			{
        				imageFlashLightButon.setImageResource(R.drawable.torch_on);
        				turnFlashlightOn();        				
        			}
        			else 
        			{
        				imageFlashLightButon.setImageResource(R.drawable.torch_off);
        				turnFlashlightOff();
        			}
        		}
        	});
        }
    }

    @Override
    protected void onPause() 
    {
        super.onPause();
        
          // Resets the toggle and releases the camera on every pause, so coming back shows the
          // torch off.
          imageFlashLightButon.setImageResource(R.drawable.torch_off);
    	  turnFlashlightOff();    	 
    	  flashLightOn = false;
    }
    
    private boolean isFlashLightPresent()
    {
    	boolean frontFlashLightPresent = false;
         
    	try
    	{
			// The flash feature is only queried from API level 7 (ECLAIR_MR1) on; older systems
			// and any exception count as no flash.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR_MR1)
			{
				PackageManager pm = getPackageManager();
				frontFlashLightPresent  = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
			}
    	}catch(Exception e){}
		
		return frontFlashLightPresent;
    }
    
    private void turnFlashlightOn()
    {
    	try
    	{
    		cameraPresent = isFlashLightPresent();
    		
    		// Without the flash feature Camera.open is skipped, and the rest runs only if cam
    		// already holds a camera.
    		if(cameraPresent)
    		{    			
    			cam = Camera.open();
    			if(cam == null)
    			{
    				return;
    			}
    		}
    		
    		
    		if(cam != null)
    		{
	    		Camera.Parameters p = cam.getParameters();
				// Torch mode keeps the flash lit continuously, unlike the flash modes tied to
				// taking a picture.
				p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				cam.setParameters(p);
				// On devices reporting Samsung as manufacturer, an autofocus with an empty
				// callback and a started preview follow the parameter change; turnFlashlightOff
				// stops that preview.
				if (Build.MANUFACTURER.equalsIgnoreCase("Samsung"))
				{	
					cam.autoFocus(new Camera.AutoFocusCallback(){
				  		public void onAutoFocus(boolean arg0, Camera arg1){}
				  	});
		  			// Start Preview
		  			cam.startPreview();
				}
    		}
    	}catch(Exception e)
    	{
    		// The torch did not come on: the camera is released and the toggle shows off again.
    		turnFlashlightOff();
    		flashLightOn = false;
    		imageFlashLightButon.setImageResource(R.drawable.torch_off);
    	}
    }

    private void turnFlashlightOff()
    {
    	try
    	{
	    	 if(cam != null) 
	    	 {
	    		 Camera.Parameters p = cam.getParameters();
	    		 p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	    		 cam.setParameters(p);
	    		 
				if (Build.MANUFACTURER.equalsIgnoreCase("Samsung")) 
				{
					cam.stopPreview();
				}
	    		
	    	 }
    	}catch(Exception e){}
    	finally
    	{
    		// Releasing lets other apps use the camera, even when the driver refused the change
    		// above. Clearing cam makes repeated off calls do nothing and forces the next
    		// switch-on to open it again.
    		if(cam != null)
    		{
    			cam.release();
    			cam = null;
    		}
    	}
    }
    
   
}
