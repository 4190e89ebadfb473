/*
 * Checks the moon, sun, eclipse and time-span code against values known in advance or computed
 * here. The moon phase tests fix instants in UTC and assert phase, illumination, sign, distance
 * and stepping through days, weeks and months. Rise, set and angle tests need a location, provided
 * as Robolectric's last known location, and some tests swap the default time zone and restore it
 * in finally. Sun times are compared with a low-precision reference computed in the test. Eclipse
 * and time-span tests cover the search of the eclipse list, record parsing and the formatting
 * patterns.
 */
package com.quavitia.moonphases.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;

import com.quavitia.common.AppUtils;
import com.quavitia.forweather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Moon phases, sun times, eclipses and time spans against known values. */
@RunWith(RobolectricTestRunner.class)
public class AstronomyTest {

    /**
     * The month is 1-based and shifted to Calendar's 0-based month. clear() zeroes the seconds and
     * milliseconds, so the instant is exact.
     */
    private static Calendar utc(int year, int month, int day, int hour, int minute) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.clear();
        cal.set(year, month - 1, day, hour, minute);
        return cal;
    }

    private static MoonPhasesBase moonOn(Calendar cal) {
        MoonPhasesBase mp = new MoonPhasesBase();
        mp.setDay(cal);
        return mp;
    }

    @Test
    public void knownFullAndNewMoonsArePhasesBinsAndSigns() {
        // Full moon (total eclipse) 2026-03-03 11:38 UT; new moon 2026-03-19 01:23 UT.
        MoonPhasesBase full = moonOn(utc(2026, 3, 3, 11, 38));
        assertTrue(full.isFullMoon());
        assertEquals(PhaseType.FullMoon, full.getPhase());
        // getIlluminatedFraction is in percent here, while getIlluminatedFraction2 below is on a 0
        // to 1 scale, where a quarter is 0.5.
        assertTrue(full.getIlluminatedFraction() > 99.9);
        assertEquals(ZodiacSignType.Virgo, full.getZodiacSign());
        assertEquals(PlantType.Root, full.getPlantSign());
        assertTrue(full.getMagnitude() < -12.5);
        // Checked against the mean Earth–Moon distance of 384400 km, allowing 25000 km either way
        // for the orbit's ellipticity.
        assertEquals(384400, full.getDistance(), 25000);

        MoonPhasesBase fresh = moonOn(utc(2026, 3, 19, 1, 23));
        assertTrue(fresh.isNewMoon());
        assertFalse(fresh.isFullMoon());
        assertEquals(PhaseType.NewMoon, fresh.getPhase());
        // At new moon isCrescent is still true.
        assertTrue(fresh.isCrescent());

        MoonPhasesBase firstQuarter = moonOn(utc(2026, 3, 25, 19, 0));
        assertEquals(PhaseType.FirstQuarter, firstQuarter.getPhase());
        assertTrue(firstQuarter.isWaxing());
        assertEquals(0.5, firstQuarter.getIlluminatedFraction2(), 0.05);
        // The moon's ecliptic latitude stays within its orbit's tilt of about 5.1 degrees, so 5.3
        // leaves a small margin.
        assertEquals(Math.abs(firstQuarter.getLatitude()) < 5.3, true);
    }

    @Test
    public void daysToTheNextFullAndNewMoonAndTheSteps() {
        MoonPhasesBase mp = moonOn(utc(2026, 2, 25, 12, 0));
        // From noon on the 25th of a 28-day month, 6 days lands on the 3rd, the day checked after
        // goToNextFullMoon below.
        assertEquals(6, mp.getDaysToNextFullMoon());
        assertEquals(21, mp.getDaysToNextNewMoon());
        assertEquals(25, mp.getCal().get(Calendar.DAY_OF_MONTH));
        mp.goToNextFullMoon();
        assertEquals(3, mp.getCal().get(Calendar.DAY_OF_MONTH));
        assertTrue(mp.isFullMoon());
        mp.nextWeek();
        mp.previousDay();
        // From the 3rd, one week forward and one day back gives the 9th.
        assertEquals(9, mp.getCal().get(Calendar.DAY_OF_MONTH));
        mp.nextMonth();
        assertEquals(Calendar.APRIL, mp.getCal().get(Calendar.MONTH));
        assertEquals(PhaseType.LastQuarter, mp.getPhase());
        assertTrue(mp.isWaning());
    }

    @Test
    public void riseSetAndParallacticAngleNeedAPlace() {
        MoonPhasesBase nowhere = new MoonPhasesBase();
        // Without a location, rise shows "--:--" and the parallactic angle is -1.
        assertEquals("--:--", nowhere.getRiseTime());
        assertEquals(-1, nowhere.getParallacticAngle(), 0);
        assertFalse(nowhere.isSouthernHemisphere());

        Application app = RuntimeEnvironment.getApplication();
        Bitmap shaded = new MoonPhasesBase(app).drawPhase(R.drawable.moon, 10, false);
        // The bitmap is 100 wide plus the padding argument of 10 on each side.
        assertEquals(100 + 2 * 10, shaded.getWidth());
        Location sydney = new Location(LocationManager.PASSIVE_PROVIDER);
        sydney.setLatitude(-33.87);
        sydney.setLongitude(151.21);
        // The last known passive location is set before the constructor, so the next instance
        // picks up the place.
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, sydney);
        MoonPhasesBase there = new MoonPhasesBase(app);
        assertTrue(there.isSouthernHemisphere());
        // Only one of rise or set is required to be a time, since the moon may not rise or set on
        // a given day.
        assertTrue(there.getRiseTime().matches("\\d\\d:\\d\\d") || there.getSetTime().matches("\\d\\d:\\d\\d"));
        assertTrue(Math.abs(there.getParallacticAngle()) <= 180);
        there.drawPhase(R.drawable.moon, 10, true);
        TimeZone zone = TimeZone.getDefault();
        try {
            // In the southern winter Sydney is on standard time, UTC+10.
            TimeZone.setDefault(TimeZone.getTimeZone("Australia/Sydney"));
            MoonPhasesBase winter = new MoonPhasesBase(app);
            winter.setDay(utc(2026, 7, 10, 0, 0));
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+10:00"));
            MoonPhasesBase standard = new MoonPhasesBase(app);
            standard.setDay(utc(2026, 7, 10, 0, 0));
            // In the southern winter Sydney's zone and the fixed GMT+10 zone agree, so both
            // instances must give the same rise and set text.
            assertEquals(standard.getRiseTime() + standard.getSetTime(), winter.getRiseTime() + winter.getSetTime());
        } finally {
            TimeZone.setDefault(zone);
        }
        there.refresh();
        // refresh sends the recalculated broadcast. Index 0 holds because nothing earlier in this
        // test sent a broadcast.
        assertEquals(MoonPhasesBase.MOON_PHASE_RECALCULATED, shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    /** Sunrise or sunset at a place today, in local hours, by the Almanac's low-precision sun (a minute or two). */
    private static double referenceRise(double latitude, double longitude, boolean rise) {
        // Days from the J2000.0 epoch to noon UTC today: whole days since the Unix epoch plus 0.5,
        // moved to Julian dates (the Unix epoch is JD 2440587.5) and minus the epoch's JD
        // 2451545.0.
        double n = Math.floor(System.currentTimeMillis() / 86400000.0) + 0.5 + 2440587.5 - 2451545.0;
        double l = Math.toRadians(280.460 + 0.9856474 * n), g = Math.toRadians(357.528 + 0.9856003 * n);
        double lambda = l + Math.toRadians(1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
        double epsilon = Math.toRadians(23.439);
        double declination = Math.asin(Math.sin(epsilon) * Math.sin(lambda));
        double ra = Math.atan2(Math.cos(epsilon) * Math.sin(lambda), Math.cos(lambda));
        // The equation of time in minutes: the gap between mean longitude and right ascension,
        // wrapped to ±180 degrees, at 4 minutes per degree.
        double equation = Math.toDegrees(Math.IEEEremainder(l - ra, 2 * Math.PI)) * 4;
        double phi = Math.toRadians(latitude);
        // h is the hour angle at which the sun's centre is 0.833 degrees below the horizon,
        // allowing for refraction and the sun's radius. It is undefined (NaN) where the sun does
        // not rise or set.
        double h = Math.toDegrees(Math.acos((Math.sin(Math.toRadians(-0.833)) - Math.sin(phi) * Math.sin(declination))
                / (Math.cos(phi) * Math.cos(declination))));
        // Solar noon in UTC hours: 12, moved 1 hour per 15 degrees of longitude and by the
        // equation of time. The result is then shifted by AppUtils.getTimeZoneOffsetInHours.
        double noon = 12 - longitude / 15 - equation / 60;
        return (rise ? noon - h / 15 : noon + h / 15) - AppUtils.getTimeZoneOffsetInHours();
    }

    private static double minutesApart(String hm, double hours) {
        double minutes = Integer.parseInt(hm.substring(0, 2)) * 60 + Integer.parseInt(hm.substring(3));
        // The reference hours are brought into 0 to 1440 minutes, and the result is the shorter
        // way round the clock. For example, "23:50" against 0.1 hours gives 1430 against 6, a gap
        // of 1424, returned as 16.
        double d = Math.abs(minutes - ((hours * 60) % 1440 + 1440) % 1440);
        return Math.min(d, 1440 - d);
    }

    @Test
    public void sunRiseAndSetOfAPlaceToday() {
        SunBase ljubljana = new SunBase(46.05, 14.51);
        // A four-minute margin covers the reference's own error of a minute or two.
        assertTrue(minutesApart(ljubljana.getRiseTime(), referenceRise(46.05, 14.51, true)) < 4);
        assertTrue(minutesApart(ljubljana.getSetTime(), referenceRise(46.05, 14.51, false)) < 4);
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm", Locale.US);
        Date rise2 = ljubljana.getRiseTime2();
        // The Date form must fall within a day of now and, as HH:mm, match the same reference.
        assertTrue(Math.abs(rise2.getTime() - System.currentTimeMillis()) < 86400000L);
        assertTrue(minutesApart(hm.format(rise2), referenceRise(46.05, 14.51, true)) < 4);
        assertTrue(minutesApart(hm.format(ljubljana.getSetTime2()), referenceRise(46.05, 14.51, false)) < 4);
        SunBase quito = new SunBase(-0.18, -78.47);
        assertTrue(minutesApart(quito.getRiseTime(), referenceRise(-0.18, -78.47, true)) < 4);
        double local = com.quavitia.common.TimeUtils.getDecimalHours(Calendar.getInstance());
        double rise = referenceRise(46.05, 14.51, true), set = referenceRise(46.05, 14.51, false);
        // Day or night is checked only when now is more than 0.2 hours (12 minutes) from both rise
        // and set, so timing near the boundary cannot flip the result.
        if (Math.abs(local - rise) > 0.2 && Math.abs(local - set) > 0.2)
            assertEquals(local > rise && local < set, ljubljana.isDayTime());
    }

    @Test
    public void nextEclipseIsTheFirstFutureOneAtThePlace() {
        // With a null place, the first listed eclipse after now is returned whatever its position
        // on Earth.
        LunarEclipse next = LunarEclipses.FindNextEclipse(null);
        Calendar now = Calendar.getInstance();
        assertTrue(next.date.after(now));
        int i = LunarEclipses.eclipses.indexOf(next);
        assertFalse(LunarEclipses.eclipses.get(i - 1).date.after(now));
        // The list must be in strictly increasing date order for a forward search to find the
        // first future one.
        for (int k = 1; k < LunarEclipses.eclipses.size(); k++)
            assertTrue(LunarEclipses.eclipses.get(k - 1).date.before(LunarEclipses.eclipses.get(k).date));

        Location place = new Location("test");
        place.setLatitude(-13.5);
        place.setLongitude(-36.9);
        assertEquals("19.8.2100 21:44:58", LunarEclipses.FindNextEclipse(place).DateString());
        place.setLatitude(80);
        // At latitude 80 no eclipse in the list is found, so the search returns null.
        assertNull(LunarEclipses.FindNextEclipse(place));
    }

    @Test
    public void eclipseRecordsAreParsed() {
        LunarEclipse e = new LunarEclipse("4.6.2012;11:04:20;P;22S;166W");
        assertEquals(LunarEclipse.LunarEclipseType.P, e.type);
        // A south latitude becomes negative. A west longitude stays positive and an east one
        // becomes negative, as the 30E record below shows.
        assertEquals(-22, e.latitude, 0);
        assertEquals(166, e.longitude, 0);
        assertEquals(2012, e.date.get(Calendar.YEAR));
        assertEquals(Calendar.JUNE, e.date.get(Calendar.MONTH));
        assertEquals(4, e.time.get(Calendar.MINUTE));
        // The date text drops leading zeros from the day and month, and LocationString gives back
        // the raw fields.
        assertEquals("4.6.2012 11:04:20", e.DateString());
        assertEquals("22S,166W", e.LocationString());
        assertEquals(-30, new LunarEclipse("1.1.2030;00:00:00;T;5N;30E").longitude, 0);
        // An unknown type letter throws IllegalArgumentException instead of giving a default type.
        assertThrows(IllegalArgumentException.class, () -> new LunarEclipse("1.1.2030;00:00:00;X;5N;30E"));
    }

    @Test
    public void timeSpansKeepTheRequestedOrderAndFoldOmittedUnits() {
        // 5400000 ms is 90 minutes. It prints in the order asked, minutes first, as 30 minutes
        // then 1 hour.
        assertEquals("30 minutes, 1 hour", new TimeSpanFormat("mh").format(0, 5400000));
        // Years are not in the pattern, so two years of 365 days fold into 730 days.
        assertEquals("730 days", new TimeSpanFormat("d").format(0, 2 * 365 * 86400000L));
        // Units named in the pattern print even when zero: 1500 ms gives 0 hours, 1 second and 500
        // milliseconds.
        assertEquals("0 hours, 1 second, 500 milliseconds", new TimeSpanFormat("hSn").format(new Date(0), new Date(1500)));
        // 86400000 + 3723000 ms is 1 day plus 3723 seconds, which is 1 hour, 2 minutes and 3
        // seconds.
        TimeSpanFormat.Countdown c = new TimeSpanFormat("ydhms").formatObject(0, 86400000L + 3723000L);
        assertEquals(1, c.days);
        assertEquals(1, c.hours);
        assertEquals(2, c.minutes);
        assertEquals(3, c.seconds);
        // A null pattern, a blank pattern and one with an unknown letter all throw.
        for (String bad : new String[]{null, " ", "h x"}) {
            assertThrows(bad, RuntimeException.class, () -> new TimeSpanFormat(bad));
        }
        // An end before the start throws rather than giving a negative span.
        assertThrows(RuntimeException.class, () -> new TimeSpanFormat("h").format(10, 5));
    }
}
