/*
 * Computes sunrise, sunset and a day-or-night test for one fixed position from the astro library.
 * The constructor builds an Observation at the current moment and reads its Sun once, so every
 * later call uses that moment's values, not those of the time it is called. Each method takes the
 * library's rise or set hour, subtracts the whole-hour offset that AppUtils gives once at class
 * load, and then compares it with the current decimal hour, formats it, or turns it into a Date
 * for today. Any exception leaves the default: true for isDayTime, "--:--" for the texts and the
 * current moment for the Dates.
 */
package com.quavitia.moonphases.core;

import android.location.Location;

import com.quavitia.common.AppUtils;
import com.quavitia.common.TimeUtils;

import java.util.Calendar;
import java.util.Date;

import org.hermit.astro.Body;
import org.hermit.astro.Observation;
import org.hermit.astro.Sun;
import org.hermit.geo.Position;

public class SunBase {

	/**
	 * Static, so it is read once when the class loads and a later zone change is not seen.
	 */
	public static int TIMEZONE_OFFSET = AppUtils.getTimeZoneOffsetInHours();

	private Observation o;
	private Sun sun;

	private Position p = null;

	public SunBase(double latitude, double longitude) {
		p = Position.fromDegrees(latitude, longitude);
		if (p != null) {
			o = new Observation(System.currentTimeMillis(), p);
		} else {
			o = new Observation(System.currentTimeMillis());
		}
		sun = o.getSun();
	}

	public SunBase(Location l) {
		this(l.getLatitude(), l.getLongitude());
	}

	public boolean isDayTime() {

		boolean result = true;

		try {

			double rise = sun.get(Body.Field.RISE_TIME);
			rise -= TIMEZONE_OFFSET;

			double set = sun.get(Body.Field.SET_TIME);
			set -= TIMEZONE_OFFSET;

			double decH = TimeUtils.getDecimalHours(Calendar.getInstance());

			// Both ends are inclusive, e.g. with rise 6.5 and set 20.0 the hour 20.0 itself still
			// counts as day.
			result = decH >= rise && decH <= set;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	public String getRiseTime() {
		String value = RiseSetFormat.getUndefinedRiseFormat();
		try {
			double riseTime = sun.get(Body.Field.RISE_TIME);

			riseTime -= TIMEZONE_OFFSET;

			value = RiseSetFormat.getRiseFormat(riseTime);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}
	
	public Date getRiseTime2() {
		
		Date d = new Date();
		try {
			// E.g. a rise hour of 6.5 when the current hour is 9.25 moves the current time back
			// 2.75 hours, 9900000 ms.
			double riseTime = sun.get(Body.Field.RISE_TIME);
			riseTime -= TIMEZONE_OFFSET;
			// Today at that hour: now, moved by the hours between now and then.
			d.setTime(d.getTime() + (long) ((riseTime - TimeUtils.getDecimalHours(Calendar.getInstance())) * 3600000));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}

	public String getSetTime() {

		String value = RiseSetFormat.getUndefinedSetFormat();
		try {
			double setTime = sun.get(Body.Field.SET_TIME);
			setTime -= TIMEZONE_OFFSET;

			value = RiseSetFormat.getSetFormat(setTime);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}
	
	public Date getSetTime2() {

		Date d = new Date();
		try {
			double setTime = sun.get(Body.Field.SET_TIME);
			setTime -= TIMEZONE_OFFSET;
			// Today at that hour: now, moved by the hours between now and then.
			d.setTime(d.getTime() + (long) ((setTime - TimeUtils.getDecimalHours(Calendar.getInstance())) * 3600000));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return d;
	}

}
