package com.fenrebex.dmoon.model;

import android.app.Application;
import android.content.Context;
import android.media.SoundPool;
import android.util.SparseIntArray;

import androidx.room.Room;

import com.fenrebex.dmoon.Options;
import com.fenrebex.dmoon.R;
import com.fenrebex.dmoon.model.dao.MoonDatabase;
import com.fenrebex.dmoon.model.locator.LocatorManager;

/**
 * The application: holds its context, the options, the sounds and the database for the whole
 * app, and hands the options' place to the locators, so that widgets in a new process use it.
 */
public class DeluxeMoonApp extends Application {

	/**
	 * Read and written on the main thread, as the screens do.
	 */
	public static MoonDatabase db;

	private static Context context;
	private static Options options;
	private static SoundPool soundPool;
	/**
	 * Sound id as the callers pass it (0 tap, 1 menu and buttons, 4 date reset, 5 zodiac circle)
	 * to the id SoundPool gave it.
	 */
	private static final SparseIntArray sounds = new SparseIntArray();

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		options = new Options(context);
		LocatorManager locatorManager = LocatorManager.getInstance(context);
		locatorManager.setAutomaticEnabled(options.isLocationDetectionAutomatic());
		locatorManager.getCountryLocator().setEnabled(options.isLocationDetectionCountry());
		locatorManager.getCountryLocator().setCountry(options.getLocationCountry());
		locatorManager.getCoordinatesLocator().setEnabled(options.isLocationDetectionCoordinates());
		locatorManager.getCoordinatesLocator().setLocation(options.getLocationCoordinates());
		db = Room.databaseBuilder(context, MoonDatabase.class, "moon_day_rates.db").allowMainThreadQueries().build();
		soundPool = new SoundPool.Builder().setMaxStreams(2).build();
		sounds.put(0, soundPool.load(context, R.raw.sound_tap, 1));
		sounds.put(1, soundPool.load(context, R.raw.sound_button, 1));
		sounds.put(4, soundPool.load(context, R.raw.sound_reset, 1));
		sounds.put(5, soundPool.load(context, R.raw.sound_zodiac, 1));
	}

	public static Context getAppContext() {
		return context;
	}

	public static Options getOptions() {
		return options;
	}

	/**
	 * Plays one of the app's sounds unless sound is off in the options.
	 */
	public static void playSound(int id) {
		int soundId = sounds.get(id);
		if (soundId != 0 && options.getIsSoundEnabled()) {
			soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
		}
	}
}
