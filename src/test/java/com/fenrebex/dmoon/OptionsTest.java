/*
 * Checks that Options stores each value handed to its setters and gives it back through its
 * getters as the app's model types: coordinates with hemisphere flags, a custom date, a time of
 * day and a signed UTC offset. Each setter is followed straight away by its getter.
 */
package com.fenrebex.dmoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.fenrebex.dmoon.model.calc.Latitude;
import com.fenrebex.dmoon.model.calc.Location;
import com.fenrebex.dmoon.model.calc.Longitude;
import com.fenrebex.dmoon.model.calc.MDate;
import com.fenrebex.dmoon.model.calc.MTime;
import com.fenrebex.dmoon.model.calc.Offset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    @Test
    public void storedLocationDateTimeAndOffsetReadBack() {
        // Options is built on the Robolectric application, so the getters read back what the
        // setters stored within this test.
        Options options = new Options(RuntimeEnvironment.getApplication());

        // Worked example: 33°52' is 33 + 52/60 = 33.8667. The true flag on Latitude selects the
        // south, so the decimal value comes back negative. The false flag on Longitude keeps
        // 151°12' = 151.2 positive.
        options.setLocationCoordinates(new Latitude(33, 52, true), new Longitude(151, 12, false));
        Location location = options.getLocationCoordinates();
        assertTrue(location.getLatitude().isSouth());
        assertEquals(-33.8667, location.getLatitude().getDoubleValue(), 1e-4);
        assertEquals(151.2, location.getLongitude().getDoubleValue(), 1e-4);
        // A second write replaces the first. With the flags flipped, the latitude reads north and
        // 74°00' comes back as -74.0.
        options.setLocationCoordinates(new Latitude(40, 43, false), new Longitude(74, 0, true));
        assertFalse(options.getLocationCoordinates().getLatitude().isSouth());
        assertEquals(-74.0, options.getLocationCoordinates().getLongitude().getDoubleValue(), 1e-4);

        options.setCustomDate(new MDate(2024, 1, 25));
        // MDate takes a 1-based month (1 for January), while Calendar's MONTH field is 0-based,
        // hence the comparison with Calendar.JANUARY.
        Calendar date = options.getCustomDate();
        assertEquals(2024, date.get(Calendar.YEAR));
        assertEquals(Calendar.JANUARY, date.get(Calendar.MONTH));
        assertEquals(25, date.get(Calendar.DAY_OF_MONTH));

        options.setCustomTime(new MTime(21, 5, 7));
        Calendar time = options.getCustomTime();
        assertEquals(21, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, time.get(Calendar.MINUTE));
        assertEquals(7, time.get(Calendar.SECOND));

        // A negative half-hour offset keeps its sign in the minutes.
        options.setCustomOffset(new Offset(-3, 30));
        // Worked number: -(3*60 + 30) * 60 * 1000 = -12,600,000 ms.
        assertEquals(-(3 * 60 + 30) * 60 * 1000, options.getCustomOffset().getMilliseconds());
        options.setCustomOffset(new Offset(5, 45));
        // (5*60 + 45) * 60 * 1000 = 20,700,000 ms, so a positive offset with 45 minutes is also
        // kept whole.
        assertEquals((5 * 60 + 45) * 60 * 1000, options.getCustomOffset().getMilliseconds());
    }
}
