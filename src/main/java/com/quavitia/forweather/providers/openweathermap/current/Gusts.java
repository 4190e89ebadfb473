/*
 * Declares no fields, so nothing from the gusts element is kept.
 */
package com.quavitia.forweather.providers.openweathermap.current;

import java.io.Serializable;

public class Gusts implements Serializable {
}
