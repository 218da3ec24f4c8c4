/*
 * Covers the options screen as the user reaches and fills it, and checks each setting where the
 * app reads it: the stored Options, the main screen's labels, the zodiac, the sound pool and the
 * layout mode. open finds a preference's row in the list adapter and taps it; choose, type, ok and
 * cancel then work the dialog that row opens. ok, cancel and choose idle the main looper so posted
 * work runs. today and the Options setters write values before the main screen is built, because
 * that screen reads them during setup. stored() builds a new Options on the application to read
 * back what was saved.
 */
package com.fenrebex.dmoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenrebex.dmoon.model.DeluxeMoonApp;
import com.fenrebex.dmoon.model.calc.Latitude;
import com.fenrebex.dmoon.model.calc.Longitude;
import com.fenrebex.dmoon.model.calc.MDate;
import com.fenrebex.dmoon.model.calc.MTime;
import com.fenrebex.dmoon.model.calc.MoonContext;
import com.fenrebex.dmoon.model.calc.Offset;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

/**
 * The options screen as the user reaches and fills it, and the settings taking effect where the
 * app reads them. The helpers drive the screen and the main screen for LocationTest too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the real NumberPicker then gets its displayed values
public class OptionsActivityTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from the state it leaves.
        TestSupport.reset();
    }

    static OptionsActivity options() {
        // setup() runs the lifecycle through onResume, which restores the summaries and the
        // enabled rows.
        return Robolectric.buildActivity(OptionsActivity.class).setup().get();
    }

    /** Taps the preference's row and returns the dialog it opens. */
    static AlertDialog open(PreferenceActivity screen, String key) {
        Preference preference = screen.findPreference(key);
        ListView list = screen.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The adapter item is compared to the preference by identity.
            if (list.getAdapter().getItem(i) == preference) {
                // The row is clicked by position with no view; the dialog it opens becomes the
                // latest dialog.
                list.performItemClick(null, i, 0);
                return (AlertDialog) ShadowDialog.getLatestDialog();
            }
        }
        // Reached when the key has no row in the list; the key is the message.
        throw new AssertionError(key);
    }

    /** Picks a list entry. ListPreference posts the dismiss to the dialog's view, which
     * Robolectric does not run, so it is dismissed here as that post would. */
    static void choose(PreferenceActivity screen, String key, String value) {
        AlertDialog dialog = open(screen, key);
        // value must be one of the preference's entry values; its index is the row tapped in the
        // dialog's list.
        int index = ((ListPreference) screen.findPreference(key)).findIndexOfValue(value);
        dialog.getListView().performItemClick(null, index, 0);
        dialog.dismiss();
        idle();
    }

    /** Types into a number picker's field and presses Done, as on the keyboard. */
    static void type(AlertDialog dialog, int pickerId, String text) {
        // The picker's text field is found by searching its views.
        EditText field = field(dialog.findViewById(pickerId));
        // The field gets focus before the text and the Done action, in the order of a real
        // keyboard entry.
        field.requestFocus();
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /**
     * Depth-first: returns the view itself if it is an EditText, else the first one among its
     * children, or null when there is none.
     */
    private static EditText field(View view) {
        if (view instanceof EditText) return (EditText) view;
        // The instanceof test is checked on every round, so a view that is not a group ends the
        // loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    static void ok(AlertDialog dialog) {
        // The positive button saves the dialog's values; the idle lets the work posted by the
        // click run.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void cancel(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the main screen, which opens on "today". */
    static ActivityController<MoonActivity> main() {
        return Robolectric.buildActivity(MoonActivity.class).setup();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Options stored() {
        // A new Options on the application reads back whatever was last saved, not what any screen
        // holds.
        return new Options(RuntimeEnvironment.getApplication());
    }

    /** Pins "today" to a date and time of day. */
    static void today(int year, int month, int day, int hour, int minute) {
        Options options = stored();
        // Both selections are set to custom so the stored date and time are used; 24-hour mode
        // makes the time label read "21:05" with no AM or PM.
        options.setDateSelectionCustom();
        // MDate takes the month from 1: today(2024, 1, 25, ...) is shown as January 25.
        options.setCustomDate(new MDate(year, month, day));
        options.setTimeSelectionCustom();
        options.setCustomTime(new MTime(hour, minute, 0));
        options.setUse24h(true);
    }

    @Test
    public void opensFromMainScreenButtonAndMenuWithItsHelp() {
        ActivityController<MoonActivity> main = Robolectric.buildActivity(MoonActivity.class).setup();
        main.get().findViewById(R.id.LeftButton).performClick();
        Intent fromButton = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(OptionsActivity.class.getName(), fromButton.getComponent().getClassName());
        shadowOf(main.get()).clickMenuItem(R.id.options);
        Intent fromMenu = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(OptionsActivity.class.getName(), fromMenu.getComponent().getClassName());
        main.pause();

        // Built with the intent the menu sent, as it would be started.
        OptionsActivity screen = Robolectric.buildActivity(OptionsActivity.class, fromMenu).setup().get();
        shadowOf(screen).clickMenuItem(R.id.menuhelp);
        Intent help = shadowOf(screen).getNextStartedActivity();
        Activity helpScreen = Robolectric.buildActivity(HelpOptionsActivity.class, help).setup().get();
        // The help screen must show the options help text.
        assertEquals(screen.getString(R.string.help_options), text(helpScreen, R.id.help_text));
    }

    @Test
    public void everySettingIsStoredAndReadBackByOptions() {
        OptionsActivity screen = options();
        // The country row is disabled until detection is set to "Country".
        assertFalse(screen.findPreference("locationCountry").isEnabled());
        choose(screen, "locationDetection", "Country");
        assertTrue(screen.findPreference("locationCountry").isEnabled());
        choose(screen, "locationCountry", "Ukraine");
        choose(screen, "dateSelection", "Custom");
        choose(screen, "timeSelection", "Custom");
        choose(screen, "offsetSelection", "Custom");

        AlertDialog dialog = open(screen, "customDate");
        ((DatePicker) dialog.findViewById(R.id.CustomDate)).updateDate(2024, Calendar.JANUARY, 25);
        ok(dialog);
        dialog = open(screen, "customTime");
        ((TimePicker) dialog.findViewById(R.id.CustomTime)).setHour(21);
        ((TimePicker) dialog.findViewById(R.id.CustomTime)).setMinute(5);
        ok(dialog);
        dialog = open(screen, "customOffset");
        // "-3" hours and "30" minutes store -(3 * 60 + 30) * 60 * 1000 = -12,600,000 ms: the
        // minutes take the sign of the hours.
        type(dialog, R.id.hour, "-3");
        type(dialog, R.id.minute, "30");
        ok(dialog);
        // A tap on a check box row toggles it, so each of these reads back the opposite of its
        // start: use24h ends on, the rest off.
        for (String key : new String[] {"use24h", "fullscreenmode", "useTropicalZodiac", "showAstroInfo", "sound"}) {
            open(screen, key);
        }

        Options options = stored();
        assertTrue(options.isLocationDetectionCountry());
        assertEquals("Ukraine", options.getLocationCountry());
        Calendar date = options.getCustomDate();
        assertEquals(2024, date.get(Calendar.YEAR));
        assertEquals(Calendar.JANUARY, date.get(Calendar.MONTH));
        assertEquals(25, date.get(Calendar.DAY_OF_MONTH));
        assertTrue(options.isTimeSelectionCustom());
        assertEquals(21, options.getCustomTime().get(Calendar.HOUR_OF_DAY));
        assertEquals(5, options.getCustomTime().get(Calendar.MINUTE));
        assertTrue(options.isOffsetSelectionCustom());
        assertEquals(-(3 * 60 + 30) * 60 * 1000, options.getCustomOffset().getMilliseconds());
        assertTrue(options.isUse24h());
        assertFalse(options.isFullScreenMode());
        assertFalse(options.isUseTropicalZodiac());
        assertFalse(options.isShowAstroInfo());
        assertFalse(options.getIsSoundEnabled());

        // Back on the screen, onResume restores the summaries and the enabled rows.
        OptionsActivity again = options();
        assertEquals("Ukraine", again.findPreference("locationCountry").getSummary());
        assertTrue(again.findPreference("customOffset").isEnabled());
        // Detection by country leaves the latitude row disabled.
        assertFalse(again.findPreference("locationLatitude").isEnabled());
        assertEquals("21:05", again.findPreference("customTime").getSummary());
    }

    @Test
    public void customDateTimeAndNegativeHalfHourOffsetSetToday() {
        // Full moon of 25 January 2024 at 17:54 UTC (published phase tables).
        today(2024, 1, 25, 21, 5);
        // Each stored() call writes through its own Options, and the next build reads both values
        // back.
        stored().setOffsetSelectionCustom();
        stored().setCustomOffset(new Offset(-3, 30));

        ActivityController<MoonActivity> main = main();
        Calendar shown = Calendar.getInstance();
        shown.set(2024, Calendar.JANUARY, 25);
        // The expected date is formatted with the default DateFormat, so the test follows the
        // locale in use.
        assertEquals(java.text.DateFormat.getDateInstance().format(shown.getTime()), text(main.get(), R.id.TextDate));
        assertEquals("21:05", text(main.get(), R.id.TextTime));
        // A custom offset puts the custom label before "UTC -03:30".
        assertEquals(main.get().getString(R.string.custom) + " UTC -03:30", text(main.get(), R.id.TextGmtZone));
        assertEquals(main.get().getString(R.string.moon_phase_full), text(main.get(), R.id.TextMoonPhase));
        // Age 14.3 days, allowed 0.4 either way.
        assertEquals(14.3, Double.parseDouble(text(main.get(), R.id.TextAge).trim()), 0.4);
        main.pause();
    }

    @Test
    public void zodiacAndAstroSettingsTakeEffect() {
        // 25 January 2024, 21:00 Kyiv: the Moon at about 126 degrees, Leo 6 in the tropical
        // zodiac; sidereal zodiacs sit some 24-27 degrees back, in Cancer.
        today(2024, 1, 25, 21, 0);
        ActivityController<MoonActivity> main = main();
        assertEquals(main.get().getString(R.string.zodiac_sign_leo), text(main.get(), R.id.TextZodiac));
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.astro).getVisibility());
        main.pause();

        OptionsActivity screen = options();
        // Both rows are on at the start and each tap turns one off, so the sign becomes Cancer and
        // the astro button goes from VISIBLE to INVISIBLE.
        open(screen, "useTropicalZodiac");
        open(screen, "showAstroInfo");
        main = main();
        assertEquals(main.get().getString(R.string.zodiac_sign_cancer), text(main.get(), R.id.TextZodiac));
        assertEquals(View.INVISIBLE, main.get().findViewById(R.id.astro).getVisibility());
        main.pause();
    }

    @Test
    public void soundSettingSilencesTheApp() {
        // The pool is read from DeluxeMoonApp's private static field; its shadow records every
        // resource played.
        SoundPool pool = ReflectionHelpers.getStaticField(DeluxeMoonApp.class, "soundPool");
        DeluxeMoonApp.playSound(1);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.sound_button));
        // Clears the record so the next check sees only sounds played after the setting changes.
        shadowOf(pool).clearPlayed();

        // Turns the sound setting off; playSound(1) must then play nothing.
        open(options(), "sound");
        DeluxeMoonApp.playSound(1);
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.sound_button));
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp")
    public void fullScreenSettingPicksTheLargeLayoutOnALargeScreen() {
        Robolectric.buildActivity(MoonActivity.class).setup().pause();
        // With the full-screen row still at its start, Mode720p is set; after the toggle it is
        // cleared.
        assertTrue(MoonContext.getInstance().Mode720p);

        open(options(), "fullscreenmode");
        Robolectric.buildActivity(MoonActivity.class).setup().pause();
        assertFalse(MoonContext.getInstance().Mode720p);
    }

    @Test
    public void cancelledPickerEditsAreNotKept() {
        TestSupport.pinKyiv(2024, 1, 25, 21, 0);
        stored().setOffsetSelectionCustom();
        // A custom offset of +2:00 is stored, so a cancelled edit can be told from the stored
        // value.
        stored().setCustomOffset(new Offset(2, 0));
        OptionsActivity screen = options();
        AlertDialog dialog = open(screen, "locationLatitude");
        type(dialog, R.id.degree, "10");
        dialog.findViewById(R.id.sn).performClick();
        // Cancel must drop the typed edits; the two following dialogs are cancelled the same way.
        cancel(dialog);
        dialog = open(screen, "locationLongitude");
        type(dialog, R.id.minute, "5");
        dialog.findViewById(R.id.we).performClick();
        cancel(dialog);
        dialog = open(screen, "customOffset");
        type(dialog, R.id.hour, "-3");
        cancel(dialog);

        // Reopened and confirmed unchanged, each dialog keeps the stored value.
        ok(open(screen, "locationLatitude"));
        ok(open(screen, "locationLongitude"));
        ok(open(screen, "customOffset"));
        assertEquals("50°27'N", screen.findPreference("locationLatitude").getSummary());
        assertEquals("30°31'E", screen.findPreference("locationLongitude").getSummary());
        // 2 * 60 * 60 * 1000 = 7,200,000 ms, the stored +2:00.
        assertEquals(2 * 60 * 60 * 1000, stored().getCustomOffset().getMilliseconds());
    }

    @Test
    public void pickersRefuseOutOfRangeAndEmptyEntries() {
        OptionsActivity screen = options();
        // Detection by coordinates enables the latitude and longitude rows.
        choose(screen, "locationDetection", "Coordinates");
        AlertDialog dialog = open(screen, "locationLatitude");
        type(dialog, R.id.degree, "45");
        // 95 is refused and 45 stays; the empty minute keeps 0, so the summary reads "45°0'N".
        type(dialog, R.id.degree, "95");
        type(dialog, R.id.minute, "");
        ok(dialog);
        assertEquals("45°0'N", screen.findPreference("locationLatitude").getSummary());

        dialog = open(screen, "locationLongitude");
        // 181 is refused and the longitude stays at its start, "0°0'E".
        type(dialog, R.id.degree, "181");
        ok(dialog);
        assertEquals("0°0'E", screen.findPreference("locationLongitude").getSummary());

        choose(screen, "offsetSelection", "Custom");
        dialog = open(screen, "customOffset");
        type(dialog, R.id.hour, "-23");
        // -23 is accepted, -24 and minute 60 are refused, so -23 * 60 * 60 * 1000 = -82,800,000 ms
        // is stored.
        type(dialog, R.id.hour, "-24");
        type(dialog, R.id.minute, "60");
        ok(dialog);
        assertEquals(-23 * 60 * 60 * 1000, stored().getCustomOffset().getMilliseconds());
    }
}
