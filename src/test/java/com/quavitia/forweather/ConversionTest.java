/*
 * Feeds fixed service XML for the current weather and one forecast day through
 * WeatherServiceClient and WeatherConverter, then checks the resulting Weather. The checks cover
 * place, codes, units and text formatting, the copy stored in WidgetSettings, and the rows of the
 * forecast grid. Host.app() supplies Robolectric's application, and the resource name checks
 * resolve against it. None of these tests starts the weather server.
 */
package com.quavitia.forweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavitia.common.Res;
import com.quavitia.forweather.activities.ForecastGridViewAdapter;
import com.quavitia.forweather.main.GeoLoc;
import com.quavitia.forweather.main.WeatherServiceClient;
import com.quavitia.forweather.main.WidgetSettings;
import com.quavitia.forweather.providers.WeatherConverter;
import com.quavitia.forweather.providers.base.Weather;
import com.quavitia.forweather.providers.openweathermap.current.Current;
import com.quavitia.forweather.providers.openweathermap.forecast.Forecast;

import com.quavitia.moonphases.core.PhaseType;
import com.quavitia.moonphases.core.ZodiacSignType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDrawable;

import java.util.Calendar;
import java.util.Date;

import static org.robolectric.Shadows.shadowOf;

/** Reading the service's XML, conversion, the weather store and how weather is shown. */
@RunWith(RobolectricTestRunner.class)
public class ConversionTest {

    /**
     * Current conditions: wind of 4.4704 m/s, 21.5 degrees with a minimum of 18 and a maximum of
     * 24, condition number 500, and coordinates 46.1,14.5.
     */
    private static final String CURRENT = "<current><city id=\"1\" name=\"Here\"><coord lon=\"14.5\" lat=\"46.1\"/>"
            + "<country>SI</country><sun rise=\"2026-12-17T06:39:00\" set=\"2026-12-17T15:18:00\"/></city>"
            + "<temperature value=\"21.5\" min=\"18\" max=\"24\" unit=\"metric\"/><humidity value=\"60\" unit=\"%\"/>"
            + "<pressure value=\"1015\" unit=\"hPa\"/><wind><speed value=\"4.4704\" name=\"x\"/><gusts/>"
            + "<direction value=\"200\" code=\"SSW\" name=\"x\"/></wind><clouds value=\"20\" name=\"x\"/><visibility/>"
            + "<precipitation mode=\"no\"/><weather number=\"500\" value=\"light rain\" icon=\"10d\"/>"
            + "<lastupdate value=\"2026-12-17T05:00:00\"/></current>";
    /**
     * One forecast day with condition 999, a maximum of 7, a minimum of 1 and wind of 3 m/s; the
     * tests expect 999 to map to the unknown code 0.
     */
    private static final String FORECAST = "<weatherdata><location><name>Here</name><country>SI</country>"
            + "<location altitude=\"0\" latitude=\"46.1\" longitude=\"14.5\" geobase=\"g\" geobaseid=\"1\"/></location>"
            + "<meta><calctime>0.1</calctime></meta><sun rise=\"2026-12-17T06:39:00\" set=\"2026-12-17T15:18:00\"/><forecast>"
            + "<time day=\"2026-12-18\"><symbol number=\"999\" var=\"x\" name=\"x\"/><precipitation/>"
            + "<windDirection deg=\"10\" code=\"N\" name=\"x\"/><windSpeed mps=\"3\" name=\"x\"/>"
            + "<temperature day=\"5\" min=\"1\" max=\"7\" night=\"1\" eve=\"4\" morn=\"2\"/><pressure unit=\"hPa\" value=\"0\"/>"
            + "<humidity value=\"70\" unit=\"%\"/><clouds value=\"x\" all=\"40\" unit=\"%\"/></time></forecast></weatherdata>";

    /**
     * customPlace decides which place wins: true keeps the given name with the service's
     * coordinates, while false uses the device-location string with the given 46.05,14.5, as the
     * first test shows.
     */
    private static Weather convert(boolean customPlace) {
        GeoLoc here = new GeoLoc(46.05, 14.5);
        here.setLocationName("My place");
        return WeatherConverter.fromOpenWeatherMap(Host.app(), WeatherServiceClient.deserializeWeatherData(Current.class, CURRENT),
                WeatherServiceClient.deserializeWeatherData(Forecast.class, FORECAST), here, customPlace);
    }

