/*
 * Holds a string key constant whose value matches its own name.
 */
package com.quavitia.common;

public class Constants {
	public static final String GOOGLE_ANALYTICS_CODE = "GOOGLE_ANALYTICS_CODE";
}
