package com.fenrebex.dmoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GardenTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void gardenImageShowsAdviceForSignAndPhase() {
        // 2014-01-12 20:00 Kyiv: the moon at about 74.8° (Gemini, an air sign), 11.3 days after
        // the new moon and four days before the full moon: waxing gibbous, second quarter.
        Intent intent = AstroTest.tapOnMainScreen(R.id.garden, 2014, 1, 12, 20);
        assertEquals(GardenActivity.class.getName(), intent.getComponent().getClassName());
        GardenActivity garden = Robolectric.buildActivity(GardenActivity.class, intent).setup().get();

        assertEquals("Gemini", text(garden, R.id.TextMoonZodiacName1));
        assertEquals(garden.getString(R.string.g_a_3), text(garden, R.id.text_a));
        assertEquals(garden.getString(R.string.g_b_3), text(garden, R.id.text_b));
        assertEquals(garden.getString(R.string.g_c_1), text(garden, R.id.text_c));
        assertEquals(garden.getString(R.string.g_d_2), text(garden, R.id.text_d));
        // Without a mail app on the device the email button starts nothing, and the screen stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        garden.findViewById(R.id.btn_email).performClick();
        assertNull(shadowOf(garden).getNextStartedActivity());
    }

    private static String text(GardenActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
