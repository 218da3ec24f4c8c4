/*
 * Checks the exploration screen: its linked text, its clock, the date header with its month
 * arrows, and the two buttons that close it. setUp writes a date of noon on 2024-01-25 and Kyiv's
 * coordinates straight into the MoonContext singleton, which the screen shows as its day. A second
 * activity is built for the second close button because the first is already finishing.
 */
package com.fenrebex.dmoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.fenrebex.dmoon.model.calc.Location;
import com.fenrebex.dmoon.model.calc.MoonContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MoonExplorationTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        Calendar date = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, so only the values set next remain.
        date.clear();
        date.set(2024, Calendar.JANUARY, 25, 12, 0, 0);
        MoonContext.getInstance().CurrentDate = date;
        MoonContext.getInstance().Location = new Location(50.45, 30.52);
    }

    @Test
    public void showsLinkedTextAndClockAndItsButtonsGoBack() throws InterruptedException {
        ActivityController<MoonExplorationActivity> controller =
                Robolectric.buildActivity(MoonExplorationActivity.class).setup();
        MoonExplorationActivity activity = controller.get();

        TextView text = (TextView) activity.findViewById(R.id.ExplorationText);
        assertTrue(text.getText().toString().contains("Apollo"));
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        // The text must hold exactly one link.
        assertEquals(1, links.length);
        assertEquals("https://science.nasa.gov/moon/", links[0].getURL());

        // The clock is set by the first timer tick, posted to the main thread.
        TextView time = (TextView) activity.findViewById(R.id.TextTime);
        // Polls up to 100 times, 50 ms apart, for at most about 5 s of real time, idling the main
        // looper each round so the posted tick can run.
        for (int i = 0; i < 100 && time.length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(time.length() > 0);

        // The date tap shows the day handed over; the arrows step its month.
        TextView header = (TextView) activity.findViewById(R.id.textDate);
        // The header shows the date only after it is tapped.
        header.performClick();
        assertEquals("Jan 25, 2024", header.getText().toString());
        // The left arrow steps a month back, across the year: Jan 25, 2024 becomes Dec 25, 2023.
        activity.findViewById(R.id.imageBtnLeft).performClick();
        assertEquals("Dec 25, 2023", header.getText().toString());
        activity.findViewById(R.id.imageBtnRight).performClick();
        assertEquals("Jan 25, 2024", header.getText().toString());
        // The screen must not be finishing before the button, so the later assertion proves the
        // button closed it.
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.menuButton1).performClick();
        assertTrue(activity.isFinishing());
        controller.pause();

        ActivityController<MoonExplorationActivity> second =
                Robolectric.buildActivity(MoonExplorationActivity.class).setup();
        // A fresh screen, because the first is already finishing and cannot show whether
        // menuButton2 closes it too.
        second.get().findViewById(R.id.menuButton2).performClick();
        assertTrue(second.get().isFinishing());
        second.pause();
    }
}
