/*
 * Runs weather updates from an Android Service and decides when a widget's data is stale. doWork
 * and doWorkManual start the service with widget ids and the widget type, and manual runs also
 * pass a flag. onStartCommand checks connectivity and the Wi-Fi-only setting, resolves the device
 * location once and hands everything to WeatherServiceClient.saveWeatherDataToCache.
 * isTimeToUpdate, called from WeatherServiceClient for automatic runs, combines an hourly interval
 * with a distance check against the last stored location. updateAll refreshes both widget kinds
 * through doWork.
 */
package com.quavitia.forweather.main;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.quavitia.common.AppUtils;
import com.quavitia.common.Ln;
import com.quavitia.forweather.widgets.ClockWidgetProvider;
import com.quavitia.forweather.widgets.ForecastWidgetProvider;
import com.quavitia.forweather.widgets.WidgetHelper;

public class WeatherUpdateService extends Service {

    // Tag for logging
    private static final String LOG_TAG = WeatherUpdateService.class.getCanonicalName();

    private Handler handler;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which the system can deliver when it restarts the service, leads to no
        // work.
        if (intent != null) {
            handler = new Handler();
            // Got an intent, process it!
            doWakefulWork(intent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void doWakefulWork(final Intent intent) {
        // Do work
        Ln.i(LOG_TAG, "WeatherUpdateService->doWakefulWork(): Updating process started.");
        final MainSettings mainSettings = new MainSettings(this);

        // Being offline, or being Wi-Fi-only without Wi-Fi, both end in a broadcast;
        // saveWeatherDataToCache is then never called, so no widget task runs.
        if (!AppUtils.isOnline(this)) {
            Intent iNoNetworkConnection = new Intent(Constants.NO_NETWORK_CONNECTION);
            sendBroadcast(iNoNetworkConnection);
        } else {
            // Check for WiFi if that is the user preference
            if ((mainSettings.getWiFiOnlyUpdate()) && (!AppUtils.isOnWifi(this))) {
                Intent iNoWifiNetworkConnection = new Intent(Constants.NO_WIFI_NETWORK_CONNECTION);
                sendBroadcast(iNoWifiNetworkConnection);
            } else {
                Bundle extras = intent.getExtras();
                // getBoolean defaults to false, so intents built by doWork, which omit
                // IS_MANUAL_UPDATE, count as automatic.
                if (extras != null) {
                    int[] appWidgetIds = extras.getIntArray(Constants.CURRENT_WIDGET_ID);
                    boolean isManualUpdate = extras.getBoolean(Constants.IS_MANUAL_UPDATE);
                    WidgetType wt = WidgetType.fromInt(extras.getInt(Constants.WIDGET_TYPE));

                    boolean useHighPrecisionLocation = mainSettings.getUseHighPrecisionLocation();
                    // The location is looked up once per service start and shared by every widget
                    // in appWidgetIds.
                    final GeoLoc currentLoc = WeatherServiceClient.getLocation(this, useHighPrecisionLocation);

                    // Write weather data to SharedPreferences
                    WeatherServiceClient.saveWeatherDataToCache(this, appWidgetIds, isManualUpdate, wt, currentLoc);
                }
            }
        }
    }

    public static boolean isTimeToUpdate(Context context, WidgetSettings ws, GeoLoc currLoc) {
        boolean isTimeToUpdate = false;

        long diff = System.currentTimeMillis() - ws.getLastUpdate();
        // Example: a last update 40 minutes ago gives diff 2,400,000 ms, below 3,600,000. Only a
        // move over 3000 m or a set location name then triggers an update.
        boolean isEnoughTimePassedSinceLastUpdate = diff >= (60 * 60 * 1000); // per hour
        boolean changedLocationSignificantly = locationChangedSignificantly(ws, currLoc);
        // saveWeatherDataToCache gives the GeoLoc of a custom-location widget a name, so such
        // widgets pass this check on every call.
        boolean isLocationNameSet = !AppUtils.isEmptyString(currLoc.getLocationName());

        if (isEnoughTimePassedSinceLastUpdate) {
            isTimeToUpdate = true;
        } else if (changedLocationSignificantly || isLocationNameSet) {
            isTimeToUpdate = true;
        }

        return isTimeToUpdate;
    }

    /**
     * Returns true if location was changed significantly comparing to the last location
     */
    public static boolean locationChangedSignificantly(WidgetSettings ws, GeoLoc currLoc) {
        float distanceInMeters = 0;

        try {
            // If the stored last location cannot be turned into a GeoLoc, the exception is
            // swallowed and the distance stays 0, so no significant change is reported.
            GeoLoc lastLoc = new GeoLoc(ws.getLastLocation());
            distanceInMeters = getDistanceInMeters(lastLoc, currLoc);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Ln.i(LOG_TAG, "Distance from last update: " + distanceInMeters);

        return distanceInMeters > 3000;
    }

    private static float getDistanceInMeters(GeoLoc lastLoc, GeoLoc currLoc) {
        // When either location is null the default 5000 m is returned, which exceeds the 3000 m
        // threshold and so counts as a significant move.
        float distance = 5000;
        if ((lastLoc != null) && (currLoc != null)) {
            double latitude1 = lastLoc.getLatitude();
            double longitude1 = lastLoc.getLongitude();
            double latitude2 = currLoc.getLatitude();
            double longitude2 = currLoc.getLongitude();
            float[] results = new float[1];
            Ln.i("destination coordinates", "Latitude:" + latitude2 + ", Longitude: " + longitude2);
            // Location.distanceBetween writes the distance in meters into results[0].
            Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
            distance = results[0];
        }
        return distance;
    }

    public static void doWork(Context context, final int[] widgetIds, final WidgetType wt) {
        // Widgets are redrawn from cached data before the service fetches anything.
        WidgetHelper.updateSomeWidgetsOfType(context, wt, widgetIds);

        // automatic update does not fetch any data from web if not enough time has passed since last update
        Intent intentAutomatic = new Intent(context, WeatherUpdateService.class);
        intentAutomatic.putExtra(Constants.CURRENT_WIDGET_ID, widgetIds);
        intentAutomatic.putExtra(Constants.WIDGET_TYPE, wt.Value());
        context.startService(intentAutomatic);
    }

    public static void doWorkManual(Context context, final int[] widgetIds, final WidgetType wt) {
        // manual update always get data and refresh (download new) all forecast data from the web service
        Intent intentManual = new Intent(context, WeatherUpdateService.class);
        intentManual.putExtra(Constants.CURRENT_WIDGET_ID, widgetIds);
        intentManual.putExtra(Constants.IS_MANUAL_UPDATE, true);
        intentManual.putExtra(Constants.WIDGET_TYPE, wt.Value());
        context.startService(intentManual);
    }

    public static void updateAll(Context context) {
        // Issues two separate service starts, one per widget kind, each with its own id array and
        // WidgetType.
        int appWidgetIds[] = WidgetHelper.getWidgetIds(ClockWidgetProvider.class, context);
        doWork(context, appWidgetIds, WidgetType.Clock);

        appWidgetIds = WidgetHelper.getWidgetIds(ForecastWidgetProvider.class, context);
        doWork(context, appWidgetIds, WidgetType.Forecast5Day);
    }
}
