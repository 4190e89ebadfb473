/*
 * Binds one entry of the forecast list: the day attribute plus one nested element per measurement,
 * all required. Pressure and Humidity use classes from the parent openweathermap package, not this
 * one.
 */
package com.quavitia.forweather.providers.openweathermap.forecast;

import java.io.Serializable;
import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "time")
public class Time implements Serializable {
	@Attribute(name = "day")
	public String Day;

	/**
	 * Parses the raw string again on each call with WeatherConverter.parseDate, a date-only
	 * conversion unlike the date-time parsing used by Sun and Meta.
	 */
	public Date getDay() {
		return com.quavitia.forweather.providers.WeatherConverter.parseDate(Day);
	}

	@Element(name = "symbol")
	public Symbol Symbol;
	@Element(name = "precipitation")
	public Precipitation Precipitation;
	@Element(name = "windSpeed")
	public WindSpeed WindSpeed;
	@Element(name = "windDirection")
	public WindDirection WindDirection;
	@Element(name = "temperature")
	public Temperature Temperature;
	@Element(name = "pressure")
	public com.quavitia.forweather.providers.openweathermap.Pressure Pressure;
	@Element(name = "humidity")
	public com.quavitia.forweather.providers.openweathermap.Humidity Humidity;
	@Element(name = "clouds")
	public Clouds Clouds;
}
