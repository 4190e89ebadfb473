package com.quavitia.forweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.quavitia.forweather.main.WidgetSettings;
import com.quavitia.forweather.widgets.WidgetHelper;
import com.quavitia.weatherservice.WeatherServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;

/**
 * Plays the system's part around the app in Robolectric: the weather service on this machine, the
 * network, the device location, placed widgets and the services that the app starts.
 */
public final class Host {
    private static WeatherServer sServer;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The stand-in weather service, with the app's setting pointing at it; online over Wi-Fi; no GPS
     * fix to wait for, so the update takes the last known fix.
     */
    public static void start() throws IOException {
        if (sServer == null)
            sServer = WeatherServer.start();
        System.setProperty("weather.service.url", sServer.baseUrl());
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    }

    public static void setNetwork(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** The device's last known fix. */
    public static void setLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.PASSIVE_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, location);
    }

    /** A custom place for a widget, stored as the settings screen stores it. */
    public static void setCustomPlace(int widgetId, String place) {
        app().getSharedPreferences(WidgetHelper.getWidgetPref(widgetId), Context.MODE_PRIVATE).edit()
                .putBoolean(WidgetSettings.USE_CUSTOM_LOCATION, true)
                .putString(WidgetSettings.CUSTOM_LOCATION, place).commit();
    }

    /** Places a widget as a launcher does; the provider's onUpdate runs. */
    public static int placeWidget(Class<? extends AppWidgetProvider> provider, int layout) {
        return shadowOf(AppWidgetManager.getInstance(app())).createWidget(provider, layout);
    }

    /** Hands each started service intent to its service, as the system does, until none is left. */
    @SuppressWarnings("unchecked")
    public static void runServices() throws ClassNotFoundException {
        Intent intent;
        shadowOf(Looper.getMainLooper()).idle();
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the activity that the app started last, as the system does. */
    @SuppressWarnings("unchecked")
    public static Activity openStartedActivity() throws ClassNotFoundException {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        Class<? extends Activity> activity = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(activity, intent).setup().get();
    }
}
