/*
 * Gives the notification body as one fixed string resource, whatever the weather and settings.
 */
package com.quavitia.forweather;

import android.content.Context;

import com.quavitia.forweather.main.WidgetSettings;
import com.quavitia.forweather.providers.base.Weather;

public class NotifText {
    public static String getNotifText(Context context, Weather w, WidgetSettings ws) {
        return context.getString(R.string.touch_to_see_more);
    }
}
