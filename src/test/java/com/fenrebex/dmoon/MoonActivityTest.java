/*
 * Drives the main moon screen under Robolectric with the clock and place pinned before each test,
 * then reads its labels and pictures and the screens it starts. The helpers read a label's text,
 * turn an "HH:MM" label into minutes of the day, replay a touch gesture from coordinate pairs, and
 * name the next started activity. Each test gets a fresh activity from setUp, and tearDown idles
 * the main looper before pausing it, so posted work finishes first. Rise, set and timer values are
 * compared within a few minutes rather than exactly.
 */
package com.fenrebex.dmoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenrebex.dmoon.model.calc.MoonContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * The main screen at Kyiv (50.45 N 30.52 E, UTC+2) on 2024-01-25 19:54 local, the full moon of
 * 17:54 UTC. Moonrise 15:59 and sunrise 07:44 there are computed independently.
 */
@RunWith(RobolectricTestRunner.class)
public class MoonActivityTest {

	/**
	 * Kept as a field so tearDown, and the share test that restarts the screen, can pause the
	 * activity that is current.
	 */
	private ActivityController<MoonActivity> controller;
	private MoonActivity activity;

	@Before
	public void setUp() {
		// The reset and the pin both come before start, because the screen reads its date and time
		// while it is set up.
		TestSupport.reset();
		TestSupport.pinKyiv(2024, 1, 25, 19, 54);
		start();
	}

