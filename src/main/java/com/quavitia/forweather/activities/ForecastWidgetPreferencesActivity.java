/*
 * Settings screen for a single forecast widget, opened with that widget's id, type and current
 * weather in the intent extras. The widget id selects a separate shared-preferences file, and the
 * screen reads and writes that file while a listener copies certain keys into the app-wide
 * MainSettings. A handler refreshes three summaries every second while the screen is in front. A
 * broadcast receiver closes the progress dialog of a manual update when the update service reports
 * success, an error or a lack of network. On stop the screen fetches new data if the location
 * changed, then redraws all widgets.
 */
package com.quavitia.forweather.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.quavitia.common.AppUtils;
import com.quavitia.common.Ln;
import com.quavitia.forweather.Ads;
import com.quavitia.forweather.R;
import com.quavitia.forweather.main.Constants;
import com.quavitia.forweather.main.GATracker;
import com.quavitia.forweather.main.MainApplication;
import com.quavitia.forweather.main.MainSettings;
import com.quavitia.forweather.main.PreferenceHelper;
import com.quavitia.forweather.main.WeatherUpdateService;
import com.quavitia.forweather.main.WidgetSettings;
import com.quavitia.forweather.main.WidgetType;
import com.quavitia.forweather.providers.base.Weather;
import com.quavitia.forweather.widgets.WidgetHelper;

