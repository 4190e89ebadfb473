/*
 * Carries the coordinate attributes of the nested location element; every attribute is required,
 * so Simple XML fails the bind if any one is missing.
 */
package com.quavitia.forweather.providers.openweathermap.forecast;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name="location")
public class Location2 implements Serializable
{
	@Attribute(name="altitude")
	public double Altitude;
	@Attribute(name="latitude")
	public double Latitude;
	@Attribute(name="longitude")
	public double Longitude;
	@Attribute(name="geobase")
	public String geobase;
	@Attribute(name="geobaseid")
	public double geobaseid;
}
