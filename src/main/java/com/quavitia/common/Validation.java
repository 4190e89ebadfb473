/*
 * Returns whether a float lies in the inclusive range min to max; otherwise shows a long toast
 * from the string resource formatted with min, then max.
 */
package com.quavitia.common;

import android.content.Context;
import android.widget.Toast;

public class Validation {
	public static boolean validateRange(Context context, float value, float min, float max, int textResId) {
		boolean result = true;

		if (value < min || value > max) {
			String out = String.format(context.getString(textResId), min, max);
			Toast.makeText(context, out, Toast.LENGTH_LONG).show();
			result = false;
		}

		return result;
	}
}