    @Test
    public void serviceXmlIsConvertedWithThePlaceAndCodes() {
        Weather w = convert(true);
        assertEquals("My place", w.City);
        assertEquals("46.1,14.5", w.formatLatLon());
        assertEquals("SI", w.Country);
        // Condition 500 from the service is stored in converted form as 296.
        assertEquals(296, w.Current.WeatherCode);
        assertEquals("SSW", w.Current.WindDirection);
        assertEquals(21.5f, w.Current.Temperature, 0);
        assertEquals(1, w.Forecast.size());
        assertEquals(0, w.Forecast.get(0).WeatherCode);
        assertEquals(7f, w.Forecast.get(0).MaxTemp, 0);

        Weather device = convert(false);
        assertEquals(Host.app().getString(R.string.gps_location), device.City);
        assertEquals("46.05,14.5", device.formatLatLon());
    }

    @Test
    public void windSpeedFromTheServiceInMetresPerSecondIsShownInKmh() {
        Weather w = convert(true);
        // 4.4704 m/s × 3.6 = 16.09 km/h and 3 m/s × 3.6 = 10.8 km/h, each shown to one decimal.
        assertEquals("16.1 kmh", w.Current.formatWindSpeed());
        assertEquals("10.8 kmh", w.Forecast.get(0).formatWindSpeed());
    }

