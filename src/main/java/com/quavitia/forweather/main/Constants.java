/*
 * Shared string keys: intent extra names passed between activities, broadcast action names, and
 * the default preference file name.
 */
package com.quavitia.forweather.main;

public class Constants {
	
	// Activity to activity
	public static final String CURRENT_WIDGET_ID = "CURRENT_WIDGET_ID"; 

	/**
	 * Key for the Weather.Current object that the detail screen reads from its extras.
	 */
	public static final String WEATHER_CONDITION = "WEATHER_CONDITION";
	
	/**
	 * Only its presence is checked; the detail screen then shows the app wall.
	 */
	public static final String CALLED_FROM_NOTIFICATION = "CALLED_FROM_NOTIFICATION";
	
	
	// Broadcast actions	
	public static final String XML_DATA_RECEIVED = "com.quavitia.weather.XML_DATA_RECEIVED";

	public static final String XML_DATA_RECIEVING_ERROR = "com.quavitia.weather.XML_DATA_RECIEVING_ERROR";

	
	// Other
	public static final String PREFS_NAME = "com.quavitia.weather.setings";

	public static final String NO_NETWORK_CONNECTION = "com.quavitia.weather.NO_NETWORK_CONNECTION";
		
	public static final String NO_WIFI_NETWORK_CONNECTION = "com.quavitia.weather.NO_WIFI_NETWORK_CONNECTION";

	public static final String MOON_PHASES_PACKAGE_NAME = "simon.sander.moonphases";

	public static final String IS_MANUAL_UPDATE = "IS_MANUAL_UPDATE";

	public static final String INSTALL_MOONPHASES = "com.quavitia.forweather.INSTALL_MOONPHASES";

	/**
	 * Extra that carries a WidgetType value, such as Forecast5Day, to the preferences screen.
	 */
	public static final String WIDGET_TYPE = "WIDGET_TYPE";
}
