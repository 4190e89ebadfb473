/*
 * Maps the temperature element: current, minimum and maximum values as doubles plus the unit
 * string, with all four attributes required.
 */
package com.quavitia.forweather.providers.openweathermap.current;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "temperature")
public class Temperature implements Serializable {
	@Attribute(name = "value")
	public double Value;
	@Attribute(name = "min")
	public double Min;
	@Attribute(name = "max")
	public double Max;
	@Attribute(name = "unit")
	public String Unit;
}
