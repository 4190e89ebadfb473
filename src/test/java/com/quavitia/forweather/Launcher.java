/*
 * Drives the app once inside Robolectric and prints to standard output what a user would see,
 * without checking anything. The steps run in a fixed order: start the host, set a location, place
 * a forecast widget and a clock widget, optionally give both a custom place, then call
 * Host.runServices before any view is read, so the widgets are read only after that call. It then
 * prints both widget views, every posted notification, the detail screen reached by tapping the
 * forecast tile, and the settings screen reached from the clock widget. The three print overloads
 * walk views and preferences depth first.
 */
package com.quavitia.forweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavitia.forweather.activities.ForecastWidgetPreferencesActivity;
import com.quavitia.forweather.main.Constants;
import com.quavitia.forweather.main.WidgetType;
import com.quavitia.forweather.widgets.ClockWidgetProvider;
import com.quavitia.forweather.widgets.ForecastWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric, its host here, and prints what it shows:
 * mvn -q test -Dtest=Launcher [-Dlocation=lat,lon | -Dplace=name]
 * Not a test: it asserts nothing and the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void run() throws Exception {
        Host.start();
        // The location property must be two numbers split by a comma, such as "46.0511,14.5051".
        // Text without a comma fails on the second index, and a non-number fails in parseDouble,
        // before any widget is placed.
        String[] location = System.getProperty("location", "46.0511,14.5051").split(",");
        Host.setLocation(Double.parseDouble(location[0]), Double.parseDouble(location[1]));

        int forecast = Host.placeWidget(ForecastWidgetProvider.class, R.layout.widget_main);
        int clock = Host.placeWidget(ClockWidgetProvider.class, R.layout.widget_clock);
        String place = System.getProperty("place");
        // The custom place is set on both widgets before Host.runServices, so that run sees it.
        // Without the property, both widgets keep the location set above.
        if (place != null)
            for (int id : new int[]{forecast, clock})
                Host.setCustomPlace(id, place);
        Host.runServices();

        AppWidgetManager mgr = AppWidgetManager.getInstance(Host.app());
        // Robolectric's widget manager shadow returns the view inflated for each widget id, so
        // these are the views the user would see after the services ran.
        View forecastView = shadowOf(mgr).getViewFor(forecast);
        View clockView = shadowOf(mgr).getViewFor(clock);
        print("Forecast widget", forecastView);
        print("Clock widget", clockView);

        NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the title and text extras are printed. A notification without them prints "null" on
        // that line.
        for (Notification n : shadowOf(nm).getAllNotifications())
            System.out.println("== Notification\n" + n.extras.getCharSequence(Notification.EXTRA_TITLE) + "\n"
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT));

        View today = forecastView.findViewById(R.id.current_condition_view_root);
        // The detail screen is reached only by clicking the current-condition view. A layout
        // without that view gets a note instead of a failing click.
        if (today == null) {
            System.out.println("== Detail screen\nnot opened: the forecast widget has no tile to tap");
        } else {
            today.performClick();
            print("Detail screen", Host.openStartedActivity().getWindow().getDecorView());
        }

        clockView.findViewById(R.id.widget_clock).performClick();
        // If the clock tap started no activity, the settings activity is started by hand with the
        // same widget id and clock type extras. Either way, exactly one started activity is
        // waiting for openStartedActivity below.
        if (shadowOf(Host.app()).peekNextStartedActivity() == null) {
            System.out.println("(the clock widget without weather has no tap: its settings are opened directly)");
            Host.app().startActivity(new Intent(Host.app(), ForecastWidgetPreferencesActivity.class)
                    .putExtra(Constants.CURRENT_WIDGET_ID, clock).putExtra(Constants.WIDGET_TYPE, WidgetType.Clock.Value())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        // The cast assumes the started activity is a PreferenceActivity. Any other activity would
        // throw a ClassCastException here.
        PreferenceActivity settings = (PreferenceActivity) Host.openStartedActivity();
        System.out.println("== Settings screen");
        // Only the top-level entries are looped here. Nested groups are reached by the recursive
        // print, which adds two spaces of indent per level.
        for (int i = 0; i < settings.getPreferenceScreen().getPreferenceCount(); i++)
            print(settings.getPreferenceScreen().getPreference(i), "");
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        print(root);
    }

    private static void print(View v) {
        // The check returns before the child loop, so a hidden layout hides its whole subtree from
        // the output, not just itself.
        if (v.getVisibility() != View.VISIBLE)
            return;
        // Views without a positive id get an empty name, so their lines begin with ": ".
        String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println(name + ": " + ((TextView) v).getText());
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
            // Robolectric records the resource id a drawable was created from. Zero means the
            // image was not loaded from a resource, such as a bitmap set in code, and it prints as
            // "drawn image".
            int res = shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
            System.out.println(name + ": " + (res > 0 ? "image " + v.getResources().getResourceEntryName(res) : "drawn image"));
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                print(((ViewGroup) v).getChildAt(i));
    }

    private static void print(Preference p, String indent) {
        System.out.println(indent + p.getTitle() + (p.getSummary() != null ? " (" + p.getSummary() + ")" : ""));
        if (p instanceof PreferenceGroup)
            for (int i = 0; i < ((PreferenceGroup) p).getPreferenceCount(); i++)
                print(((PreferenceGroup) p).getPreference(i), indent + "  ");
    }
}
