/*
 * Holds six temperature readings for one forecast day, each bound from a required double
 * attribute.
 */
package com.quavitia.forweather.providers.openweathermap.forecast;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "temperature")
public class Temperature implements Serializable {
	@Attribute(name = "day")
	public double Day;
	@Attribute(name = "min")
	public double Min;
	@Attribute(name = "max")
	public double Max;
	@Attribute(name = "night")
	public double Night;
	@Attribute(name = "eve")
	public double Eve;
	@Attribute(name = "morn")
	public double Morn;
}
