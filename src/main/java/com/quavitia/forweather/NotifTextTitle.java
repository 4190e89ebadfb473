/*
 * Builds the notification title from current conditions as temperature with unit, city, then
 * description. For "21", "°C", "Oslo" and "Cloudy" that is "21°C Oslo, Cloudy".
 */
package com.quavitia.forweather;

import android.content.Context;

import com.quavitia.forweather.main.WidgetSettings;
import com.quavitia.forweather.providers.base.Weather;

public class NotifTextTitle {
    public static String getNotifTitle(Context context, Weather w, WidgetSettings ws) {
        String temp = w.Current.formatTemp(true) + w.Current.formatTempUnit();
        String location = w.getCity();
        String forecast = w.Current.getDescription(context);

        String text = temp + " " + location + ", " + forecast;

        return text;
    }
}
