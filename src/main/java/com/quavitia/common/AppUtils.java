/*
 * Static helpers over Android system services: network state from the active connection, installed
 * packages and their launch intents, the newest last-known location across providers, reverse
 * geocoding and the zone offset. Location and geocoding failures are logged through Ln and turned
 * into null instead of being thrown.
 */
package com.quavitia.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.TimeZone;

public class AppUtils {
	private static final String LTAG = AppUtils.class.getSimpleName();

	/**
	 * The app's id is its package name.
	 */
	public static String id(Context context) {
		return context.getPackageName();
	}

	public static boolean isOnline(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// No active network gives null here, so the device counts as offline.
		return info != null && info.isConnected();
	}

	public static boolean isOnWifi(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// Only a connected Wi-Fi network counts; a mobile or a disconnected Wi-Fi network gives
		// false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static boolean isEmptyString(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean packageExists(Context context, String packageName) {
		try {
			// Flags 0 asks for no extra details; only whether the lookup throws matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static Intent getLaunchIntent(Context context, String packageName) {
		return context.getPackageManager().getLaunchIntentForPackage(packageName);
	}

	/**
	 * This app's store page as a web link.
	 */
	public static String getAndridMarketUrl(Activity activity) {
		return "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
	}

	/**
	 * The newest last-known fix of all location providers; null without a context or a fix.
	 */
	public static Location getLastKnownLocation(Context context) {
		if (context == null)
			return null;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		// Each provider is asked in turn; a provider without permission is logged and skipped, so
		// the loop still returns the newest fix of the rest.
		for (String provider : lm.getAllProviders()) {
			try {
				Location l = lm.getLastKnownLocation(provider);
				// The strict comparison keeps the earlier provider's fix when two times are equal.
				if (l != null && (newest == null || l.getTime() > newest.getTime()))
					newest = l;
			} catch (SecurityException e) {
				Ln.w(LTAG, "No permission for " + provider);
			}
		}
		return newest;
	}

	/**
	 * The Geocoder's first address for the coordinates; null when there is none or it fails.
	 */
	@SuppressWarnings("deprecation")
	public static Address getAddress(Context context, double latitude, double longitude) {
		try {
			// Geocoder can throw IOException with no backend or network, and
			// IllegalArgumentException for out-of-range coordinates; both land in the catch.
			List<Address> addresses = new Geocoder(context).getFromLocation(latitude, longitude, 1);
			return (addresses != null && !addresses.isEmpty()) ? addresses.get(0) : null;
		} catch (Exception e) {
			Ln.w(LTAG, "Geocoder failed: " + e.getMessage());
			return null;
		}
	}

	/**
	 * UTC minus local time, in whole hours: -1 in a UTC+1 zone.
	 */
	public static int getTimeZoneOffsetInHours() {
		// getOffset includes daylight saving at this moment, and integer division truncates toward
		// zero, so UTC+5:30 gives -19800000 / 3600000 = -5.
		return -TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
	}
}
