/*
 * Base for locators: it holds the id, the enabled flag and one listener, and has helpers that wrap
 * coordinates in a Location.
 */
package com.fenrebex.dmoon.model.locator;

import com.fenrebex.dmoon.model.calc.Latitude;
import com.fenrebex.dmoon.model.calc.Location;
import com.fenrebex.dmoon.model.calc.Longitude;

public abstract class AbstractLocator implements Locator {

    protected String id;
    protected boolean enabled;
    protected LocatorListener listener;

    /**
     * A null id fails here because LocatorManager keys its map by it.
     */
    protected AbstractLocator(String id, boolean enabled) {
        if(id == null) {
            throw new NullPointerException("id == null");
        }
        this.enabled = enabled;
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Only one listener is kept; registering again replaces it.
     */
    @Override
    public void registerListener(LocatorListener listener) {
        this.listener = listener;
    }

    public static Location createLocation(double latitude, double longitude){
        return new Location(new Latitude(latitude), new Longitude(longitude));
    }

    /**
     * Returns null for a null platform location, so getLastKnownLocation results can be passed
     * straight in.
     */
    public static Location createLocation(android.location.Location location){
        if(location ==  null) return null;

        return createLocation(location.getLatitude(), location.getLongitude());
    }
}
