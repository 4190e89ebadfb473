package com.quavitia.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

	/**
	 * A span in words from the largest unit down to the smallest, units of zero left out, e.g.
	 * "2 hours and 5 minutes". A span below the smallest unit gives "0" of that unit.
	 */
	public static String formatMillis(Context context, long millis, TimeUnit largest, TimeUnit smallest, int andResId) {
		List<String> parts = new ArrayList<String>();
		for (int i = largest.ordinal(); i >= smallest.ordinal(); i--) {
			TimeUnit unit = TimeUnit.values()[i];
			long count = unit.convert(millis, TimeUnit.MILLISECONDS);
			millis -= TimeUnit.MILLISECONDS.convert(count, unit);
			String name = unit.name().toLowerCase();
			if (count > 0 || (i == smallest.ordinal() && parts.isEmpty()))
				parts.add(count + " " + (count == 1 ? name.substring(0, name.length() - 1) : name));
		}
		String last = parts.remove(parts.size() - 1);
		String and = " " + context.getString(andResId) + " ";
		return parts.isEmpty() ? last : android.text.TextUtils.join(", ", parts) + and + last;
	}

	public static double getDecimalHours(Calendar cal) {
		return cal.get(Calendar.HOUR_OF_DAY) + cal.get(Calendar.MINUTE) / 60d + cal.get(Calendar.SECOND) / 3600d;
	}
}
