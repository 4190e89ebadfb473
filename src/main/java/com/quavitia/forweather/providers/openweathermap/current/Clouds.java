/*
 * Maps the clouds element's numeric value and its name attribute, both of which Simple XML
 * requires during parsing.
 */
package com.quavitia.forweather.providers.openweathermap.current;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "clouds")
public class Clouds implements Serializable  {
	@Attribute(name = "value")
	public double Value;
	@Attribute(name = "name")
	public String Name;
}
