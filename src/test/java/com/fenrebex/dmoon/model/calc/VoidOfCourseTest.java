/*
 * Checks VoidOfCourse lookups against its built-in interval table with the default zone set to UTC
 * and a zone argument of 0. It covers three cases: a time inside an interval, a time between two
 * intervals, and a time past the end of the table.
 */
package com.fenrebex.dmoon.model.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrebex.dmoon.TimeInterval;

import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

public class VoidOfCourseTest {

    private static final int UTC = 0;

    /**
     * Builds the time in the default zone, which the test sets to UTC before calling this.
     */
    private static Calendar at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c;
    }

    @Test
    public void findsTheIntervalInsideTheTableAndNoneOutside() {
        // Set before any call to at(), because at() reads the default zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        VoidOfCourse voc = new VoidOfCourse();

        // Inside 2011-04-04 10:04 .. 23:46: that interval, and the moon is void of course.
        Calendar inside = at(2011, 4, 4, 12, 0);
        assertTrue(voc.getIsVoC(inside, UTC));
        TimeInterval interval = voc.getClosestVoCInterval(inside, UTC);
        assertTrue(interval.getIsValid());
        assertEquals(at(2011, 4, 4, 10, 4).getTime(), interval.getStart().getTime());
        assertEquals(at(2011, 4, 4, 23, 46).getTime(), interval.getEnd().getTime());

        // Between intervals: not void, the next one is given.
        Calendar between = at(2011, 4, 5, 6, 0);
        assertFalse(voc.getIsVoC(between, UTC));
        // Between intervals, the closest interval is the next one, starting at 23:02 on the 5th,
        // not the one that ended.
        assertEquals(at(2011, 4, 5, 23, 2).getTime(), voc.getClosestVoCInterval(between, UTC).getStart().getTime());

        // After 2015-12-29 there is no data.
        Calendar outside = at(2024, 1, 25, 12, 0);
        assertFalse(voc.getIsDataAvailable(outside, UTC));
        assertFalse(voc.getIsVoC(outside, UTC));
        // Past the table, an interval object still comes back, but it is marked invalid rather
        // than being null.
        assertFalse(voc.getClosestVoCInterval(outside, UTC).getIsValid());
    }
}
