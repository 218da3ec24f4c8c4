/*
 * Contract for a location source with an id: switchable, startable and stoppable, read by polling
 * or a listener.
 */
package com.fenrebex.dmoon.model.locator;

import com.fenrebex.dmoon.model.calc.Location;

public interface Locator {

    String getId();

    boolean isEnabled();

    void setEnabled(boolean enabled);

    void start();

    void stop();

    void registerListener(LocatorListener listener);

    Location getLocation();

    boolean isAutomatic();
}
