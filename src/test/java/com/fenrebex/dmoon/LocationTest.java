package com.fenrebex.dmoon;

import static com.fenrebex.dmoon.OptionsActivityTest.choose;
import static com.fenrebex.dmoon.OptionsActivityTest.main;
import static com.fenrebex.dmoon.OptionsActivityTest.ok;
import static com.fenrebex.dmoon.OptionsActivityTest.open;
import static com.fenrebex.dmoon.OptionsActivityTest.options;
import static com.fenrebex.dmoon.OptionsActivityTest.stored;
import static com.fenrebex.dmoon.OptionsActivityTest.text;
import static com.fenrebex.dmoon.OptionsActivityTest.today;
import static com.fenrebex.dmoon.OptionsActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.preference.ListPreference;

import com.fenrebex.dmoon.model.calc.Offset;
import com.fenrebex.dmoon.model.locator.Countries;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Where the main screen thinks it is: by coordinates, by country, from a location provider, and
 * what the location screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the real NumberPicker then gets its displayed values
public class LocationTest {

    private ShadowLocationManager locationManager;

    @Before
    public void setUp() {
        TestSupport.reset();
        Context app = RuntimeEnvironment.getApplication();
        locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // A fresh sandbox may have providers on; each test turns on what it needs.
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    private static android.location.Location fix(double latitude, double longitude) {
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    private void gpsWithFix(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(latitude, longitude));
    }

    /** Moonrise on the main screen, in minutes of the day (24-hour clock). */
    private static int moonrise(Activity main) {
        assertEquals(main.getString(R.string.moonrise), text(main, R.id.TextMoonrise));
        String[] time = text(main, R.id.TextMoonriseTime).split(":");
        return Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]);
    }

    @Test
    public void coordinatesMoveThePlaceAndTheMoonrise() {
        // 14 January 2024, a waxing crescent; an offset of -4 h keeps the local day round the
        // place, so moonrise comes before moonset.
        today(2024, 1, 14, 12, 0);
        stored().setOffsetSelectionCustom();
        stored().setCustomOffset(new Offset(-4, 0));

        OptionsActivity screen = options();
        choose(screen, "locationDetection", "Coordinates");
        AlertDialog dialog = open(screen, "locationLatitude");
        type(dialog, R.id.degree, "34");
        type(dialog, R.id.minute, "36");
        dialog.findViewById(R.id.sn).performClick();
        ok(dialog);
        dialog = open(screen, "locationLongitude");
        type(dialog, R.id.degree, "58");
        type(dialog, R.id.minute, "23");
        dialog.findViewById(R.id.we).performClick();
        ok(dialog);

        ActivityController<MoonActivity> main = main();
        assertEquals("34°36'S 58°23'W", text(main.get(), R.id.TextLocation));
        int west = moonrise(main.get());
        main.pause();

        // 15 degrees further east the Moon rises about an hour earlier (plus its own ~2 min).
        dialog = open(options(), "locationLongitude");
        type(dialog, R.id.degree, "43");
        ok(dialog);
        main = main();
        assertEquals("34°36'S 43°23'W", text(main.get(), R.id.TextLocation));
        assertEquals(62, west - moonrise(main.get()), 4);
        main.pause();
    }

    @Test
    public void countrySetsItsCapital() {
        OptionsActivity screen = options();
        choose(screen, "locationDetection", "Country");
        choose(screen, "locationCountry", "Ukraine");
        ActivityController<MoonActivity> main = main();
        // Kyiv: 50°27'N 30°31'E.
        assertEquals("50°27'N 30°31'E", text(main.get(), R.id.TextLocation));
        main.pause();

        // Every name on the list has its own place; an unknown name would fall back to Albania.
        Countries countries = new Countries();
        Countries.Country albania = countries.getCountryByName("Albania");
        CharSequence[] names = ((ListPreference) screen.findPreference("locationCountry")).getEntryValues();
        for (int i = 1; i < names.length; i++) {
            assertNotSame(names[i].toString(), albania, countries.getCountryByName(names[i].toString()));
        }
    }

    @Test
    public void automaticUsesTheProviderFixElseFallsBack() {
        ActivityController<MoonActivity> main = main();
        // No fix, and no enabled locator has a place: LocatorManager takes the first locator that
        // has one, the country's after a resume, Albania by default (Tirana, 41.33N 19.82E).
        assertEquals("41°19'N 19°49'E", text(main.get(), R.id.TextLocation));
        main.pause();

        // Sydney, 33°52'S 151°12'E, taken on the next resume.
        gpsWithFix(-33.8688, 151.2093);
        main.resume();
        main.get().findViewById(R.id.TextTime).performClick();
        assertEquals("33°52'S 151°12'E", text(main.get(), R.id.TextLocation));
        main.pause();
    }

    @Test
    public void leavingTheMainScreenReleasesAProviderTurnedOffMeanwhile() {
        gpsWithFix(50.45, 30.5233);
        ActivityController<MoonActivity> main = main();
        assertEquals(1, locationManager.getLocationRequests(LocationManager.GPS_PROVIDER).size());
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        main.pause();
        assertEquals(0, locationManager.getLocationRequests(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void locationScreenShowsProvidersAndTheLastFix() {
        gpsWithFix(50.45, 30.5233);
        ActivityController<MoonActivity> main = main();
        shadowOf(main.get()).clickMenuItem(R.id.location);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause();

        ActivityController<LocationActivity> screen = Robolectric.buildActivity(LocationActivity.class, intent).setup();
        Activity location = screen.get();
        assertEquals(location.getString(R.string.status_enabled), text(location, R.id.LocationGpsStatus));
        assertEquals(location.getString(R.string.status_disabled), text(location, R.id.LocationNetStatus));
        assertEquals("50°27'0\"N", text(location, R.id.LocationGpsLat));
        assertEquals("30°31'24\"E", text(location, R.id.LocationGpsLong));

        // A new fix while the screen is open shows at once.
        locationManager.simulateLocation(fix(-33.8688, 151.2093));
        OptionsActivityTest.idle();
        assertEquals("33°52'8\"S", text(location, R.id.LocationGpsLat));
        screen.pause();
    }
}