@SuppressWarnings("deprecation")
public class ForecastWidgetPreferencesActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String LTAG = ForecastWidgetPreferencesActivity.class.getSimpleName();
    private static String SCREEN_LABEL = "ForecastWidgetPreferencesActivity";

    private ListPreference mIconSet;
    private EditTextPreference mCustomLocation;

    Preference mAbout;
    Preference mManualUpdate;
    Preference mResetColor;

    PreferenceManager prefMgr;

    private MainSettings ms;

    private ProgressDialog dialog;

    /**
     * Set when the custom location changes, and read in onStop to decide whether to fetch fresh
     * data for this widget.
     */
    private boolean mNeedToUpdateWeatherData = false;

    private int mWidgetId;
    private WidgetType mWidgetType;
    private Weather.Current mCurrentWeather;
    private Context context;

    private WidgetSettings ws;

    private Handler mHandler = new Handler();
    /**
     * Reposts itself after 1000 ms, so one run() keeps the summaries current until onPause removes
     * it. removeCallbacks removes every pending post of this runnable, including when run() was
     * called from both onCreate and onResume.
     */
    private Runnable mRefreshSummariesRunnable = new Runnable() {
        @Override
        public void run() {
            // Summaries are set only after onCreate has looked up the preferences. The last-update
            // text also needs the weather passed in the intent.
            if (mManualUpdate != null) {
                if (mCurrentWeather != null) {
                    mManualUpdate.setSummary(lastUpdate(mCurrentWeather.formatWeatherDataDateTime(ForecastWidgetPreferencesActivity.this)));
                }
                mIconSet.setSummary(context.getString(R.string.preferences_widget_icon_set_summary) + ": " + ws.getIconSetValue());
                mCustomLocation.setSummary(context.getString(R.string.preferences_location_summary) + ": " + ws.getCustomLocation());
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    private AppPreferencesActivityBroadcastReceiver broadcastReceiver = new AppPreferencesActivityBroadcastReceiver();

    /**
     * Fills the time into the placeholder of the resource string. A resource of "Last update: %s"
     * with "10:30" would give "Last update: 10:30".
     */
    private String lastUpdate(String time) {
        // use resource-string with place-holder
        String last_update = context.getString(R.string.preferences_last_update_time);

        return String.format(last_update, time);
    }

    /**
     * Stores the widget id, type and current weather in fields as it reads them, because the click
     * handlers and onStop use them later. getExtras() returning null here would throw
     * NullPointerException.
     */
    private String getWidgetPref(Intent intent) {
        Bundle b = intent.getExtras();
        mWidgetId = b.getInt(Constants.CURRENT_WIDGET_ID);
        mWidgetType = WidgetType.fromInt(b.getInt(Constants.WIDGET_TYPE));

        mCurrentWeather = (Weather.Current) b.get(Constants.WEATHER_CONDITION);
        String wp = WidgetHelper.getWidgetPref(mWidgetId);
        Ln.i(LTAG, "Showing preferences for forecast widget " + wp);
        return wp;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the result the caller receives by default when the screen closes.
        setResult(RESULT_CANCELED);

        // Must run first: the widget id it reads names the preferences file used by WidgetSettings
        // and by the preference manager.
        String prefName = getWidgetPref(getIntent());
        context = getApplicationContext();
        ws = new WidgetSettings(context, prefName);

        ms = new MainSettings(context);

        prefMgr = getPreferenceManager();
        // Points the screen at this widget's own preferences file before the XML is loaded, so the
        // preferences inflated from it read and save there and not in the default file.
        prefMgr.setSharedPreferencesName(prefName);
        prefMgr.setSharedPreferencesMode(MODE_PRIVATE);
        // The listener is on the widget's file, so the main settings have to be kept in step by
        // hand in onSharedPreferenceChanged.
        prefMgr.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        addPreferencesFromResource(R.xml.app_preferences);
        setContentView(R.layout.preferences_main);

        // About
        mAbout = getPreferenceScreen().findPreference("ABOUT");
        mAbout.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Returning false leaves any other click handling of the preference to the
                // framework.
                MainApplication.sendEmail(ForecastWidgetPreferencesActivity.this, "info@contact.example", "Contact", null);
                return false;
            }
        });

        // Manual update
        mManualUpdate = getPreferenceScreen().findPreference(WidgetSettings.MANUAL_UPDATE);
        mManualUpdate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The progress dialog opens only when online, but the update is requested either
                // way. The dialog is closed by the broadcast receiver, onPause or onStop.
                if(AppUtils.isOnline(context)) {
                    dialog = ProgressDialog.show(ForecastWidgetPreferencesActivity.this,  getString(R.string.weather_data_progress_dialog_title), getString(R.string.progress_dialog_message), true, true);
                }

                // Updates only this widget, passed as a one-element id array with its type.
                WeatherUpdateService.doWorkManual(ForecastWidgetPreferencesActivity.this, new int[]{ mWidgetId }, mWidgetType);
                Ln.i(LTAG, "Manual update executed");

                return false;
            }
        });

        // Reset color
        mResetColor = getPreferenceScreen().findPreference("RESET_COLOR");
        mResetColor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Writes the default color straight into the widget settings. The widget shows it
                // when onStop redraws all widgets.
                ws.setWidgetBackgroundColor(getResources().getColor(R.color.default_background_color));
                return false;
            }
        });

        // Set urls
        PreferenceHelper.setUrlOfRateOption(this, getPreferenceScreen());
        PreferenceHelper.setUrlOfBuyOption(this, getPreferenceScreen());

        mIconSet = (ListPreference) getPreferenceScreen().findPreference(WidgetSettings.WIDGET_ICON_SET);
        mCustomLocation = (EditTextPreference) getPreferenceScreen().findPreference(WidgetSettings.CUSTOM_LOCATION);

        // Fills the summaries at once and starts the one-second loop.
        mRefreshSummariesRunnable.run();

        registerBroadcastReceiver();

        Ads.showBanner(this);
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        // The default values are only used when the key has no stored value: true for
        // high-precision location, false for Wi-Fi-only updates.
        if (key.equals(MainSettings.HIGH_PRECISION_LOCATION)) {
            ms.setUseHighPrecisionLocation(sharedPreferences.getBoolean(key, true));
        }

        if (key.equals(MainSettings.WIFI_ONLY_UPDATE)) {
            ms.setWiFiOnlyUpdate(sharedPreferences.getBoolean(key, false));
        }

        // A changed location only sets the flag. The fetch waits until onStop, so typing does not
        // start a request.
        if(key.equals(WidgetSettings.CUSTOM_LOCATION)) {
            mNeedToUpdateWeatherData = true;
        }
    }

    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();

        // The same action constants that the update service and WeatherServiceClient send.
        filter.addAction(Constants.XML_DATA_RECEIVED);
        filter.addAction(Constants.NO_NETWORK_CONNECTION);
        filter.addAction(Constants.NO_WIFI_NETWORK_CONNECTION);
        filter.addAction(Constants.XML_DATA_RECIEVING_ERROR);

        registerReceiver(broadcastReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refresh view
        mRefreshSummariesRunnable.run();
    }

    /**
     * Does nothing when no dialog was ever shown.
     */
    private void dismissProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissProgressDialog();
        // Stops the refresh loop while the screen is hidden, and onResume starts it again.
        mHandler.removeCallbacks(mRefreshSummariesRunnable);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStop unregistered the receiver, so a return to the screen registers a new one.
        if (broadcastReceiver == null) {
            broadcastReceiver = new AppPreferencesActivityBroadcastReceiver();
            registerBroadcastReceiver();
        }
        GATracker.screenView(SCREEN_LABEL);
    }

    @Override
    protected void onStop() {
        super.onStop();
        dismissProgressDialog();

        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            // Set to null so that onStart can tell it must create and register a new receiver.
            broadcastReceiver = null;
        }

        if (mNeedToUpdateWeatherData)
            WeatherUpdateService.doWork(this, new int[]{ mWidgetId }, mWidgetType);

        // Redraws every widget so that settings changed here, such as the background color, take
        // effect even when no new data is fetched.
        WidgetHelper.updateAllWidgets(context);
    }

    /**
     * Every handled action closes the progress dialog. Success and error also show a short toast,
     * while both no-network cases close it silently. Any action, even a null one, is logged.
     */
    public class AppPreferencesActivityBroadcastReceiver extends BroadcastReceiver {
        @SuppressWarnings("deprecation")
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action != null) {
                if (action.equals(Constants.XML_DATA_RECEIVED))
                {
                    dismissProgressDialog();
                    Toast.makeText(context, context.getString(R.string.weather_data_successfully_updated), Toast.LENGTH_SHORT).show();
                }

                if (action.equals(Constants.XML_DATA_RECIEVING_ERROR)) {
                    dismissProgressDialog();
                    Toast.makeText(context, context.getString(R.string.weather_data_error), Toast.LENGTH_SHORT).show();
                }

                if(action.equals(Constants.NO_NETWORK_CONNECTION)) {
                    dismissProgressDialog();
                }
                if(action.equals(Constants.NO_WIFI_NETWORK_CONNECTION)) {
                    dismissProgressDialog();
                }
            }

            Ln.i(LTAG, "Received broadcast action " + action);
        }
    }
}
