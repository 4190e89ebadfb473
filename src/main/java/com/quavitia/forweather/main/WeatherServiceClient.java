/*
 * Fetches current weather and a daily forecast as XML from OpenWeatherMap for each widget,
 * converts them into a Weather object and stores it in that widget's settings.
 * saveWeatherDataToCache starts one GetFeedTask per widget. Each task runs getWeather in the
 * background, which skips the download unless the update is manual or
 * WeatherUpdateService.isTimeToUpdate allows it, then downloads through getWeatherData and getUrl
 * and parses with deserializeWeatherData. Back on the main thread, the task either broadcasts
 * success, redraws the widget and posts a notification, or broadcasts an error. Three static
 * fields carry state between these calls: the last location, the manual-update flag and the error
 * text.
 */
package com.quavitia.forweather.main;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;

import com.quavitia.common.AppUtils;
import com.quavitia.common.Ln;
import com.quavitia.forweather.location.LocationGetter;
import com.quavitia.forweather.providers.WeatherConverter;
import com.quavitia.forweather.providers.base.Weather;
import com.quavitia.forweather.providers.openweathermap.current.Current;
import com.quavitia.forweather.providers.openweathermap.forecast.Forecast;
import com.quavitia.forweather.widgets.WidgetHelper;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/* To see logs using only this tag
* use android monitor search */

public class WeatherServiceClient {

    private static final String LTAG = WeatherServiceClient.class.getSimpleName();
    private static GeoLoc mLastLocation = null;
    /**
     * Written by every GetFeedTask constructor and read by getWeather on the background thread; it
     * is static, so it is shared by all tasks rather than held per task.
     */
    private static boolean mIsManualUpdate = false;
    /**
     * Cleared at the start of each background run and sent as the error extra by handleError; when
     * it is empty, handleError logs nothing more.
     */
    private static String mError = null;

    /**
     * mLastLocation is the device location shared by the loop. A widget with a custom location
     * gets its own copy of it with its name, so the other widgets keep the device location.
     */
    public static void saveWeatherDataToCache(Context context, int[] allWidgetIds, boolean isManualUpdate, WidgetType wt, GeoLoc currentLoc) {

        mLastLocation = currentLoc;

        for (int widgetId: allWidgetIds) {
            String prefName = WidgetHelper.getWidgetPref(widgetId);
            WidgetSettings ws = new WidgetSettings(context, prefName);

            GeoLoc loc = mLastLocation;
            if (ws.getUseCustomLocation()) {
                loc = new GeoLoc(mLastLocation.getLatitude(), mLastLocation.getLongitude());
                loc.setLocationName(ws.getCustomLocation());
            }
            // Each widget gets its own task; by default AsyncTask.execute runs them one after
            // another on a single serial executor.
            new GetFeedTask(context, ws, isManualUpdate, wt, widgetId, loc).execute();
        }
    }

    private static boolean getWeather(Context context, WidgetSettings ws, WidgetType wt, int mWidgetId, GeoLoc loc)
    {
        boolean updated = false;

        // check if need to update app widget
        Ln.i(LTAG, "getWeatherData for " + ws.getPrefsName());
        boolean result = false;

        // An automatic update that is too soon returns false without touching the network, so
        // onPostExecute treats it as a failure and handleError broadcasts an error.
        if (!mIsManualUpdate)
            if (!WeatherUpdateService.isTimeToUpdate(context, ws, loc)) {
                Ln.i(LTAG, "Not enough time passed till last update WidgetType: " + wt.toString() + " widgetid: " + mWidgetId);
                return updated;
           }

        Current current = null;
        Forecast forecast = null;

        // ---------- CURRENT WEATHER -------------
        String xmlData = WeatherServiceClient.getWeatherData(context, ws, true, loc);

        // result records whether every stage parsed; an empty current-weather download leaves it
        // false and skips the forecast entirely.
        if (!AppUtils.isEmptyString(xmlData)) {
            current = WeatherServiceClient.deserializeWeatherData(Current.class, xmlData);
            if (current != null) {
                result = true;
            }
            else
                result = false;
        }

        // This branch tests the download, not the parse. If current XML arrived but failed to
        // parse, the forecast is still fetched, but result stays false and no Weather is stored.
        if (AppUtils.isEmptyString(xmlData)){
            Ln.e(LTAG, "Failed getWeatherData [" + xmlData + "] for " + wt.toString());
        }
        else
        {
            // -------- FORECAST ------------------
            xmlData = WeatherServiceClient.getWeatherData(context, ws, false, loc);

            if (!AppUtils.isEmptyString(xmlData)) {
                forecast = WeatherServiceClient.deserializeWeatherData(Forecast.class, xmlData);
            }
            // &= keeps result false once any earlier stage has failed.
            result &= (forecast != null);

            // The cached Weather is replaced only when both responses parsed.
            if ((current != null) && (forecast != null)){
                Weather w = WeatherConverter.fromOpenWeatherMap(context, current, forecast, loc,  ws.getUseCustomLocation());

                ws.setWeatherData(w);
                result &= !(w == null);
                if (w != null) {
                    // The coordinates saved here are what locationChangedSignificantly compares
                    // against on the next automatic update.
                    ws.setLastLocation(w.formatLatLon());
                }
            }

            if (result) {
                    // The timestamp is recorded only on full success, so a failed update is
                    // retried on the next automatic run instead of waiting an hour.
                    long currentTime = Calendar.getInstance().getTime().getTime();
                    ws.setLastUpdate(currentTime);
                    Ln.i(LTAG, "Succeeded getWeatherData at " + currentTime + " for " + wt.toString());
                    updated = true;
            } else {
                // At this point xmlData holds the forecast response, so that download (possibly
                // null) is what gets logged.
                Ln.e(LTAG, "Failed getWeatherData [" + xmlData + "] for " + wt.toString());
            }
        }

        return updated;
    }

