/*
 * Working replacement for org.hermit.geo.Position, which no registry serves: a place on the
 * Earth, with only the members that the moon and sun code calls.
 */
package org.hermit.geo;

public class Position {
    private final double mLatitude;
    private final double mLongitude;

    private Position(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public static Position fromDegrees(double latitude, double longitude) {
        return new Position(latitude, longitude);
    }

    public double getLatDegs() {
        return mLatitude;
    }

    public double getLonDegs() {
        return mLongitude;
    }
}
