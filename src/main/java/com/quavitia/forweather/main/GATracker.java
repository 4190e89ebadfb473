package com.quavitia.forweather.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.quavitia.common.Ln;

/**
 * Static holder for the analytics instance and tracker. initializeGa must run before any send;
 * until then the tracker is null.
 */
public class GATracker {
	
    private static String LOG_TAG = GATracker.class.getSimpleName();
    
    /** GA Property ID obtained from the Google Analytics tracking code wizard. */
    private static final String GA_PROPERTY_ID = "UA-00000000-0";

    /** Lets you enable dry run for development */
    private static final boolean GA_IS_DRY_RUN = false;

    /** Google Analytics logging verbosity */
    private static final int GA_LOG_VERBOSITY = 3;

    /** GA dispatch period */
    private static final int GA_DISPATCH_PERIOD = 30;

    /** GA preference settings */
    private static final String GA_TRACKING_PREF_KEY = "GA_TRACKING_PREF_KEY";

    /** GA instance for the application */
    private static GoogleAnalytics mGa;
    private static Tracker mTracker;
    private static SharedPreferences.OnSharedPreferenceChangeListener mOptOutListener;
    
    /** 
     * Gets the {@link Tracker} object for this application.
     */
    static public Tracker getGaTracker() {

        return mTracker;
    }

    static public GoogleAnalytics getGaInstance() {
    	return mGa;
    }
        
    /** 
     * Call every time the application is started
     */
    public static void initializeGa(final Context context) {

        // Initialize GA.
        mGa = GoogleAnalytics.getInstance(context);

        // The tracker is created once per initializeGa call and shared by every static send method
        // below.
        mTracker = GoogleAnalytics.getInstance(context).newTracker(GA_PROPERTY_ID);

        // For development purposes, it is good to use a dry run
        mGa.setDryRun(GA_IS_DRY_RUN);

        // Set the log verbosity
        mGa.getLogger().setLogLevel(GA_LOG_VERBOSITY);

        SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        // The stored choice holds from the start; the listener follows later changes.
        mGa.setAppOptOut(userPrefs.getBoolean(GA_TRACKING_PREF_KEY, false));

        // The listener is registered on the default shared preferences, not on the PREFS_NAME
        // file, so the opt-out key must be stored there. The preferences hold their listeners
        // weakly, so the field keeps this one alive.
        userPrefs.registerOnSharedPreferenceChangeListener(mOptOutListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

                if (key.equals(GA_TRACKING_PREF_KEY)) {

                    // Tracking stays on when the key is missing, because the default is false (no
                    // opt-out).
                    boolean optOut = sharedPreferences.getBoolean(key, false);
                    
                    // Only a change of this key is logged here.
                    Ln.i(LOG_TAG, "GA tracking optOut: " + (optOut ? "true" : "false"));
                    
                    GoogleAnalytics.getInstance(context).setAppOptOut(optOut);                    
                }
            }
        });        
    }

    // Categories
    public static String UI_ACTION = "ui_action";
    /**
     * Category and action names are sent as raw strings, so renaming one splits reports into a new
     * category or action.
     */
    public static String WEB_SERVICE_ACTION = "web_service_action";
    public static String GOOGLE_PLAY_SERVICE_ACTION = "google_play_service_action";

    // Actions
    public static String BUTTON_PRESS = "button_press";    
    public static String DOWNLOAD_WEATHER_DATA = "download_weather_data";
    public static String LOCATION_REQUEST = "location_request";
    
    // Sends a button press event.
    public static void uiButtonPress(String what, long value) {

    	// May return null if a {@link Tracker} has not yet been initialized
        getGaTracker().send(new HitBuilders.EventBuilder().setCategory(UI_ACTION).setAction(BUTTON_PRESS).setLabel(what).setValue(value).build());
    }

    public static void uiButtonPress(String what) {

        // May return null if a {@link Tracker} has not yet been initialized
        getGaTracker().send(new HitBuilders.EventBuilder().setCategory(UI_ACTION).setAction(BUTTON_PRESS).setLabel(what).build());
    }
    
    // Method to handle sending Screen View.
    public static void screenView(String what) { 

    	// The screen name stays set on the shared tracker, so later hits from any screen carry it
    	// until another screenView call.
    	Tracker t = getGaTracker();
    	
    	t.setScreenName(what);
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    public static void event(String what, String category, String action) {

        // May return null if a {@link Tracker} has not yet been initialized
        getGaTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(what).build());
    }
}
