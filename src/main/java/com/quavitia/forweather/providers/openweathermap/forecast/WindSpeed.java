/*
 * Binds the windSpeed attributes: the mps value as a double and a name, both required.
 */
package com.quavitia.forweather.providers.openweathermap.forecast;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name="windSpeed")
public class WindSpeed implements Serializable
{
	@Attribute(name="mps")
	public double Mps;
	@Attribute(name="name")
	public String Name;
}
