/*
 * Robolectric tests that drive the app from the main screen. tapOnMainScreen stores a fixed custom
 * date, time and place in Options, starts MoonActivity, taps an image and returns the intent it
 * would start, and the caller builds the next screen from that intent. The tests check the astro
 * screen's moon day, zodiac, mansion or nakshatra and void-of-course output and its share intents,
 * the parsing of forecast JSON, and the rating flow. That flow runs through StarRateCtrl, the Room
 * table, the ratings list and a swipe delete that lasts across a database reopen.
 */
package com.fenrebex.dmoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrebex.dmoon.model.DeluxeMoonApp;
import com.fenrebex.dmoon.model.astro.MoonForecast;
import com.fenrebex.dmoon.model.calc.Latitude;
import com.fenrebex.dmoon.model.calc.Longitude;
import com.fenrebex.dmoon.model.calc.MDate;
import com.fenrebex.dmoon.model.calc.MTime;
import com.fenrebex.dmoon.model.calc.MoonContext;
import com.fenrebex.dmoon.model.dao.MoonDayRate;
import com.fenrebex.dmoon.view.StarRateCtrl;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

/**
 * The astro screen from the main screen's astro image, its ratings and the ratings list. Place: Kyiv
 * (50°27' N, 30°31' E); the new moon of 2014-01-01 fell at 13:14 Kyiv time (11:14 UTC), the full
 * moon of 2014-01-16 at 06:52.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AstroTest {

    private Application app;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts the main screen on the given Kyiv date and time, taps an image and returns the intent it starts. */
    static Intent tapOnMainScreen(int imageId, int year, int month, int day, int hour) {
        // Options are written before the activity is built, so they are in place when setup()
        // creates and resumes it.
        Options options = new Options(RuntimeEnvironment.getApplication());
        // A custom date, a custom time and fixed coordinates keep the result independent of the
        // real clock and of location detection.
        options.setDateSelectionCustom();
        options.setCustomDate(new MDate(year, month, day));
        options.setTimeSelectionCustom();
        options.setCustomTime(new MTime(hour, 0, 0));
        options.setLocationDetectionCoordinates();
        options.setLocationCoordinates(new Latitude(50, 27, false), new Longitude(30, 31, false));
        ActivityController<MoonActivity> main = Robolectric.buildActivity(MoonActivity.class).setup();
        View image = main.get().findViewById(imageId);
        assertEquals(View.VISIBLE, image.getVisibility());
        image.performClick();
        // Robolectric records the intent instead of starting the activity. getNextStartedActivity
        // takes it off the queue, or gives null if nothing was started.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop().destroy();
        return intent;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the click starts no activity, which the tests use to assert that nothing
     * was started.
     */
    private static Intent click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void astroImageShowsMoonDaySignMansionVoidOfCourseAndSharesThem() {
        // 2014-01-12 20:00 Kyiv: moon age 11.3 days, eleven moonrises since the new moon (13:20
        // on the 12th, 14:10 on the 13th), so moon day 12; ecliptic longitude about 74.8° (Gemini
        // 14.8°), lunar mansion 6 (64.3°..77.1°).
        Intent intent = tapOnMainScreen(R.id.astro, 2014, 1, 12, 20);
        assertEquals(AstroActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AstroActivity> controller = Robolectric.buildActivity(AstroActivity.class, intent).setup();
        AstroActivity astro = controller.get();

        assertEquals("12", text(astro, R.id.moon_day_text));
        // The moon day runs from the moonrise on the 12th to the one on the 13th, so the start and
        // end labels show those dates in the default date format.
        assertTrue(text(astro, R.id.TextMoonDaySytart).contains("Jan 12, 2014"));
        assertTrue(text(astro, R.id.TextMoonDayEnd).contains("Jan 13, 2014"));
        assertEquals(astro.getString(R.string.description_md12), text(astro, R.id.help_text));
        assertEquals("Gemini", text(astro, R.id.TextMoonZodiacName1));
        assertEquals(astro.getString(R.string.description_mz3), text(astro, R.id.zodiac_text));
        assertEquals(View.VISIBLE, astro.findViewById(R.id.moon_mansions).getVisibility());
        assertEquals(View.GONE, astro.findViewById(R.id.nakshatras).getVisibility());
        assertEquals("6", text(astro, R.id.mansionId));
        assertEquals(astro.getResources().getStringArray(R.array.mansion_6)[0], text(astro, R.id.mansionName));
        assertTrue(text(astro, R.id.TextVocSytart).startsWith(astro.getString(R.string.astro_starts) + " : "));
        assertTrue(text(astro, R.id.TextVocEnd).startsWith(astro.getString(R.string.astro_ends) + " : "));

        // The share button starts a chooser, and the send intent it wraps is read from the
        // chooser's EXTRA_INTENT extra.
        Intent share = click(astro, R.id.btn_md_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Moon day 12\nA day of kindness"));
        share = click(astro, R.id.btn_mz_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Moon in Gemini\n"));
        Intent event = click(astro, R.id.btn_voc_share);
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        assertEquals("vnd.android.cursor.item/event", event.getType());
        // Begin and end are epoch milliseconds; 86400000 ms is one day.
        long begin = event.getLongExtra("beginTime", 0), end = event.getLongExtra("endTime", 0);
        long at = MoonContext.getInstance().CurrentDate.getTimeInMillis();
        // The period must be non-empty and shorter than three days, and it must begin within four
        // days of the screen's date.
        assertTrue(begin < end && end - begin < 3 * 86400000L);
        assertTrue(Math.abs(begin - at) < 4 * 86400000L);
        // Without a mail app on the device the email button starts nothing, and the screen stays.
        shadowOf(app).checkActivities(true);
        // With activity checking on, Robolectric does not record an intent that no installed
        // activity resolves, so click returns null.
        assertNull(click(astro, R.id.btn_email));
        controller.pause();

        // After the end of the void-of-course table (2015-12-29) there is none to show.
        Calendar later = Calendar.getInstance();
        // Calendar months count from 0 here, unlike MDate; the current milliseconds remain but do
        // not affect the assertions.
        later.set(2016, Calendar.JANUARY, 12, 20, 0, 0);
        // CurrentDate is set directly on the shared MoonContext, and the screen below is built
        // without an intent.
        MoonContext.getInstance().CurrentDate = later;
        AstroActivity astro2016 = Robolectric.buildActivity(AstroActivity.class).setup().get();
        assertEquals("--:--:--", text(astro2016, R.id.TextVocSytart));
        assertEquals("--:--:--", text(astro2016, R.id.TextVocEnd));
        // With no period there is no calendar event to start.
        assertNull(click(astro2016, R.id.btn_voc_share));
    }

    @Test
    public void siderealZodiacShowsNakshatraWithPadaOfLastNakshatra() {
        // 2014-03-04 10:00 Kyiv: tropical longitude about 23.6°; less the app's 25°12' (galactic)
        // ayanamsa that is 358.4°, inside nakshatra 27 (346.7°..360°), in its pada 4 (356.7°..360°).
        new Options(app).setUseTropicalZodiac(false);
        // The tropical zodiac was switched off in Options before the main screen starts, so the
        // astro screen opens in sidereal mode.
        Intent intent = tapOnMainScreen(R.id.astro, 2014, 3, 4, 10);
        AstroActivity astro = Robolectric.buildActivity(AstroActivity.class, intent).setup().get();

        assertEquals(View.VISIBLE, astro.findViewById(R.id.nakshatras).getVisibility());
        assertEquals(View.GONE, astro.findViewById(R.id.moon_mansions).getVisibility());
        // Each nakshatra spans 360 / 27 = 13°20' and each pada a quarter of that, 3°20', so 358.4°
        // falls in the last pada of the last nakshatra.
        assertEquals("27", text(astro, R.id.nakshatraId));
        assertEquals(astro.getResources().getStringArray(R.array.nakshatra_27)[0], text(astro, R.id.nakshatraName));
        // The start label of the current pada takes this highlight colour, while the others stay
        // white.
        int highlight = Color.rgb(108, 145, 190);
        assertEquals(highlight, ((TextView) astro.findViewById(R.id.pada4ZodiacDegreeStart)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) astro.findViewById(R.id.pada3ZodiacDegreeStart)).getCurrentTextColor());
        // The help images open the nakshatra and mansion help.
        assertEquals(NakshatraHelpActivity.class.getName(),
                click(astro, R.id.image_help_nakshatra).getComponent().getClassName());
        assertEquals(MansionHelpActivity.class.getName(),
                click(astro, R.id.image_help_mansion).getComponent().getClassName());
        NakshatraHelpActivity help = Robolectric.buildActivity(NakshatraHelpActivity.class).setup().get();
        assertEquals(help.getString(R.string.help_nakshatra), text(help, R.id.help_text));
    }

    @Test
    public void forecastKeepsANakshatrasMansionNameAndReadsOnWithoutAManzil() throws Exception {
        // The first entry has a manzil and the second has none; both must parse, and the second's
        // later fields must still be read.
        MoonForecast forecast = new MoonForecast(new JSONObject("{\"moondays\": [], \"zodiacsigns\": [], \"mansions\": [],"
                + " \"nakshatras\": [{\"id\": 1, \"mansion\": \"Ashwini\", \"manzil\": \"Al Sharatain\", \"meaning\": \"horse\","
                + " \"lord\": \"Ketu\", \"gem\": \"cat's eye\", \"purpose\": \"dharma\", \"description\": []},"
                + " {\"id\": 2, \"mansion\": \"Bharani\", \"meaning\": \"bearer\", \"lord\": \"Venus\", \"gem\": \"diamond\","
                + " \"purpose\": \"artha\", \"description\": []}]}"));
        // LunarMansion comes from the JSON key "mansion", not from "manzil".
        assertEquals("Ashwini", forecast.getNakshatra(1).LunarMansion);
        assertEquals("artha", forecast.getNakshatra(2).Purpose);
    }

    /** Touches the star control at the given star (1..5) and taps "rate". */
    private static void rate(AstroActivity astro, int stars) {
        StarRateCtrl ctrl = astro.findViewById(R.id.astro_rate_now_rate);
        assertTrue(ctrl.getWidth() > 0);
        // This is the centre of the chosen star: for 4 stars on a 320 px control, x = 3.5 * 64 =
        // 224, which StarRateCtrl maps to 3 + 1 = star 4.
        float x = (stars - 0.5f) * ctrl.getWidth() / 5f;
        long now = SystemClock.uptimeMillis();
        // One ACTION_DOWN is enough for StarRateCtrl to set the rate. y = 5 lies just inside the
        // control's top edge.
        ctrl.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        astro.findViewById(R.id.astro_rate_now_btn).performClick();
    }

    private static RecyclerView list(MoonDayRatesActivity activity) {
        RecyclerView view = activity.findViewById(R.id.my_recycler_view);
        // Runs everything queued on the main looper, so work the activity posted has finished
        // before the adapter is read.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void ratingsAreStoredListedFilteredSwipedAwayAndKeptOverRestart() throws Exception {
        // 2014-01-01 20:00 Kyiv is moon day 1 (new moon 13:14, next moonrise the next morning);
        // a day later it is moon day 2.
        Intent intent = tapOnMainScreen(R.id.astro, 2014, 1, 1, 20);
        AstroActivity astro = Robolectric.buildActivity(AstroActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", text(astro, R.id.moon_day_text));
        rate(astro, 4);
        List<MoonDayRate> stored = DeluxeMoonApp.db.moonDayRatesDao().getAll();
        assertEquals(1, stored.size());
        // Moon day 1 is stored zero-based as 0, together with the four stars touched.
        assertEquals(0, stored.get(0).moonday);
        assertEquals(4, stored.get(0).rate);
        // After rating, the rate-now panel is hidden and the rated panel shows the stars given.
        assertEquals(View.VISIBLE, astro.findViewById(R.id.astro_rated).getVisibility());
        assertEquals(View.GONE, astro.findViewById(R.id.astro_rate_now).getVisibility());
        assertEquals(4, ((StarRateCtrl) astro.findViewById(R.id.astro_rate_you_rated_rate)).getRate());

        // Steps to moon day 2 and rates it 2 stars, stored under key 1. Stepping back returns to
        // moon day 1, the day whose single rating the filter below expects.
        astro.findViewById(R.id.imageBtnRight).performClick();
        assertEquals("2", text(astro, R.id.moon_day_text));
        rate(astro, 2);
        astro.findViewById(R.id.imageBtnLeft).performClick();
        Intent seeAll = click(astro, R.id.astro_rate_see_all_btn);
        assertEquals(MoonDayRatesActivity.class.getName(), seeAll.getComponent().getClassName());

        ActivityController<MoonDayRatesActivity> controller = Robolectric.buildActivity(MoonDayRatesActivity.class, seeAll).setup();
        MoonDayRatesActivity rates = controller.get();
        // The date tap shows the day of the options; the arrows step its month.
        rates.findViewById(R.id.textDate).performClick();
        assertEquals("Jan 1, 2014", text(rates, R.id.textDate));
        // The arrows move a whole month, from Jan 1, 2014 back across the year boundary to Dec 1,
        // 2013, and forward again.
        rates.findViewById(R.id.imageBtnLeft).performClick();
        assertEquals("Dec 1, 2013", text(rates, R.id.textDate));
        rates.findViewById(R.id.imageBtnRight).performClick();
        assertEquals("Jan 1, 2014", text(rates, R.id.textDate));
        RecyclerView recycler = list(rates);
        assertEquals(2, recycler.getAdapter().getItemCount());
        // Moon day 1 is key 0: the filter shows only its rating.
        rates.findViewById(R.id.TextZodiac).performClick();
        recycler = list(rates);
        // After the filter only the rating of moon day 1 remains.
        assertEquals(1, recycler.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = recycler.findViewHolderForAdapterPosition(0);
        // The row text adds one to the stored key, so key 0 reads as moon day 1.
        assertEquals(app.getString(R.string.moon_day) + " 1", ((TextView) row.itemView.findViewById(R.id.mdr_moon_day)).getText().toString());
        assertEquals(app.getString(R.string.mdr_all), text(rates, R.id.TextZodiac));

        // ItemTouchHelper keeps its callback in the private field mCallback. Reflection reaches it
        // so onSwiped can be called without a swipe gesture.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        // attachToRecyclerView adds the helper as an item decoration, so the first decoration is
        // taken to be the helper.
        ItemTouchHelper helper = (ItemTouchHelper) recycler.getItemDecorationAt(0);
        ((ItemTouchHelper.Callback) callback.get(helper)).onSwiped(row, ItemTouchHelper.LEFT);
        assertEquals(0, recycler.getAdapter().getItemCount());
        controller.pause().stop().destroy();

        // A restart opens the same database file anew.
        DeluxeMoonApp.db.close();
        // Closing first makes the reads below go through the database that onCreate sets up.
        app.onCreate();
        rates = Robolectric.buildActivity(MoonDayRatesActivity.class).setup().get();
        // One rating left shows that the swipe deleted the row from the database, not only from
        // the adapter.
        assertEquals(1, list(rates).getAdapter().getItemCount());
        MoonDayRate kept = DeluxeMoonApp.db.moonDayRatesDao().getAll().get(0);
        // The survivor is the moon day 2 rating, key 1, with 2 stars; the one deleted belonged to
        // moon day 1.
        assertEquals(1, kept.moonday);
        assertEquals(2, kept.rate);
    }
}
