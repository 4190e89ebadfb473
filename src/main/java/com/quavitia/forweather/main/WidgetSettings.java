/*
 * Stores the widget's preferences and the last fetched weather in the key-value store inherited
 * from BaseSettings. Each getter reads one key with a fixed default, and each setter puts one
 * value and commits straight away, so the methods need no call order. The weather object is stored
 * as Java serialization wrapped in Base64 text under a private key. When it is loaded, its unit
 * flag is replaced by the current metric setting.
 */
package com.quavitia.forweather.main;

import android.content.Context;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;

import com.quavitia.common.BaseSettings;
import com.quavitia.forweather.R;
import com.quavitia.forweather.providers.base.Weather;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public final class WidgetSettings extends BaseSettings {
    /**
     * These strings are the stored preference keys, so renaming one leaves values already saved
     * under the old string unread.
     */
    public static final String CUSTOM_LOCATION = "CUSTOM_LOCATION";
    public static final String USE_CUSTOM_LOCATION = "USE_CUSTOM_LOCATION";
    public static final String DEFAULT_CUSTOM_LOCATION = "New York";
    public static final String SHOW_LOCATION = "SHOW_LOCATION";
    public static final String ALLOW_PARALLACTIC_ROTATION = "ALLOW_PARALLACTIC_ROTATION";
    public static final String SHOW_MOON_PHASE = "SHOW_MOON_PHASE";
    public static final String SELECT_VERSION = "SELECT_VERSION";
    public static final String WIDGET_ICON_SET = "WIDGET_ICON_SET";
    public static final String DAYLIGHT_ICONS_ONLY = "DAYLIGHT_ICONS_ONLY";
    public static final String MANUAL_UPDATE = "MANUAL_UPDATE";
    public static final String SHOW_WEATHER_NOTIFICATIONS = "SHOW_WEATHER_NOTIFICATIONS";
    public static final String WIDGET_USE_24H_TIME_FORMAT = "WIDGET_USE_24H_TIME_FORMAT";
    public static final String USE_METRIC_UNITS = "USE_METRIC_UNITS";
    /**
     * WEATHER_DATA and LAST_UPDATE are private, so other classes reach them only through the
     * accessors below.
     */
    private static final String WEATHER_DATA = "WEATHER_DATA";
    private static final String LAST_UPDATE = "LAST_UPDATE";
    public static final String LAST_LOCATION = "LAST_LOCATION";
    public static final String WIDGET_BACKGROUND_COLOR = "WIDGET_BACKGROUND_COLOR";
    public static final String WIDGET_SHADOW = "WIDGET_SHADOW";

    public WidgetSettings(Context context, String appName) {
        super(context, appName);
    }

    public Weather getWeatherData() {
        // An absent key reads as an empty string, which gives zero bytes and an early null return
        // instead of a decode attempt.
        byte[] data = settings.getString(WEATHER_DATA, "").getBytes();
        if (data.length == 0)
            return null;
        ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(data);
        // Base64 decoding happens on the fly while the object stream reads, using the same DEFAULT
        // flags that setWeatherData writes with.
        Base64InputStream base64InputStream = new Base64InputStream(arrayInputStream, Base64.DEFAULT);
        try {
            @SuppressWarnings("resource")
            ObjectInputStream objectInputStream = new ObjectInputStream(base64InputStream);
            // The cast expects a Weather, which is what setWeatherData, the only writer of this
            // key in the class, stores.
            Weather obj = (Weather) objectInputStream.readObject();
            // The unit flag saved with the object is overwritten by the current setting, so a
            // units change applies to loaded data without storing the weather again.
            obj.UseMetricUnits = getUseMetricUnits();
            return obj;
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Serializes the weather object, Base64-encodes those bytes into a second buffer and stores
     * the text. An IOException at any step happens before putString, so the previously stored
     * value stays as it was.
     */
    public void setWeatherData(Weather weather) {
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        try {
            ObjectOutputStream obj = new ObjectOutputStream(arrayOutputStream);
            obj.writeObject(weather);
            byte[] objData = arrayOutputStream.toByteArray();
            obj.close();
            arrayOutputStream.close();

            ByteArrayOutputStream base64WeatherData = new ByteArrayOutputStream();
            Base64OutputStream base64OutputStream = new Base64OutputStream(base64WeatherData, Base64.DEFAULT);
            base64OutputStream.write(objData);
            // Closing the Base64 stream writes its final partial block and padding, so it must
            // come before base64WeatherData is read.
            base64OutputStream.close();
            base64WeatherData.close();
            // Base64 output is plain ASCII, so the default charset yields text that getWeatherData
            // turns back into the same bytes.
            settingsEditor.putString(WEATHER_DATA, new String(base64WeatherData.toByteArray()));
            settingsEditor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getCustomLocation() {
        return settings.getString(CUSTOM_LOCATION, DEFAULT_CUSTOM_LOCATION);
    }

    /**
     * Defaults to metric when never set, and getWeatherData copies this value onto each Weather it
     * loads.
     */
    public boolean getUseMetricUnits() {
        return settings.getBoolean(USE_METRIC_UNITS, true);
    }

    public void setUseMetricUnits(boolean value) {
        settingsEditor.putBoolean(USE_METRIC_UNITS, value);
        settingsEditor.commit();
    }

    public boolean getUseCustomLocation() {
        return settings.getBoolean(USE_CUSTOM_LOCATION, false);
    }

    public void setUseCustomLocation(boolean value) {
        settingsEditor.putBoolean(USE_CUSTOM_LOCATION, value);
        settingsEditor.commit();
    }

    public boolean getShowMoonPhase() {
        return settings.getBoolean(SHOW_MOON_PHASE, true);
    }

    public void setShowMoonPhase(boolean value) {
        settingsEditor.putBoolean(SHOW_MOON_PHASE, value);
        settingsEditor.commit();
    }

    public boolean getShowLocation() {
        return settings.getBoolean(SHOW_LOCATION, true);
    }

    public void setShowLocation(boolean value) {
        settingsEditor.putBoolean(SHOW_LOCATION, value);
        settingsEditor.commit();
    }

    public boolean getAllowParallacticRotaton() {
        return settings.getBoolean(ALLOW_PARALLACTIC_ROTATION, true);
    }

    public void setAllowParallacticRotaton(boolean value) {
        settingsEditor.putBoolean(ALLOW_PARALLACTIC_ROTATION, value);
        settingsEditor.commit();
    }

    /**
     * Any string is stored and returned unchecked, and "original" is returned when nothing has
     * been saved.
     */
    public String getIconSetValue() {
        return settings.getString(WIDGET_ICON_SET, "original");
    }

    public void setIconSetValue(String value) {
        settingsEditor.putString(WIDGET_ICON_SET, value);
        settingsEditor.commit();
    }

    public boolean getWidgetUse24HTimeFormat() {
        return settings.getBoolean(WIDGET_USE_24H_TIME_FORMAT, true);
    }

    public void setWidgetUse24HTimeFormat(boolean value) {
        settingsEditor.putBoolean(WIDGET_USE_24H_TIME_FORMAT, value);
        settingsEditor.commit();
    }

    public boolean getDaylightIconsOnly() {
        return settings.getBoolean(DAYLIGHT_ICONS_ONLY, false);
    }

    public void setDaylightIconsOnly(boolean value) {
        settingsEditor.putBoolean(DAYLIGHT_ICONS_ONLY, value);
        settingsEditor.commit();
    }

    public boolean getShowWeatherNotifications() {
        return settings.getBoolean(SHOW_WEATHER_NOTIFICATIONS, true);
    }

    public void setShowWeatherNotifications(boolean value) {
        settingsEditor.putBoolean(SHOW_WEATHER_NOTIFICATIONS, value);
        settingsEditor.commit();
    }

    /**
     * Reads 0 when no update time has been stored.
     */
    public long getLastUpdate() {
        return settings.getLong(LAST_UPDATE, 0);
    }

    public void setLastUpdate(long value) {
        settingsEditor.putLong(LAST_UPDATE, value);
        settingsEditor.commit();
    }

    /**
     * Returns the literal "0.0,0.0" when nothing has been stored, and otherwise the string exactly
     * as setLastLocation saved it, with no parsing.
     */
    public String getLastLocation() {
        return settings.getString(LAST_LOCATION, "0.0,0.0");
    }

    public void setLastLocation(String value) {
        settingsEditor.putString(LAST_LOCATION, value);
        settingsEditor.commit();
    }

    /**
     * The default colour is read from the resource on every call, even when a stored colour
     * exists, because the argument is evaluated before the lookup.
     */
    public int getWidgetBackgroundColor() {
        return settings.getInt(WIDGET_BACKGROUND_COLOR,
                context.getResources().getColor(R.color.default_background_color));
    }

    public void setWidgetBackgroundColor(int value) {
        settingsEditor.putInt(WIDGET_BACKGROUND_COLOR, value);
        settingsEditor.commit();
    }

    public boolean getWidgetShadow() {
        return settings.getBoolean(WIDGET_SHADOW, true);
    }

    public void setWidgetShadow(boolean value) {
        settingsEditor.putBoolean(WIDGET_SHADOW, value);
        settingsEditor.commit();
    }
}
