/*
 * Locator backed by an Android location provider whose name is the locator id. It counts as
 * enabled only when both its own flag and the provider are on. On start it subscribes to the
 * provider's updates, and it forwards each update to the registered listener as an app Location.
 */
package com.fenrebex.dmoon.locator;

import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.fenrebex.dmoon.Location;

public class AutomaticLocator extends AbstractLocator implements LocationListener {

    private LocationManager locationManager;

    public AutomaticLocator(LocationManager locationManager, String id) {
        super(id, true);

        this.locationManager = locationManager;
    }

    @Override
    public boolean isEnabled() {
        boolean result = enabled;
        try {
            // An unknown provider name makes isProviderEnabled throw IllegalArgumentException,
            // which is treated here as disabled.
            result &= locationManager.isProviderEnabled(id);
        } catch (IllegalArgumentException e) {
            result = false;
        }
        return result;
    }

    @Override
    public boolean isAutomatic() {
        return true;
    }

    @Override
    public void start() {
        if (isEnabled()) {
            // Asks for updates at most once an hour (1000 * 60 * 60 ms) and only after a move of
            // at least 5000 metres. The updates arrive on this object through onLocationChanged.
            locationManager.requestLocationUpdates(id, 1000 * 60 * 60, 5000, this);
        }
    }

    @Override
    public void stop() {
        // Released even when the provider or the flag went off after start.
        locationManager.removeUpdates(this);
    }

    @Override
    public Location getLocation() {
        Location location = null;
        try {
            // Reads the provider's cached last fix without waiting for a new one.
            location = createLocation(locationManager.getLastKnownLocation(id));
        } catch (IllegalArgumentException e) {
            // unknown provider: no location
        }
        return location;
    }

    @Override
    public void onLocationChanged(android.location.Location location) {
        // Updates that arrive before a listener is registered are dropped.
        if (listener != null) {
            listener.onLocationChanged(createLocation(location));
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
