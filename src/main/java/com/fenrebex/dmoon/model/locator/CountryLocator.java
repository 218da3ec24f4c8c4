/*
 * Manual locator, disabled at start; setCountry replaces its location with the coordinates of the
 * country looked up by name.
 */
package com.fenrebex.dmoon.model.locator;

import com.fenrebex.dmoon.model.calc.Location;

public class CountryLocator extends ManualLocator {

    public static final String ID = "country";

    private Countries countries = new Countries();

    public CountryLocator() {
        super(ID, false);
    }

    public void setCountry(String name){
        Countries.Country country = countries.getCountryByName(name);
        location = new Location(country.getLatitude(), country.getLongitude());
    }
}
