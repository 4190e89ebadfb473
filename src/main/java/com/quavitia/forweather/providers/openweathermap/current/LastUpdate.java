/*
 * Keeps the lastupdate element's value attribute as raw text and turns it into a Date only on
 * request, through WeatherConverter.parseDateTime.
 */
package com.quavitia.forweather.providers.openweathermap.current;

import com.quavitia.forweather.providers.WeatherConverter;

import java.io.Serializable;
import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "lastupdate")
public class LastUpdate implements Serializable {
	@Attribute(name = "value")
	public String Value;

	public Date getLastUpdate() {
		return WeatherConverter.parseDateTime(Value);
	}
}
