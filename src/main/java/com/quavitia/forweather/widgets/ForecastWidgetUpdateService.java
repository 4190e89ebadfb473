/*
 * Redraws the five-tile forecast home-screen widgets for the ids passed in the start intent, then
 * stops the service. For each id, updateWidgets loads that widget's saved settings and weather,
 * sets its background and vertical city label, and has setForecast rebuild the tile row. The row
 * is the current day, then forecast days, then optionally a moon-phase tile. The moon state and
 * the day/night flag are held in fields, so they must be set before setForecast builds the tiles.
 */
package com.quavitia.forweather.widgets;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.quavitia.common.AppUtils;
import com.quavitia.common.Ln;
import com.quavitia.common.Res;
import com.quavitia.forweather.R;
import com.quavitia.forweather.activities.WeatherForecastDetailActivity;
import com.quavitia.forweather.main.Constants;
import com.quavitia.forweather.main.MainApplication;
import com.quavitia.forweather.main.WidgetSettings;
import com.quavitia.forweather.providers.base.Weather;
import com.quavitia.moonphases.core.MoonPhasesBase;

import java.util.Locale;

public class ForecastWidgetUpdateService extends Service {
    private static final String LTAG = ForecastWidgetUpdateService.class.getSimpleName();

    /**
     * Created anew on each updateWidgets call and read by setMoonPhase through setForecast, so all
     * widgets in one batch share one moon state.
     */
    private MoonPhasesBase mMoonBase;

