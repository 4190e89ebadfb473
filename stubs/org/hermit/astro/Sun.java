/*
 * Working replacement for org.hermit.astro.Sun: its rise and set through commons-suncalc.
 */
package org.hermit.astro;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;

import org.hermit.geo.Position;
import org.shredzone.commons.suncalc.SunTimes;

/**
 * Gives only rise and set times, via commons-suncalc for the UTC day; any other field throws
 * AstroError.
 */
public class Sun extends Body {

    Sun(Observation observation) {
        super(observation);
    }

    @Override
    public double get(Field field) throws AstroError {
        if (field != Field.RISE_TIME && field != Field.SET_TIME)
            throw new AstroError(field + " is not computed for the Sun");
        Position p = position(field);
        ZonedDateTime day = utcDay();
        SunTimes times = SunTimes.compute().on(day).timezone(ZoneOffset.UTC)
                .at(p.getLatDegs(), p.getLonDegs()).oneDay().execute();
        return hoursOf(field == Field.RISE_TIME ? times.getRise() : times.getSet(), day, field);
    }
}
