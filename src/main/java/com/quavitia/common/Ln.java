package com.quavitia.common;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log, so that the app logs through one place.
 */
public class Ln {
	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	public static void i(String tag, String message) {
		Log.i(tag, message);
	}

	public static void w(String tag, String message) {
		Log.w(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
