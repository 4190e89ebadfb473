/*
 * Posts one weather notification for a widget, reusing a fixed id so each new post replaces the
 * previous one. The settings-based overload checks the widget's notification setting and cached
 * Weather, derives the icon, title and text, and hands them to the general overload. That overload
 * decodes and scales the large icon, builds a tap intent that opens the given activity on top of a
 * synthetic back stack, and issues the notification. getResizedBitmap does the scaling and returns
 * null when it is given null.
 */
package com.quavitia.forweather.main;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.quavitia.common.Ln;
import com.quavitia.forweather.NotifText;
import com.quavitia.forweather.NotifTextTitle;
import com.quavitia.forweather.R;
import com.quavitia.forweather.activities.WeatherForecastDetailActivity;
import com.quavitia.forweather.providers.base.Weather;

public class WeatherNotifications {

    /**
     * Passed as notifId, so repeated calls update the same notification rather than stacking new
     * ones.
     */
    public static int WEATHER_NOTIFICATION_ID = 1001;
    public static String LOG_TAG = WeatherNotifications.class.getSimpleName();


    public static void ShowNotification(Context context, int widgetId, WidgetSettings settings, WidgetType wt) {

        // Nothing is posted when this widget has notifications turned off or no weather has been
        // cached for it yet.
        if (settings.getShowWeatherNotifications()) {

            Weather w = settings.getWeatherData();

            if (w != null)
            {
                Class<WeatherForecastDetailActivity> clazz = WeatherForecastDetailActivity.class;
                int iconResId = w.Current.getDrawable(context, "meteo", true);
                String notTitle = NotifTextTitle.getNotifTitle(context, w, settings);
                String notText = NotifText.getNotifText(context, w, settings);
                ShowNotification(clazz, context, iconResId, R.drawable.ic_launcher, notTitle, notText, WEATHER_NOTIFICATION_ID, widgetId, w);
            }
        }
    }

    public static void ShowNotification(Class<?> clazz, Context context, int largeIconRes, int smallIconRes,
                                       String title, String text, int notifId, int widgetId, Weather w) {

        // decodeResource returns null when the resource cannot be decoded as a bitmap, and then no
        // notification is posted at all.
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), largeIconRes);

        if (bm == null) {
            Ln.e(LOG_TAG, "ShowNotification Bitmap is null");
        }
        else
        {
            // Scaled to exactly 80 by 80 whatever the source aspect ratio, so a non-square icon is
            // stretched.
            bm = getResizedBitmap(bm, 80, 80);

            if (bm == null) {
                Ln.e(LOG_TAG, "Resized notification Bitmap is null");
            }
            else {
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(context)
                                .setSmallIcon(smallIconRes)
                                .setLargeIcon(bm)
                                .setContentTitle(title)
                                .setContentText(text);

                // The extras carry the widget id, the current conditions and a marker that the
                // launch came from this notification.
                Intent resultIntent = new Intent(context, clazz);
                resultIntent.putExtra(Constants.CURRENT_WIDGET_ID, widgetId);
                resultIntent.putExtra(Constants.WEATHER_CONDITION, w.Current);
                resultIntent.putExtra(Constants.CALLED_FROM_NOTIFICATION, true);

                // addParentStack uses the parent declared for clazz in the manifest, so Back from
                // the opened activity leads to that parent instead of leaving the app.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                // Adds the back stack
                stackBuilder.addParentStack(clazz);
                // Adds the Intent to the top of the stack
                stackBuilder.addNextIntent(resultIntent);
                // Gets a PendingIntent containing the entire back stack
                PendingIntent resultPendingIntent =
                        stackBuilder.getPendingIntent(
                                0,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        );
                mBuilder.setContentIntent(resultPendingIntent);

                // The notification is dismissed once the user taps it.
                mBuilder.setAutoCancel(true);

                NotificationManager mNotificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Builds the notification and issues it.
                mNotificationManager.notify(notifId, mBuilder.build());
            }
        }
    }

    /**
     * Parameter order is height before width; the only caller here passes 80 for both.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {

        Bitmap resizedBitmap = null;

        if (bm == null) {
            Ln.e(LOG_TAG, "ShowNotification Bitmap is null");
        }
        else {

            int width = bm.getWidth();
            int height = bm.getHeight();
            // For example, a 128x64 source gives scales 80/128 = 0.625 and 80/64 = 1.25, which
            // produces an 80x80 bitmap.
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            // CREATE A MATRIX FOR THE MANIPULATION
            Matrix matrix = new Matrix();
            // RESIZE THE BIT MAP
            matrix.postScale(scaleWidth, scaleHeight);

            // filter is false, so scaling uses nearest-neighbour sampling rather than bilinear
            // filtering.
            resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
                    matrix, false);
        }
        return resizedBitmap;
    }
}
