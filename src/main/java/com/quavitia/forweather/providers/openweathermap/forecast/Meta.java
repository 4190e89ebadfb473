/*
 * Keeps the update times as raw strings and turns each into a Date on every getter call through
 * WeatherConverter.parseDateTime.
 */
package com.quavitia.forweather.providers.openweathermap.forecast;

import java.io.Serializable;
import java.util.Date;

import org.simpleframework.xml.Element;

public class Meta implements Serializable
{
	@Element(name="nextupdate", required=false)
	String NextUpdate;
	public Date getNextUpdate()
	{
		return com.quavitia.forweather.providers.WeatherConverter.parseDateTime(NextUpdate);
	}
	
	@Element(name="lastupdate", required=false)
	String LastUpdate;
	public Date getLastUpdate()
	{
		return com.quavitia.forweather.providers.WeatherConverter.parseDateTime(LastUpdate);
	}
	
	/**
	 * Unlike the two update times, calctime is required, so a document without it fails to bind.
	 */
	@Element(name="calctime")
	double CalcTime;
}