    /**
     * Carries one widget's inputs to the background thread. doInBackground does the network work
     * and onPostExecute dispatches the result on the main thread.
     */
    private static class GetFeedTask extends AsyncTask<Void, Void, Boolean>
    {
        Context mContext;
        WidgetSettings mWidgetSettings;
        WidgetType mWt;
        MainSettings mMainSettings;
        long mStartTime;
        int mWidgetId;
        GeoLoc mLoc;

        public GetFeedTask(Context context, WidgetSettings ws, boolean isManualUpdate, WidgetType wt, int widgetId, GeoLoc loc)
        {
            mContext = context;
            mWidgetSettings = ws;
            // Sets the shared static flag, not a field of this task.
            mIsManualUpdate = isManualUpdate;
            mWt = wt;
            mMainSettings = new MainSettings(mContext);
            mWidgetId = widgetId;
            mLoc = loc;
        }

        @Override
        public Boolean doInBackground(Void... param) {
            // mStartTime feeds the elapsed-time log in onPostExecute.
            mStartTime = System.currentTimeMillis();
            mError = null;
            return WeatherServiceClient.getWeather(mContext, mWidgetSettings, mWt,mWidgetId, mLoc);
        }

        @Override
        public void onPostExecute(final Boolean success) {
            Ln.i(LTAG, "getWeather time: " + (System.currentTimeMillis() - mStartTime));

            if (success) {
                WeatherServiceClient.handleSuccess(mContext, mWidgetId, mWt, mWidgetSettings);
            }
            else {
                    WeatherServiceClient.handleError(mContext, mWidgetId, mWt);
            }
        }
    }

    private static void handleSuccess(Context context, int widgetId, WidgetType wt, WidgetSettings ws) {

        // Unlike the error broadcast, this one carries no widget id or type.
        Intent intent = new Intent(Constants.XML_DATA_RECEIVED);
        context.sendBroadcast(intent);

        // Only the widget this task handled is redrawn.
        WidgetHelper.updateSomeWidgetsOfType(context, wt, new int[]{widgetId});

        WeatherNotifications.ShowNotification(context, widgetId, ws, wt);
        Ln.i(LTAG, "XML data successfully received for widgetId: " + widgetId + ", widgetType: "  + wt.toString());
    }

   private static void handleError(Context context, int widgetId, WidgetType wt)
    {
        // Receivers match this action and these extra keys through the same Constants, so both
        // sides stay identical.
        Intent intent = new Intent(Constants.XML_DATA_RECIEVING_ERROR);
        // The action string doubles as the key of the error-text extra.
        intent.putExtra(Constants.XML_DATA_RECIEVING_ERROR, mError);
        intent.putExtra(Constants.CURRENT_WIDGET_ID, widgetId);
        // The type travels as its int Value, matching how WeatherUpdateService reads WIDGET_TYPE
        // back through WidgetType.fromInt.
        intent.putExtra(Constants.WIDGET_TYPE, wt.Value());
        context.sendBroadcast(intent);
        if (!AppUtils.isEmptyString(mError)) {
            Ln.e(LTAG, mError);
        }
    }

