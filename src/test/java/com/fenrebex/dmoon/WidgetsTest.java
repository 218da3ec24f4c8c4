/*
 * Places each of the five home-screen widget providers on the shadow widget manager after a
 * simulated fresh process start, reads back the rendered text and drawable resource names, and
 * taps views to check which activity starts. setUp resets shared test state, pins the clock and
 * place through TestSupport, and reruns Application.onCreate, so each test starts from the stored
 * options. pin then writes custom date and time options, and a test calls it before place because
 * a widget takes its content when it is placed. The helpers text, image and tap all read the views
 * the shadow manager holds for a widget id. The calendar widget's month comes from the static
 * MoonAppWidgetCalendar.date field rather than from the options.
 */
package com.fenrebex.dmoon;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.fenrebex.dmoon.model.calc.MDate;
import com.fenrebex.dmoon.model.calc.MTime;
import com.fenrebex.dmoon.model.calc.MoonContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * The five home-screen widgets on Robolectric's widget host, each in a new process, with the
 * custom date and time options pinning "now" and Kyiv as the place set in the options.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetsTest.HostUpdatesByProvider.class)
public class WidgetsTest {

    /** The host's update by provider name, which Robolectric leaves out: it updates each placed id. */
    @Implements(AppWidgetManager.class)
    public static class HostUpdatesByProvider extends ShadowAppWidgetManager {
        /**
         * Builds the id list with getAppWidgetIds on this same shadow, so only widgets placed
         * through place in the running test are touched. If none are placed, the array is empty
         * and nothing changes.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /**
     * Fetched again in setUp for each test, so no test sees another's application, manager or
     * options object.
     */
    private Application app;
    private AppWidgetManager manager;
    /**
     * Written only by pin, before a widget is placed.
     */
    private Options options;

    @Before
    public void setUp() {
        // Runs before the application, manager and options are fetched, so every test starts from
        // the same shared state.
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        manager = AppWidgetManager.getInstance(app);
        options = new Options(app);
        // Pinned before onCreate, so the restarted process starts at 12:00 on 10 March 2024.
        TestSupport.pinKyiv(2024, 3, 10, 12, 0);
        // A new process (after a reboot, the main screen never run) starts with the options stored.
        app.onCreate();
    }

    /**
     * Writes both a custom date and a custom time, with seconds zero. The new values reach only
     * widgets placed afterwards, unless a refresh follows, as the last test triggers through
     * OptionsActivity.
     */
    private void pin(int year, int month, int day, int hour, int minute) {
        options.setCustomDate(new MDate(year, month, day));
        options.setCustomTime(new MTime(hour, minute, 0));
    }

    /**
     * The returned id is the key that text, image and tap use to find this widget's views.
     */
    private int place(Class<? extends AppWidgetProvider> provider, int layout) {
        return shadowOf(manager).createWidget(provider, layout);
    }

    /**
     * The cast expects a TextView, so an id of another view type fails with ClassCastException,
     * and an id missing from the layout fails with NullPointerException on getText.
     */
    private String text(int widget, int id) {
        return ((TextView) shadowOf(manager).getViewFor(widget).findViewById(id)).getText().toString();
    }

