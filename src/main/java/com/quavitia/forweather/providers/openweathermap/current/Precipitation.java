/*
 * Maps the precipitation element, where only mode is required. When value or unit is absent, the
 * field keeps its Java default of 0.0 or null.
 */
package com.quavitia.forweather.providers.openweathermap.current;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "precipitation")
public class Precipitation implements Serializable {
	@Attribute(name = "value", required = false)
	public double Value;
	@Attribute(name = "mode")
	public String Mode;
	@Attribute(name = "unit", required = false)
	public String Unit;
}
