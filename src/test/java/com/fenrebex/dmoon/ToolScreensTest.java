/*
 * Opens each astronomical tool screen as a user would, from MoonActivity's menu or its arc menu,
 * with Options pinned to Kyiv by TestSupport.pinKyiv. It compares the shown times, distances,
 * phase days and icons with reference values, within tolerances of a few minutes. setUp clears the
 * singletons and writes the pinned options; some tests overwrite a few options, or MoonContext
 * itself, before the screen is created. Every controller built through create lands in started,
 * and tearDown idles the main looper before pausing them. Screens that fill their tables on worker
 * threads are waited on with waitForTable, while the others are read right after setup. Small
 * helpers turn shown text into minutes or epoch milliseconds, so the checks can allow for error.
 */
package com.fenrebex.dmoon;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.dmoon.model.calc.Latitude;
import com.fenrebex.dmoon.model.calc.Location;
import com.fenrebex.dmoon.model.calc.Longitude;
import com.fenrebex.dmoon.model.calc.MDate;
import com.fenrebex.dmoon.model.calc.MoonContext;
import com.fenrebex.dmoon.model.calc.Offset;
import com.fenrebex.dmoon.model.calc.SunAzimuthCalc;
import com.fenrebex.dmoon.view.BrightnessMapControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The tool screens, opened from the main screen at Kyiv (50.45 N 30.52 E, UTC+2) on
 * 2024-01-25. Reference values are published (phases, seasons, perigees and apogees, UTC) or
 * computed independently (sun and moon rise and set, moon azimuth: lunar series, 1-minute scan).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ToolScreensTest {

	/**
	 * Holds every controller created through create, so tearDown can pause each one.
	 */
	private final List<ActivityController<?>> started = new ArrayList<>();

	@Before
	public void setUp() {
		TestSupport.reset();
		// Pins 21:00 on the 25th, the 24-hour clock and Kyiv's coordinates. Later writes to
		// Options in a test override only the fields they touch.
		TestSupport.pinKyiv(2024, 1, 25, 21, 0);
	}

	@After
	public void tearDown() {
		// Runs what is still queued on the main looper, such as results posted by workers or
		// timers, before the screens are paused.
		shadowOf(getMainLooper()).idle();
		for (ActivityController<?> controller : started) {
			controller.pause(); // stops the screens' clocks
		}
	}

	/** Main screen, which opens on the custom day, then its menu item. */
	private Intent fromMenu(int item) {
		// The main screen is fully set up, so it reads the pinned options. The returned intent is
		// the one its menu item started, and open checks it against the expected class.
		MoonActivity moon = create(MoonActivity.class, null).setup().get();
		shadowOf(moon).clickMenuItem(item);
		return shadowOf(moon).getNextStartedActivity();
	}

	private <T extends Activity> ActivityController<T> create(Class<T> type, Intent intent) {
		// Only builds the controller, so callers choose the lifecycle steps. The sensor and
		// quick-tap tests rely on this to act between steps.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		started.add(controller);
		return controller;
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		// Checks that the intent names the expected screen before starting it. A null intent
		// throws here.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return create(type, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void tap(View view) {
		// Down and up share the current uptime and the point (2, 2), so the view sees a tap near
		// its top-left corner.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 2, 2, 0));
	}

	/**
	 * Returns the drawable resource the ImageView was set from, as recorded by its shadow. This
	 * works only for drawables created from a resource id.
	 */
	private static int resourceOf(Activity activity, int imageId) {
		return shadowOf(((ImageView) activity.findViewById(imageId)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Expects "HH:mm" at the start of the text, with hours at characters 0–1 and minutes at 3–4.
	 * For example, "07:44" gives 7*60 + 44 = 464.
	 */
	private static int minutes(String hhmm) {
		return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
	}

	private static void assertClock(String expected, String shown, int tolerance) {
		// The tolerance is in minutes of the day, and the failure message shows both texts. Times
		// on opposite sides of midnight would compare as far apart.
		assertTrue(shown + " vs " + expected, Math.abs(minutes(shown) - minutes(expected)) <= tolerance);
	}

	/** Milliseconds of a UTC date-time. */
	private static long utc(int year, int month, int day, int hour, int minute) {
		// clear() zeroes every field, milliseconds included, so the result is exact to the minute.
		// month - 1 turns the 1-based month into Calendar's 0-based one.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.clear();
		c.set(year, month - 1, day, hour, minute);
		return c.getTimeInMillis();
	}

	private static void assertNear(long expected, long shown, int toleranceMinutes) {
		// The message gives the signed difference in whole minutes. The tolerance is widened to
		// long before it is multiplied into milliseconds.
		assertTrue((shown - expected) / 60000 + " min off", Math.abs(shown - expected) <= toleranceMinutes * 60000L);
	}

	/** Parses a date-time shown as the medium date and the 24-hour clock. */
	private static long shownTime(String text) throws Exception {
		// Parses with the default locale's medium date pattern plus " HH:mm", in the default time
		// zone that reset pinned, so it reads back what the screens format.
		String date = ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM)).toPattern();
		return new SimpleDateFormat(date + " HH:mm").parse(text).getTime();
	}

	private static void waitForTable(Activity activity) throws InterruptedException {
		View progress = activity.findViewById(R.id.ProgressLayout);
		// Up to 600 rounds of 25 ms, about 15 s. Each round idles the main looper, so the worker's
		// posted result can hide the progress layout. The final assert fails if the layout is
		// still visible.
		for (int i = 0; i < 600 && progress.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(25);
			shadowOf(getMainLooper()).idle();
		}
		assertEquals(View.INVISIBLE, progress.getVisibility());
	}

	@Test
	public void brightnessShowsTheMonthsNightsAndKeepsItsScrollViewsInStep() throws Exception {
		BrightnessActivity screen = open(BrightnessActivity.class, fromMenu(R.id.brightness));
		waitForTable(screen);
		assertEquals("Jan, 2024", text(screen, R.id.TextCalendarMonth));
		// Rows: 31 December, the 31 days, 1 February.
		assertEquals("31", text(screen, R.id.TextDate0));
		assertEquals("Mon", text(screen, R.id.TextDay1));
		assertEquals("1", text(screen, R.id.TextDate32));
		// Rows run from Layout0, the last day of the previous month, to the first day of the next
		// month, so January shows Layout32.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.Layout32).getVisibility());
		// ico_moon_1 marks the new moon on the 11th and ico_moon_2 the full moon on the 25th. Days
		// with no phase, such as the 12th, have their image hidden.
		assertEquals(R.drawable.ico_moon_1, resourceOf(screen, R.id.PhaseImage11));
		assertEquals(R.drawable.ico_moon_2, resourceOf(screen, R.id.PhaseImage25));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.PhaseImage12).getVisibility());
		// The full moon of the 25th is up all night, the new moon of the 11th all night down.
		BrightnessMapControl map = (BrightnessMapControl) screen.findViewById(R.id.BrightnrssMap);
		// For map hours 2 to 13, the full-moon night must have some brightness and the new-moon
		// night none. The delta of 0 makes the new-moon check exact.
		for (int hour = 2; hour < 14; hour++) {
			assertTrue(map.getBrightness(25, hour) > 0);
			assertEquals(0, map.getBrightness(11, hour), 0);
		}

		// Dragging the map moves the day strip and the time labels with it, and back.
		View days = screen.findViewById(R.id.ScrollView01);
		View hours = screen.findViewById(R.id.ScrollView02);
		int x = hours.getScrollX();
		long t = SystemClock.uptimeMillis();
		// Worked trace: DOWN at (100, 300) then MOVE to (80, 240) is a drag of 20 px left and 60
		// px up. The day strip ends at scrollY 60, and the hour labels move 20 px right from where
		// they started.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 80, 240, 0));
		assertEquals(60, days.getScrollY());
		assertEquals(x + 20, hours.getScrollX());
		// The day strip is moved to 150 on its own. The next MOVE, 10 px further up, must add to
		// that position (150 + 10 = 160).
		days.scrollTo(0, 150);
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 80, 230, 0));
		assertEquals(160, days.getScrollY());

		// CalendarImageButton02 steps forward a month and the table is recomputed, so the wait is
		// repeated.
		screen.findViewById(R.id.CalendarImageButton02).performClick();
		waitForTable(screen);
		assertEquals("Feb, 2024", text(screen, R.id.TextCalendarMonth));
		assertEquals("Thu", text(screen, R.id.TextDay1));
		// February 2024 has 29 days, so Layout30 is the row for the next month's first day and
		// Layout31 is hidden.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.Layout30).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.Layout31).getVisibility());
	}

	/** A phone turned sideways gives the map more room than its grid is wide: a sideways drag leaves the grid in place. */
	@Test
	@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void brightnessGridStaysPutOnASidewaysDragWhenTheMapIsWiderThanIt() throws Exception {
		// Landscape qualifiers widen the map. NATIVE graphics mode makes draw render real pixels,
		// so the two snapshots can be compared.
		BrightnessActivity screen = open(BrightnessActivity.class, fromMenu(R.id.brightness));
		waitForTable(screen);
		BrightnessMapControl map = (BrightnessMapControl) screen.findViewById(R.id.BrightnrssMap);
		// Snapshots the map, drags it 20 px sideways and snapshots again. sameAs requires
		// pixel-identical output, and the message gives the map's width.
		Bitmap before = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(before));
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 280, 100, 0));
		Bitmap after = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(after));
		assertTrue("map " + map.getWidth() + " px wide", after.sameAs(before));
	}

	@Test
	public void brightnessShowsOnlyTheLastMonthAfterQuickTaps() throws Exception {
		// Records the threads alive before the screen opens, so the ones started later can be
		// picked out.
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		// Runs create, start, postCreate and resume but neither visible nor any wait, so both taps
		// land while January is still being computed.
		BrightnessActivity screen = create(BrightnessActivity.class, fromMenu(R.id.brightness))
				.create().start().postCreate(null).resume().get();
		// Two taps on "next" while January is still being computed; then every worker is let end.
		screen.findViewById(R.id.CalendarImageButton02).performClick();
		screen.findViewById(R.id.CalendarImageButton02).performClick();
		// Joins each new thread whose name starts with "Thread-", the default name of an unnamed
		// Thread, for up to 120 s each. The looper is idled only after that, so every worker's
		// posted result is applied before the checks.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
				thread.join(120000);
			}
		}
		shadowOf(getMainLooper()).idle();
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.ProgressLayout).getVisibility());
		// After two steps forward only March may show. Its Layout0 is 29 February and its 1st is a
		// Friday.
		assertEquals("Mar, 2024", text(screen, R.id.TextCalendarMonth));
		assertEquals("29", text(screen, R.id.TextDate0));
		assertEquals("Fri", text(screen, R.id.TextDay1));
		// March 2024 in Kyiv: new moon on the 10th, full moon on the 25th; no icon of January's
		// (11th, 25th) or February's (9th, 24th) phases, and no highlighted 25 January.
		assertEquals(R.drawable.ico_moon_1, resourceOf(screen, R.id.PhaseImage10));
		for (int id : new int[] {R.id.PhaseImage9, R.id.PhaseImage11, R.id.PhaseImage24}) {
			assertEquals(View.INVISIBLE, screen.findViewById(id).getVisibility());
		}
		assertEquals(Color.WHITE, ((TextView) screen.findViewById(R.id.TextDate25)).getCurrentTextColor());
	}

	@Test
	public void riseSetTableShowsEachDaysTimesInItsRow() {
		// The rise/set table is filled during setup, so no wait is needed.
		RaiseSetActivity screen = open(RaiseSetActivity.class, fromMenu(R.id.riseset));
		assertEquals("Jan, 2024", text(screen, R.id.TextCalendarMonth));
		assertEquals("Thu", text(screen, R.id.Day25Day));
		// Sunrise and sunset allow 3 minutes, moonrise and moonset 5, in local time at UTC+2.
		assertClock("07:44", text(screen, R.id.Day25Sr), 3);
		assertClock("16:38", text(screen, R.id.Day25Ss), 3);
		assertClock("15:59", text(screen, R.id.Day25Mr), 5);
		assertClock("08:07", text(screen, R.id.Day25Ms), 5);
		// Moonsets on the 23rd and the 2nd check that each day's value lands in that day's own
		// row.
		assertClock("06:48", text(screen, R.id.Day23Ms), 5);
		assertClock("11:13", text(screen, R.id.Day2Ms), 5);
		assertEquals(R.drawable.ico_moon_1, resourceOf(screen, R.id.Day11PhaseImage));
		assertEquals(R.drawable.ico_moon_2, resourceOf(screen, R.id.Day25PhaseImage));
		// January's 31 days show Row31. After the step to February, Row29 shows and Row30 is
		// hidden.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.Row31).getVisibility());

		screen.findViewById(R.id.CalendarImageButton02).performClick();
		assertEquals("Feb, 2024", text(screen, R.id.TextCalendarMonth));
		assertEquals("Thu", text(screen, R.id.Day1Day));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.Row29).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.Row30).getVisibility());
	}

	@Test
	public void halfHourOffsetKeepsItsMinutesInMoonriseAndMoonset() {
		// New Delhi (28 36 N 77 12 E) at +5:30 on 2024-01-25: moonset 07:06, moonrise 17:30.
		Options options = new Options(RuntimeEnvironment.getApplication());
		// Only the location and the offset change; pinKyiv's date and 21:00 stay. The custom +5:30
		// offset must carry its 30 minutes through both the main screen and the rise/set table.
		options.setLocationCoordinates(new Latitude(28, 36, false), new Longitude(77, 12, false));
		options.setOffsetSelectionCustom();
		options.setCustomOffset(new Offset(5, 30));
		MoonActivity moon = create(MoonActivity.class, null).setup().get();
		// Each field is checked within 2 minutes, first on the main screen and then in the table's
		// row for the 25th.
		assertClock("07:06", text(moon, R.id.TextMoonriseTime), 2);
		assertClock("17:30", text(moon, R.id.TextMoonsetTime), 2);
		shadowOf(moon).clickMenuItem(R.id.riseset);
		RaiseSetActivity screen = open(RaiseSetActivity.class, shadowOf(moon).getNextStartedActivity());
		assertClock("07:06", text(screen, R.id.Day25Ms), 2);
		assertClock("17:30", text(screen, R.id.Day25Mr), 2);
		// The compass's sun at 09:00 (03:30 UTC) stands at azimuth 126.3 degrees.
		Calendar nine = Calendar.getInstance();
		nine.clear();
		nine.set(2024, Calendar.JANUARY, 25, 9, 0);
		// The offset is given separately in hours, 5.5 for +5:30, and the azimuth must match
		// within 0.5 degrees.
		assertEquals(126.3, new SunAzimuthCalc().GetSunAzimuth(nine, new Location(28.6, 77.2), 5.5), 0.5);
	}

	@Test
	public void polarNightSunComesClosestAtItsNoonNotAtMidnight() {
		// Tromso (69 39 N 18 57 E, UTC+1) on 2024-12-21: the sun stays below the horizon and comes
		// closest to it at its noon, 11:42.
		Options options = new Options(RuntimeEnvironment.getApplication());
		// Keeps pinKyiv's custom date selection and changes only the date and the offset. With no
		// real rise or set, both sun cells must show the same time within 3 minutes.
		options.setLocationCoordinates(new Latitude(69, 39, false), new Longitude(18, 57, false));
		options.setCustomDate(new MDate(2024, 12, 21));
		options.setOffsetSelectionCustom();
		options.setCustomOffset(new Offset(1, 0));
		RaiseSetActivity screen = open(RaiseSetActivity.class, fromMenu(R.id.riseset));
		assertClock("11:42", text(screen, R.id.Day21Sr), 3);
		assertClock("11:42", text(screen, R.id.Day21Ss), 3);
	}

	@Test
	public void riseSetMarksANewMoonThatOnlyTheLateMonthHuntFinds() {
		// August 2027: new moons on the 2nd (10:05 UTC, the total solar eclipse) and the 31st
		// (17:41 UTC); the hunt from the 1st ends at the 2nd, only the one from the 25th reaches the 31st.
		Calendar date = Calendar.getInstance();
		date.set(2027, Calendar.AUGUST, 15);
		// Writes the date and location straight into the MoonContext singleton instead of Options,
		// so RaiseSetActivity starts on that month with no main screen. getInstance keeps the
		// current time of day; only the date fields are set.
		MoonContext.getInstance().CurrentDate = date;
		MoonContext.getInstance().Location = new Location(50.45, 30.52);
		RaiseSetActivity screen = create(RaiseSetActivity.class, null).setup().get();
		// Both new moons, on the 2nd and on the 31st, must show ico_moon_1. The 31st's image must
		// also be visible.
		assertEquals(R.drawable.ico_moon_1, resourceOf(screen, R.id.Day2PhaseImage));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.Day31PhaseImage).getVisibility());
		assertEquals(R.drawable.ico_moon_1, resourceOf(screen, R.id.Day31PhaseImage));
	}

	@Test
	public void compassTurnsWithTheOrientationSensorAndShowsTheMoon() throws Exception {
		ActivityController<CompassPlusActivity> controller = create(CompassPlusActivity.class, fromMenu(R.id.compass));
		// Only create runs first, so the orientation sensor is added to the shadow SensorManager
		// before the remaining lifecycle steps.
		CompassPlusActivity screen = controller.create().get();
		SensorManager sensors = (SensorManager) screen.getSystemService(Activity.SENSOR_SERVICE);
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(orientation);
		controller.start().postCreate(null).resume().visible();

		assertEquals("Full Moon", text(screen, R.id.TextMoonPhase));
		// The percent sign and spaces are stripped from the luminosity text, and the number left
		// must exceed 99.
		assertTrue(Double.parseDouble(text(screen, R.id.TextLuminity).replace("%", "").trim()) > 99);
		assertEquals("Leo", text(screen, R.id.TextZodiac));
		assertEquals("50°27'N 30°31'E", text(screen, R.id.TextLocation));
		// At 21:00 the moon stands at azimuth 106.6 degrees.
		Matcher azimuth = Pattern.compile("(\\d+)° (\\d+)'").matcher(text(screen, R.id.CompassPlusAzimuth));
		assertTrue(azimuth.find());
		assertEquals(106.6, Integer.parseInt(azimuth.group(1)) + Integer.parseInt(azimuth.group(2)) / 60.0, 1.5);

		ImageView dial = (ImageView) screen.findViewById(R.id.CompassPlusImage);
		// With no sensor event, the dial's drawable must stay the same object over 300 ms. After
		// an orientation event with the values {90, 0, 0}, it must be replaced within 100 rounds
		// of 30 ms.
		Object still = dial.getDrawable();
		Thread.sleep(300);
		shadowOf(getMainLooper()).idle();
		assertSame(still, dial.getDrawable());
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(orientation, new float[] {90, 0, 0}).build());
		for (int i = 0; i < 100 && dial.getDrawable() == still; i++) {
			Thread.sleep(30);
			shadowOf(getMainLooper()).idle();
		}
		assertNotSame(still, dial.getDrawable());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void compassLeavesOutTheMoonriseMarkOnADayWithoutMoonrise() {
		// 3 January 2024, a day before the last quarter, has a moonset but no moonrise in Kyiv.
		TestSupport.pinKyiv(2024, 1, 3, 21, 0);
		// pinKyiv above rewrote the options to the 3rd at 21:00 before the main screen was created
		// here.
		CompassPlusActivity screen = open(CompassPlusActivity.class, fromMenu(R.id.compass));
		ImageView dial = (ImageView) screen.findViewById(R.id.CompassPlusImage);
		// In LEGACY graphics mode the shadow bitmap keeps a text description of what was drawn on
		// it. The test searches that description for the resource names of the marks.
		String drawn = shadowOf(((BitmapDrawable) dial.getDrawable()).getBitmap()).getDescription();
		assertTrue(drawn, drawn.contains("compass_moon_set"));
		assertFalse(drawn, drawn.contains("compass_moon_mark"));
	}

	@Test
	public void phasesListShowsTheYearsPhaseDaysAndATappedDatesTime() throws Exception {
		PhasesListActivity screen = open(PhasesListActivity.class, fromMenu(R.id.phasecalendar));
		assertEquals("2024", text(screen, R.id.textDate));
		// Per month in order, the day of the first new moon (phase 1) and of the first full moon
		// (phase 3), read through cell.
		String[] newMoons = {"11", "10", "10", "8", "8", "6", "6", "4", "3", "2", "1", "1"};
		String[] fullMoons = {"25", "24", "25", "24", "23", "22", "21", "19", "18", "17", "15", "15"};
		for (int month = 0; month < 12; month++) {
			assertEquals(newMoons[month], cell(screen, month, 1));
			assertEquals(fullMoons[month], cell(screen, month, 3));
		}
		assertEquals("18", text(screen, R.id.Month1Phase2Day1));
		assertEquals("4", text(screen, R.id.Month1Phase4Day1));
		assertEquals("31", text(screen, R.id.Month12Phase1Day4));

		// Popup times are written with the default locale's short date pattern plus the 24-hour
		// clock, and parsed in the pinned default zone.
		String date = ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT)).toPattern();
		SimpleDateFormat shown = new SimpleDateFormat(date + " HH:mm"); // the options' 24-hour clock
		View popup = screen.findViewById(R.id.moon_phases_popup_1);
		screen.findViewById(R.id.Month1Phase3Day1).performClick();
		assertEquals(View.VISIBLE, popup.getVisibility());
		assertEquals("Full Moon", text(screen, R.id.popup_phases_TextMoonPhase1));
		// The shown local time, turned into epoch milliseconds, must be within 10 minutes of the
		// UTC reference.
		long full = shown.parse(text(screen, R.id.popup_phases_TextMoonPhaseTime1)).getTime();
		assertNear(utc(2024, 1, 25, 17, 54), full, 10);
		// A month with a single full moon hides the second-phase block of the popup.
		assertEquals(View.GONE, screen.findViewById(R.id.popup_phases_phase2_layout).getVisibility());
		screen.findViewById(R.id.moonn_phases_popup_btn_add_calendar1).performClick();
		Intent event = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, event.getAction());
		// The calendar intent's begin time must equal the shown time within a minute, because the
		// shown text drops seconds.
		assertEquals(full, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0), 60000);
		screen.findViewById(R.id.moonn_phases_popup_btn_close).performClick();
		assertEquals(View.GONE, popup.getVisibility());

		// December has two new moons: the popup shows both.
		screen.findViewById(R.id.Month12Phase1Day1).performClick();
		// The second block appears for December's second new moon, and each block's time is
		// checked against its own reference.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.popup_phases_phase2_layout).getVisibility());
		assertNear(utc(2024, 12, 1, 6, 21), shown.parse(text(screen, R.id.popup_phases_TextMoonPhaseTime1)).getTime(), 10);
		assertNear(utc(2024, 12, 30, 22, 27), shown.parse(text(screen, R.id.popup_phases_TextMoonPhaseTime2)).getTime(), 10);

		// imageBtnRight steps to the next year, and the table is rebuilt for it.
		screen.findViewById(R.id.imageBtnRight).performClick();
		assertEquals("2025", text(screen, R.id.textDate));
		assertEquals("29", cell(screen, 0, 1)); // 2025-01-29 12:36 UTC
	}

	private static String cell(Activity activity, int month, int phase) {
		// Builds the view's resource name, for example month 0 and phase 1 give
		// "Month1Phase1Day1", and looks up its id at run time.
		String name = "Month" + (month + 1) + "Phase" + phase + "Day1";
		return text(activity, activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}

	@Test
	public void apogeePerigeeListsTheYearsExtremesOfDistance() throws Exception {
		ApogeePerigeeActivity screen = open(ApogeePerigeeActivity.class, fromMenu(R.id.apogeeperigee));
		assertEquals("2024", text(screen, R.id.TextCalendarMonth));
		// The text is split on newlines, one extreme per line: 13 perigees and 14 apogees in the
		// shown year.
		String[] perigees = text(screen, R.id.TextPerigee).split("\n");
		String[] apogees = text(screen, R.id.TextApogee).split("\n");
		assertEquals(13, perigees.length);
		assertEquals(14, apogees.length);
		// 2024-01-13 10:35 UTC at 362,267 km; 2024-01-01 15:28 UTC at 404,909 km.
		assertExtreme(utc(2024, 1, 13, 10, 35), 362267, perigees[0]);
		assertExtreme(utc(2024, 1, 1, 15, 28), 404909, apogees[0]);
		assertExtreme(utc(2024, 10, 17, 0, 51), 357173, perigees[10]);

		screen.findViewById(R.id.CalendarImageButton02).performClick();
		assertEquals("2025", text(screen, R.id.TextCalendarMonth));
		Calendar first = Calendar.getInstance();
		// In each line the date-time and the distance are separated by exactly three spaces. The
		// first perigee after the step must fall in 2025.
		first.setTimeInMillis(shownTime(text(screen, R.id.TextPerigee).split(" {3}")[0]));
		assertEquals(2025, first.get(Calendar.YEAR));
	}

	private static void assertExtreme(long when, int km, String line) throws Exception {
		// For example, "362,267 km" is reduced to the digits 362267. The time must be within 30
		// minutes and the distance within 50 km.
		String[] parts = line.split(" {3}");
		assertNear(when, shownTime(parts[0]), 30);
		assertEquals(km, Integer.parseInt(parts[1].replaceAll("[^0-9]", "")), 50);
	}

	@Test
	public void equinoxesAndSolsticesOfTheShownYearFromTheMenuAndTheArcMenu() throws Exception {
		// The same screen is opened twice: from the menu, and by a tap on the big moon followed by
		// the arc menu's ImageItem6. Both must show the pinned year.
		EquinoxSolsticeActivity fromMenu = open(EquinoxSolsticeActivity.class, fromMenu(R.id.equinox));
		assertEquals("2024", text(fromMenu, R.id.TextCalendarMonth));
		MoonActivity moon = create(MoonActivity.class, null).setup().get();
		tap(moon.findViewById(R.id.BigMoonImage));
		ArcMenuActivity menu = open(ArcMenuActivity.class, shadowOf(moon).getNextStartedActivity());
		tap(menu.findViewById(R.id.ImageItem6));
		EquinoxSolsticeActivity screen = open(EquinoxSolsticeActivity.class, shadowOf(menu).getNextStartedActivity());
		assertEquals("2024", text(screen, R.id.TextCalendarMonth));
		// Summer dates are shown in Kyiv's summer time.
		assertNear(utc(2024, 3, 20, 3, 6), shownTime(text(screen, R.id.TextSpring)), 15);
		assertNear(utc(2024, 6, 20, 20, 51), shownTime(text(screen, R.id.TextSummer)), 15);
		assertNear(utc(2024, 9, 22, 12, 44), shownTime(text(screen, R.id.TextAutumn)), 15);
		assertNear(utc(2024, 12, 21, 9, 21), shownTime(text(screen, R.id.TextWinter)), 15);

		// CalendarImageButton01 steps back a year, and the spring equinox is checked again for
		// that year.
		screen.findViewById(R.id.CalendarImageButton01).performClick();
		assertEquals("2023", text(screen, R.id.TextCalendarMonth));
		assertNear(utc(2023, 3, 20, 21, 24), shownTime(text(screen, R.id.TextSpring)), 15);
	}
}
