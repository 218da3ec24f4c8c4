/*
 * Base for locators that keeps an id, an enabled flag and one listener, and turns latitude and
 * longitude values into the app's Location type.
 */
package com.fenrebex.dmoon.locator;

import com.fenrebex.dmoon.Latitude;
import com.fenrebex.dmoon.Location;
import com.fenrebex.dmoon.Longitude;

public abstract class AbstractLocator implements Locator {

    protected String id;
    protected boolean enabled;
    /**
     * Holds at most one listener: registering another replaces it, and registering null clears it.
     */
    protected LocatorListener listener;

    protected AbstractLocator(String id, boolean enabled) {
        // The id is required because LocatorManager keys its map by it, and AutomaticLocator
        // passes it to LocationManager as the provider name.
        if (id == null) throw new NullPointerException("id == null");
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

    @Override
    public void registerListener(LocatorListener listener) {
        this.listener = listener;
    }

    public static Location createLocation(final double latitude, final double longitude) {
        return new Location(new Latitude(latitude), new Longitude(longitude));
    }

    public static Location createLocation(final android.location.Location location) {
        // A null platform location maps to null, so a provider with no fix yields no app location.
        return location == null ? null : createLocation(location.getLatitude(), location.getLongitude());
    }

}
