/*
 * Static helpers that look up widget ids through AppWidgetManager, build each widget's preferences
 * name, and start the right update service for a widget type. Only the Forecast5Day and Clock
 * types are dispatched; any other type does nothing.
 */
package com.quavitia.forweather.widgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.quavitia.forweather.main.Constants;
import com.quavitia.forweather.main.WidgetType;

public class WidgetHelper {
    public static AppWidgetManager getMgr(Context context){
        return AppWidgetManager.getInstance(context);
    }

    public static int[] getWidgetIds(Class<?> widgetClass, Context context){
        return getMgr(context).getAppWidgetIds(new ComponentName(context, widgetClass));
    }

    public static String getWidgetPref(int widgetId){
        // Widget 42 maps to "WIDGET_PREF_42", the name ForecastWidgetUpdateService uses to load
        // that widget's settings.
        return "WIDGET_PREF_" + Integer.toString(widgetId);
    }

    private static void startWidgetUpdateService(Context context, Class<?> classToStartAsService, int[] widgetIdsToBeUpdated) {
        Intent i = new Intent(context, classToStartAsService);
        // The ids go under CURRENT_WIDGET_ID, the key the services read in onStartCommand.
        i.putExtra(Constants.CURRENT_WIDGET_ID, widgetIdsToBeUpdated);
        context.startService(i);
    }

    public static void updateSomeWidgetsOfType(Context context, WidgetType widgetTypeToUpdate, int[] widgetIdsToBeUpdated){

        switch (widgetTypeToUpdate) {
            case Forecast5Day:
                startWidgetUpdateService(context, ForecastWidgetUpdateService.class, widgetIdsToBeUpdated);
                break;
            case Clock:
                startWidgetUpdateService(context, ClockWidgetUpdateService.class, widgetIdsToBeUpdated);
                break;
            default:
        }
    }

    public static void updateAllWidgetsOfType(Context context, WidgetType widgetTypeToUpdate){

        int[] appWidgetIds = null;

        switch (widgetTypeToUpdate){
            case Forecast5Day:
                // Asks the manager for every id bound to the forecast provider.
                appWidgetIds = WidgetHelper.getWidgetIds(ForecastWidgetProvider.class, context);
                startWidgetUpdateService(context, ForecastWidgetUpdateService.class, appWidgetIds);
                break;
            case Clock:
                appWidgetIds = WidgetHelper.getWidgetIds(ClockWidgetProvider.class, context);
                startWidgetUpdateService(context, ClockWidgetUpdateService.class, appWidgetIds);
                break;
            default:
        }
    }

    /**
     * Clock widgets are queued first, then forecast widgets.
     */
    public static void updateAllWidgets(Context context) {
        updateAllWidgetsOfType(context, WidgetType.Clock);
        updateAllWidgetsOfType(context, WidgetType.Forecast5Day);
    }
}
