/*
 * Callback through which a locator pushes each new location to its one registered receiver.
 */
package com.fenrebex.dmoon.locator;

import com.fenrebex.dmoon.Location;

public interface LocatorListener {
    void onLocationChanged(Location location);
}