    @Test
    public void conditionCodesDatesAndPlacesAreMapped() {
        // wwo2owm maps one numbering onto the other; 904 has no counterpart and gives 0, the value
        // that the loop below skips.
        assertEquals(386, WeatherConverter.wwo2owm(200));
        assertEquals(122, WeatherConverter.wwo2owm(804));
        assertEquals(113, WeatherConverter.wwo2owm(800));
        assertEquals(0, WeatherConverter.wwo2owm(904));
        Calendar c = Calendar.getInstance();
        c.setTime(WeatherConverter.parseDateTime("2026-12-17T05:06:07"));
        assertEquals(7, c.get(Calendar.SECOND));
        // An empty string parses to about the current time, checked within five seconds, while a
        // day.month.year form gives null.
        assertTrue(Math.abs(WeatherConverter.parseDateTime("").getTime() - System.currentTimeMillis()) < 5000);
        assertNull(WeatherConverter.parseDateTime("17.12.2026"));
        assertNull(WeatherConverter.parseDate(null));

        assertEquals("lat=46.05&lon=14.5", new GeoLoc(46.05, 14.5).toUrlParams(false));
        GeoLoc named = new GeoLoc();
        // Without a name, toUrlParams(true) falls back to the bare coordinates; after
        // setLocationName it asks by name, with the space percent-encoded.
        assertEquals("0.0,0.0", named.toUrlParams(true));
        named.setLocationName("New York");
        assertEquals("q=New%20York", named.toUrlParams(true));
        // The string constructor splits latitude and longitude at the comma; with no comma there
        // is no second part and it throws.
        assertEquals(-74.0, new GeoLoc("40.7,-74.0").getLongitude(), 0);
        assertEquals("lat=40.7&lon=-74.0", new GeoLoc("40.7,-74.0").toUrlParams(false));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> new GeoLoc("40.7"));
    }

    @Test
    public void everyNameTheCodeLooksUpResolves() {
        // Res throws Resources.NotFoundException for any missing name, so each lookup acts as an
        // assertion: every mapped code from 200 to 999 needs a wc string and a day and a night
        // icon in all three icon sets.
        for (int code = 200; code < 1000; code++) {
            int mapped = WeatherConverter.wwo2owm(code);
            if (mapped == 0)
                continue;
            Res.getString(Host.app(), "wc" + mapped);
            for (String set : new String[]{"original", "meteo", "simple"})
                for (String part : new String[]{"_day_", "_night_"})
                    Res.getDrawable(Host.app(), set + part + mapped);
        }
        // Sixteen compass point names, then the zodiac and moon phase enum names in lower case,
        // must exist as string resources.
        for (String direction : "n nne ne ene e ese se sse s ssw sw wsw w wnw nw nnw".split(" "))
            Res.getString(Host.app(), direction);
        for (Enum<?> e : ZodiacSignType.values())
            assertTrue(Res.getString(Host.app(), e.toString().toLowerCase()).length() >= 3);
        for (Enum<?> e : PhaseType.values())
            Res.getString(Host.app(), e.toString().toLowerCase());
    }

    @Test
    public void weatherStoreRoundTripsAndShowsTheCurrentUnitSetting() {
        WidgetSettings ws = new WidgetSettings(Host.app(), "WIDGET_PREF_7");
        // A fresh preferences name holds no weather yet, so reading it gives null.
        assertNull(ws.getWeatherData());
        ws.setWeatherData(convert(true));
        Weather stored = ws.getWeatherData();
        assertEquals("My place", stored.getCity());
        assertEquals("21.5°C", stored.Current.formatTemp(true) + stored.Current.formatTempUnit());
        // Units are applied when the stored data is formatted, not when it is stored: 21.5°C reads
        // back as 21.5 × 1.8 + 32 = 70.7°F, and 4.4704 m/s as 10.0 mph.
        ws.setUseMetricUnits(false);
        Weather.Current c = ws.getWeatherData().Current;
        assertEquals("70.7°F", c.formatTemp(true) + c.formatTempUnit());
        assertEquals("10.0 mph", c.formatWindSpeed());
        // The minimum of 18°C is 64.4°F, shown here without decimals.
        assertEquals("64", c.formatMinMaxTemp(false, false));
        // A WEATHER_DATA value that does not read back as weather gives null instead of an
        // exception.
        ws.settingsEditor.putString("WEATHER_DATA", "bm90IGEgd2VhdGhlcg==").commit();
        assertNull(ws.getWeatherData());
    }

    @Test
    public void weatherIsShownWithFallbacksForUnknownCodesAndLongNames() {
        Weather w = convert(true);
        w.City = "A very long place name";
        // This 22-character name comes back as its first 14 characters plus three dots.
        assertEquals("A very long pl...", w.getCity());
        assertEquals("Light rain", w.Current.getDescription(Host.app()));
        // With the day flag false, the night icon of the chosen set is picked for code 296.
        assertEquals(R.drawable.meteo_night_296, w.Current.getDrawable(Host.app(), "meteo", false));
        Weather.Current unknown = w.Forecast.get(0);
        // Code 0 falls back to the wc000 text and the na drawable.
        assertEquals(Host.app().getString(R.string.wc000), unknown.getDescription(Host.app()));
        assertEquals(R.drawable.na, unknown.getDrawable(Host.app(), "original", true));
        // Two hours, five minutes and one second ago prints in hours and minutes only; the extra
        // second is dropped.
        w.LastUpdate = new Date(System.currentTimeMillis() - (2 * 60 + 5) * 60000L - 1000);
        assertEquals("2 hours and 5 minutes ago", w.Current.formatWeatherDataDateTime(Host.app()));
        w.LastUpdate = new Date();
        assertEquals("0 minutes ago", w.Current.formatWeatherDataDateTime(Host.app()));
    }

    @Test
    public void forecastGridShowsEachDayAndReusesRows() {
        Weather w = convert(true);
        // Appending the current conditions gives the adapter a second row to recycle.
        w.Forecast.add(w.Current);
        ForecastGridViewAdapter adapter = new ForecastGridViewAdapter(Host.app(), w.Forecast);
        View row = adapter.getView(0, null, null);
        // The forecast day prints as an upper-case short weekday and day of month, with the
        // maximum and minimum as whole numbers.
        assertEquals("FRI 18.", ((TextView) row.findViewById(R.id.dayOfWeek)).getText().toString());
        assertEquals("7", ((TextView) row.findViewById(R.id.hiTemperature)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.loTemperature)).getText().toString());
        View reused = adapter.getView(1, row, null);
        assertTrue(reused == row);
        ShadowDrawable icon = shadowOf(((ImageView) row.findViewById(R.id.conditionIcon)).getDrawable());
        // The grid draws icons from the meteo set, choosing day or night by isDayTime.
        assertEquals(w.Current.getDrawable(Host.app(), "meteo", w.isDayTime()), icon.getCreatedFromResId());
        assertEquals(2, adapter.getCount());
    }
}
