/*
 * Maps the outer location element. Name and country are required, while type and timezone may be
 * absent and then stay null; coordinates come from the nested element bound to Location2.
 */
package com.quavitia.forweather.providers.openweathermap.forecast;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="location")
public class Location implements Serializable
{
	@Element(name="name")
	public String Name;
	//The <location> element contains a nested <location> element
	@Element(name="location")
	public Location2 Location;
	@Element(name="country")
	public String Country;
	@Element(name="type", required=false)
	public String Type;
	@Element(name="timezone", required=false)
	public String TimeZone;
}