    /**
     * Assigned per widget before its tiles are built: setCurrentDay reads it directly and
     * setForecast passes it on to each forecast tile.
     */
    boolean mIsDayTime = true;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int returnResult;
        // A null intent can arrive when the system restarts the service; nothing is redrawn then.
        if (intent == null) {
            returnResult = super.onStartCommand(intent, flags, startId);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Ids are stored under this key by WidgetHelper.startWidgetUpdateService; a
                // missing array comes back null and is handled in updateWidgets.
                int[] appWidgetIds = extras.getIntArray(Constants.CURRENT_WIDGET_ID);
                updateWidgets(appWidgetIds);
            }
            returnResult = super.onStartCommand(intent, flags, startId);
        }
        return returnResult;
    }

    private void updateWidgets(int[] appWidgetIds) {
        if (appWidgetIds == null || appWidgetIds.length == 0) return;

        mMoonBase = new MoonPhasesBase(this);
        // One RemoteViews object serves every widget in the list, so each pass re-sets background,
        // location and tile row before pushing it.
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_main);

        for (int widgetId : appWidgetIds) {
            String prefName = WidgetHelper.getWidgetPref(widgetId);
            WidgetSettings widgetSettings = new WidgetSettings(this, prefName);

            Weather w = widgetSettings.getWeatherData();
            // A widget without weather data is skipped; later ids are still updated.
            if (w == null)
                continue;
            // Daylight icons are used when the data says it is day, or when the widget forces
            // them; e.g. a night reading with daylight-only on still gives true.
            mIsDayTime = w.isDayTime() || widgetSettings.getDaylightIconsOnly();

            if (widgetSettings.getWidgetShadow()) {
                views.setInt(R.id.widget_main, "setBackgroundResource", R.drawable.widget_shadow);
            } else {
                // A resource id of 0 clears the shadow drawable left by an earlier widget or
                // update.
                views.setInt(R.id.widget_main, "setBackgroundResource", 0);
            }

            int widgetBackGroundColor = widgetSettings.getWidgetBackgroundColor();
            views.setInt(R.id.widget_back, "setBackgroundColor", widgetBackGroundColor);

            if(widgetSettings.getShowLocation() && w != null && w.getCity() != null) {
                views.setViewVisibility(R.id.location_bitmap, View.VISIBLE);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setTextSize(getApplicationContext().getResources().getDimensionPixelSize(R.dimen.location_text_size));
                paint.setColor(Color.WHITE);

                // The bitmap's height is the measured text width, so the rotated name fits its
                // length exactly.
                int txtWidth = (int)paint.measureText(w.getCity());

                // City name is drawn vertically along the right edge of the bitmap
                Bitmap bitmap = Bitmap.createBitmap(20, txtWidth, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.save();
                float height = bitmap.getHeight();
                Path path = new Path();
                // The path runs from the bottom-right corner up to the top-right, so the name
                // reads bottom to top; a vOffset of -4 places the glyphs on the left side of that
                // edge, inside the 20-pixel width.
                path.moveTo(bitmap.getWidth(), height);
                path.lineTo(bitmap.getWidth(), 0);
                canvas.drawTextOnPath(w.getCity(), path, 0, -4, paint);
                canvas.restore();
                views.setImageViewBitmap(R.id.location_bitmap, bitmap);
            }else {
                views.setViewVisibility(R.id.location_bitmap, View.GONE);
            }

            // The tile row must be complete before updateAppWidget sends the views to the
            // launcher.
            setForecast(widgetSettings, views, widgetId, w);
            WidgetHelper.getMgr(this).updateAppWidget(widgetId, views);
        }

        Ln.i(LTAG, "All " + getString(R.string.app_name) + " widgets updated");
        // Stops only after every id in the list has been handled.
        stopSelf();
    }

    private void setForecast(WidgetSettings s, RemoteViews views, int widgetId, Weather w) {
        if(w == null) return;

        // Old tiles are cleared first because the same views object is reused across widgets;
        // otherwise tiles would pile up.
        views.removeAllViews(R.id.ultimate_root);

        // Slot 0 is today, slots 1 to 3 are forecast days, and slot 4 is the moon tile when
        // enabled, else a fifth forecast day.
        int numOfDays = 5;
        for(int i = 0; i < numOfDays; ++i) {
            RemoteViews rv;

            if (i == 0)  // initiate Current day forecast
                    rv = setCurrentDay(w.Current, s, widgetId);

            else if(s.getShowMoonPhase() && i == numOfDays - 1)  // initiate Moon phase
                    rv = setMoonPhase(mMoonBase, s);

            else {    // initiate future days forecast
                // The slot index doubles as the Forecast index, so Forecast needs at least five
                // entries when the moon tile is off, or four when it is on.
                Weather.Current c = w.Forecast.get(i);
                // isLastOne can only be true here when the moon tile is off and slot 4 falls
                // through to a forecast day.
                rv = setForecastView(c, s, i == numOfDays - 1, widgetId, mIsDayTime, i);
            }

            views.addView(R.id.ultimate_root, rv);
        }
    }

    private RemoteViews setCurrentDay(Weather.Current c, WidgetSettings s, int widgetId) {
        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.widget_current);
        int iconResId = c.getDrawable(this, s.getIconSetValue(), mIsDayTime);

        String temp = c.formatTemp(true) + c.formatTempUnit();

        rv.setTextViewText(R.id.dayOfWeek, getString(R.string.today).toUpperCase(Locale.getDefault()));
        rv.setImageViewResource(R.id.conditionIcon, iconResId);
        rv.setTextViewText(R.id.temperature, temp);


        Intent intent = createClickIntent(this, widgetId);
        intent.putExtra(Constants.WEATHER_CONDITION, c);
        // A request code from the widget id and the slot keeps this PendingIntent apart from the
        // others, so FLAG_UPDATE_CURRENT does not overwrite another tile's condition extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, widgetId * 10, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.current_condition_view_root, pendingIntent);

        Ln.i(LTAG, "Today view initialized " + s.getPrefsName());
        return rv;
    }

    private RemoteViews setMoonPhase(MoonPhasesBase mp, WidgetSettings settings) {
        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.widget_moon_phase);

        // Set Moon image, name and sign
        Bitmap bm = MainApplication.getMoonPhaseImage(this, settings, mp);
        rv.setImageViewBitmap(R.id.weather_widget_moon_phase_image, bm);
        // The phase enum name, lowercased, is used as the key for Res.getString.
        String moonPhase = Res.getString(this, mp.getPhase().toString().toLowerCase(Locale.getDefault()));
        rv.setTextViewText(R.id.weather_widget_moon_phase_name, moonPhase);
        // Keeps the first three letters of the localized sign, uppercased; e.g. a sign name such
        // as "Taurus" becomes "TAU".
        String zodiacSign = Res.getString(this, mp.getZodiacSign().toString().toLowerCase(Locale.getDefault())).substring(0, 3).toUpperCase(Locale.getDefault());
        rv.setTextViewText(R.id.forecast_widget_moon_zodiac_sign, zodiacSign);

        // Set On click action
        if (AppUtils.packageExists(this, Constants.MOON_PHASES_PACKAGE_NAME)) {
            Intent intent = AppUtils.getLaunchIntent(this, Constants.MOON_PHASES_PACKAGE_NAME);
            // The current time, cast to int, gives each update a fresh request code.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.forecast_widget_moon_phase_root, pendingIntent);
        } else {
            Intent intent = new Intent(Constants.INSTALL_MOONPHASES);
            // FLAG_CANCEL_CURRENT drops any matching pending broadcast before a new one is made.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
            rv.setOnClickPendingIntent(R.id.forecast_widget_moon_phase_root, pendingIntent);
        }

        Ln.i(LTAG, "Moon phase view initialized");
        return rv;
    }

    private RemoteViews setForecastView(Weather.Current c, WidgetSettings s, boolean isLastOne, int widgetId, boolean isDayTime, int idx) {
        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.widget_forecast);

        int iconResId = c.getDrawable(this, s.getIconSetValue(), isDayTime);
        // Only the low temperature carries the unit; the high is shown as a bare number.
        String tempMin = c.formatMinMaxTemp(false, false) + c.formatTempUnit();
        String tempMax = c.formatMinMaxTemp(true, false);
        String day = c.formatDay();

        if(idx == 0)
            rv.setTextViewText(R.id.dayOfWeek, getString(R.string.today).toUpperCase(Locale.getDefault()));
        else
            rv.setTextViewText(R.id.dayOfWeek, day.toUpperCase(Locale.getDefault()));

        rv.setImageViewResource(R.id.conditionIcon, iconResId);
        rv.setTextViewText(R.id.loTemperature, tempMin);
        rv.setTextViewText(R.id.hiTemperature, tempMax);
        if (isLastOne) {
            // The last tile hides its divider, so no separator trails the row.
            rv.setViewVisibility(R.id.divider, View.GONE);
        }

        Intent intent = createClickIntent(this, widgetId);
        intent.putExtra(Constants.WEATHER_CONDITION, c);
        // Adding the slot index to widgetId*10 keeps each tile's condition extra apart from the
        // others under FLAG_UPDATE_CURRENT.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, widgetId * 10 + idx, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.forecast_view_root, pendingIntent);

        Ln.i(LTAG, "Forecast view [" + idx + "] initialized " + s.getPrefsName());
        return rv;
    }

    private static Intent createClickIntent(Context context, int widgetId) {
        Intent intent = new Intent();
        // Targets the detail activity by class name within this package.
        intent.setClassName(context.getPackageName(), WeatherForecastDetailActivity.class.getName());
        // NEW_TASK is required because the launch comes from outside an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Constants.CURRENT_WIDGET_ID, widgetId);
        return intent;
    }
}
