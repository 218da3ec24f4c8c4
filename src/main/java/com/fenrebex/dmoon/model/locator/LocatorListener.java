/*
 * Callback that receives each new Location an automatic locator reports.
 */
package com.fenrebex.dmoon.model.locator;

import com.fenrebex.dmoon.model.calc.Location;

public interface LocatorListener {

    void onLocationChanged(Location location);
}
