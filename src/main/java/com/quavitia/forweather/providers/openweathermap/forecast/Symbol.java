/*
 * Binds the symbol element's number, var and name attributes; each is required, and number must
 * parse as an int.
 */
package com.quavitia.forweather.providers.openweathermap.forecast;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "symbol")
public class Symbol implements Serializable {
	@Attribute(name = "number")
	public int Number;
	@Attribute(name = "var")
	public String Var;
	@Attribute(name = "name")
	public String Name;
}
