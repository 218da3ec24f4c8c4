/*
 * Common contract for location sources that LocatorManager starts, stops, enables and queries by
 * id.
 */
package com.fenrebex.dmoon.locator;

import com.fenrebex.dmoon.Location;

public interface Locator {
    boolean isAutomatic();

    void start();

    void stop();

    Location getLocation();

    boolean isEnabled();

    void setEnabled(boolean enabled);

    String getId();

    void registerListener(LocatorListener listener);
}
