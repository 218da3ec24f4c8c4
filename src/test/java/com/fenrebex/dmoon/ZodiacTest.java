/*
 * Starts the main screen through CalendarTest.startMain and checks that both the zodiac text and
 * the zodiac menu item start ZodiacActivity. It then opens that screen from the zodiac image,
 * compares its sign, sun and moon angles and moon age against a full-moon reference, and closes
 * it. CalendarTest's helpers are shared with other tests: started returns the activity launched
 * from a given one, and text and awaitText read a view's text.
 */
package com.fenrebex.dmoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenrebex.dmoon.view.ZodiacCircleControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ZodiacTest {

    @Before
    public void setUp() {
        // Clears state left by earlier tests before the main screen starts.
        TestSupport.reset();
    }

    @Test
    public void zodiacOpensFromImageTextAndMenuWithTheMoonInTheNamedSign() throws InterruptedException {
        ActivityController<MoonActivity> main = CalendarTest.startMain();
        main.get().findViewById(R.id.TextZodiac).performClick();
        // getNextStartedActivity consumes each intent, so the menu check that follows sees only
        // its own start.
        assertEquals(ZodiacActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main.get()).clickMenuItem(R.id.zodiac);
        assertEquals(ZodiacActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        main.get().findViewById(R.id.ZodiacImage).performClick();
        ZodiacActivity zodiac = CalendarTest.started(main.get(), ZodiacActivity.class);
        // Idles the main looper so the zodiac screen's pending work finishes before its views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // 25 January 2024, 18:00 UTC: full moon (17:54 UTC) at 5°15' Leo = 125.3°, the sun at
        // 5°15' Aquarius = 305.3°, 14.25 days after the new moon of 11 January 11:57 UTC.
        assertEquals("Leo", CalendarTest.awaitText(main.get(), R.id.TextZodiac, "Leo"));
        assertEquals("Leo", CalendarTest.text(zodiac, R.id.TextZodiac));
        ZodiacCircleControl circle = zodiac.findViewById(R.id.ZodiacCircle);
        assertEquals(125.3, circle.getMoonAngle(), 1.5);
        assertEquals(305.3, circle.getSunAngle(), 2.0);
        // The reference age of 14.25 days appears here as the whole number 14.
        assertEquals(14, circle.getMoonAge());

        zodiac.findViewById(R.id.help).performClick();
        CalendarTest.started(zodiac, HelpZodiacActivity.class);
        zodiac.findViewById(R.id.ZodiacLeftButton).performClick();
        // The left button closes the zodiac screen.
        assertTrue(zodiac.isFinishing());
        main.pause();
    }
}
