/*
 * Locator backed by the Android location provider whose name is its id. start requests updates,
 * and each update is converted and handed to the listener. getLocation reads the provider's last
 * known fix. The locator counts as enabled only when both its own flag and the provider are on.
 */
package com.fenrebex.dmoon.model.locator;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.fenrebex.dmoon.model.DeluxeMoonApp;
import com.fenrebex.dmoon.model.calc.Location;

public class AutomaticLocator extends AbstractLocator implements LocationListener {

    private LocationManager locationManager;

    public AutomaticLocator(LocationManager locationManager, String id) {
        super(id, true);
        this.locationManager = locationManager;
    }

    @Override
    public boolean isEnabled() {
        boolean enabled = super.isEnabled();
        // The provider is checked only while the flag is on. An unknown provider name makes
        // isProviderEnabled throw IllegalArgumentException.
        if(enabled) {
            try {
                enabled = locationManager.isProviderEnabled(id);
            } catch (IllegalArgumentException ex) {
                // unknown provider
                enabled = false;
            }
        }

        return enabled;
    }

    public void start(){
        if(isEnabled()) {
            if(hasPermission()) {
                // Updates come at most hourly (3,600,000 ms) and only after moving 5,000 m.
                // Without both permissions, no request is made and no error is raised.
                locationManager.requestLocationUpdates(id, 60 * 60 * 1000, 5 * 1000, this);
            }
        }
    }

    public void stop(){
        // Released even when the provider or the flag went off after start.
        locationManager.removeUpdates(this);
    }

    @Override
    public Location getLocation() {
        try{
            // Any exception, including a SecurityException when permission is missing, yields
            // null, so LocatorManager moves on to the next locator.
            return createLocation(locationManager.getLastKnownLocation(id));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onLocationChanged(android.location.Location location) {
        // Updates are dropped while no listener is registered.
        if(listener != null){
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

    @Override
    public boolean isAutomatic() {
        return true;
    }

    /**
     * Both fine and coarse permission are required, checked against the application context.
     */
    boolean hasPermission(){
        return ContextCompat.checkSelfPermission(DeluxeMoonApp.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(DeluxeMoonApp.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
