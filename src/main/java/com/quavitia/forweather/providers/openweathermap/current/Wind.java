/*
 * Groups the wind element's speed, direction and gusts children, each bound to its own mapping
 * class and required by Simple XML.
 */
package com.quavitia.forweather.providers.openweathermap.current;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "wind")
public class Wind implements Serializable {
	@Element(name = "speed")
	public Speed Speed;
	@Element(name = "direction")
	public Direction Direction;
	@Element(name = "gusts")
	public Gusts Gusts;
}
