/*
 * Maps the city element: required id and name attributes, optional country text, and required
 * coord and sun children, where sun reuses the forecast package's Sun type.
 */
package com.quavitia.forweather.providers.openweathermap.current;

import com.quavitia.forweather.providers.openweathermap.forecast.Sun;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "city")
public class City implements Serializable {
	@Attribute(name = "id")
	public long Id;
	@Attribute(name = "name")
	public String Name;
	@Element(name = "country", required = false)
	public String Country;

	@Element(name = "coord")
	public Coord Coord;
	@Element(name = "sun")
	public Sun Sun;
}
