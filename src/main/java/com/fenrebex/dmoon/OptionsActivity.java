/*
 * Settings screen built from the options XML resource. Picking a location, date, time or offset
 * mode shows the chosen entry as that list's summary and enables only the fields that mode uses.
 * onCreate looks up each preference and attaches change listeners. onResume, which always follows
 * it, reloads the stored values through Options so summaries and enabled states match what was
 * saved. On pause, every placed instance of the five widget providers is redrawn so each picks up
 * the new settings, and the menu closes the screen or opens the help, support or about screens.
 */
package com.fenrebex.dmoon;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

public class OptionsActivity extends PreferenceActivity {
	private static final String LOG_TAG = "dmoon.OptionsActivity";
	/**
	 * Looked up by key in onCreate; the listeners and updatePreferences read these, so they must
	 * be set before onResume runs.
	 */
	private ListPreference locationDetectionPreference;
	private ListPreference locationCountryPreference;
	private ListPreference dateSelectionPreference;
	private DatePreference customDatePreference;
	private ListPreference offsetSelectionPreference;
	private OffsetPreference customOffsetPreference;
	private ListPreference timeSelectionPreference;
	private TimePreference customTimePreference;
	private CheckBoxPreference use24hPreference;
	private LongitudePreference longitudePreference;
	private LatitudePreference latitudePreference;
	/**
	 * Created with this activity as its context when the instance is constructed; onResume and
	 * updatePreferences read saved settings through it.
	 */
	private Options options = new Options(this);
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        addPreferencesFromResource(R.xml.options);
        locationCountryPreference = (ListPreference)this.findPreference("locationCountry");
        // Returning true accepts the change, so the framework stores the new value after the
        // summary has been updated from it.
        locationCountryPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				final String countryValue = (String)newValue;
        		updatePreferenceListSummary((ListPreference)preference, countryValue);
				return true;
			}
		});
        latitudePreference = (LatitudePreference)this.findPreference("locationLatitude");
        longitudePreference = (LongitudePreference)this.findPreference("locationLongitude");
        locationDetectionPreference = (ListPreference)this.findPreference("locationDetection");
        locationDetectionPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// newValue is the pending choice, not yet saved, so the handler works from it
				// rather than from Options.
				final String locationDetectionValue = (String)newValue;
        		updatePreferenceListSummary((ListPreference)preference, locationDetectionValue);
        		// Country enables only the country list and Coordinates only latitude and
        		// longitude; any other value disables all three.
        		locationCountryPreference.setEnabled(locationDetectionValue.equals("Country"));
				latitudePreference.setEnabled(locationDetectionValue.equals("Coordinates"));
				longitudePreference.setEnabled(locationDetectionValue.equals("Coordinates"));
				return true;
			}
		});
        customDatePreference = (DatePreference)this.findPreference("customDate");
        dateSelectionPreference = (ListPreference)findPreference("dateSelection");
        dateSelectionPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				final String dateSelectionValue = (String)newValue;
        		// Custom enables the date picker; any other choice greys it out, and the same rule
        		// applies to time and offset below.
        		customDatePreference.setEnabled(dateSelectionValue.equals("Custom"));
        		updatePreferenceListSummary((ListPreference)preference, dateSelectionValue);
				return true;
			}
		});
        customTimePreference = (TimePreference)this.findPreference("customTime");
        timeSelectionPreference = (ListPreference)this.findPreference("timeSelection");
        timeSelectionPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				final String timeSelectionValue = (String)newValue;
        		customTimePreference.setEnabled(timeSelectionValue.equals("Custom"));
        		updatePreferenceListSummary((ListPreference)preference, timeSelectionValue);
				return true;
			}
		});
        use24hPreference = (CheckBoxPreference)this.findPreference("use24h");
        use24hPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The pending checkbox value drives both the summary format and the picker's clock
				// mode, so the two agree before the value is saved.
				Boolean use24h = (Boolean)newValue;
				customTimePreference.setSummaryFormat(Options.getTimeFormat(use24h));
        		customTimePreference.setUse24h(use24h);
				return true;
			}
		});
        customOffsetPreference = (OffsetPreference)this.findPreference("customOffset");
        offsetSelectionPreference = (ListPreference)this.findPreference("offsetSelection");
        offsetSelectionPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				final String offsetSelectionValue=(String)newValue;
        		customOffsetPreference.setEnabled(offsetSelectionValue.equals("Custom"));
        		updatePreferenceListSummary((ListPreference)preference, offsetSelectionValue);
				return true;
			}
		});
	}

		
	@Override
	protected void onPause() {			
		Log.d(LOG_TAG, "onPause"); //$NON-NLS-1$
		// An exception from any provider's update skips the providers after it; the trace is
		// printed and super.onPause still runs.
		try{
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
			ComponentName thisWidget = new ComponentName(this,MoonDayAppWidgetProvider.class);
			// Holds the ids of every placed widget of this provider; an empty array leaves the
			// loop with nothing to do.
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);	
			if(appWidgetIds.length > 0){
				for (int appWidgetId : appWidgetIds) {   
					MoonDayAppWidgetProvider.updateAppWidget(this, appWidgetManager, appWidgetId);
				}
			}
			
			thisWidget = new ComponentName(this,MoonPhaseAppWidgetProvider.class);
			appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);	
			if(appWidgetIds.length > 0){
				for (int appWidgetId : appWidgetIds) {   
					MoonPhaseAppWidgetProvider.updateAppWidget(this, appWidgetManager, appWidgetId);
				}
			}
			
			thisWidget = new ComponentName(this,MoonAppWidgetCalendar.class);
			appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);	
			if(appWidgetIds.length > 0){
				for (int appWidgetId : appWidgetIds) {   
					MoonAppWidgetCalendar.updateAppWidget(this, appWidgetManager, appWidgetId);
				}
			}
			
			thisWidget = new ComponentName(this,MoonVoCAppWidgetProvider.class);
			appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
			if(appWidgetIds.length > 0){
				for (int appWidgetId : appWidgetIds) {   
					MoonVoCAppWidgetProvider.updateAppWidget(this, appWidgetManager, appWidgetId);
				}
			}
			
			thisWidget = new ComponentName(this, MoonZodiacAppWidgetProvider.class);
			appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
			if(appWidgetIds.length > 0){
				for (int appWidgetId : appWidgetIds) {   
					MoonZodiacAppWidgetProvider.updateAppWidget(this, appWidgetManager, appWidgetId);
				}
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
        super.onPause();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Reapplied from saved settings on each resume, because the listener only pushes the
		// 24-hour choice when the checkbox itself changes.
		customTimePreference.setSummaryFormat(options.getTimeFormat());
		customTimePreference.setUse24h(options.isUse24h());
		updatePreferences();
	}
	
	/**
	 * Shows the readable entry for a stored value; a value not present in the list, such as an
	 * outdated saved string, leaves the summary blank.
	 */
	private static void updatePreferenceListSummary(final ListPreference p, final String val) {
		final String value = getEntryByValue(p, val); 
		if (value == null) p.setSummary("");
		else p.setSummary(value);
	}
	
	/**
	 * Entries and values are parallel arrays, so the value's index picks its label; an index of -1
	 * from findIndexOfValue becomes null.
	 */
	private static String getEntryByValue(final ListPreference p, final String val) {
		final int idx = p.findIndexOfValue(val);
		return idx == -1 ? null : p.getEntries()[idx].toString();
	}
	
	/**
	 * Repeats the listeners' work from saved values instead of pending ones; the equals calls need
	 * Options to return non-null strings.
	 */
	private void updatePreferences(){
		updatePreferenceListSummary(this.locationDetectionPreference, options.getLocationDetection());
		updatePreferenceListSummary(this.locationCountryPreference, options.getLocationCountry());
		updatePreferenceListSummary(this.dateSelectionPreference, options.getDateSelection());		
		updatePreferenceListSummary(this.timeSelectionPreference, options.getTimeSelection());
		updatePreferenceListSummary(this.offsetSelectionPreference, options.getOffsetSelection());	
		locationCountryPreference.setEnabled(options.getLocationDetection().equals("Country"));
		latitudePreference.setEnabled(options.getLocationDetection().equals("Coordinates"));
		longitudePreference.setEnabled(options.getLocationDetection().equals("Coordinates"));
		customDatePreference.setEnabled(options.getDateSelection().equals("Custom"));
		customTimePreference.setEnabled(options.getTimeSelection().equals("Custom"));
		customOffsetPreference.setEnabled(options.getOffsetSelection().equals("Custom"));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Inflates the shared menu; returning true lets it be shown.
		getMenuInflater().inflate(R.menu.default_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any id not listed returns false, marking the item as unhandled; menuhome only finishes
		// this screen.
		boolean bRet = true;
		switch (item.getItemId()) {
		case R.id.menuhome:
			finish();
			break;
			
		case R.id.menuhelp:
			startActivity(new Intent(this, HelpOptionsActivity.class));
			break;
			
		case R.id.menusupport:
			startActivity(new Intent(this, SupportActivity.class));
			break;
			
		case R.id.menuabout:
			startActivity(new Intent(this, AboutActivity.class));
			break;
			
		default:
			bRet = false;
		}
		return bRet;
	}
}
