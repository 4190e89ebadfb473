/*
 * Gives the two widget kinds fixed integer ids, and fromInt maps 1 to Forecast5Day and every other
 * value to Clock.
 */
package com.quavitia.forweather.main;

public enum WidgetType {
    Clock(0),
    Forecast5Day(1);

    private final int id;
    WidgetType(int value) {
        id = value;
    }
    public int Value() {
        return id;
    }
    public static WidgetType fromInt(int value) {
        switch (value) {
            case 1:
                return Forecast5Day;
            default:
                return Clock;
        }
    }
}
