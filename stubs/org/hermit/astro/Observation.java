/*
 * Working replacement for org.hermit.astro.Observation: a moment, and optionally a place, from
 * which the Sun and the Moon are seen.
 */
package org.hermit.astro;

import org.hermit.geo.Position;

public class Observation {
    private long mJavaTime;
    private final Position mPosition;

    public Observation(long javaTime) {
        this(javaTime, null);
    }

    public Observation(long javaTime, Position position) {
        mJavaTime = javaTime;
        mPosition = position;
    }

    public void setJavaTime(long javaTime) {
        mJavaTime = javaTime;
    }

    public long getJavaTime() {
        return mJavaTime;
    }

    public Position getPosition() {
        return mPosition;
    }

    public Sun getSun() {
        return new Sun(this);
    }

    public Moon getMoon() {
        return new Moon(this);
    }
}
