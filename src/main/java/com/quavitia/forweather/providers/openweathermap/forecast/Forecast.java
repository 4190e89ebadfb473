/*
 * Binds the root weatherdata element of a forecast document with Simple XML, joining location,
 * meta and sun with the list of time entries under forecast.
 */
package com.quavitia.forweather.providers.openweathermap.forecast;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Forecast Model for simple-xml/OpenWeatherMap
 */
@Root(name = "weatherdata")
public class Forecast implements Serializable {
	@Element(name = "location")
	public Location Location;
	/**
	 * Optional, so a document without credit still binds and Credit stays null.
	 */
	@Element(name = "credit", required = false)
	public String Credit;
	@ElementList(name = "forecast")
	public List<Time> Time;
	@Element(name = "meta")
	public Meta Meta;
	@Element(name = "sun")
	public Sun Sun;
}
