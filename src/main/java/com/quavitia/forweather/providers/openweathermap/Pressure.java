/*
 * Maps a pressure element's value and unit attributes through Simple XML, with both attributes
 * required during parsing.
 */
package com.quavitia.forweather.providers.openweathermap;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "pressure")
public class Pressure implements Serializable {
	@Attribute(name = "value")
	public double Value;
	@Attribute(name = "unit")
	public String Unit;
}
