/*
 * Declares no fields, so nothing from the visibility element is kept.
 */
package com.quavitia.forweather.providers.openweathermap.current;

import java.io.Serializable;

public class Visibility implements Serializable {
}
