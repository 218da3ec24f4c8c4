package com.fenrebex.dmoon;

import com.fenrebex.dmoon.model.calc.MoonContext;
import com.fenrebex.dmoon.model.locator.LocatorManager;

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
