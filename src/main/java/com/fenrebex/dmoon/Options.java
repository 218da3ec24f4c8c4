/*
 * Stores and reads the app's user settings and usage counters in the default SharedPreferences
 * obtained from the given Context. Modes are saved as strings ("Automatic", "Country",
 * "Coordinates", "System", "Custom") and turned into int codes by the get*DetectionType methods,
 * while the sidereal system is saved as an int id mapped to and from the enum. Every setter goes
 * through one of the typed set*Value helpers, each of which commits its change before returning.
 * initAppID handles first launch and version changes, setting firstRun and resetting the main
 * start counter.
 */
package com.fenrebex.dmoon;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.fenrebex.dmoon.model.DeluxeMoonApp;
import com.fenrebex.dmoon.model.calc.Latitude;
import com.fenrebex.dmoon.model.calc.Location;
import com.fenrebex.dmoon.model.calc.Longitude;
import com.fenrebex.dmoon.model.calc.MDate;
import com.fenrebex.dmoon.model.calc.MTime;
import com.fenrebex.dmoon.model.calc.Offset;
import com.fenrebex.dmoon.model.calc.SiderealSystem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

public class Options {
	private Context context = null;
	/**
	 * Set to true only by initAppID when no app ID is stored yet; it lives on this instance, so
	 * other Options objects still read false.
	 */
	public Boolean firstRun = false;
	public Options(Context context){
		this.context = context;
	}
	/**
	 * The preferences are looked up on every call rather than cached.
	 */
	private SharedPreferences getSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
	// Location detection
	public boolean isLocationDetectionAutomatic(){
		// Because getLocationDetection defaults to "Automatic", a key that was never written
		// counts as automatic.
		return (getLocationDetection().equals("Automatic"));
	}
	public boolean isLocationDetectionCountry(){
		return (getLocationDetection().equals("Country"));
	}
	public boolean isLocationDetectionCoordinates(){
		return (getLocationDetection().equals("Coordinates"));
	}
	public void setLocationDetectionAutomatic(){
		setStringValue("locationDetection","Automatic");
	}
	public void setLocationDetectionCountry(){
		setStringValue("locationDetection","Country");
	}
	public void setLocationDetectionCoordinates(){
		setStringValue("locationDetection","Coordinates");
	}
	// Location 
	public String getLocationCountry(){
		return getStringValue("locationCountry", "Albania");
	}
	public void setLocationCountry(String country){
		setStringValue("locationCountry", country);
	}
	public Location getLocationCoordinates(){
		// Reads the pair written by setLocationCoordinates; the Latitude and Longitude
		// constructors parse the stored strings.
		String latString = getSharedPreferences().getString("locationLatitude", "");
		Latitude latitude = new Latitude(latString);
		String lonString = getSharedPreferences().getString("locationLongitude", "");
		Longitude longitude = new Longitude(lonString);
		return new Location(latitude, longitude);
	}
	public void setLocationCoordinates(Latitude latitude, Longitude longitude){
		String latString = latitude.toStoreString();
		String lonString = longitude.toStoreString();
		setStringValue("locationLatitude", latString);
		setStringValue("locationLongitude", lonString);
	}
	/**
	 * Kept under separate "lastlocation" keys, so saving the last position never overwrites the
	 * coordinates the user chose.
	 */
	public void setLastLocationCoordinates(Latitude latitude, Longitude longitude){
		String latString = latitude.toStoreString();
		String lonString = longitude.toStoreString();
		setStringValue("lastlocationLatitude", latString);
		setStringValue("lastlocationLongitude", lonString);
	}
	public Location getLastLocationCoordinates(){
		String latString = getSharedPreferences().getString("lastlocationLatitude", "");
		Latitude latitude = new Latitude(latString);
		String lonString = getSharedPreferences().getString("lastlocationLongitude", "");
		Longitude longitude = new Longitude(lonString);
		return new Location(latitude, longitude);
	}
	/**
	 * "Automatic" and any unrecognised string give 0, "Coordinates" gives 1 and "Country" gives 2,
	 * which is not the order of the is* checks above.
	 */
	public int getLocationDetectionType(){
		int res = 0;
		if (getLocationDetection().equals("Coordinates")){
			res = 1;
		}
		if (getLocationDetection().equals("Country")){
			res = 2;
		}
		return res;
	}
	public String getLocationDetection(){
		return getSharedPreferences().getString("locationDetection", "Automatic");
	}
	// Date
	public boolean isDateSelectionSystem(){
		return (getDateSelection().equals("System"));
	}
	public boolean isDateSelectionCustom(){
		return (getDateSelection().equals("Custom"));
	}
	public void setDateSelectionSystem(){
		setStringValue("dateSelection","System");
	}
	public void setDateSelectionCustom(){
		setStringValue("dateSelection","Custom");
	}
	/**
	 * "Custom" gives 1; "System" and any other stored string give 0.
	 */
	public int getDateDetectionType(){
		int res = 0;
		if (isDateSelectionCustom()){
			res = 1;
		}
		return res;
	}
	public String getDateSelection(){
		return getSharedPreferences().getString("dateSelection", "System");
	}
	/**
	 * Returns a Calendar for the current moment when no custom date has been stored yet.
	 */
	public Calendar getCustomDate(){
		String dateString = getSharedPreferences().getString("customDate", "");
		if (!dateString.isEmpty()){
			MDate mdate = new MDate(dateString);
			return mdate.toCalendar();
		}
		else{
			// current date/time
			return (Calendar) Calendar.getInstance().clone();
		}
	}
	public void setCustomDate(MDate mdate){
		setStringValue("customDate", mdate.toStoreString());
	}
	// Time
	public boolean isTimeSelectionSystem(){
		return (getTimeSelection().equals("System"));
	}
	public boolean isTimeSelectionCustom(){
		return (getTimeSelection().equals("Custom"));
	}
	public void setTimeSelectionSystem(){
		setStringValue("timeSelection","System");
	}
	public void setTimeSelectionCustom(){
		setStringValue("timeSelection","Custom");
	}
	public int getTimeDetectionType(){
		int res = 0;
		if (isTimeSelectionCustom()){
			res = 1;
		}
		return res;
	}
	public String getTimeSelection(){
		return getSharedPreferences().getString("timeSelection", "System");
	}
	/**
	 * Same fallback as getCustomDate: with no stored time, the result is the current moment.
	 */
	public Calendar getCustomTime(){
		String timeString = getSharedPreferences().getString("customTime", "");
		if (!timeString.isEmpty()){
			MTime mtime = new MTime(timeString);
			return mtime.toCalendar();
		}
		else{
			// current date/time
			return (Calendar) Calendar.getInstance().clone();
		}
	}
	public void setCustomTime(MTime mtime){
		setStringValue("customTime", mtime.toStoreString());
	}
	// Offset
	public int getOffsetDetectionType(){
		int res = 0;
		if (isOffsetSelectionCustom()){
			res = 1;
		}
		return res;
	}
	public boolean isOffsetSelectionSystem(){
		return (getOffsetSelection().equals("System"));
	}
	public boolean isOffsetSelectionCustom(){
		return (getOffsetSelection().equals("Custom"));
	}
	public void setOffsetSelectionSystem(){
		setStringValue("offsetSelection","System");
	}
	public void setOffsetSelectionCustom(){
		setStringValue("offsetSelection","Custom");
	}
	public String getOffsetSelection(){
		return getSharedPreferences().getString("offsetSelection", "System");
	}
	/**
	 * Unlike the date and time getters, this has no empty check and passes the stored string to
	 * Offset even when the key is unset.
	 */
	public Offset getCustomOffset(){
		String offsetStr = getSharedPreferences().getString("customOffset", "");
		return new Offset(offsetStr);
	}
	public void setCustomOffset(Offset offset){
		setStringValue("customOffset", offset.toStoreString());
	}
	public boolean isUse24h(){
		// The default false means 12-hour formatting until the user changes it.
		return getSharedPreferences().getBoolean("use24h", false);
	}
	public void setUse24h(boolean use24h){
		setBooleanValue("use24h", use24h);
	}
	public boolean isUseTropicalZodiac(){
		return getSharedPreferences().getBoolean("useTropicalZodiac", true);
	}
	public void setSiderealZodiacSystem(SiderealSystem system){
		// These ids must match the cases in getSiderealZodiacSystem, e.g. Lahiri is stored as 3
		// and read back as Lahiri. An enum value not listed here keeps id 0 and is read back as
		// Galactic.
		int id = 0; 
		switch(system){
		case Galactic:
			id = 0;
			break;
		case Raman:
			id = 1;
			break;
		case Krishnamurti:
			id = 2;
			break;
		case Lahiri:
			id = 3;
			break;
		case Takra:
			id = 4;
			break;
		case FaganBradley:
			id = 5;
			break;
		case Babylonian:
			id = 6;
			break;
		case DeLuce:
			id = 7;
			break;
		case LarryEly:
			id = 8;
			break;
		default:
			break;
		}
		setSiderealZodiacSystemId(id);
	}
	public SiderealSystem getSiderealZodiacSystem(){
		SiderealSystem system = SiderealSystem.Galactic;
		// Ids outside 0 to 8, such as 9 or -1, fall back to Galactic, which is also the result
		// when nothing is stored.
		switch(getSiderealZodiacSystemId()){
		case 0:
			system = SiderealSystem.Galactic;
			break;
		case 1:
			system = SiderealSystem.Raman;
			break;
		case 2:
			system = SiderealSystem.Krishnamurti;
			break;
		case 3:
			system = SiderealSystem.Lahiri;
			break;
		case 4:
			system = SiderealSystem.Takra;
			break;
		case 5:
			system = SiderealSystem.FaganBradley;
			break;
		case 6:
			system = SiderealSystem.Babylonian;
			break;
		case 7:
			system = SiderealSystem.DeLuce;
			break;
		case 8:
			system = SiderealSystem.LarryEly;
			break;		
		default:
			system = SiderealSystem.Galactic;
		}
		return system;
	}
	public void setSiderealZodiacSystemId(int id){
		setIntValue("siderealZodiacSystem", id);
	}
	public int getSiderealZodiacSystemId(){
		return getIntValue("siderealZodiacSystem", 0);
	}
	public void setUseTropicalZodiac(boolean useTropicalZodiac){
		setBooleanValue("useTropicalZodiac", useTropicalZodiac);
	}
	public boolean isUseWidgetGrayscaleBg(){
		int widgetBgMode = getWidgetBgMode();
		// Only mode 2 means grayscale; the stored default is 1, so the default is not grayscale.
		return (widgetBgMode == 2)?true:false;
	}
	public int getWidgetBgMode(){
		return getIntValue("widgetBgMode", 1);
	}
	public void setWidgetBgMode(int widgetBgMode){
		setIntValue("widgetBgMode",widgetBgMode);
	}
	public boolean isShowAstroInfo(){
		return getSharedPreferences().getBoolean("showAstroInfo", true);
	}
	public void setShowAstroInfo(boolean showAstroInfo){
		setBooleanValue("showAstroInfo", showAstroInfo);
	}
	public boolean isFullScreenMode(){
		// Reads the same key and default as getFullScreenMode.
		return getSharedPreferences().getBoolean("fullscreenmode", true);
	}
	public DateFormat getTimeFormat(){
		return getTimeFormat(isUse24h());
	}
	public DateFormat getTimeFormatEx(){
		return getTimeFormatEx(isUse24h());
	}
	/**
	 * A new SimpleDateFormat is built on each call with the default locale, so callers each get
	 * their own instance. For example, 14:05 formats as "14:05" in 24-hour mode and "02:05"
	 * followed by the locale's PM marker in 12-hour mode.
	 */
	public static DateFormat getTimeFormat(boolean is24h){
		DateFormat df;
		if (is24h){
			df = new SimpleDateFormat("HH:mm");
		}
		else{
			df = new SimpleDateFormat("hh:mm a");
		}
		return df;
	}
	/**
	 * Same as getTimeFormat, with seconds added.
	 */
	public static DateFormat getTimeFormatEx(boolean is24h){
		DateFormat df;
		if (is24h){
			df = new SimpleDateFormat("HH:mm:ss");
		}
		else{
			df = new SimpleDateFormat("hh:mm:ss a");
		}
		return df;
	}
	public boolean getIsAnimationEnabled(){
		return getBooleanValue("animation", true);
	}
	public void setIsAnimationEnabled(boolean active){
		setBooleanValue("animation", active);
	}
	public boolean getIsSoundEnabled(){
		return getBooleanValue("sound", true);
	}
	public void setIsSoundEnabled(boolean active){
		setBooleanValue("sound", active);
	}
	public boolean getIsMusicEnabled(){
		return getBooleanValue("music", false);
	}
	public void setIsMusicEnabled(boolean active){
		setBooleanValue("music", active);
	}
	public boolean getFullScreenMode(){
		return getBooleanValue("fullscreenmode", true);
	}
	public void setFullScreenMode(boolean active){
		setBooleanValue("fullscreenmode", active);
	}
	public boolean getWallpapersBigMoon(){
		return getBooleanValue("wallpapers_BigMoon", false);
	}
	public void setWallpapersBigMoon(boolean bigMoon){
		setBooleanValue("wallpapers_BigMoon", bigMoon);
	}
	public int getWallpapersMoonOffsetX(){
		return getIntValue("wallpapers_moon_offsetX", 0);
	}
	public void setWallpapersMoonOffsetX(int offsetX){
		setIntValue("wallpapers_moon_offsetX", offsetX);
	}
	public int getWallpapersMoonOffsetY(){
		return getIntValue("wallpapers_moon_offsetY", 0);
	}
	public void setWallpapersMoonOffsetY(int offsetY){
		setIntValue("wallpapers_moon_offsetY", offsetY);
	}
	public float getWallpapersMoonScale(){
		return getFloatValue("wallpapers_moon_scale", 1.0f);
	}
	public void setWallpapersMoonScale(float scale){
		setFloatValue("wallpapers_moon_scale", scale);
	}
	// Usage statistics
	public void incrementMainStartCount(){
		// Read, increment and write are separate steps. With the default of 1, the first increment
		// on a fresh install stores 2, and after initAppID resets the count to 0 it stores 1.
		int startCount = getMainStartCount();
		++startCount;
		setMainStartCount(startCount);
	}
	public int getMainStartCount(){
		return getIntValue("mainStartCount", 1);
	}
	public void setMainStartCount(int mainStartCount){
		setIntValue("mainStartCount", mainStartCount);
	}
	// Astro usage
	public void incrementAstroStartCount(){
		int startCount = getAstroStartCount();
		++startCount;
		setAstroStartCount(startCount);
	}
	public int getAstroStartCount(){
		return getIntValue("astroStartCount", 1);
	}
	public void setAstroStartCount(int astroStartCount){
		setIntValue("astroStartCount", astroStartCount);
	}
	// Garden usage
	public void incrementGardenStartCount(){
		int startCount = getGardenStartCount();
		++startCount;
		setGardenStartCount(startCount);
	}
	public int getGardenStartCount(){
		return getIntValue("gardenStartCount", 1);
	}
	public void setGardenStartCount(int gardenStartCount){
		setIntValue("gardenStartCount", gardenStartCount);
	}
	public String getRated(){
		return getStringValue("rated", "na");
	}
	public void setRated(String rated){
		setStringValue("rated", rated);
	}
	public void initAppID(){
		try{
			// getAppID defaults to an empty string, so an empty result is taken to mean no ID has
			// ever been stored.
			if (getAppID().isEmpty()){ // first time launch
				firstRun = true;  // mark it as new installation
				setAppID(UUID.randomUUID().toString());
				MDate mdate = new MDate();
				// Saved in MDate store format so getAppInstallationDate can parse it back.
				setStringValue("appInstallationDate", mdate.toStoreString());
			}
			// check if app version is changed and reset start count
			String appVersion = getAppVersion();
			// Both getLastAppVersion and the getAppVersion fallback use "1.0". If a stored "1.0"
			// meets a current "2.3", the method stores "2.3" and resets the main start count to 0.
			// A new install whose versionName is "1.0" gets no reset.
			if (!appVersion.equals(getLastAppVersion())){
				setLastAppVersion(appVersion);
				setMainStartCount(0);
			}
		}
		catch(Exception e){
		}
	}
	public String getAppID(){
		return getStringValue("appID","");
	}
	public void setAppID(String appID){
		setStringValue("appID", appID);
	}
	public String getAppVersion(){
		String version = "1.0";
		try{ 
			// If the package lookup throws, the method returns "1.0".
			PackageManager manager = context.getPackageManager();
			PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionName;
		}
		catch (Exception e){
		}
		return version;
	}
	public String getLastAppVersion(){
		return getStringValue("lastAppVersion", "1.0");
	}
	public void setLastAppVersion(String version){
		setStringValue("lastAppVersion", version);
	}
	public Calendar getAppInstallationDate(){
		String dateString = getSharedPreferences().getString("appInstallationDate", "");
		// With no stored installation date the method returns now, so getDaysSinceInstallation
		// then gives 0.
		if (!dateString.isEmpty()){
			MDate mdate = new MDate(dateString);
			return mdate.toCalendar();
		}
		else{
			// current date/time
			return (Calendar) Calendar.getInstance().clone();
		}
	}
	public int getDaysSinceInstallation(){
		try{
			Calendar installCal = getAppInstallationDate();
			Calendar currCal = Calendar.getInstance();
			// Every year is counted as 365 days plus the day of the year. For example, an install
			// on day 365 of year Y checked on day 1 of year Y+1 gives (Y+1)*365+1 - (Y*365+365) =
			// 1.
			return (currCal.get(Calendar.YEAR)*365 + currCal.get(Calendar.DAY_OF_YEAR)) -
					(installCal.get(Calendar.YEAR)*365 + installCal.get(Calendar.DAY_OF_YEAR));
		}
		catch(Exception e){
			// Any failure while computing the difference yields 1 day.
			return 1;
		}
	}
	public boolean getUseFullMoonNames(){
		return getBooleanValue("fullMoonNames", false);
	}
	public void setUseFullMoonNames(boolean useFullMoonNames){
		setBooleanValue("fullMoonNames", useFullMoonNames);
	}
	public int getFullMoonNameCategory(){
		return getIntValue("fullMoonNameCategory", 1);
	}
	public void setFullMoonNameCategory(int category){
		setIntValue("fullMoonNameCategory", category);
	}
	public String getFullMoonName(int month){
		if (getUseFullMoonNames()){
			// Index 0 holds the generic full-moon string. Indexes 1 to 9 each point to a
			// comma-separated list of names, and month picks one entry. For example, category 3
			// with month 2 returns the third name in moon_names_3.
			int[] stringResourceArray = {R.string.moon_phase_full, // 0
										R.string.moon_names_1, // 1
										R.string.moon_names_2, // 2
										R.string.moon_names_3, // 3
										R.string.moon_names_4, // 4
										R.string.moon_names_5, // 5
										R.string.moon_names_6, // 6
										R.string.moon_names_7, // 7
										R.string.moon_names_8, // 8
										R.string.moon_names_9}; // 9
			int category = getFullMoonNameCategory();
			// Category 0 is excluded, so index 0 is never split as a name list. The default
			// category is 1.
			if (category > 0 && category < stringResourceArray.length){
				// Resources come from DeluxeMoonApp.getAppContext() rather than the context held
				// by this instance.
				String[] moonNames = DeluxeMoonApp.getAppContext().getString(stringResourceArray[category]).split(",");
				// A month beyond the list length or a negative month falls back to the generic
				// full-moon string.
				if (month >= 0 && month < moonNames.length){
					return moonNames[month];
				}
				else{
					return DeluxeMoonApp.getAppContext().getString(R.string.moon_phase_full);
				}
			}
			else{
				return DeluxeMoonApp.getAppContext().getString(R.string.moon_phase_full);
			}
		}
		else{
			return DeluxeMoonApp.getAppContext().getString(R.string.moon_phase_full);
		}
	}
	public boolean getBooleanValue(String key, boolean defaultValue){
		return getSharedPreferences().getBoolean(key, defaultValue);
	}
	public void setBooleanValue(String key, boolean value){
		// commit writes synchronously, and its boolean result is ignored. The same pattern is used
		// in every set*Value helper below.
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	/**
	 * This overload uses 0 as the default.
	 */
	public int getIntValue(String key){
		return getIntValue(key, 0);
	}
	public int getIntValue(String key, int defaultValue){
		return getSharedPreferences().getInt(key, defaultValue);
	}
	public void setIntValue(String key, int value){
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putInt(key, value);
		editor.commit();
	}
	/**
	 * This overload uses 0.0f as the default.
	 */
	public float getFloatValue(String key){
		return getFloatValue(key, 0.0f);
	}
	public float getFloatValue(String key, float defaultValue){
		return getSharedPreferences().getFloat(key, defaultValue);
	}
	public void setFloatValue(String key, float value){
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putFloat(key, value);
		editor.commit();
	}
	public String getStringValue(String key, String defaultValue){
		return getSharedPreferences().getString(key, defaultValue);
	}
	public void setStringValue(String key, String value){
		SharedPreferences.Editor editor = getSharedPreferences().edit();		
		// Calling toString on a String key yields the same text, so the stored key is unchanged.
		editor.putString(key.toString(), value);
		editor.commit();
	}
	/**
	 * This overload uses 0 as the default; the getters above never read long values.
	 */
	public long getLongValue(String key){
		return getLongValue(key, 0);
	}

	public long getLongValue(String key, long defaultValue){
		return getSharedPreferences().getLong(key.toString(), defaultValue);
	}
	public void setLongValue(String key, long value){
		SharedPreferences.Editor editor = getSharedPreferences().edit();		
		editor.putLong(key.toString(), value);
		editor.commit();
	}
}
