/*
 * Maps the weather condition element: an integer condition number, a text value and an icon
 * attribute, all required, kept separate from the display Weather.
 */
package com.quavitia.forweather.providers.openweathermap.current;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "weather")
public class Weather implements Serializable {
	@Attribute(name = "number")
	public int Number;
	@Attribute(name = "value")
	public String Value;
	@Attribute(name = "icon")
	public String Icon;
}
