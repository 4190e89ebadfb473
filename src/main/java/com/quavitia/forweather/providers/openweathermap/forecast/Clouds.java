/*
 * Holds the three attributes of a clouds element as bound by Simple XML; each attribute is
 * required.
 */
package com.quavitia.forweather.providers.openweathermap.forecast;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name="clouds")
public class Clouds implements Serializable
{
	@Attribute(name="value")
	public String Value;
	@Attribute(name="all")
	public double All;
	@Attribute(name="unit")
	public String Unit;
}
