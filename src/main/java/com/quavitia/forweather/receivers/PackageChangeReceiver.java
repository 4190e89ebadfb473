/*
 * Reacts to package broadcasts by refreshing every five-day forecast widget when the intent's data
 * string ends with the moon phases package name, then logs the refresh.
 */
package com.quavitia.forweather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavitia.common.Ln;

public class PackageChangeReceiver extends BroadcastReceiver {
	private static final String LTAG = PackageChangeReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		String pkgData = intent.getDataString();
		// The null check covers broadcasts that carry no data; endsWith matches the package name
		// at the end of the package: URI.
		if (pkgData != null && pkgData.endsWith(com.quavitia.forweather.main.Constants.MOON_PHASES_PACKAGE_NAME)) {
			com.quavitia.forweather.widgets.WidgetHelper.updateAllWidgetsOfType(context,
					com.quavitia.forweather.main.WidgetType.Forecast5Day);

			Ln.i(LTAG, "Weather widget refreshed.");
		}
	}

}
