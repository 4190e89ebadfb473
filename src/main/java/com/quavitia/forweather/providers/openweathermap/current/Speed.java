/*
 * Maps the wind speed element's numeric value and name attribute, both required when Simple XML
 * parses it.
 */
package com.quavitia.forweather.providers.openweathermap.current;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "speed")
public class Speed implements Serializable {
	@Attribute(name = "value")
	public double Value;
	@Attribute(name = "name")
	public String Name;
}
