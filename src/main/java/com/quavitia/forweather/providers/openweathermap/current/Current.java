/*
 * Root of the current-conditions XML. Each of the ten fields binds one required child element to
 * its mapping class, so Simple XML fails the parse when any of them is absent. Humidity and
 * Pressure come from the parent package, and Weather here is this package's condition element, not
 * the display Weather.
 */
package com.quavitia.forweather.providers.openweathermap.current;

import com.quavitia.forweather.providers.openweathermap.Humidity;
import com.quavitia.forweather.providers.openweathermap.Pressure;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
OpenWeatherMap - Current
**/
@Root(name = "current")
public class Current implements Serializable {
	@Element(name = "city")
	public City City;
	@Element(name = "pressure")
	public Pressure Pressure;
	@Element(name = "wind")
	public Wind Wind;
	@Element(name = "weather")
	public Weather Weather;
	@Element(name = "clouds")
	public Clouds Clouds;
	@Element(name = "precipitation")
	public Precipitation Precipitation;
	@Element(name = "visibility")
	public Visibility Visibility;
	@Element(name = "lastupdate")
	public LastUpdate LastUpdate;

	@Element(name = "temperature")
	public Temperature Temperature;
	@Element(name = "humidity")
	public Humidity Humidity;
}