    private String image(int widget, int id) {
        ImageView view = shadowOf(manager).getViewFor(widget).findViewById(id);
        // Maps the drawable back to the resource id it was loaded from, then to its entry name.
        // Assertions can therefore compare names such as c_ico_z07_libra instead of numeric ids.
        return app.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    private Intent tap(int widget, int id) {
        // performClick fires the view's click action. Idling the main looper then lets any
        // resulting start run before the next line reads it.
        shadowOf(manager).getViewFor(widget).findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        // Returns and consumes the next started intent, or null if nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    private static int minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        // Parses "HH:MM" into minutes since midnight: "06:55" gives 6 * 60 + 55 = 415. A field
        // that is not a number throws NumberFormatException.
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private static long kyivMillis(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Calendar months are 0-based, so the 1-based month is shifted, and clear() zeroes seconds
        // and milliseconds first. The instant is built in the default time zone, so it matches
        // Kyiv wall-clock time only while that default is Kyiv.
        calendar.set(year, month - 1, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    @Test
    public void calendarShowsMonthTurnsWithArrowsAndOpensTappedDay() {
        Calendar march = Calendar.getInstance();
        march.set(2024, Calendar.MARCH, 15);
        // Only year, month and day are set, so the time of day stays at the moment the test runs.
        // The widget shows whichever month this static field holds when it is placed.
        MoonAppWidgetCalendar.date = march;
        int widget = place(MoonAppWidgetCalendar.class, R.layout.moon_appwidget_calendar_layout);

        assertEquals("MARCH 2024", text(widget, R.id.widget_calenndar_DateTextView));
        // 1 March 2024 was a Friday (Sunday is the first column); the 31st opens row 6.
        assertEquals(View.GONE, shadowOf(manager).getViewFor(widget).findViewById(R.id.dayText15).getVisibility());
        // Cell ids read dayText + row + column. With 1 March in column 6, the 31st is 30 days
        // later: (6 - 1 + 30) = 35 gives row 35 / 7 + 1 = 6 and column 35 % 7 + 1 = 1, hence
        // dayText61.
        assertEquals("1", text(widget, R.id.dayText16));
        assertEquals("31", text(widget, R.id.dayText61));
        // Last quarter 3rd, new moon 10th, first quarter 17th, full moon 25th (published dates).
        Set<String> marked = new HashSet<>();
        // Looks up every cell id by name across all 42 cells and collects the day number of each
        // cell whose small moon marker is visible.
        for (int row = 1; row <= 6; row++) {
            for (int column = 1; column <= 7; column++) {
                View cell = shadowOf(manager).getViewFor(widget).findViewById(
                        app.getResources().getIdentifier("smallMoonImage" + row + column, "id", app.getPackageName()));
                if (cell.getVisibility() == View.VISIBLE) {
                    marked.add(text(widget, app.getResources().getIdentifier("dayText" + row + column, "id", app.getPackageName())));
                }
            }
        }
        // An exact set comparison, so both an extra marker and a missing one fail.
        assertEquals(Set.of("3", "10", "17", "25"), marked);
        // The day's picture follows the age at the current time of day: 14.4 to 15.4 days on the 25th.
        assertTrue(Set.of("mc13", "mc14").contains(image(widget, R.id.bigMoonImage52)));

        // The forward arrow, read back from the same widget id: March turns to April.
        tap(widget, R.id.widget_calenndar_mfNextDayButton);
        assertEquals("APRIL 2024", text(widget, R.id.widget_calenndar_DateTextView));

        // Row 2, column 3 of April 2024 (1 April was a Monday) is the 9th.
        Intent opened = tap(widget, R.id.relativeLayout23);
        assertEquals(MoonActivity.class.getName(), opened.getComponent().getClassName());
        // The tapped day reaches the main screen through the MoonContext singleton, not through
        // intent extras: a flag plus the chosen calendar.
        assertTrue(MoonContext.getInstance().CalendarDateSet);
        Calendar chosen = MoonContext.getInstance().CalendarDate;
        assertEquals(2024, chosen.get(Calendar.YEAR));
        assertEquals(Calendar.APRIL, chosen.get(Calendar.MONTH));
        assertEquals(9, chosen.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void moonDayShowsDayWithStartAndEndAndOpensAstro() {
        // New moon 10 March 2024 09:00 UTC (11:00 in Kyiv); the Moon rose over Kyiv next morning
        // at about 06:55 (own calculation), which ends moon day 1.
        pin(2024, 3, 10, 12, 0);
        int widget = place(MoonDayAppWidgetProvider.class, R.layout.widget_moon_day_1_1);

        assertEquals("1", text(widget, R.id.textDay));
        // Day fields show the day of the month followed by a slash.
        assertEquals("10/", text(widget, R.id.textDateStart));
        // Start and end times may each differ by up to 10 minutes from the reference 11:00 and
        // 06:55.
        assertEquals(11 * 60, minutes(text(widget, R.id.textTimeStart)), 10);
        assertEquals("11/", text(widget, R.id.textDateEnd));
        assertEquals(6 * 60 + 55, minutes(text(widget, R.id.textTimeEnd)), 10);
        assertEquals("phase_icon_0", image(widget, R.id.ImageWidgetMoonPhase));

        assertEquals(AstroActivity.class.getName(), tap(widget, R.id.ImageBg).getComponent().getClassName());
    }

    @Test
    public void phaseShowsMoonImageOfDateAndOpensMoonActivity() {
        pin(2024, 3, 28, 9, 0);
        int widget = place(MoonPhaseAppWidgetProvider.class, R.layout.moonphase_appwidget_layout);

        // The check accepts any name in the collection that MoonSky.moonImages gives for the same
        // Kyiv instant, not one fixed picture name.
        assertTrue(MoonSky.moonImages(kyivMillis(2024, 3, 28, 9, 0)).contains(image(widget, R.id.ImageWidgetBigMoon2)));
        assertEquals(MoonActivity.class.getName(), tap(widget, R.id.ImageWidgetBigMoon2).getComponent().getClassName());
    }

    /** A device set to Persian writes numbers in its own digits; the picture's name keeps Latin ones. */
    @Test
    @Config(qualifiers = "fa")
    public void phaseShowsMoonImageUnderALocaleWithItsOwnDigits() {
        pin(2024, 3, 28, 9, 0);
        int widget = place(MoonPhaseAppWidgetProvider.class, R.layout.moonphase_appwidget_layout);

        // kyivMillis builds the instant from plain ints, so only the widget's own formatting runs
        // under the Persian locale.
        assertTrue(MoonSky.moonImages(kyivMillis(2024, 3, 28, 9, 0)).contains(image(widget, R.id.ImageWidgetBigMoon2)));
    }

    @Test
    public void voidOfCourseShowsClosestIntervalOrDashesOutsideTheTable() {
        pin(2014, 6, 10, 12, 0);
        int widget = place(MoonVoCAppWidgetProvider.class, R.layout.widget_voc_1_1);

        // The interval ends when the Moon enters the next sign.
        String end = text(widget, R.id.textDateEnd);
        // Drops the trailing slash: "11/" gives day 11. The end is taken to fall in June 2014.
        int day = Integer.parseInt(end.substring(0, end.length() - 1));
        int endMinutes = minutes(text(widget, R.id.textTimeEnd));
        long endsAt = kyivMillis(2014, 6, day, endMinutes / 60, endMinutes % 60);
        double longitude = MoonSky.longitude(endsAt);
        // The Moon's longitude at the end must lie within 1 degree of a multiple of 30, that is, a
        // sign boundary. For example, 59.6 rounds to 2 * 30 = 60 and is 0.4 off.
        assertEquals(0, Math.abs(longitude - 30 * Math.round(longitude / 30)), 1.0);
        // The closest interval has not yet ended at the pinned noon.
        assertTrue(endsAt > kyivMillis(2014, 6, 10, 12, 0));
        String start = text(widget, R.id.textDateStart);
        int startMinutes = minutes(text(widget, R.id.textTimeStart));
        long startsAt = kyivMillis(2014, 6, Integer.parseInt(start.substring(0, start.length() - 1)),
                startMinutes / 60, startMinutes % 60);
        // The interval must start before it ends and last less than three days, which is
        // 259,200,000 ms.
        assertTrue(startsAt < endsAt && endsAt - startsAt < 3 * 24 * 3600 * 1000L);
        assertEquals(MoonActivity.class.getName(), tap(widget, R.id.ImageBg).getComponent().getClassName());

        // The table ends in December 2015: a widget placed for a later date shows dashes.
        pin(2016, 6, 1, 12, 0);
        // A second widget of the same provider, placed after the new date is pinned.
        widget = place(MoonVoCAppWidgetProvider.class, R.layout.widget_voc_1_1);
        // Outside the table, both the date and the time fall back to dashes; the date keeps its
        // trailing slash.
        assertEquals("--/", text(widget, R.id.textDateStart));
        assertEquals("--:--", text(widget, R.id.textTimeEnd));
    }

    @Test
    public void zodiacShowsMoonSignOfCustomDateAndOpensMoonActivity() {
        // Full moon of 25 March 2024 (09:00 in Kyiv): the Moon stood at about 5 degrees Libra.
        pin(2024, 3, 25, 9, 0);
        int widget = place(MoonZodiacAppWidgetProvider.class, R.layout.moonzodiac_appwidget_layout);

        assertEquals("c_ico_z07_libra", image(widget, R.id.ImageWidgetZodiac));
        assertEquals(MoonActivity.class.getName(), tap(widget, R.id.ImageWidgetBigMoon2).getComponent().getClassName());
    }

    @Test
    public void changingAnOptionRefreshesEveryWidget() {
        pin(2024, 3, 10, 12, 0);
        int day = place(MoonDayAppWidgetProvider.class, R.layout.widget_moon_day_1_1);
        int phase = place(MoonPhaseAppWidgetProvider.class, R.layout.moonphase_appwidget_layout);
        int zodiac = place(MoonZodiacAppWidgetProvider.class, R.layout.moonzodiac_appwidget_layout);
        int voc = place(MoonVoCAppWidgetProvider.class, R.layout.widget_voc_1_1);
        int calendar = place(MoonAppWidgetCalendar.class, R.layout.moon_appwidget_calendar_layout);
        // One value from each widget, captured before the options change, so each widget can be
        // compared with itself afterwards.
        String[] before = {text(day, R.id.textDay), image(phase, R.id.ImageWidgetBigMoon2),
                image(zodiac, R.id.ImageWidgetZodiac), text(voc, R.id.textTimeEnd),
                text(calendar, R.id.widget_calenndar_DateTextView)};

        pin(2013, 9, 12, 12, 0);
        // The calendar widget's month comes from this static field, not from the options, so the
        // field is moved separately to give the title a new month.
        MoonAppWidgetCalendar.date.add(Calendar.MONTH, 1);
        // Pausing the options screen must push the new options to every placed widget. Without
        // that refresh, all five assertNotEquals checks below would fail.
        Robolectric.buildActivity(OptionsActivity.class).setup().pause();

        assertNotEquals(before[0], text(day, R.id.textDay));
        assertNotEquals(before[1], image(phase, R.id.ImageWidgetBigMoon2));
        assertNotEquals(before[2], image(zodiac, R.id.ImageWidgetZodiac));
        assertNotEquals(before[3], text(voc, R.id.textTimeEnd));
        assertNotEquals(before[4], text(calendar, R.id.widget_calenndar_DateTextView));
    }
}
