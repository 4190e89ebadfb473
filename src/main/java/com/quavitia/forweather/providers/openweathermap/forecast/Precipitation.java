/*
 * Both attributes are optional; when they are missing, Type stays null and Value reads as 0.0.
 */
package com.quavitia.forweather.providers.openweathermap.forecast;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name="precipitation")
public class Precipitation implements Serializable
{
	@Attribute(name="type", required=false)
	public String Type;
	@Attribute(name="value", required=false)
	public double Value;
}
