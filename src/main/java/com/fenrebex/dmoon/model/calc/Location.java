/*
 * Pairs a Latitude with a Longitude. The double constructor wraps each number in its own type and
 * delegates to the first, and neither field is reassigned after construction.
 */
package com.fenrebex.dmoon.model.calc;

/**
 * A place on Earth: latitude north positive, longitude east positive.
 */
public class Location {

    private Latitude latitude;
    private Longitude longitude;

    public Location(Latitude latitude, Longitude longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Location(double latitude, double longitude) {
        this(new Latitude(latitude), new Longitude(longitude));
    }

    public Latitude getLatitude() {
        return latitude;
    }

    public Longitude getLongitude() {
        return longitude;
    }
}
