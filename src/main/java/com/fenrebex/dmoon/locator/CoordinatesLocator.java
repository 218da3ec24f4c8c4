/*
 * Manual locator, disabled at creation, whose location is whatever coordinates were last passed to
 * setLocation.
 */
package com.fenrebex.dmoon.locator;

import com.fenrebex.dmoon.Location;

public class CoordinatesLocator extends ManualLocator {

    public static final String ID = "coordinates";

    public CoordinatesLocator() {
        super(ID, false);
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
