/*
 * Stores the chosen ad provider as an int in SharedPreferences on top of BaseSettings; the
 * one-argument constructor names the file with a fixed prefix plus AppUtils.id(context).
 */
package com.quavitia.ads;

import android.content.Context;

import com.quavitia.common.AppUtils;
import com.quavitia.common.BaseSettings;

public class Settings extends BaseSettings {
	private static final String AD_PROVIDER = "AD_PROVIDER";

	public Settings(Context context) {
		this(context, "INTERSTITIAL_AD_SETTINGS_" + AppUtils.id(context));
	}

	public Settings(Context context, String prefsname) {
		super(context, prefsname);
	}

	public int getAdProvider() {
		// Returns 0 until a provider has been stored.
		return settings.getInt(AD_PROVIDER, 0);
	}

	public void setAdProvider(int i) {
		settingsEditor.putInt(AD_PROVIDER, i);
		settingsEditor.commit();
	}
}
