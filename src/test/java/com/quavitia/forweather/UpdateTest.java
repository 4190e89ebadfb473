/*
 * Checks the weather update flow end to end under Robolectric: when an update is due, automatic
 * versus manual runs, reading service times, network rules, failed lookups and downloads, XML
 * parsing, and waiting for a location fix. Before each test a fresh host gets a fixed location and
 * one forecast widget. That widget's own settings file is then read back to see what an update
 * stored. Results are seen through the stored last update, the stored weather data and the actions
 * of the broadcasts sent.
 */
package com.quavitia.forweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import com.quavitia.forweather.location.LocationGetter;
import com.quavitia.forweather.main.Constants;
import com.quavitia.forweather.main.GeoLoc;
import com.quavitia.forweather.main.MainSettings;
import com.quavitia.forweather.main.WeatherServiceClient;
import com.quavitia.forweather.main.WeatherUpdateService;
import com.quavitia.forweather.main.WidgetSettings;
import com.quavitia.forweather.main.WidgetType;
import com.quavitia.forweather.providers.openweathermap.current.Current;
import com.quavitia.forweather.widgets.ForecastWidgetProvider;
import com.quavitia.forweather.widgets.WidgetHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

/** The rules and error paths of the weather update. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Id of the forecast widget placed in setUp. Its preference file is the one mSettings reads.
     */
    private int mId;
    private WidgetSettings mSettings;

    @Before
    public void setUp() throws Exception {
        Host.start();
        Host.setLocation(46.05, 14.5);
        mId = Host.placeWidget(ForecastWidgetProvider.class, R.layout.widget_main);
        mSettings = new WidgetSettings(Host.app(), WidgetHelper.getWidgetPref(mId));
    }

    private static List<String> broadcasts() {
        // Lists the action of every broadcast sent so far, in order, including ones from earlier
        // runs in the same test unless they were cleared.
        return shadowOf(Host.app()).getBroadcastIntents().stream().map(Intent::getAction).collect(Collectors.toList());
    }

    @Test
    public void updateIsDueAfterAnHourAMoveOfOver3kmOrWithAPlaceName() {
        // Last fix and time set to now, so only distance or a place name can make an update due. A
        // move of 0.01 degrees of latitude is about 1.1 km, under the limit; 0.05 degrees is about
        // 5.6 km, over it.
        mSettings.setLastLocation("46.05,14.5");
        mSettings.setLastUpdate(System.currentTimeMillis());
        assertFalse(WeatherUpdateService.isTimeToUpdate(Host.app(), mSettings, new GeoLoc(46.06, 14.5)));
        assertTrue(WeatherUpdateService.isTimeToUpdate(Host.app(), mSettings, new GeoLoc(46.1, 14.5)));
        GeoLoc named = new GeoLoc(46.05, 14.5);
        named.setLocationName("Ljubljana");
        assertTrue(WeatherUpdateService.isTimeToUpdate(Host.app(), mSettings, named));
        // A last update one hour old makes the update due even at the same point.
        mSettings.setLastUpdate(System.currentTimeMillis() - 60 * 60 * 1000);
        assertTrue(WeatherUpdateService.isTimeToUpdate(Host.app(), mSettings, new GeoLoc(46.05, 14.5)));
        mSettings.setLastLocation("unreadable");
        // A stored location that cannot be read does not count as a significant move.
        assertFalse(WeatherUpdateService.locationChangedSignificantly(mSettings, new GeoLoc(0, 0)));
    }

    @Test
    public void automaticUpdateSkipsTheDownloadWhenNotDueAndManualUpdateDoesNot() throws Exception {
        Host.runServices();
        long first = mSettings.getLastUpdate();
        assertTrue(first > 0);
        // doWork is the automatic path. Right after the first run the update is not due, so the
        // stored time stays the same.
        WeatherUpdateService.doWork(Host.app(), new int[]{mId}, WidgetType.Forecast5Day);
        Host.runServices();
        assertEquals(first, mSettings.getLastUpdate());
        // A short pause so the manual run's timestamp can be strictly greater than the first.
        SystemClock.sleep(5);
        WeatherUpdateService.doWorkManual(Host.app(), new int[]{mId}, WidgetType.Forecast5Day);
        Host.runServices();
        assertTrue(mSettings.getLastUpdate() > first);
    }

    @Test
    public void serviceTimesAreReadAsUtc() throws Exception {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // A non-UTC zone, one or two hours ahead of UTC, is used. If service times were read as
        // local time, the age would be off by those hours instead of "0 minutes ago".
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Europe/Ljubljana"));
        try {
            Host.runServices();
            assertEquals("0 minutes ago", mSettings.getWeatherData().Current.formatWeatherDataDateTime(Host.app()));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void offlineOrWifiOnlyWithoutWifiBroadcastsWhyAndFetchesNothing() throws Exception {
        // A disconnected Wi-Fi network means no connection at all, so only the no-network
        // broadcast is expected.
        Host.setNetwork(ConnectivityManager.TYPE_WIFI, false);
        Host.runServices();
        assertTrue(broadcasts().contains(Constants.NO_NETWORK_CONNECTION));

        Host.setNetwork(ConnectivityManager.TYPE_MOBILE, true);
        // A connected mobile network with Wi-Fi-only updates set gives the no-Wi-Fi broadcast, and
        // nothing is stored.
        new MainSettings(Host.app()).setWiFiOnlyUpdate(true);
        WeatherUpdateService.doWork(Host.app(), new int[]{mId}, WidgetType.Forecast5Day);
        Host.runServices();
        assertTrue(broadcasts().contains(Constants.NO_WIFI_NETWORK_CONNECTION));
        assertNull(mSettings.getWeatherData());
    }

    @Test
    public void unknownPlaceOrFailedDownloadEndsInTheErrorBroadcast() throws Exception {
        // A place name that cannot be resolved stores no data. It sends the receiving-error
        // broadcast carrying this widget's id.
        Host.setCustomPlace(mId, "Atlantis");
        Host.runServices();
        assertNull(mSettings.getWeatherData());
        Intent error = shadowOf(Host.app()).getBroadcastIntents().stream()
                .filter(i -> Constants.XML_DATA_RECIEVING_ERROR.equals(i.getAction())).findFirst().get();
        assertEquals(mId, error.getIntExtra(Constants.CURRENT_WIDGET_ID, 0));

        // The service address is pointed at a local port where nothing should answer, so the
        // download itself fails. The custom place is turned off so the failure comes from the
        // download, not the place lookup.
        System.setProperty("weather.service.url", "http://127.0.0.1:1/data/2.5/");
        mSettings.setUseCustomLocation(false);
        WeatherUpdateService.doWorkManual(Host.app(), new int[]{mId}, WidgetType.Forecast5Day);
        // Broadcasts from the first half are cleared before this run, so the asserts below see
        // only this run's result.
        shadowOf(Host.app()).clearBroadcastIntents();
        Host.runServices();
        assertTrue(broadcasts().contains(Constants.XML_DATA_RECIEVING_ERROR));
        assertFalse(broadcasts().contains(Constants.XML_DATA_RECEIVED));
    }

    @Test
    public void unreadableXmlIsNotDeserialized() {
        // Incomplete XML, text that is not XML and an empty string all give null rather than an
        // exception.
        assertNull(WeatherServiceClient.deserializeWeatherData(Current.class, "<current><city/></current>"));
        assertNull(WeatherServiceClient.deserializeWeatherData(Current.class, "not xml"));
        assertNull(WeatherServiceClient.deserializeWeatherData(Current.class, ""));
    }

    @Test
    public void locationGetterTakesACurrentFixAndWaitsNoLongerThanAsked() throws Exception {
        LocationManager lm = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        long start = System.currentTimeMillis();
        // With both providers on but no fix, the call returns null. The clock check bounds the
        // wait at under two seconds.
        assertNull(new LocationGetter(Host.app()).getLocation(100, 300, true));
        assertTrue(System.currentTimeMillis() - start < 2000);

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(40.7);
        fix.setLongitude(-74.0);
        java.util.concurrent.FutureTask<Location> waiting = new java.util.concurrent.FutureTask<>(
                () -> new LocationGetter(Host.app()).getLocation(100, 5000, false));
        new Thread(waiting).start();
        Thread.sleep(300);
        shadowOf(lm).simulateLocation(fix);
        Location got = waiting.get();
        assertNotNull(got);
        assertEquals(40.7, got.getLatitude(), 1e-9);
    }
}
