/*
 * Working replacement for org.hermit.astro.Moon. Rise, set, illumination, distance and the
 * parallactic angle come from commons-suncalc; the ecliptic position by the low-precision
 * formulas of the Astronomical Almanac (about 0.3 degrees), and the magnitude from the phase
 * angle.
 */
package org.hermit.astro;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Date;

import org.hermit.geo.Position;
import org.shredzone.commons.suncalc.MoonIllumination;
import org.shredzone.commons.suncalc.MoonPosition;
import org.shredzone.commons.suncalc.MoonTimes;

/**
 * Angles are returned in radians and PHASE as the lit fraction from 0 to 1, EARTH_DISTANCE is the
 * commons-suncalc distance in kilometres, and any field not handled below throws AstroError.
 */
public class Moon extends Body {

    Moon(Observation observation) {
        super(observation);
    }

    @Override
    public double get(Field field) throws AstroError {
        Date when = new Date(observation.getJavaTime());
        switch (field) {
            case RISE_TIME:
            case SET_TIME: {
                Position p = position(field);
                ZonedDateTime day = utcDay();
                MoonTimes times = MoonTimes.compute().on(day).timezone(ZoneOffset.UTC)
                        .at(p.getLatDegs(), p.getLonDegs()).oneDay().execute();
                return hoursOf(field == Field.RISE_TIME ? times.getRise() : times.getSet(), day, field);
            }
            case PHASE:
                return illumination(when).getFraction();
            case PHASE_ANGLE:
                return Math.toRadians(Math.abs(illumination(when).getPhase()));
            case MAGNITUDE: {
                double i = Math.abs(illumination(when).getPhase());
                return -12.73 + 0.026 * i + 4e-9 * Math.pow(i, 4);
            }
            case EARTH_DISTANCE: {
                // Seen from the place, or from 0,0 without one: within an Earth radius of the centre's.
                Position p = observation.getPosition();
                return MoonPosition.compute().on(when).at(p == null ? 0 : p.getLatDegs(), p == null ? 0 : p.getLonDegs())
                        .execute().getDistance();
            }
            case PARALLACTIC: {
                Position p = position(field);
                return Math.toRadians(MoonPosition.compute().on(when).at(p.getLatDegs(), p.getLonDegs())
                        .execute().getParallacticAngle());
            }
            case EC_LONGITUDE: {
                double t = centuries();
                double l = 218.32 + 481267.881 * t + 6.29 * sin(135.0 + 477198.87 * t)
                        - 1.27 * sin(259.3 - 413335.36 * t) + 0.66 * sin(235.7 + 890534.22 * t)
                        + 0.21 * sin(269.9 + 954397.74 * t) - 0.19 * sin(357.5 + 35999.05 * t)
                        - 0.11 * sin(186.5 + 966404.03 * t);
                return Math.toRadians(((l % 360) + 360) % 360);
            }
            case EC_LATITUDE: {
                double t = centuries();
                return Math.toRadians(5.13 * sin(93.3 + 483202.02 * t) + 0.28 * sin(228.2 + 960400.89 * t)
                        - 0.28 * sin(318.3 + 6003.15 * t) - 0.17 * sin(217.6 - 407332.21 * t));
            }
            default:
                throw new AstroError(field + " is not computed for the Moon");
        }
    }

    private MoonIllumination illumination(Date when) {
        return MoonIllumination.compute().on(when).geocentric().execute();
    }

    /** Julian centuries since J2000.0. */
    private double centuries() {
        return (observation.getJavaTime() / 86400000.0 + 2440587.5 - 2451545.0) / 36525;
    }

    private static double sin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }
}
