/*
 * Working replacement for org.hermit.astro.Instant: only the time formatting that the rise and
 * set texts use.
 */
package org.hermit.astro;

import java.util.Locale;

public class Instant {
    /** Decimal hours as "HH:MM", taken modulo 24; 25.5 gives "01:30". */
    public static String timeAsHm(double hours) {
        long minutes = Math.round(hours * 60) % (24 * 60);
        if (minutes < 0)
            minutes += 24 * 60;
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }
}
