/*
 * Drives the app end to end under Robolectric. Widgets are placed, Host.runServices runs the
 * services they start, and each test then reads the stored Weather and the views that the
 * AppWidgetManager shadow holds for each widget. Every test starts from Host.start and the device
 * fix set in setUp, so updates fetch from the local weather server over a Wi-Fi connection. Tests
 * also click widget views, fire broadcasts or build activities, then check the intents,
 * notifications, toasts and dialogs that result.
 */
package com.quavitia.forweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.quavitia.forweather.activities.ForecastWidgetPreferencesActivity;
import com.quavitia.forweather.activities.WeatherForecastDetailActivity;
import com.quavitia.forweather.main.Constants;
import com.quavitia.forweather.main.GATracker;
import com.quavitia.forweather.main.MainApplication;
import com.quavitia.forweather.main.MainSettings;
import com.quavitia.forweather.main.WeatherUpdateService;
import com.quavitia.forweather.main.WidgetSettings;
import com.quavitia.forweather.main.WidgetType;
import com.quavitia.forweather.providers.base.Weather;
import com.quavitia.forweather.receivers.PackageChangeReceiver;
import com.quavitia.forweather.widgets.ClockWidgetProvider;
import com.quavitia.forweather.widgets.ClockWidgetUpdateService;
import com.quavitia.forweather.widgets.ForecastWidgetProvider;
import com.quavitia.forweather.widgets.ForecastWidgetUpdateService;
import com.quavitia.forweather.widgets.WidgetHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** One test a job, through the app's providers, services and activities. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    @Before
    public void setUp() throws Exception {
        // Host.start resets the network, the AsyncTask executor and GPS on each call, so every
        // test starts online with AsyncTask work run inline; device-place downloads use the fix at
        // 51.5,-0.12.
        Host.start();
        Host.setLocation(51.5, -0.12);
    }

    private static View widgetView(int id) {
        // The current view that the AppWidgetManager shadow holds for this widget id.
        return shadowOf(AppWidgetManager.getInstance(Host.app())).getViewFor(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Weather stored(int id) {
        // Reads the Weather saved under the widget's own preferences name; it is null until a
        // download has stored one.
        return new WidgetSettings(Host.app(), WidgetHelper.getWidgetPref(id)).getWeatherData();
    }

    private static int forecastWidgetWithWeather() throws Exception {
        // Placing the widget runs the provider's onUpdate, and runServices drains the services it
        // starts, so the weather is downloaded and stored before the id is returned.
        int id = Host.placeWidget(ForecastWidgetProvider.class, R.layout.widget_main);
        Host.runServices();
        return id;
    }

    @Test
    public void appStartRegistersTheMinuteTickOpensSettingsAndStartsAnalytics() {
        // App start must have registered a receiver for the minute tick, because that broadcast
        // reaches only receivers registered at run time.
        assertTrue(shadowOf(Host.app()).getRegisteredReceivers().stream()
                .anyMatch(r -> r.getIntentFilter().hasAction(Intent.ACTION_TIME_TICK)));
        assertNotNull(MainApplication.ms);
        assertNotNull(GATracker.getGaTracker());
    }

    @Test
    public void forecastWidgetDownloadsStoresAndDrawsTheWeatherOfTheDevicePlace() throws Exception {
        int id = forecastWidgetWithWeather();
        Weather w = stored(id);
        // The server's forecast gives 16 days, and the coordinates come from the fix set in setUp.
        assertEquals(16, w.Forecast.size());
        assertEquals(51.5, w.getLatitude(), 0.001);
        View v = widgetView(id);
        assertEquals(w.Current.formatTemp(true) + "°C", text(v, R.id.temperature));
        // The current-conditions tile is labelled TODAY instead of a weekday.
        assertEquals("TODAY", text(v, R.id.dayOfWeek));
        assertEquals(View.VISIBLE, v.findViewById(R.id.location_bitmap).getVisibility());
        assertNotNull(v.findViewById(R.id.forecast_widget_moon_phase_root));

        // Tapping the current conditions starts the detail screen, with the conditions as a
        // Serializable extra.
        v.findViewById(R.id.current_condition_view_root).performClick();
        Intent detail = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(WeatherForecastDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertNotNull(detail.getSerializableExtra(Constants.WEATHER_CONDITION));
    }

    @Test
    public void eachForecastTileOpensTheDayItShows() throws Exception {
        int id = forecastWidgetWithWeather();
        Weather w = stored(id);
        ViewGroup tiles = (ViewGroup) widgetView(id).findViewById(R.id.ultimate_root);
        // Tile 0 carries the current conditions and tile i carries forecast day i, so forecast day
        // 0 has no tile among the first four.
        for (int i = 0; i < 4; i++) {
            tiles.getChildAt(i).performClick();
            assertEquals((i == 0 ? w.Current : w.Forecast.get(i)).Day, ((Weather.Current) shadowOf(Host.app()).getNextStartedActivity()
                    .getSerializableExtra(Constants.WEATHER_CONDITION)).Day);
        }
    }

    @Test
    public void clockWidgetDrawsTimeAndWeatherAndOpensSettingsAndTheClockApp() throws Exception {
        // An installed clock package lets the tap on the hour resolve to its alarm clock activity.
        PackageInfo clockApp = new PackageInfo();
        clockApp.packageName = "com.android.deskclock";
        shadowOf(Host.app().getPackageManager()).installPackage(clockApp);
        int id = Host.placeWidget(ClockWidgetProvider.class, R.layout.widget_clock);
        Host.runServices();
        View v = widgetView(id);
        Weather w = stored(id);
        assertEquals(w.Current.formatTemp(true) + "°C", text(v, R.id.wc_temp));
        assertTrue(text(v, R.id.wc_hour).matches("\\d\\d:\\d\\d"));
        assertEquals(w.Current.getDescription(Host.app()), text(v, R.id.wc_forecast));
        // Once weather is stored, the loading indicator is hidden.
        assertEquals(View.GONE, v.findViewById(R.id.wc_loading).getVisibility());

        // A tap on the widget body opens the widget settings, while a tap on the hour opens the
        // clock app.
        v.findViewById(R.id.widget_clock).performClick();
        Intent settings = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(ForecastWidgetPreferencesActivity.class.getName(), settings.getComponent().getClassName());
        v.findViewById(R.id.wc_hour).performClick();
        assertEquals("com.android.deskclock.AlarmClock", shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void minuteTickRedrawsTheClockWidgets() throws Exception {
        int id = Host.placeWidget(ClockWidgetProvider.class, R.layout.widget_clock);
        Host.runServices();
        // runServices has emptied the started-service queue, so the next service is the redraw
        // caused by the tick, carrying the widget ids with this one first.
        Host.app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        Intent redraw = shadowOf(Host.app()).getNextStartedService();
        assertEquals(ClockWidgetUpdateService.class.getName(), redraw.getComponent().getClassName());
        assertEquals(id, redraw.getIntArrayExtra(Constants.CURRENT_WIDGET_ID)[0]);
    }

    @Test
    public void notificationAfterAnUpdateOpensTheDetailScreenAndTheAppWall() throws Exception {
        int id = forecastWidgetWithWeather();
        NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The update posts the weather notification under 1001, and its title joins the
        // temperature, the city and the description.
        Notification n = shadowOf(nm).getNotification(1001);
        Weather w = stored(id);
        assertEquals(w.Current.formatTemp(true) + "°C " + w.getCity() + ", " + w.Current.getDescription(Host.app()),
                n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Sending the content intent only records the activity start; openStartedActivity builds
        // the screen, and idling the main looper runs work the screen posted before its views and
        // logs are checked.
        n.contentIntent.send();
        Activity detail = Host.openStartedActivity();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(w.Current.getDescription(Host.app()), text(detail.getWindow().getDecorView(), R.id.description));
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(l -> l.msg.startsWith("Interstitial")));
    }

    @Test
    public void weatherNotificationIsNotPostedWhenTheWidgetDisallowsIt() throws Exception {
        int id = Host.placeWidget(ForecastWidgetProvider.class, R.layout.widget_main);
        // The setting is written before the services run, so the update still stores weather but
        // posts nothing.
        new WidgetSettings(Host.app(), WidgetHelper.getWidgetPref(id)).setShowWeatherNotifications(false);
        Host.runServices();
        NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(stored(id));
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void detailScreenShowsTheForecastMoonAndSunOfTheTappedDay() throws Exception {
        int id = forecastWidgetWithWeather();
        Weather.Current day = stored(id).Forecast.get(1);
        // The detail screen is built directly with forecast day 1 and the widget id as extras.
        Intent intent = new Intent(Host.app(), WeatherForecastDetailActivity.class)
                .putExtra(Constants.CURRENT_WIDGET_ID, id).putExtra(Constants.WEATHER_CONDITION, day);
        Activity a = Robolectric.buildActivity(WeatherForecastDetailActivity.class, intent).setup().get();
        View v = a.getWindow().getDecorView();
        // Forecast days show formatTemp(false) where the widgets use formatTemp(true); sunrise is
        // formatted as HH:mm, and the banner holds an AdView as its first child.
        assertEquals(day.formatTemp(false) + "°C", text(v, R.id.temperature));
        assertEquals(day.formatWindSpeed(), text(v, R.id.windSpeed));
        assertEquals(day.formatPressure(), text(v, R.id.pressure));
        assertTrue(text(v, R.id.weather_widget_moon_phase_name).matches(".*(moon|quarter|crescent|gibbous)"));
        assertTrue(text(v, R.id.weather_widget_moon_zodiac_sign).matches("[A-Z][a-z]+"));
        assertTrue(text(v, R.id.sunRise).matches("\\d\\d:\\d\\d"));
        assertTrue(((LinearLayout) v.findViewById(R.id.banner)).getChildAt(0) instanceof AdView);

        v.findViewById(R.id.settingsBtn).performClick();
        // The settings button passes the widget id on, so the settings open for this widget.
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(id, settings.getIntExtra(Constants.CURRENT_WIDGET_ID, -1));
        v.findViewById(R.id.socShareBt).performClick();
        // The share button starts a chooser, and the wrapped share intent's text ends with the
        // app's package id.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.quavitia.forweather"));
    }

    @Test
    public void detailScreenLaysOutItsContentBelowTheBanner() throws Exception {
        int id = forecastWidgetWithWeather();
        Intent intent = new Intent(Host.app(), WeatherForecastDetailActivity.class)
                .putExtra(Constants.CURRENT_WIDGET_ID, id).putExtra(Constants.WEATHER_CONDITION, stored(id).Current);
        View v = Robolectric.buildActivity(WeatherForecastDetailActivity.class, intent).setup().get().getWindow().getDecorView();
        // Idling lets layout run, so both the banner and the content get a height above zero.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(v.findViewById(R.id.banner).getHeight() > 0);
        assertTrue(v.findViewById(R.id.temperature).getHeight() > 0);
    }

    @Test
    public void detailScreenWithoutExtrasShowsAToastAndStays() {
        Activity a = Robolectric.buildActivity(WeatherForecastDetailActivity.class).setup().get();
        assertEquals(Host.app().getString(R.string.weather_error), ShadowToast.getTextOfLatestToast());
        assertTrue(!a.isFinishing());
    }

    @Test
    public void widgetSettingsUpdateOnRequestCopyTheMainSettingsAndRedrawOnLeaving() throws Exception {
        int id = Host.placeWidget(ForecastWidgetProvider.class, R.layout.widget_main);
        Host.runServices();
        Intent intent = new Intent(Host.app(), ForecastWidgetPreferencesActivity.class)
                .putExtra(Constants.CURRENT_WIDGET_ID, id).putExtra(Constants.WIDGET_TYPE, 1);
        org.robolectric.android.controller.ActivityController<ForecastWidgetPreferencesActivity> c =
                Robolectric.buildActivity(ForecastWidgetPreferencesActivity.class, intent).setup();
        PreferenceActivity a = c.get();
        assertEquals("Place: New York", a.getPreferenceScreen().findPreference("CUSTOM_LOCATION").getSummary().toString());
        // The user leaves the screen and comes back before asking for the update.
        c.pause().stop().restart().start().resume();

        // Clicking the manual update preference shows a progress dialog; running the started
        // services completes the update, after which the success toast shows and the dialog is
        // gone, even though the screen was restarted in between.
        a.getPreferenceScreen().findPreference("MANUAL_UPDATE").getOnPreferenceClickListener()
                .onPreferenceClick(a.getPreferenceScreen().findPreference("MANUAL_UPDATE"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Host.runServices();
        assertEquals(Host.app().getString(R.string.weather_data_successfully_updated), ShadowToast.getTextOfLatestToast());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        // Once written through the screen's own preferences, WIFI_ONLY_UPDATE is visible to
        // MainSettings right after the commit.
        a.getPreferenceScreen().getSharedPreferences().edit().putBoolean(MainSettings.WIFI_ONLY_UPDATE, true)
                .putString(WidgetSettings.CUSTOM_LOCATION, "Tokyo").commit();
        assertTrue(new MainSettings(Host.app()).getWiFiOnlyUpdate());
        // Leaving the screen queues the widget redraw first and then the weather update, in that
        // order.
        c.pause().stop();
        assertEquals(WidgetHelper.getWidgetPref(id), a.getPreferenceManager().getSharedPreferencesName());
        assertEquals(ForecastWidgetUpdateService.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
        assertEquals(WeatherUpdateService.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void customPlaceIsFetchedByName() throws Exception {
        // A custom place stored in the widget's preferences is requested by name, and the answer's
        // city and coordinates are stored.
        int id = Host.placeWidget(ForecastWidgetProvider.class, R.layout.widget_main);
        Host.setCustomPlace(id, "New York");
        Host.runServices();
        Weather w = stored(id);
        assertEquals("New York", w.City);
        assertEquals(40.71, w.getLatitude(), 0.01);

        // Two places updated together, their downloads run after both are named, as on a device.
        int tokyo = Host.placeWidget(ForecastWidgetProvider.class, R.layout.widget_main);
        Host.setCustomPlace(tokyo, "Tokyo");
        List<Runnable> downloads = new ArrayList<>();
        // AsyncTask work is collected instead of run, so both names are set before either download
        // starts; each widget must still end up with its own city.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        WeatherUpdateService.doWorkManual(Host.app(), new int[]{id, tokyo}, WidgetType.Forecast5Day);
        Host.runServices();
        // Running the downloads and then idling the main looper delivers their results on the main
        // thread.
        downloads.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("New York", stored(id).City);
        assertEquals("Tokyo", stored(tokyo).City);
    }

    @Test
    public void widgetsWithoutWeatherYetAreSkippedAndTheOthersStillRedrawn() throws Exception {
        // Placing these two widgets while offline leaves them with no stored weather.
        Host.setNetwork(ConnectivityManager.TYPE_WIFI, false);
        int emptyForecast = Host.placeWidget(ForecastWidgetProvider.class, R.layout.widget_main);
        int emptyClock = Host.placeWidget(ClockWidgetProvider.class, R.layout.widget_clock);
        Host.runServices();
        Host.setNetwork(ConnectivityManager.TYPE_WIFI, true);
        int forecast = forecastWidgetWithWeather();
        int clock = Host.placeWidget(ClockWidgetProvider.class, R.layout.widget_clock);
        Host.runServices();
        new WidgetSettings(Host.app(), WidgetHelper.getWidgetPref(forecast)).setUseMetricUnits(false);
        new WidgetSettings(Host.app(), WidgetHelper.getWidgetPref(clock)).setUseMetricUnits(false);

        // Each update service gets one widget without weather and one with it; it must skip the
        // first, draw the second in °F and still stop itself.
        Intent intent = new Intent().putExtra(Constants.CURRENT_WIDGET_ID, new int[]{emptyForecast, forecast});
        // startCommand runs onStartCommand, and get returns the service, whose shadow reports
        // whether it called stopSelf.
        assertTrue(shadowOf(Robolectric.buildService(ForecastWidgetUpdateService.class, intent).create().startCommand(0, 1).get()).isStoppedBySelf());
        intent = new Intent().putExtra(Constants.CURRENT_WIDGET_ID, new int[]{emptyClock, clock});
        assertTrue(shadowOf(Robolectric.buildService(ClockWidgetUpdateService.class, intent).create().startCommand(0, 1).get()).isStoppedBySelf());
        assertTrue(text(widgetView(forecast), R.id.temperature).endsWith("°F"));
        assertTrue(text(widgetView(clock), R.id.wc_temp).endsWith("°F"));
    }

    @Test
    public void unitsSwitchToImperialWithoutANewDownload() throws Exception {
        int id = forecastWidgetWithWeather();
        WidgetSettings ws = new WidgetSettings(Host.app(), WidgetHelper.getWidgetPref(id));
        float celsius = ws.getWeatherData().Current.Temperature;
        ws.setUseMetricUnits(false);
        WidgetHelper.updateAllWidgets(Host.app());
        Host.runServices();
        // The stored Celsius value is converted on redraw and printed to one decimal, for example
        // 21.5 × 1.8 + 32 = 70.7.
        assertEquals(new java.text.DecimalFormat("#,##0.0").format(celsius * 1.8f + 32) + "°F",
                text(widgetView(id), R.id.temperature));
    }

    @Test
    public void moonPhasesAppInstalledRedrawsTheForecastWidgetsAndTheMoonTileOpensIt() throws Exception {
        int id = forecastWidgetWithWeather();
        widgetView(id).findViewById(R.id.forecast_widget_moon_phase_root).performClick();
        // Without the moon phases app, the moon tile sends an INSTALL_MOONPHASES broadcast,
        // checked as the latest broadcast.
        assertEquals(Constants.INSTALL_MOONPHASES, shadowOf(Host.app()).getBroadcastIntents()
                .get(shadowOf(Host.app()).getBroadcastIntents().size() - 1).getAction());

        PackageInfo moonApp = new PackageInfo();
        moonApp.packageName = Constants.MOON_PHASES_PACKAGE_NAME;
        shadowOf(Host.app().getPackageManager()).installPackage(moonApp);
        // Resolve info for a launcher MAIN intent in that package lets a launch intent be found
        // for it.
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = Constants.MOON_PHASES_PACKAGE_NAME;
        main.activityInfo.name = Constants.MOON_PHASES_PACKAGE_NAME + ".Main";
        shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(Constants.MOON_PHASES_PACKAGE_NAME), main);
        // The receiver is called directly with the package URI that the system sends on an
        // install.
        new PackageChangeReceiver().onReceive(Host.app(),
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + Constants.MOON_PHASES_PACKAGE_NAME)));
        // peek leaves the redraw queued, so runServices below still runs it and redraws the moon
        // tile.
        Intent redraw = shadowOf(Host.app()).peekNextStartedService();
        assertEquals(ForecastWidgetUpdateService.class.getName(), redraw.getComponent().getClassName());
        Host.runServices();
        widgetView(id).findViewById(R.id.forecast_widget_moon_phase_root).performClick();
        assertEquals(Constants.MOON_PHASES_PACKAGE_NAME, shadowOf(Host.app()).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void otherPackagesDoNotRedrawTheWidgets() {
        // A package other than the moon phases app starts no service.
        new PackageChangeReceiver().onReceive(Host.app(),
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        assertNull(shadowOf(Host.app()).getNextStartedService());
    }
}
