/*
 * Working replacement for org.hermit.astro.Body: a body seen from an Observation. Rise and set
 * come from commons-suncalc, as decimal hours UT on the observation's UT date.
 */
package org.hermit.astro;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;

import org.hermit.geo.Position;

public abstract class Body {

    public enum Field {
        RISE_TIME, SET_TIME, PHASE, PHASE_ANGLE, EARTH_DISTANCE, EC_LATITUDE, EC_LONGITUDE, PARALLACTIC, MAGNITUDE
    }

    protected final Observation observation;

    protected Body(Observation observation) {
        this.observation = observation;
    }

    public abstract double get(Field field) throws AstroError;

    protected Position position(Field field) throws AstroError {
        Position p = observation.getPosition();
        if (p == null)
            throw new AstroError(field + " needs a place");
        return p;
    }

    protected ZonedDateTime utcDay() {
        return java.time.Instant.ofEpochMilli(observation.getJavaTime()).atZone(ZoneOffset.UTC).toLocalDate()
                .atStartOfDay(ZoneOffset.UTC);
    }

    /** Hours from the start of the UT day; no event in that day is an error. */
    protected double hoursOf(ZonedDateTime event, ZonedDateTime day, Field field) throws AstroError {
        if (event == null || !event.toLocalDate().equals(day.toLocalDate()))
            throw new AstroError("No " + field + " on " + day.toLocalDate());
        return (event.toInstant().toEpochMilli() - day.toInstant().toEpochMilli()) / 3600000.0;
    }
}
