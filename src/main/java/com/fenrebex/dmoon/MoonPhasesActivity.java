/*
 * Activity whose onCreate only calls Activity.onCreate and sets activity_moon_phases as its
 * content view, with no further set-up.
 */
package com.fenrebex.dmoon;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class MoonPhasesActivity extends Activity
{
	private TextView textDate;
	
	ImageButton btnLeft;
	ImageButton btnRight;
	
	ImageView menuButton1;
	ImageView menuButton2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moon_phases);
	}
}
