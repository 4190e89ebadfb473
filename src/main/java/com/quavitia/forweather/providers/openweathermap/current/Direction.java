/*
 * Maps the wind direction element: a numeric value plus code and name attributes, all three
 * required by Simple XML.
 */
package com.quavitia.forweather.providers.openweathermap.current;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "direction")
public class Direction implements Serializable {
	@Attribute(name = "value")
	public double Value;
	@Attribute(name = "code")
	public String Code;
	@Attribute(name = "name")
	public String Name;
}
