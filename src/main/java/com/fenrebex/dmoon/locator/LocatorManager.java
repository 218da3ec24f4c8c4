/*
 * Process-wide registry of locators keyed by id. It is built once from the device's gps and
 * network providers plus the coordinates and country locators. It starts and stops all of them
 * together and enables them one at a time or all automatic ones at once. getLocation picks one
 * location by trying enabled locators first, then any locator with a location, then a fixed
 * Greenwich point.
 */
package com.fenrebex.dmoon.locator;

import android.content.Context;
import android.location.LocationManager;

import com.fenrebex.dmoon.Location;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocatorManager  {

    private static final String LOG_TAG = "dmoon.locator.LocatorManager";
    /**
     * Created on the first getInstance call; the Context passed then supplies the LocationManager
     * that every automatic locator uses.
     */
    private static LocatorManager instance;

    public static final String LOCATOR_GPS = "gps";
    public static final String LOCATOR_NETWORK = "network";
    /**
     * Returned when no locator has a location, so getLocation never returns null.
     */
    private static final Location GREENWICH_LOCATION = new Location(51.48, 0.0);

    /**
     * HashMap iteration order is unspecified, so when several locators have a location, the one
     * getLocation returns does not follow the order they were added.
     */
    private Map<String, Locator> locatorMap = new HashMap<String, Locator>();

    public static LocatorManager getInstance(Context context) {
        if (instance == null)
            instance = new LocatorManager(context);
        return instance;
    }

    private LocatorManager(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getAllProviders();
        // Only providers the device reports get an automatic locator, and each starts enabled; the
        // two manual locators start disabled.
        if (providers.contains(LOCATOR_GPS))
            locatorMap.put(LOCATOR_GPS, new AutomaticLocator(locationManager, LOCATOR_GPS));
        if (providers.contains(LOCATOR_NETWORK))
            locatorMap.put(LOCATOR_NETWORK, new AutomaticLocator(locationManager, LOCATOR_NETWORK));
        locatorMap.put(CoordinatesLocator.ID, new CoordinatesLocator());
        locatorMap.put(CountryLocator.ID, new CountryLocator());
    }

    public Locator getLocatorById(String id) {
        return locatorMap.get(id);
    }

    public void start() {
        // Manual locators do nothing on start, and automatic ones subscribe only if they are
        // enabled at this moment.
        for (Locator locator : locatorMap.values()) {
            locator.start();
        }
    }

    public void stop() {
        // Stops every locator, including those disabled since start, so all provider subscriptions
        // are released.
        for (Locator locator : locatorMap.values()) {
            locator.stop();
        }
    }

    public Collection<Locator> getLocators() {
        // Read-only view backed by the map, so locators added later through addLocator appear in
        // it.
        return Collections.unmodifiableCollection(locatorMap.values());
    }

    public void setAutomaticEnabled(boolean enabled) {
        for (Locator locator : locatorMap.values()) {
            if (locator.isAutomatic()) {
                // Changes only the flag: an automatic locator that has already started keeps
                // receiving updates until stop is called.
                locator.setEnabled(enabled);   
            }
        }
    }

    public void setLocatorEnabled(String id, boolean enabled) {
        // A null id throws, and an id with no locator is ignored.
        if (id == null) throw new NullPointerException("id == null");
        Locator locator = getLocatorById(id);
        if (locator != null) {
            locator.setEnabled(enabled);
        }
    }

    public Location getLocation() {
        // prefer enabled locators, then any locator with a location, then the default
        for (Locator locator : locatorMap.values()) {
            // For automatic locators isEnabled also checks the provider, so gps turned off in
            // settings is skipped here even when its own flag is true.
            if (locator.isEnabled()) {
                Location location = locator.getLocation();
                if (location != null) return location;
            }
        }
        // The second pass also asks disabled locators, so a manual locator holding a location, or
        // a provider's last fix, is still used when no enabled locator has one.
        for (Locator locator : locatorMap.values()) {
            Location location = locator.getLocation();
            if (location != null) return location;
        }
        return GREENWICH_LOCATION;
    }

    public void addLocator(Locator locator) {
        // Replaces any locator already stored under the same id without stopping it.
        locatorMap.put(locator.getId(), locator);
    }

    public CountryLocator getCountryLocator() {
        // The cast holds only while the country id maps to a CountryLocator; adding another type
        // under that id through addLocator makes it throw ClassCastException.
        return (CountryLocator) getLocatorById(CountryLocator.ID);
    }

    public CoordinatesLocator getCoordinatesLocator() {
        return (CoordinatesLocator) getLocatorById(CoordinatesLocator.ID);
    }
}
