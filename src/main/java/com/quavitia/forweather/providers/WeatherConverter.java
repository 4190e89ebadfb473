/*
 * Converts the openweathermap current and forecast models into the app's Weather object.
 * fromOpenWeatherMap fills in the name, position and sun times, then the current conditions, then
 * one Weather.Current per forecast entry, sending every condition number through wwo2owm. Smaller
 * static helpers map condition numbers, parse timestamps and look up a place name, and none of
 * them keep state.
 */
package com.quavitia.forweather.providers;

import android.content.Context;
import android.location.Address;

import com.quavitia.common.AppUtils;
import com.quavitia.forweather.R;
import com.quavitia.forweather.main.GeoLoc;
import com.quavitia.forweather.providers.base.Weather;
import com.quavitia.forweather.providers.openweathermap.current.Current;
import com.quavitia.forweather.providers.openweathermap.forecast.Forecast;
import com.quavitia.forweather.providers.openweathermap.forecast.Time;
import com.quavitia.moonphases.core.SunBase;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class WeatherConverter {
    /**
     * Maps a condition number to another code through fixed groups, several inputs sharing one
     * output. For example, 202, 212 and 221 all give 389, and any number not listed, such as 999,
     * gives 0.
     */
    public static int wwo2owm(int weatherCode) {
        switch (weatherCode) {
            case 200:
            case 201:
            case 210:
            case 211:
            case 230:
            case 231:
            case 232:
                return 386;
            case 202:
            case 212:
            case 221:
                return 389;
            case 300:
            case 301:
            case 310:
            case 311:
            case 321:
                return 266;
            case 302:
            case 312:
                return 284;
            case 500:
                return 296;
            case 501:
                return 302;
            case 502:
            case 504:
                return 308;
            case 503:
                return 359;
            case 511:
                return 314;
            case 520:
                return 311;
            case 521:
                return 353;
            case 522:
                return 356;
            case 600:
                return 326;
            case 601:
                return 332;
            case 602:
                return 338;
            case 611:
                return 362;
            case 621:
                return 371;
            case 701:
            case 711:
            case 731:
                return 143;
            case 721:
            case 804:
                return 122;
            case 741:
                return 248;
            case 800:
                return 113;
            case 801:
            case 802:
            case 803:
                return 116;
            default:
                return 0;
        }
    }

    /**
     * Parses a timestamp without a zone, which the service writes in UTC. Input that
     * AppUtils.isEmptyString accepts yields the current time, and unparseable input yields null.
     * DateFormat.parse ignores any text after the seconds.
     */
    public static java.util.Date parseDateTime(String dateTime) {
        if (AppUtils.isEmptyString(dateTime)) {
            return new java.util.Date();
        }
        try {
            // A new formatter is built on each call, so no SimpleDateFormat instance, which is not
            // thread-safe, is shared between calls.
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            java.util.Date date = sdf.parse(dateTime);
            return date;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses a yyyy-MM-dd date to midnight in the JVM default time zone, since unlike
     * parseDateTime no zone is set here. A null or unparseable string is logged and yields null.
     */
    public static java.util.Date parseDate(String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            java.util.Date d = sdf.parse(date);
            return d;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * useCustomLocation decides the naming and the position. With it, the stored location name is
     * kept but the coordinates come from the service response. Without it, the name is
     * reverse-geocoded and the GeoLoc coordinates are used.
     */
    public static Weather fromOpenWeatherMap(Context context, Current inCurrent, Forecast inForecast, GeoLoc location, boolean useCustomLocation) {
        Weather w = new Weather();

        if (useCustomLocation) {
            w.City = location.getLocationName();
            w.setLocation(inCurrent.City.Coord.Lat, inCurrent.City.Coord.Lon);
        } else {
            w.City = getAddress(context, location);
            w.setLocation(location.getLatitude(), location.getLongitude());
        }
        w.Country = inCurrent.City.Country;
        // The same update timestamp fills both the object's LastUpdate and, below, the current
        // entry's Day.
        w.LastUpdate = inCurrent.LastUpdate.getLastUpdate();

        // Sunrise and sunset always use the GeoLoc coordinates, even when the Weather position was
        // taken from the service response.
        SunBase sb = new SunBase(location.getLatitude(), location.getLongitude());
        w.setSunData(sb.getRiseTime(), sb.getSetTime(), sb.isDayTime());

        w.Current.Day = inCurrent.LastUpdate.getLastUpdate();
        // The provider's double readings are narrowed to float to fit the Weather.Current fields.
        w.Current.Clouds = (float) inCurrent.Clouds.Value;
        w.Current.Humidity = (float) inCurrent.Humidity.Value;
        w.Current.Temperature = (float) inCurrent.Temperature.Value;
        w.Current.MaxTemp = (float) inCurrent.Temperature.Max;
        w.Current.MinTemp = (float) inCurrent.Temperature.Min;
        w.Current.Precipitation = (float) inCurrent.Precipitation.Value;
        w.Current.Pressure = (float) inCurrent.Pressure.Value;
        w.Current.WeatherCode = wwo2owm(inCurrent.Weather.Number);
        w.Current.WeatherDescription = inCurrent.Weather.Value;
        w.Current.WindAngle = (float) inCurrent.Wind.Direction.Value;
        w.Current.WindDirection = inCurrent.Wind.Direction.Code;
        w.Current.WindSpeed = (float) inCurrent.Wind.Speed.Value * 3.6f;  // m/s to km/h

        // Forecast entries are appended in the provider's list order, so an empty Time list adds
        // nothing.
        for (int i = 0; i < inForecast.Time.size(); i++) {
            // The w.new syntax is needed because Current is an inner class bound to this Weather
            // instance.
            Weather.Current p = w.new Current();
            Time t = inForecast.Time.get(i);
            p.Day = t.getDay();
            p.Clouds = (float) t.Clouds.All;
            p.Humidity = (float) t.Humidity.Value;
            // The Day reading of the forecast temperature becomes the entry's main Temperature,
            // next to its Max and Min.
            p.Temperature = (float) t.Temperature.Day;
            p.MaxTemp = (float) t.Temperature.Max;
            p.MinTemp = (float) t.Temperature.Min;
            p.Precipitation = (float) t.Precipitation.Value;
            p.Pressure = (float) t.Pressure.Value;
            p.WeatherCode = wwo2owm(t.Symbol.Number);
            p.WeatherDescription = t.Symbol.Name;
            p.WindAngle = t.WindDirection.Deg;
            p.WindDirection = t.WindDirection.Code;
            // Uses the same 3.6 factor as the current wind speed, so current and forecast speeds
            // share one unit.
            p.WindSpeed = (float) t.WindSpeed.Mps * 3.6f;
            w.Forecast.add(p);
        }
        return w;
    }

    /**
     * Falls back to the localized gps_location string when geocoding returns no address or an
     * address without a locality, so City is never null on this path.
     */
    private static String getAddress(Context context, GeoLoc loc) {

        Address addr = AppUtils.getAddress(context, loc.getLatitude(), loc.getLongitude());
        return (addr != null && addr.getLocality() != null) ? addr.getLocality() : context.getString(R.string.gps_location);
    }
}