    /**
     * downloads and retrieves weather data from web
     **/
    private static String getWeatherData(Context context, WidgetSettings ws, boolean weather, GeoLoc loc)
    {
        String xmlData = null;
        String url = getUrl(context, ws, weather, loc); // set correct URL of openweathermap

        if (url == null) // valid coordinates are unavailable
            xmlData = null;
        else {
            xmlData = DownloadText(url); // returned data may be null

            // Only one retry is made. The tracking event is recorded only after a first empty
            // result, so a download that succeeds on the first try sends no event.
            if (AppUtils.isEmptyString(xmlData)) { // retry download of weather data
                xmlData = DownloadText(url);
                if (AppUtils.isEmptyString(xmlData)) {
                    Ln.i(LTAG, "getWeatherData xmlData is empty");
                    GATracker.event("getWeatherData failed", GATracker.WEB_SERVICE_ACTION, GATracker.DOWNLOAD_WEATHER_DATA);
                }
                else
                    GATracker.event("getWeatherData succeeded", GATracker.WEB_SERVICE_ACTION, GATracker.DOWNLOAD_WEATHER_DATA);
            }
        }

        return xmlData;
    };

    private static String DownloadText(String urlString) {
        URL url;
        StringBuilder xml;

        try {
            url = new URL(urlString);
            // InputStreamReader is built without a charset, so the response is decoded with the
            // platform default charset.
            BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
            String inputLine;
            xml = new StringBuilder();

            // read the response line by line, dropping line breaks
            while ((inputLine = in.readLine()) != null)
                xml.append(inputLine);

            in.close();

            // return xml file as text
            return xml.toString();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A malformed URL, a missing resource or any I/O failure all yield null, which callers
        // treat like an empty response.
        return null;
    };

    private static String getUrl(Context context, WidgetSettings ws, boolean weather, GeoLoc loc)
    {
        // The base URL can be overridden with the weather.service.url system property; the two
        // requests differ only in the endpoint path appended next.
        String url = System.getProperty("weather.service.url", "https://api.openweathermap.org/data/2.5/"); // Web service URL
        String appId = "YOUR_OPENWEATHERMAP_APP_ID";
        // A current-weather request becomes base +
        // "weather?appid=…&type=accurate&mode=xml&units=metric&cnt=16&" + location params; cnt is
        // sent to both endpoints.
        url += (weather) ? "weather?" : "forecast/daily?";
        url += "appid=" + appId;
        url += "&type=accurate";
        url += "&mode=xml";
        url += "&units=metric";
        url += "&cnt=16"; // 16 days for forecast

        // An invalid location gives a null URL, which getWeatherData turns into a null download
        // and getWeather into a failed update.
        if(!loc.isValid())
            url = null;
        else {
            url += "&" + loc.toUrlParams(ws.getUseCustomLocation());
             // The app id is replaced with *** so it does not appear in the log.
             Ln.i(LTAG, "Web service URL formated " + url.replace(appId, "***"));
        }
        return url;
    };

    public static GeoLoc getLocation(Context context, boolean useHighPrecisionMode) {

        GeoLoc loc = new GeoLoc();
        GATracker.event("getLocation useHighPrecisionMode = " + useHighPrecisionMode, GATracker.GOOGLE_PLAY_SERVICE_ACTION, GATracker.LOCATION_REQUEST);
        LocationGetter locationGetter = new LocationGetter(context);
        Location location = locationGetter.getLocation(5*1000, 10*1000, useHighPrecisionMode);
        // Falls back to the last known location when the live lookup returns null.
        if (location == null) {
            location = AppUtils.getLastKnownLocation(context);
        }

        // If both lookups fail, loc is returned without setLatLon having been called on it.
        if (location != null) {
            loc.setLatLon(location);
            Ln.i(LTAG, "Using automatically determined location " + loc.toString());
        } else {
            Ln.w(LTAG, "Unable to get current location");
        }

        return loc;
    }

    /**
     * Generic over the target class, so one Simple Persister path parses both the Current and
     * Forecast XML. Empty input and any parse exception give null instead of throwing.
     */
    public static <T> T deserializeWeatherData(Class<T> c, String xmlData)
    {
        T w = null;
        if (!AppUtils.isEmptyString(xmlData)) {
            Serializer serializer = new Persister();
            try {
                long time = System.currentTimeMillis();
                w = serializer.read(c, xmlData); //  let Simple pull down the XML
                long diff = System.currentTimeMillis() - time;
                Ln.i(LTAG, "Weather data successfully deserialized " + diff + "ms");
            } catch (final Exception e) {
                e.printStackTrace();
                Ln.e(LTAG, "Deserialization of weather XML data failed [" + xmlData + "]");
            }
        } else {
            Ln.w(LTAG, "Weather data is empty. Deserialization skipped.");
        }

        return w;
    }
}
