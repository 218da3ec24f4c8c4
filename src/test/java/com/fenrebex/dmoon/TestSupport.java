package com.fenrebex.dmoon;

import com.fenrebex.dmoon.model.calc.Latitude;
import com.fenrebex.dmoon.model.calc.Longitude;
import com.fenrebex.dmoon.model.calc.MDate;
import com.fenrebex.dmoon.model.calc.MTime;
import com.fenrebex.dmoon.model.calc.MoonContext;
import com.fenrebex.dmoon.model.locator.LocatorManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.TimeZone;

/**
 * Shared test set-up: one time zone, and the app's singletons back to their first state.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Pins Kyiv's zone (UTC+2 in winter) and forgets MoonContext and LocatorManager. */
    public static void reset() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Kiev"));
        clear(MoonContext.class, "instance");
        clear(LocatorManager.class, "instance");
    }

    /**
     * Options as a user sets them: Kyiv's coordinates (50 27 N, 30 31 E), a custom date and time
     * of day as "today", 24-hour clock.
     */
    public static void pinKyiv(int year, int month, int day, int hour, int minute) {
        Options options = new Options(RuntimeEnvironment.getApplication());
        options.setLocationDetectionCoordinates();
        options.setLocationCoordinates(new Latitude(50, 27, false), new Longitude(30, 31, false));
        options.setDateSelectionCustom();
        options.setCustomDate(new MDate(year, month, day));
        options.setTimeSelectionCustom();
        options.setCustomTime(new MTime(hour, minute, 0));
        options.setUse24h(true);
    }

    private static void clear(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
