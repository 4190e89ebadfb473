/*
 * Lists the twelve zodiac signs, each holding a float equal to 30 times its position (Aries 30
 * through Pisces 360), which Value() returns.
 */
package com.quavitia.moonphases.core;

public enum ZodiacSignType {
    Aries(30),
    Taurus(60),
    Gemini(90),
    Cancer(120),
    Leo(150),
    Virgo(180),
    Libra(210),
    Scorpio(240),
    Sagittarius(270),
    Capricorn(300),
    Aquarius(330),
    Pisces(360);

    private final float id;
    ZodiacSignType(float id) { this.id = id; }
    public float Value() { return id; }
}
