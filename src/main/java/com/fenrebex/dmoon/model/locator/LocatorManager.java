/*
 * Single registry of locators keyed by id. It is built on the first getInstance call from the
 * providers the device lists, plus the coordinates and country locators. It starts, stops and
 * enables them in bulk, and resolves one Location by asking them in map order, with a fixed
 * Greenwich point as the last resort.
 */
package com.fenrebex.dmoon.model.locator;

import android.content.Context;
import android.location.LocationManager;

import com.fenrebex.dmoon.model.calc.Location;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocatorManager {

    public static final String LOCATOR_GPS = "gps";
    public static final String LOCATOR_NETWORK = "network";

    private static final String LOG_TAG = "dmoon.locator.LocatorManager";
    private static final Location GREENWICH_LOCATION =
            new Location(51.48, 0.0);

    private static LocatorManager instance;

    private Context context;
    private Map<String, Locator> locatorMap = new HashMap<>();

    /**
     * The Context from the first call is kept; later arguments are ignored.
     */
    public static LocatorManager getInstance(Context context) {
        if(instance == null) {
            instance = new LocatorManager(context);
        }

        return instance;
    }

    /**
     * GPS and network locators are added only when the device lists that provider. Their ids equal
     * the platform provider names, which AutomaticLocator passes to LocationManager.
     */
    private LocatorManager(Context context){
        this.context = context;

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        List<String> providers = locationManager.getAllProviders();
        if(providers.contains(LocationManager.GPS_PROVIDER)){
            addLocator(new AutomaticLocator(locationManager, LOCATOR_GPS));
        }
        if(providers.contains(LocationManager.NETWORK_PROVIDER)){
            addLocator(new AutomaticLocator(locationManager, LOCATOR_NETWORK));
        }

        addLocator(new CoordinatesLocator());
        addLocator(new CountryLocator());
    }

    public Locator getLocatorById(String id){
        return locatorMap.get(id);
    }

    public void start(){
        // Manual locators ignore start and stop, so only automatic ones register for updates.
        for(Locator locator: locatorMap.values()) {
            locator.start();
        }
    }

    public void stop(){
        for(Locator locator: locatorMap.values()) {
            locator.stop();
        }
    }

    public Context getContext() {
        return context;
    }

    public Collection<Locator> getLocators(){
        return Collections.unmodifiableCollection(locatorMap.values());
    }

    /**
     * Only the locators' own flags change; an AutomaticLocator still reports disabled while its
     * provider is off.
     */
    public void setAutomaticEnabled(boolean enable){
        for(Locator locator: locatorMap.values()) {
            if (locator.isAutomatic()) {
                locator.setEnabled(enable);
            }
        }
    }


    public void setLocatorEnabled(String id, boolean enable){
        if(id == null) {
            throw new NullPointerException("id == null");
        }

        // An unknown id is ignored without error.
        Locator locator = getLocatorById(id);
        if(locator != null){
            locator.setEnabled(enable);
        }
    }

    /**
     * First asks enabled locators, then any locator, then falls back to Greenwich (51.48, 0.0).
     * Never returns null.
     */
    public Location getLocation(){
        // HashMap order is unspecified, so when several enabled locators have a fix, which one
        // answers is not fixed.
        for(Locator locator: locatorMap.values()) {
            if(locator.isEnabled()) {
                Location location = locator.getLocation();
                if (location != null) {
                    return location;
                }
            }
        }

        //fall back to any locator, enabled or not
        for(Locator locator: locatorMap.values()) {
            // A disabled locator may still hold a last fix or a stored manual location.
            Location location = locator.getLocation();
            if (location != null) {
                return location;
            }
        }

        return GREENWICH_LOCATION;
    }

    public void addLocator(Locator locator){
        // A locator whose id already exists replaces the earlier one.
        locatorMap.put(locator.getId(), locator);
    }

    public CountryLocator getCountryLocator(){
        // The cast relies on the constructor registering a CountryLocator under this id.
        return (CountryLocator) getLocatorById(CountryLocator.ID);
    }

    public CoordinatesLocator getCoordinatesLocator(){
        return (CoordinatesLocator) getLocatorById(CoordinatesLocator.ID);
    }
}
