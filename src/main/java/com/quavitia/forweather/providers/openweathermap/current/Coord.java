/*
 * Maps the coord element's longitude and latitude attributes as doubles, with both required when
 * parsing.
 */
package com.quavitia.forweather.providers.openweathermap.current;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "coord")
public class Coord implements Serializable {
	@Attribute(name = "lon")
	public double Lon;
	@Attribute(name = "lat")
	public double Lat;
}
