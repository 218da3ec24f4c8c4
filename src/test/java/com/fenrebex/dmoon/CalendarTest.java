/*
 * Drives the calendar screens under Robolectric: the main screen handing a day to the month grid,
 * stepping between months, choosing a day, the day editor's save, delete and reset surviving a
 * simulated restart, and the statistics screen's month arrows. The tests share state through the
 * MoonContext singleton and the stored Options, and TestSupport.reset clears both before each
 * test. Helpers fix the date and time before an activity is built, follow the intent an activity
 * started to build the next screen, and address grid cells by index from the first Sunday shown.
 */
package com.fenrebex.dmoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenrebex.dmoon.model.calc.MTime;
import com.fenrebex.dmoon.model.calc.MoonContext;
import com.fenrebex.dmoon.view.CalendarDayControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    @Before
    public void setUp() {
        // Clears state held across tests, so no singleton value or stored option leaks from one
        // test into the next.
        TestSupport.reset();
    }

    /** The main screen on 25 January 2024 at 20:00 Kyiv time (18:00 UTC), as a widget hands a day over. */
    static ActivityController<MoonActivity> startMain() {
        Options options = new Options(RuntimeEnvironment.getApplication());
        // A custom time makes the computed moon independent of the wall clock. CalendarDate and
        // CalendarDateSet are set before the activity is built, so they are in place when it
        // starts.
        options.setTimeSelectionCustom();
        options.setCustomTime(new MTime(20, 0, 0));
        MoonContext.getInstance().CalendarDate = day(2024, Calendar.JANUARY, 25);
        MoonContext.getInstance().CalendarDateSet = true;
        return Robolectric.buildActivity(MoonActivity.class).setup();
    }

    /** MoonActivity draws on its one-second Timer, which runs on its own thread. */
    static String awaitText(Activity a, int id, String expected) throws InterruptedException {
        // Polls up to 60 times, 50 ms apart (about 3 s), idling the main looper each time so
        // updates posted from the timer thread run. It returns the final text even without a
        // match, so the caller's assertEquals reports what was actually shown.
        for (int i = 0; i < 60 && !expected.equals(text(a, id)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return text(a, id);
    }

    /**
     * Month is zero-based, as with Calendar.JANUARY. The time is 20:00:00 local, but the
     * milliseconds of the current instant remain, because the Calendar is not cleared.
     */
    static Calendar day(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day, 20, 0, 0);
        return c;
    }

    /**
     * getNextStartedActivity removes the intent from the queue and returns null when nothing was
     * started, so a missing start fails here. The next activity is built from that same intent, so
     * its extras arrive as the app sends them.
     */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Grid cell; row 0 of the table holds the weekday names, and the grid starts on a Sunday. */
    private static CalendarDayControl cell(Activity calendar, int index) {
        TableLayout table = calendar.findViewById(R.id.CalendarTable);
        // Row is 1 + index / 7, skipping the weekday header, and column is index % 7. Example:
        // index 25 gives row 4, column 4. In January 2024, the 1st is a Monday at index 1, so day
        // d sits at index d.
        return (CalendarDayControl) ((TableRow) table.getChildAt(1 + index / 7)).getChildAt(index % 7);
    }

    private static int image(CalendarDayControl cell, int id) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so the checks
        // compare R.drawable ids rather than pixels.
        return shadowOf(((ImageView) cell.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int dayColor(CalendarDayControl cell) {
        // The day number's text colour is what shows the colour given to a day in the editor.
        return ((TextView) cell.findViewById(R.id.TextCalendarDay)).getCurrentTextColor();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ActivityController<CalendarActivity> calendarOfJanuary2024() {
        // Set before setup(), so the calendar is created on January 2024.
        MoonContext.getInstance().CurrentDate = day(2024, Calendar.JANUARY, 25);
        MoonContext.getInstance().PhasesMode = true;
        return Robolectric.buildActivity(CalendarActivity.class).setup();
    }

    @Test
    public void calendarOpensFromPhaseImageLuminosityAndMenuOnTheShownMonth() {
        ActivityController<MoonActivity> main = startMain();
        // The luminosity text and the menu item must each start CalendarActivity. Each check
        // consumes its intent, so the next one sees only the new start.
        main.get().findViewById(R.id.TextLuminity).performClick();
        assertEquals(CalendarActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main.get()).clickMenuItem(R.id.calendar);
        assertEquals(CalendarActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        main.get().findViewById(R.id.MoonPhaseImage).performClick();
        CalendarActivity calendar = started(main.get(), CalendarActivity.class);

        assertEquals("Jan, 2024", text(calendar, R.id.TextCalendarMonth));
        // 1 January 2024 is a Monday. Full moon 25 January 17:54 UTC, new moon 11 January 11:57 UTC.
        CalendarDayControl full = cell(calendar, 25);
        // The cell of the 25th also carries the current-day background, because that is the date
        // handed over.
        assertEquals(25, full.getDay());
        assertEquals(R.drawable.ico_moon_2, image(full, R.id.MoonPhaseImage));
        assertEquals(R.drawable.mc13, image(full, R.id.CalendarDayPhaseImage));
        assertEquals(R.drawable.calendar_day_current_and_press, image(full, R.id.CalendarDayBackground));
        assertEquals(R.drawable.ico_moon_1, image(cell(calendar, 11), R.id.MoonPhaseImage));
        assertEquals(R.drawable.mc26, image(cell(calendar, 11), R.id.CalendarDayPhaseImage));
        // Index 0 is Sunday 31 December, outside the month, so it is hidden.
        assertTrue(cell(calendar, 0).Hidden);
        main.pause();
    }

    @Test
    public void monthsStepAndTheTitleGoesBack() {
        CalendarActivity calendar = calendarOfJanuary2024().get();
        // Button02 steps one month forward.
        calendar.findViewById(R.id.CalendarImageButton02).performClick();
        assertEquals("Feb, 2024", text(calendar, R.id.TextCalendarMonth));
        // 1 February 2024 is a Thursday; full moon 24 February 12:30 UTC.
        assertEquals(R.drawable.ico_moon_2, image(cell(calendar, 24 + 3), R.id.MoonPhaseImage));
        // February 2024 has 29 days, a leap year. With day d at index d + 3, index 32 is the 29th
        // and is shown, while index 33 falls after the month and is hidden.
        assertFalse(cell(calendar, 29 + 3).Hidden);
        assertTrue(cell(calendar, 30 + 3).Hidden);

        // Two steps back from February cross the year boundary: January 2024, then December 2023,
        // where day d sits at index d + 4.
        calendar.findViewById(R.id.CalendarImageButton01).performClick();
        calendar.findViewById(R.id.CalendarImageButton01).performClick();
        assertEquals("Dec, 2023", text(calendar, R.id.TextCalendarMonth));
        // 1 December 2023 is a Friday; full moon 27 December 00:33 UTC.
        assertEquals(R.drawable.ico_moon_2, image(cell(calendar, 27 + 4), R.id.MoonPhaseImage));

        // Tapping the title returns to the month of CurrentDate.
        calendar.findViewById(R.id.TextCalendarMonth).performClick();
        assertEquals("Jan, 2024", text(calendar, R.id.TextCalendarMonth));
        // The left button closes the calendar.
        calendar.findViewById(R.id.CalendarLeftButton).performClick();
        assertTrue(calendar.isFinishing());
    }

    @Test
    public void choosingADayShowsItOnTheMainScreen() throws InterruptedException {
        ActivityController<MoonActivity> main = startMain();
        main.get().findViewById(R.id.MoonPhaseImage).performClick();
        CalendarActivity calendar = started(main.get(), CalendarActivity.class);

        // Index 10 is 10 January. A tap chooses it and finishes the calendar.
        cell(calendar, 10).performClick();
        assertTrue(calendar.isFinishing());
        // Pausing and resuming the main screen lets it show the chosen day, which the timer then
        // draws.
        main.pause().resume();
        // The expected text uses the default locale's date format, so the check holds under any
        // locale the runner uses.
        String expected = DateFormat.getDateInstance().format(day(2024, Calendar.JANUARY, 10).getTime());
        assertEquals(expected, awaitText(main.get(), R.id.TextDate, expected));
        main.pause();
    }

    @Test
    public void editorSavesResetsAndDeletesAndNotesSurviveARestart() {
        CalendarActivity calendar = calendarOfJanuary2024().get();
        // A long press records the day to edit and its moon age before starting the editor.
        cell(calendar, 10).performLongClick();
        assertEquals(10, MoonContext.getInstance().EditCalendarDate.get(Calendar.DAY_OF_MONTH));
        // New moon 11 January 11:57 UTC: on 10 January at 18:00 UTC the moon is about 28.7 days old.
        assertEquals(28.7, MoonContext.getInstance().EditCalendarAge, 0.3);
        CalendarEditorActivity editor = started(calendar, CalendarEditorActivity.class);
        // It edits the one day handed over: no month arrows.
        assertNull(editor.findViewById(R.id.CalendarEditorImageButton01));
        assertNull(editor.findViewById(R.id.CalendarEditorImageButton02));
        // Color3 is the choice later read back as 0xFFFF7F27 on the day's number.
        editor.findViewById(R.id.Color3).performClick();
        ((EditText) editor.findViewById(R.id.TextCalendarEditorNotes)).setText("Plant beans; water them");
        // Nothing is stored until OK is pressed, and OK also finishes the editor.
        editor.findViewById(R.id.CalendarEditorOkButton).performClick();
        assertTrue(editor.isFinishing());

        // The app restarts: a new MoonContext reads the notes back from storage.
        TestSupport.reset();
        // The grid is rebuilt after the reset, so it can only show what was read from storage.
        calendar = calendarOfJanuary2024().get();
        assertEquals(0xFFFF7F27, dayColor(cell(calendar, 10)));
        // Each noted day appears as "day: text" followed by a newline.
        assertEquals("10: Plant beans; water them\n", text(calendar, R.id.TextCalendarNotes));

        // Delete empties the note and keeps the colour; the empty note is stored and shows nothing.
        cell(calendar, 10).performLongClick();
        editor = started(calendar, CalendarEditorActivity.class);
        // The editor opens with the stored note loaded.
        assertEquals("Plant beans; water them", text(editor, R.id.TextCalendarEditorNotes));
        // Delete alone does not store anything; OK must follow it.
        editor.findViewById(R.id.CalendarEditorDeleteButton).performClick();
        editor.findViewById(R.id.CalendarEditorOkButton).performClick();
        TestSupport.reset();
        // The controller is kept so the screen can be paused and resumed below without a restart.
        ActivityController<CalendarActivity> controller = calendarOfJanuary2024();
        calendar = controller.get();
        assertEquals(0xFFFF7F27, dayColor(cell(calendar, 10)));
        assertEquals("", text(calendar, R.id.TextCalendarNotes));

        // Reset clears the colour as well.
        cell(calendar, 10).performLongClick();
        editor = started(calendar, CalendarEditorActivity.class);
        editor.findViewById(R.id.CalendarEditorResetButton).performClick();
        editor.findViewById(R.id.CalendarEditorOkButton).performClick();
        // Pause and resume redraw the grid. 0xFFD0DBEA is the number's colour once the day's
        // colour is cleared.
        controller.pause().resume();
        assertEquals(0xFFD0DBEA, dayColor(cell(calendar, 10)));
    }

    @Test
    public void statisticsStepThroughTheMonths() {
        // The statistics screen opens on the month of the real clock, so the expected title is
        // built from the clock too, keeping the test independent of the run date.
        CalendarStatActivity stat = Robolectric.buildActivity(CalendarStatActivity.class).setup().get();
        Calendar month = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("MMM, yyyy");
        assertEquals(format.format(month.getTime()), text(stat, R.id.CalendarStatCalendarMonth));
        stat.findViewById(R.id.CalendarStatImageButton02).performClick();
        // Adding one month in December rolls over to January of the next year, as the screen's own
        // step must.
        month.add(Calendar.MONTH, 1);
        assertEquals(format.format(month.getTime()), text(stat, R.id.CalendarStatCalendarMonth));
    }
}
