/*
 * Manual locator, disabled at creation, that sets its location to the latitude and longitude
 * Countries gives for a country name.
 */
package com.fenrebex.dmoon.locator;

import com.fenrebex.dmoon.Location;

public class CountryLocator extends ManualLocator {

    public static final String ID = "country";

    private Countries countries = new Countries();

    public CountryLocator() {
        super(ID, false);
    }

    public void setCountry(String countryString) {
        Countries.Country country = countries.getCountryByName(countryString);
        location = new Location(country.getLatitude(), country.getLongitude());
    }
}
