/*
 * Follows the clock provider's flow for five-day forecast widgets: weather work for the given ids
 * through WeatherUpdateService.doWork, then a redraw of those same ids through WidgetHelper.
 */
package com.quavitia.forweather.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

public class ForecastWidgetProvider extends AppWidgetProvider {
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		com.quavitia.forweather.main.WeatherUpdateService.doWork(context, appWidgetIds,
				com.quavitia.forweather.main.WidgetType.Forecast5Day);
		WidgetHelper.updateSomeWidgetsOfType(context, com.quavitia.forweather.main.WidgetType.Forecast5Day,
				appWidgetIds);
	}
}
