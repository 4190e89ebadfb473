/*
 * Stores sunrise and sunset as raw attribute strings and converts each to a Date on demand through
 * WeatherConverter.parseDateTime; no result is cached between calls.
 */
package com.quavitia.forweather.providers.openweathermap.forecast;

import java.io.Serializable;
import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "sum")
public class Sun implements Serializable {
	@Attribute(name = "rise")
	public String Rise;

	public Date getRiseDate() {
		return com.quavitia.forweather.providers.WeatherConverter.parseDateTime(Rise);
	}

	@Attribute(name = "set")
	public String Set;

	public Date getSetDate() {
		return com.quavitia.forweather.providers.WeatherConverter.parseDateTime(Set);
	}
}
