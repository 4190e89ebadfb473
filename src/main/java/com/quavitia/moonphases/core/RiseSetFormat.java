/*
 * Turns rise and set times into text through Instant.timeAsHm; "--:--" is the text callers keep
 * when no time can be computed.
 */
package com.quavitia.moonphases.core;

import org.hermit.astro.Instant;

public class RiseSetFormat {

	public static String getRiseFormat(double time) {
		return Instant.timeAsHm(time);
	}

	public static String getUndefinedRiseFormat() {
		return "--:--";
	}

	public static String getSetFormat(double time) {
		return Instant.timeAsHm(time);
	}

	public static String getUndefinedSetFormat() {
		return "--:--";
	}
}
