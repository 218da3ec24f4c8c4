/*
 * Manual locator, disabled at start, whose location is set directly through setLocation.
 */
package com.fenrebex.dmoon.model.locator;

import com.fenrebex.dmoon.model.calc.Location;

public class CoordinatesLocator extends ManualLocator {

    public static final String ID = "coordinates";

    public CoordinatesLocator() {
        super(ID, false);
    }

    public void setLocation(Location location){
        this.location = location;
    }
}