	/** Starts the screen, which opens on "today": the custom date. */
	private void start() {
		// setup() takes the activity through create, start and resume, so the labels are filled
		// before any test reads them.
		controller = Robolectric.buildActivity(MoonActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		// Runs the tasks still queued on the main thread, such as timer ticks, before the pause.
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Expects two-digit hours and minutes at fixed positions: "15:59" gives 15 * 60 + 59 = 959.
	 */
	private static int minutes(String hhmm) {
		return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
	}

	/**
	 * xy holds x, y pairs: the first pair is sent as DOWN, the last as UP and any between as MOVE,
	 * all with one timestamp. (200, 200, 150, 200, 150, 200) is a 50-pixel drag to the left; two
	 * equal pairs make a tap. A single pair sends only DOWN.
	 */
	private void touch(int id, float... xy) {
		View view = activity.findViewById(id);
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, xy[i], xy[i + 1], 0));
		}
	}

	/**
	 * Each call takes the next intent off the shadow's queue, so calls must pair one to one with
	 * the taps; the short class name is relative to the package, hence the leading dot.
	 */
	private String started() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent.getComponent().getShortClassName();
	}

	@Test
	public void showsTheMoonForTheDateAndPlace() {
		assertEquals("Jan 25, 2024", text(R.id.TextDate));
		assertEquals("19:54", text(R.id.TextTime));
		assertEquals("UTC +02:00", text(R.id.TextGmtZone));
		assertEquals("Full Moon", text(R.id.TextMoonPhase));
		// Accepts 99.0 to 100.0 with one decimal and a trailing " %".
		assertTrue(text(R.id.TextLuminity), text(R.id.TextLuminity).matches("(99\\.\\d|100\\.0) %"));
		// The age label may carry spaces, so it is trimmed before parsing; 14.8 days is allowed
		// 0.8 either way.
		assertEquals(14.8, Double.parseDouble(text(R.id.TextAge).trim()), 0.8);
		assertEquals("Leo", text(R.id.TextZodiac));
		assertEquals("50°27'N 30°31'E", text(R.id.TextLocation));
		// The earlier event stands on the left: the moonset of the morning, then the moonrise.
		assertEquals("Moonset", text(R.id.TextMoonrise));
		// 8 * 60 + 7 = 487 minutes, allowed 5 either way; the labels keep their moonrise ids while
		// showing the moonset.
		assertEquals(8 * 60 + 7, minutes(text(R.id.TextMoonriseTime)), 5);
		assertEquals("Moonrise", text(R.id.TextMoonset));
		assertEquals(15 * 60 + 59, minutes(text(R.id.TextMoonsetTime)), 5);
		assertEquals("Nadir", text(R.id.TextZenith));
		int bigMoon = shadowOf(((android.widget.ImageView) activity.findViewById(R.id.BigMoonImage)).getDrawable())
				.getCreatedFromResId();
		// Either of the two pictures is accepted, since the moon stands near the boundary between
		// them.
		assertTrue(bigMoon == R.drawable.mb15 || bigMoon == R.drawable.mb16);
		// 2024-01-25 is a Thursday: the fifth cell of a week from Sunday.
		assertEquals(R.drawable.calendar_day_current, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.ImageDay5))
				.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void arrowsAndSwipesStepDaysAndMonths() {
		// ImageButton02 steps a day forward and ImageButton01 a day back, as the following dates
		// show.
		activity.findViewById(R.id.ImageButton02).performClick();
		assertEquals("Jan 26, 2024", text(R.id.TextDate));
		assertEquals("Waning Gibbous", text(R.id.TextMoonPhase));
		activity.findViewById(R.id.ImageButton01).performClick();
		activity.findViewById(R.id.ImageButton01).performClick();
		assertEquals("Jan 24, 2024", text(R.id.TextDate));
		// Dragging the moon to the left goes forward a day, upwards forward a month.
		touch(R.id.BigMoonImage, 200, 200, 150, 200, 150, 200);
		assertEquals("Jan 25, 2024", text(R.id.TextDate));
		touch(R.id.BigMoonImage, 200, 200, 200, 150, 200, 150);
		assertEquals("Feb 25, 2024", text(R.id.TextDate));
		// Off the pinned day the time label turns into a "Tap here" prompt.
		assertEquals("Tap here", text(R.id.TextTime));
		// A downward drag steps a month back.
		touch(R.id.BigMoonImage, 200, 200, 200, 250, 200, 250);
		assertEquals("Jan 25, 2024", text(R.id.TextDate));
	}

	@Test
	public void datePickerSetsTheDateAndTheTimeGoesBackToToday() {
		activity.findViewById(R.id.TextDate).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(2024, Calendar.JANUARY, 11);
		// The positive button applies the picked date; the idle then runs the update it posts.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Jan 11, 2024", text(R.id.TextDate));
		assertEquals("New Moon", text(R.id.TextMoonPhase));
		assertEquals("Capricorn", text(R.id.TextZodiac));

		// A tap on the zone label returns to today, with the time restored as well.
		activity.findViewById(R.id.TextGmtZone).performClick();
		assertEquals("Jan 25, 2024", text(R.id.TextDate));
		assertEquals("Full Moon", text(R.id.TextMoonPhase));
		assertEquals("19:54", text(R.id.TextTime));
	}

	@Test
	public void timersSwitchBetweenMoonAndSunAndKeepTicking() throws InterruptedException {
		// A tap on the left timer switches the row to the sun and makes the timer count from
		// sunrise: 19:54 is 1194 minutes, less about 464 at 07:44 gives about 730, shown "12:10".
		touch(R.id.TextTimerLeft, 10, 10, 10, 10);
		assertEquals("Sunrise", text(R.id.TextMoonrise));
		assertEquals(7 * 60 + 44, minutes(text(R.id.TextMoonriseTime)), 2);
		assertEquals("sunrise", text(R.id.TextTimeFrom));
		assertEquals(19 * 60 + 54 - minutes(text(R.id.TextMoonriseTime)), minutes(text(R.id.TextTimerLeft)));
		// A tap on the right label switches the row back to the moon.
		touch(R.id.TextTimeTo, 10, 10, 10, 10);
		assertEquals("Moonset", text(R.id.TextMoonrise));

		((TextView) activity.findViewById(R.id.TextTimerLeft)).setText("");
		// The timer runs in real time, so the clock really waits 1.2 s; a non-empty label after
		// the idle proves a tick rewrote it.
		Thread.sleep(1200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotEquals("", text(R.id.TextTimerLeft));
	}

	@Test
	public void tapsOpenTheirScreens() {
		// Two equal pairs make a tap; it starts the arc menu, handing the place and date over
		// through MoonContext.
		touch(R.id.BigMoonImage, 200, 200, 200, 200);
		assertEquals(".ArcMenuActivity", started());
		assertEquals(50.45, MoonContext.getInstance().Location.getLatitude().getDoubleValue(), 0.01);
		assertEquals(25, MoonContext.getInstance().CurrentDate.get(Calendar.DAY_OF_MONTH));
		// clicks and screens are parallel: entry i of one must match entry i of the other, and a
		// picture and its label lead to the same screen.
		int[] clicks = {R.id.help, R.id.astro, R.id.garden, R.id.flashlight, R.id.MoonPhaseImage, R.id.TextLuminity,
				R.id.ZodiacImage, R.id.TextZodiac, R.id.LeftButton};
		String[] screens = {".HelpActivity", ".AstroActivity", ".GardenActivity", ".FlashLightActivity", ".CalendarActivity",
				".CalendarActivity", ".ZodiacActivity", ".ZodiacActivity", ".OptionsActivity"};
		for (int i = 0; i < clicks.length; i++) {
			activity.findViewById(clicks[i]).performClick();
			assertEquals(screens[i], started());
		}
		// These views react to touch events rather than to performClick, so touch is used.
		for (int id : new int[] {R.id.SmallMoonImage, R.id.TextMoonrise, R.id.TextZenithTime, R.id.TextMoonsetTime}) {
			touch(id, 5, 5, 5, 5);
			assertEquals(".CompassPlusActivity", started());
		}
	}

	@Test
	public void menuItemsStartTheirScreens() {
		// Parallel arrays of fourteen entries each; each menu item must stay at the index of its
		// screen.
		int[] items = {R.id.compass, R.id.calendar, R.id.zodiac, R.id.brightness, R.id.phasecalendar, R.id.riseset,
				R.id.apogeeperigee, R.id.flashlight, R.id.equinox, R.id.location, R.id.options, R.id.references,
				R.id.support, R.id.about};
		String[] screens = {".CompassPlusActivity", ".CalendarActivity", ".ZodiacActivity", ".BrightnessActivity",
				".PhasesListActivity", ".RaiseSetActivity", ".ApogeePerigeeActivity", ".FlashLightActivity",
				".EquinoxSolsticeActivity", ".LocationActivity", ".OptionsActivity", ".ReferencesActivity",
				".SupportActivity", ".AboutActivity"};
		for (int i = 0; i < items.length; i++) {
			shadowOf(activity).clickMenuItem(items[i]);
			assertEquals(screens[i], started());
		}
	}

	@Test
	public void shareSendsAgePhaseAndRiseSetWithDashesForNone() {
		// On 2024-01-03 the moon rises only after midnight at Kyiv.
		controller.pause();
		// The screen reads today only while it is set up, so the first one is paused, the date
		// re-pinned and a new one started; tearDown pauses the new one.
		TestSupport.pinKyiv(2024, 1, 3, 19, 54);
		start();
		shadowOf(activity).clickMenuItem(R.id.share);
		// Share wraps the plain-text send intent in a chooser, which carries it under
		// EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("Age: 21.") || text.contains("Age: 22."));
		assertTrue(text, text.contains("Phase: Waning Gibbous"));
		// "--:--" is printed for a day with no moonrise.
		assertTrue(text, text.contains("Moonrise: --:--"));
		// (?s) lets .* cross line breaks, so the moonset may stand on any line of the text.
		assertTrue(text, text.matches("(?s).*Moonset: 11:2\\d.*"));
	}
}
