/*
 * Gives typed access to a few app-wide flags stored under string keys in a preference file, by
 * default PREFS_NAME, through the settings reader and settingsEditor writer inherited from
 * BaseSettings. Each setter writes one key and commits it at once.
 */
package com.quavitia.forweather.main;

import android.content.Context;

import com.quavitia.common.BaseSettings;

public class MainSettings extends BaseSettings {

    public static final String WIFI_ONLY_UPDATE = "WIFI_ONLY_UPDATE";
    public static final String TRANSLATION_CHECKED = "TRANSLATION_CHECKED";    
    public static final String WIDGET_FIRST_DAY_TODAY = "WIDGET_FIRST_DAY_TODAY";
    public static final String RATE = "RATE";

    public static final String BUY_THIS_APP = "BUY_THIS_APP";

    public static final String MSG_ADS_CAT = "MSG_ADS_CAT";

    public static final String HIGH_PRECISION_LOCATION = "HIGH_PRECISION_LOCATION";

	/**
	 * Without a file name the shared app file PREFS_NAME is used; MainApplication and the detail
	 * activity both build instances this way.
	 */
	public MainSettings(Context context) {
		this(context, Constants.PREFS_NAME);
	}

	public MainSettings(Context context, String filename) {
		super(context, filename);
	}
    
    public boolean getWiFiOnlyUpdate() {
        
        return settings.getBoolean(WIFI_ONLY_UPDATE, false);
    }
    
    public void setWiFiOnlyUpdate(boolean value) {
        
        settingsEditor.putBoolean(WIFI_ONLY_UPDATE, value);
        // commit writes synchronously on the calling thread.
        settingsEditor.commit();
    }

    public boolean getTranslationChecked() {
        
        return settings.getBoolean(TRANSLATION_CHECKED, false);
    }
    
    public void setTranslationChecked(boolean value) {
        
        settingsEditor.putBoolean(TRANSLATION_CHECKED, value);
        settingsEditor.commit();
    }
    
    public boolean getWidgetFirstDayToday() {
        
        // Unlike the Wi-Fi and translation flags, this defaults to true when never set, as does
        // high-precision location below.
        return settings.getBoolean(WIDGET_FIRST_DAY_TODAY, true);
    }
    
    public void setWidgetFirstDayToday(boolean value) {
        
        settingsEditor.putBoolean(WIDGET_FIRST_DAY_TODAY, value);
        settingsEditor.commit();
    }
    
    public boolean getUseHighPrecisionLocation() {
        
        return settings.getBoolean(HIGH_PRECISION_LOCATION, true);
    }
    
    public void setUseHighPrecisionLocation(boolean value) {
        
        settingsEditor.putBoolean(HIGH_PRECISION_LOCATION, value);
        settingsEditor.commit();
    }
}
