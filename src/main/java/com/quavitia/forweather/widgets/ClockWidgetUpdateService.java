/*
 * Redraws clock widgets from stored weather data when started with extras holding an int array of
 * widget ids. onStartCommand pulls the ids, and updateWidgets walks them: it loads each widget's
 * WidgetSettings, skips widgets without weather data, and fills one shared RemoteViews through
 * setClock before pushing it to the widget manager. Tapping the widget opens the preferences
 * activity, while the hour text opens the first installed clock app found by
 * getSystemClockPendingIntent.
 */
package com.quavitia.forweather.widgets;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.quavitia.common.AppUtils;
import com.quavitia.common.Ln;
import com.quavitia.forweather.R;
import com.quavitia.forweather.activities.ForecastWidgetPreferencesActivity;
import com.quavitia.forweather.main.Constants;
import com.quavitia.forweather.main.WidgetSettings;
import com.quavitia.forweather.main.WidgetType;
import com.quavitia.forweather.providers.base.Weather;
import com.quavitia.moonphases.core.MoonPhasesBase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClockWidgetUpdateService extends Service {

	private static final String LTAG = ClockWidgetUpdateService.class.getSimpleName();
	/**
	 * Written per widget in updateWidgets just before setClock reads it to pick day or night
	 * icons.
	 */
	boolean mIsDayTime = true;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null)
			return super.onStartCommand(intent, flags, startId);

		Bundle b = intent.getExtras();
		// Missing extras, like a missing or empty id array below, return without reaching the
		// stopSelf call at the end of updateWidgets.
		if (b != null) {
			int[] ids = b.getIntArray(Constants.CURRENT_WIDGET_ID);
			updateWidgets(ids);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void updateWidgets(int[] ids) {
		if (ids == null || ids.length == 0)
			return;
		// Constructed only for its side effects
		new MoonPhasesBase(this);

		// One RemoteViews instance is shared by every widget in the loop, so a view set for one
		// widget keeps that value for the next unless it is set again.
		RemoteViews rv = new RemoteViews(getPackageName(), R.layout.widget_clock);

		for (int widgetId : ids) {
			// Turns the numeric id into the string key that WidgetSettings loads this widget's
			// settings and weather under.
			String sWidgetId = WidgetHelper.getWidgetPref(widgetId);
			WidgetSettings settings = new WidgetSettings(this, sWidgetId);
			Weather data = settings.getWeatherData();
			// Widgets without weather data get no updateAppWidget call and keep whatever they last
			// showed.
			if (data == null)
				continue;
			// The daylight-icons-only setting forces day icons even at night.
			mIsDayTime = data.isDayTime() || settings.getDaylightIconsOnly();

			// Resource 0 clears the background, removing the shadow.
			if (settings.getWidgetShadow())
				rv.setInt(R.id.widget_clock, "setBackgroundResource", R.drawable.widget_shadow);
			else
				rv.setInt(R.id.widget_clock, "setBackgroundResource", 0);

			int color = settings.getWidgetBackgroundColor();
			rv.setInt(R.id.widget_clock_back, "setBackgroundColor", color);

			setClock(settings, rv, data);
			// Create an Intent to launch ForecastWidgetPreferencesActivity
			Intent intent = createClickIntent(this, widgetId);
			intent.putExtra(Constants.WEATHER_CONDITION, settings.getWeatherData().Current);
			// Intents for different widgets differ only in their extras, and extras do not count
			// when PendingIntents are matched. The widget id as request code keeps each widget from
			// receiving another widget's existing PendingIntent.
			PendingIntent pi = PendingIntent.getActivity(this, widgetId, intent,
					Intent.FLAG_ACTIVITY_NEW_TASK);
			rv.setOnClickPendingIntent(R.id.widget_clock, pi);

			// The hour text gets its own click target on top of the whole-widget one; pi is null
			// when none of the listed clock packages is installed.
			pi = getSystemClockPendingIntent(this);
			rv.setOnClickPendingIntent(R.id.wc_hour, pi);

			WidgetHelper.getMgr(this).updateAppWidget(widgetId, rv);
		}

		Ln.i(LTAG, "All clock " + getString(R.string.app_name) + " widgets updated");
		// Make sure it gets cleaned up
		stopSelf();
	}

	private static Intent createClickIntent(Context context, int id) {
		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), ForecastWidgetPreferencesActivity.class.getName());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Constants.CURRENT_WIDGET_ID, id);
		intent.putExtra(Constants.WIDGET_TYPE, WidgetType.Clock.Value());
		return intent;
	}

	/**
	 * Hides the loading view and fills the clock layout: weather icon for the chosen icon set and
	 * day or night state, temperature with unit, date as day abbreviation, full month name and day
	 * number, time in the 12- or 24-hour pattern from string resources, and location shown or
	 * hidden per setting.
	 */
	private void setClock(WidgetSettings settings, RemoteViews rv, Weather data) {
		// updateWidgets already skips null data, so from there this branch always runs.
		if (data != null) {
			rv.setViewVisibility(R.id.wc_loading, View.GONE);
			int imgId = data.Current.getDrawable(this, settings.getIconSetValue(), mIsDayTime);
			String temp = data.Current.formatTemp(true) + data.Current.formatTempUnit();
			// The 12-hour pattern is the default, replaced only when the widget asks for 24-hour
			// time.
			String sTimeFormat = getString(R.string.widget_time_format_12);
			if (settings.getWidgetUse24HTimeFormat())
				sTimeFormat = getString(R.string.widget_time_format_24);

			String sDateFormat = "E, MMMM d";
			// Uses the device default locale, so day and month names follow the phone's language.
			SimpleDateFormat dateFormat = new SimpleDateFormat(sDateFormat, Locale.getDefault());
			rv.setTextViewText(R.id.wc_date, dateFormat.format(new Date()));
			SimpleDateFormat timeFormat = new SimpleDateFormat(sTimeFormat, Locale.getDefault());
			// The time is captured at redraw, so the shown clock changes only when the widget is
			// redrawn again.
			rv.setTextViewText(R.id.wc_hour, timeFormat.format(new Date().getTime()));
			rv.setImageViewResource(R.id.wc_weather, imgId);
			rv.setTextViewText(R.id.wc_location, data.getCity());
			rv.setTextViewText(R.id.wc_temp, temp);
			rv.setTextViewText(R.id.wc_forecast, data.Current.getDescription(this));
			rv.setViewVisibility(R.id.wc_location, settings.getShowLocation() ? View.VISIBLE : View.GONE);
			rv.setTextViewText(R.id.wc_pressure, data.Current.formatPressure());
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Walks a fixed table whose rows hold a label, a package and an activity class. For the first
	 * package that AppUtils.packageExists reports installed, it returns a PendingIntent launching
	 * that activity, and null if none match.
	 */
	private PendingIntent getSystemClockPendingIntent(Context context) {
		String[][] clockImpls = new String[][] {
				{ "HTC Alarm Clock", "com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl" },
				{ "Standar Alarm Clock", "com.android.deskclock", "com.android.deskclock.AlarmClock" },
				{ "Froyo Nexus Alarm Clock", "com.google.android.deskclock", "com.android.deskclock.DeskClock" },
				{ "Moto Blur Alarm Clock", "com.motorola.blur.alarmclock",
						"com.motorola.blur.alarmclock.AlarmClock" },
				{ "Samsung Galaxy Clock", "com.sec.android.app.clockpackage",
						"com.sec.android.app.clockpackage.ClockPackage" },
				{ "Standard Alarm Clock2", "com.google.android.deskclock", "com.android.deskclock.AlarmClock" },
				{ "Sony Ericsson", "com.sonyericsson.alarm", "com.sonyericsson.alarm.Alarm" } };

		PendingIntent pi = null;

		// The first match wins: com.google.android.deskclock appears twice, so it always resolves
		// to DeskClock, never to the later AlarmClock row.
		for (int i = 0; i < clockImpls.length; i++) {
			String vendor = clockImpls[i][0];
			String packageName = clockImpls[i][1];
			String className = clockImpls[i][2];
			if (AppUtils.packageExists(context, packageName)) {
				Ln.i(LTAG, "Found clock package " + packageName);
				ComponentName cn = new ComponentName(packageName, className);
				Intent in = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
				in.setComponent(cn);
				// Request code 0 is the same for every widget, since the launched clock does not
				// depend on the widget.
				pi = PendingIntent.getActivity(context, 0, in, 0);
				break;
			} else
				pi = null;
		}
		return pi;
	}
}
