/*
 * Wraps one private SharedPreferences file, named by the constructor's prefsName, with typed
 * getters and setters for common app flags. The constructor opens the file once and keeps a single
 * editor. Each setter here puts one key and commits synchronously, so the value is stored when the
 * setter returns. Subclasses read and write through the public settings and settingsEditor fields
 * to add their own keys.
 */
package com.quavitia.common;

import android.content.Context;
import android.content.SharedPreferences;

public class BaseSettings {
	public SharedPreferences settings;
	public SharedPreferences.Editor settingsEditor;
	public Context context;

	public static final String FIRST_TIME_RUN = "FIRST_TIME_RUN";

	public static final String APP_VERSION = "APP_VERSION";

	public static final String ALLOW_NOTIFICATION_ADS = "ALLOW_NOTIFICATION_ADS";
	public static final String ALLOW_NOTIFICATION_MESSAGES = "ALLOW_NOTIFICATION_MESSAGES";
	public static final String APP_THEME = "APP_THEME";
	public static final String ALREDY_RATED = "ALREDY_RATED";
	public static final String AD_SHOW_COUNT = "AD_SHOW_COUNT";
	private String mPrefsName;

	public BaseSettings(Context context, String prefsName) {
		this.settings = context.getSharedPreferences(prefsName, android.content.Context.MODE_PRIVATE);
		// Every setter here and in subclasses shares this one editor, so each commit writes
		// whatever that editor holds at the moment.
		this.settingsEditor = settings.edit();
		this.context = context;
		mPrefsName = prefsName;
	}

	public String getPrefsName() {
		return mPrefsName;
	}

	public int getVersion() {
		// Defaults to the NotificationAds value, 1, when nothing is stored.
		return settings.getInt(APP_VERSION, AppType.VersionType.NotificationAds.Value());
	}

	public void setVersion(int version) {
		settingsEditor.putInt(APP_VERSION, version);
		settingsEditor.commit();
	}

	public boolean getFirstTimeRun() {
		// Defaults to true, so a run with no stored value counts as a first run until
		// setFirstTimeRun(false) is saved.
		return settings.getBoolean(FIRST_TIME_RUN, true);
	}

	public void setFirstTimeRun(boolean isFirstTimeRun) {
		settingsEditor.putBoolean(FIRST_TIME_RUN, isFirstTimeRun);
		settingsEditor.commit();
	}

	public boolean getAllowNotificationAds() {
		return settings.getBoolean(ALLOW_NOTIFICATION_ADS, false);
	}

	public void setAllowNotificationAds(boolean value) {
		settingsEditor.putBoolean(ALLOW_NOTIFICATION_ADS, value);
		settingsEditor.commit();
	}

	public String getAppTheme() {
		// Falls back to the string "Default" when no theme was saved.
		return settings.getString(APP_THEME, "Default");
	}

	public void setAppTheme(String theme) {
		settingsEditor.putString(APP_THEME, theme);
		settingsEditor.commit();
	}

	public boolean getAllowNotificationMessages() {
		return settings.getBoolean(ALLOW_NOTIFICATION_MESSAGES, true);
	}

	public void setAllowNotificationMessages(boolean value) {
		settingsEditor.putBoolean(ALLOW_NOTIFICATION_MESSAGES, value);
		settingsEditor.commit();
	}

	public boolean getAlredyRated() {
		return settings.getBoolean(ALREDY_RATED, false);
	}

	public void setAlredyRated(boolean value) {
		settingsEditor.putBoolean(ALREDY_RATED, value);
		settingsEditor.commit();
	}

	public long getAdShowCount() {
		// Zero until a count is first saved.
		return settings.getLong(AD_SHOW_COUNT, 0);
	}

	public void setAdShowCount(long value) {
		settingsEditor.putLong(AD_SHOW_COUNT, value);
		settingsEditor.commit();
	}

}
