/*
 * Holds a fixed table of country names and coordinates, filled in the constructor in alphabetical
 * order, and looks a name up with a fallback to DEFAULT_COUNTRY. Each Countries instance builds
 * its own map.
 */
package com.fenrebex.dmoon.model.locator;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Countries by name, each placed at its capital (degrees, north and east positive). The names are
 * the values of the options' country list.
 */
public class Countries {

    /**
     * An immutable coordinate pair; its constructor is package-private, so entries are created
     * only inside this package.
     */
    public static class Country {
        private final double latitude;
        private final double longitude;

        Country(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }

    /**
     * Must be one of the names added in the constructor, or getCountryByName would return null for
     * unknown names.
     */
    private static final String DEFAULT_COUNTRY = "Albania";

    /**
     * Keys are matched exactly and case-sensitively, and the LinkedHashMap keeps the order of the
     * add calls.
     */
    private final Map<String, Country> countries = new LinkedHashMap<>();

    public Countries() {
        add("Albania", 41.33, 19.82);
        // Southern and western places carry negative values: Argentina's -34.60, -58.38 lies south
        // of the equator and west of Greenwich.
        add("Argentina", -34.60, -58.38);
        add("Australia", -35.28, 149.13);
        add("Austria", 48.21, 16.37);
        add("Belarus", 53.90, 27.57);
        add("Belgium", 50.85, 4.35);
        add("Brazil", -15.79, -47.88);
        add("Bulgaria", 42.70, 23.32);
        add("Canada", 45.42, -75.70);
        add("Chile", -33.45, -70.67);
        add("China", 39.90, 116.40);
        add("Croatia", 45.81, 15.98);
        add("Czech Republic", 50.08, 14.44);
        add("Denmark", 55.68, 12.57);
        add("Egypt", 30.04, 31.24);
        add("Estonia", 59.44, 24.75);
        add("Finland", 60.17, 24.94);
        add("France", 48.86, 2.35);
        add("Georgia", 41.72, 44.79);
        add("Germany", 52.52, 13.40);
        add("Greece", 37.98, 23.73);
        add("Hungary", 47.50, 19.04);
        add("Iceland", 64.15, -21.94);
        add("India", 28.61, 77.21);
        add("Indonesia", -6.21, 106.85);
        add("Ireland", 53.35, -6.26);
        add("Israel", 31.77, 35.21);
        add("Italy", 41.90, 12.50);
        add("Japan", 35.68, 139.69);
        add("Kazakhstan", 51.17, 71.45);
        add("Latvia", 56.95, 24.11);
        add("Lithuania", 54.69, 25.28);
        add("Mexico", 19.43, -99.13);
        add("Moldova", 47.01, 28.86);
        add("Netherlands", 52.37, 4.90);
        add("New Zealand", -41.29, 174.78);
        add("Norway", 59.91, 10.75);
        add("Poland", 52.23, 21.01);
        add("Portugal", 38.72, -9.14);
        add("Romania", 44.43, 26.10);
        add("Russia", 55.76, 37.62);
        add("Serbia", 44.79, 20.45);
        add("Slovakia", 48.15, 17.11);
        add("Slovenia", 46.06, 14.51);
        add("South Africa", -25.75, 28.19);
        add("Spain", 40.42, -3.70);
        add("Sweden", 59.33, 18.07);
        add("Switzerland", 46.95, 7.45);
        add("Turkey", 39.93, 32.86);
        add("Ukraine", 50.45, 30.52);
        add("United Kingdom", 51.51, -0.13);
        add("United States", 38.91, -77.04);
    }

    /**
     * put replaces an earlier entry of the same name, so a repeated name keeps only its last
     * coordinates.
     */
    private void add(String name, double latitude, double longitude) {
        countries.put(name, new Country(latitude, longitude));
    }

    /**
     * An unknown name gives the default country, so the result is never null.
     */
    public Country getCountryByName(String name) {
        // A null or differently spelled name such as "france" finds no entry, so Albania's 41.33,
        // 19.82 comes back instead.
        Country country = countries.get(name);
        return country != null ? country : countries.get(DEFAULT_COUNTRY);
    }
}
