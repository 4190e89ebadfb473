/*
 * Binds the windDirection attributes: the angle in degrees as an int, plus a code and a name, all
 * required.
 */
package com.quavitia.forweather.providers.openweathermap.forecast;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name="windDirection")
public class WindDirection implements Serializable
{
	@Attribute(name="deg")
	public int Deg;
	@Attribute(name="code")
	public String Code;
	@Attribute(name="name")
	public String Name;
}
