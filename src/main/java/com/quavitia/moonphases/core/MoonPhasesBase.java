/*
 * Keeps one selected day in a shared Calendar and derives moon data for it from the astro library,
 * using the device's last known location when there is one. Every setter and navigation step moves
 * that Calendar and then calls computePhase, which points the Observation at the day and caches
 * the moon body, zone offset, age in days and ecliptic longitude. The getters read these caches,
 * so they describe the last computed day, not the clock. Age decides the phase name and waxing;
 * longitude decides the zodiac and plant bands; illuminated fraction and phase angle decide the
 * full and new moon tests and the shadow drawn by drawPhase.
 */
package com.quavitia.moonphases.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.location.Location;

import com.quavitia.common.AppUtils;
import com.quavitia.common.BitmapUtils;
import com.quavitia.common.Res;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.hermit.astro.AstroError;
import org.hermit.astro.Body;
import org.hermit.astro.Moon;
import org.hermit.astro.Observation;
import org.hermit.geo.Position;

public class MoonPhasesBase {

	public Context context = null;

	private Observation o;
	private Calendar cal;
	/**
	 * Days into the lunar cycle, from 0 up to below 29.53; the constructor's today() replaces the
	 * initial 1.
	 */
	private double age = 1;
	private Moon moon;
	/**
	 * Moon's ecliptic longitude in degrees, or -1 after an AstroError.
	 */
	private double longitude = 0;
	private Position p = null;

	/**
	 * Null when no last known location exists; the Observation then has no position and the
	 * hemisphere test reports northern.
	 */
	private Location location;
	private double offset;
	public final static int GO_TO_DAY = 400;
	public final static int FULL_MOON = 500;
	public final static int NEW_MOON = 600;
	public final static double SYNODIC_MONTH = 29.530588853;
	public final static double SYNODIC_MONTH_2 = SYNODIC_MONTH / 2;

	public final static String MOON_PHASE_RECALCULATED = "com.quavitia.moonphase.MOON_PHASE_RECALCULATED";

	public MoonPhasesBase() {
		this(null);
	}

	public MoonPhasesBase(Context ctx) {
		this.context = ctx;
		location = AppUtils.getLastKnownLocation(ctx);
		if (location != null) {
			p = Position.fromDegrees(location.getLatitude(), location.getLongitude());
		}
		if (p != null) {
			o = new Observation(System.currentTimeMillis(), p);
		} else {
			o = new Observation(System.currentTimeMillis());
		}

		today();
	}

	/**
	 * @return the age
	 */
	public double getAge() {
		return age;
	}

	/**
	 * Uses only year, month and day, so every moment of one date gives the same age.
	 */
	public double calcAge(Calendar cal) {

		int y = cal.get(Calendar.YEAR);
		int m = cal.get(Calendar.MONTH);
		m++;
		int d = cal.get(Calendar.DATE);

		// Julian day number of the date
		double yy = y - Math.floor((12 - m) / 10);
		// yy above is y - 1 only for January and February, since (12 - m) / 10 is integer division
		// giving 1 just for m of 1 or 2; mm then rotates months so March is 0 and January is 10.
		double mm = m + 9;
		if (mm >= 12) {
			mm -= 12;
		}
		double k1 = Math.floor(365.25 * (yy + 4712));
		double k2 = Math.floor(30.6 * mm + 0.5);
		double k3 = Math.floor(Math.floor((yy / 100) + 49) * 0.75) - 38;
		double jd = k1 + k2 + d + 59;
		if (jd > 2299160) {
			jd -= k3;
		}

		// Reduces the elapsed cycles to the fraction of the current one; e.g. 15 days past the
		// fixed day number gives 15 / 29.530588853 ≈ 0.50795, which times 29.53 is an age of about
		// 15.0.
		double IP = Normalize((jd - 2451550.1) / SYNODIC_MONTH);
		double AG = IP * 29.53;
		return AG;
	}

	/**
	 * Returns the fractional part in [0, 1): 2.3 gives 0.3, and -0.25 gives 0.75 because
	 * floor(-0.25) is -1.
	 */
	public double Normalize(double v) {
		double w = v - Math.floor(v);
		if (w < 0)
			w += 1;
		return w;
	}

	/**
	 * Splits the age into bands about 3.69 days wide; e.g. age 10 is at least 9.22831 and below
	 * 12.91963, so WaxingGibbous, and ages from 27.68493 on wrap back to NewMoon.
	 */
	public PhaseType getPhase() {

		PhaseType pt = PhaseType.NewMoon;
		if (age < 1.84566)
			pt = PhaseType.NewMoon;
		else if (age < 5.53699)
			pt = PhaseType.WaxingCrescent;
		else if (age < 9.22831)
			pt = PhaseType.FirstQuarter;
		else if (age < 12.91963)
			pt = PhaseType.WaxingGibbous;
		else if (age < 16.61096)
			pt = PhaseType.FullMoon;
		else if (age < 20.30228)
			pt = PhaseType.WaningGibbous;
		else if (age < 23.99361)
			pt = PhaseType.LastQuarter;
		else if (age < 27.68493)
			pt = PhaseType.WaningCrescent;
		else
			pt = PhaseType.NewMoon;

		return pt;

	}

	/**
	 * Picks the first sign, in this order, whose Value() is greater than the cached longitude; a
	 * longitude not below Pisces' Value() still yields Pisces.
	 */
	public ZodiacSignType getZodiacSign() {
		ZodiacSignType zt = ZodiacSignType.Aries;

		if (longitude < ZodiacSignType.Aries.Value())
			zt = ZodiacSignType.Aries;
		else if (longitude < ZodiacSignType.Taurus.Value())
			zt = ZodiacSignType.Taurus;
		else if (longitude < ZodiacSignType.Gemini.Value())
			zt = ZodiacSignType.Gemini;
		else if (longitude < ZodiacSignType.Cancer.Value())
			zt = ZodiacSignType.Cancer;
		else if (longitude < ZodiacSignType.Leo.Value())
			zt = ZodiacSignType.Leo;
		else if (longitude < ZodiacSignType.Virgo.Value())
			zt = ZodiacSignType.Virgo;
		else if (longitude < ZodiacSignType.Libra.Value())
			zt = ZodiacSignType.Libra;
		else if (longitude < ZodiacSignType.Scorpio.Value())
			zt = ZodiacSignType.Scorpio;
		else if (longitude < ZodiacSignType.Sagittarius.Value())
			zt = ZodiacSignType.Sagittarius;
		else if (longitude < ZodiacSignType.Capricorn.Value())
			zt = ZodiacSignType.Capricorn;
		else if (longitude < ZodiacSignType.Aquarius.Value())
			zt = ZodiacSignType.Aquarius;
		else if (longitude < ZodiacSignType.Pisces.Value())
			zt = ZodiacSignType.Pisces;
		else
			zt = ZodiacSignType.Pisces;

		return zt;
	}

	/**
	 * Uses the same bands as getZodiacSign but maps the signs in a repeating Fruit, Root, Flower,
	 * Leaf cycle, so the Aries, Leo and Sagittarius bands give Fruit and anything past the
	 * Aquarius band gives Leaf.
	 */
	public PlantType getPlantSign() {
		PlantType zt = PlantType.Root;

		if (longitude < ZodiacSignType.Aries.Value())
			zt = PlantType.Fruit;
		else if (longitude < ZodiacSignType.Taurus.Value())
			zt = PlantType.Root;
		else if (longitude < ZodiacSignType.Gemini.Value())
			zt = PlantType.Flower;
		else if (longitude < ZodiacSignType.Cancer.Value())
			zt = PlantType.Leaf;
		else if (longitude < ZodiacSignType.Leo.Value())
			zt = PlantType.Fruit;
		else if (longitude < ZodiacSignType.Virgo.Value())
			zt = PlantType.Root;
		else if (longitude < ZodiacSignType.Libra.Value())
			zt = PlantType.Flower;
		else if (longitude < ZodiacSignType.Scorpio.Value())
			zt = PlantType.Leaf;
		else if (longitude < ZodiacSignType.Sagittarius.Value())
			zt = PlantType.Fruit;
		else if (longitude < ZodiacSignType.Capricorn.Value())
			zt = PlantType.Root;
		else if (longitude < ZodiacSignType.Aquarius.Value())
			zt = PlantType.Flower;
		else if (longitude < ZodiacSignType.Pisces.Value())
			zt = PlantType.Leaf;
		else
			zt = PlantType.Leaf;

		return zt;
	}

	/**
	 * Replaces the held Calendar with a new one at the current time, dropping earlier navigation.
	 */
	public void today() {
		cal = Calendar.getInstance();
		setDay(cal);
	}

	/**
	 * Keeps the caller's Calendar object itself, so later navigation changes that same object in
	 * place.
	 */
	public void setDay(Calendar cal) {
		this.cal = cal;
		computePhase(cal);
	}

	/**
	 * Needs a non-null context; recomputing before the broadcast means receivers read the new
	 * values.
	 */
	public void refresh() {
		computePhase(cal);
		Intent intent = new Intent(MOON_PHASE_RECALCULATED);
		context.sendBroadcast(intent);
	}

	/**
	 * Calendar.add carries into month and year, e.g. 31 January plus one day gives 1 February.
	 */
	public void nextDay() {
		cal.add(Calendar.DAY_OF_MONTH, 1);
		setDay(cal);
	}

	public void previousDay() {
		cal.add(Calendar.DAY_OF_MONTH, -1);
		setDay(cal);
	}

	/**
	 * A day missing from the target month is clamped, e.g. 31 January plus one month gives the
	 * last day of February.
	 */
	public void nextMonth() {
		cal.add(Calendar.MONTH, 1);
		setDay(cal);
	}

	public void previousMonth() {
		cal.add(Calendar.MONTH, -1);
		setDay(cal);
	}

	public void nextWeek() {
		cal.add(Calendar.DAY_OF_MONTH, 7);
		setDay(cal);
	}

	public void previousWeek() {
		cal.add(Calendar.DAY_OF_MONTH, -7);
		setDay(cal);

	}

	/**
	 * Adds 0 days, leaving the day as it is, when it already passes isFullMoon.
	 */
	public void goToNextFullMoon() {
		cal.add(Calendar.DAY_OF_MONTH, getDaysToNextFullMoon());
		setDay(cal);
	}

	public void goToNextNewMoon() {
		cal.add(Calendar.DAY_OF_MONTH, getDaysToNextNewMoon());
		setDay(cal);
	}

	/**
	 * Steps a second instance, set through a Date copy, so this object's Calendar does not move
	 * while counting; gives 0 when today already counts as full, or e.g. 3 when the test first
	 * holds three days on.
	 */
	public int getDaysToNextFullMoon() {
		int i = 0;

		MoonPhasesBase mp = new MoonPhasesBase(this.context);
		mp.setDay(getCal().getTime());

		while (!mp.isFullMoon()) {
			mp.nextDay();
			i++;
		}

		return i;
	}

	public int getDaysToNextNewMoon() {

		int i = 0;

		MoonPhasesBase mp = new MoonPhasesBase(this.context);
		mp.setDay(getCal().getTime());

		while (!mp.isNewMoon()) {
			mp.nextDay();
			i++;
		}

		return i;

	}

	/**
	 * The Observation must get the new time before the moon is read, and the moon must be cached
	 * before getLongitude reads it; the integer division for the offset drops half hours, e.g. a
	 * UTC+5:30 zone's 19800000 ms gives 5.
	 */
	public void computePhase(Calendar cal) {
		o.setJavaTime(cal.getTimeInMillis());
		// Whole hours of the zone's offset on this day, its DST saving only while DST is in force,
		// e.g. 2 for a UTC+1 zone in summer and 1 in winter.
		offset = TimeZone.getDefault().getOffset(cal.getTimeInMillis()) / 1000 / 60 / 60;
		moon = o.getMoon();
		age = calcAge(cal);
		longitude = getLongitude();
	}

	/**
	 * @return the cal
	 */
	public Calendar getCal() {
		return cal;
	}

	@Deprecated
	public Bitmap getImage(String name) {
		return getImage(name, false);
	}

	/**
	 * The resource name appends (int) age + 1, e.g. age 12.7 with base "moon" looks up "moon13";
	 * south of the equator the image is flipped 180 degrees before any parallactic turn.
	 */
	@Deprecated
	public Bitmap getImage(String name, boolean takeParallacticAngleIntoAccound) {
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(), Res.getDrawable(context, name + Integer.toString((int) getAge() + 1)));
		if (isSouthernHemisphere()) {
			bm = BitmapUtils.RotateBitmap(bm, 180f);
		}

		if (takeParallacticAngleIntoAccound) {
			bm = BitmapUtils.RotateBitmap(bm, (float) getParallacticAngle());
		}
		return bm;
	}

	@Deprecated
	public Bitmap getImage(int resourceId) {
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(), resourceId);
		if (isSouthernHemisphere()) {
			bm = BitmapUtils.RotateBitmap(bm, 180f);
		}
		return bm;
	}

	public boolean isSouthernHemisphere() {
		return (location != null && location.getLatitude() < 0);
	}

	/**
	 * Lit fraction as a percentage, 0 to 100, or -1 when the library fails.
	 */
	public double getIlluminatedFraction() {
		double value;

		try {
			value = moon.get(Body.Field.PHASE) * 100;
		} catch (AstroError e) {
			e.printStackTrace();
			value = -1;
		}

		return value;
	}

	/**
	 * Lit fraction from 0 to 1, used by the full and new moon tests and by drawPhase; -1 on
	 * failure.
	 */
	public double getIlluminatedFraction2() {
		double value;

		try {
			value = moon.get(Body.Field.PHASE);
		} catch (AstroError e) {
			e.printStackTrace();
			value = -1;
		}

		return value;
	}

	/**
	 * Returned as the library gives it, not converted to degrees like latitude and longitude; -1
	 * on failure.
	 */
	public double getPhaseAngle() {
		double value;

		try {
			value = moon.get(Body.Field.PHASE_ANGLE);
		} catch (AstroError e) {
			e.printStackTrace();
			value = -1;
		}

		return value;
	}

	public double getDistance() {
		double value;

		try {
			value = moon.get(Body.Field.EARTH_DISTANCE);
		} catch (AstroError e) {
			e.printStackTrace();
			value = -1;
		}

		return value;
	}

	public double getLatitude() {
		double value;

		try {
			value = Math.toDegrees(moon.get(Body.Field.EC_LATITUDE));
		} catch (AstroError e) {
			e.printStackTrace();
			value = -1;
		}

		return value;
	}

	public double getLongitude() {
		double value;

		try {
			value = Math.toDegrees(moon.get(Body.Field.EC_LONGITUDE));
		} catch (AstroError e) {
			e.printStackTrace();
			value = -1;
		}

		return value;
	}

	/**
	 * Adds the cached whole-hour offset to the library's rise time before formatting; keeps
	 * "--:--" when the library throws.
	 */
	public String getRiseTime() {
		String value = RiseSetFormat.getUndefinedRiseFormat();
		try {
			double riseTime = moon.get(Body.Field.RISE_TIME);
			riseTime += this.offset;
			value = RiseSetFormat.getRiseFormat(riseTime);
		} catch (AstroError e) {
			e.printStackTrace();
		}

		return value;
	}

	public String getSetTime() {

		String value = RiseSetFormat.getUndefinedSetFormat();
		try {
			double setTime = moon.get(Body.Field.SET_TIME);
			setTime += this.offset;
			value = RiseSetFormat.getSetFormat(setTime);
		} catch (AstroError e) {
			e.printStackTrace();
		}

		return value;
	}

	/**
	 * Builds a new Calendar, so later navigation does not touch the caller's Date.
	 */
	public void setDay(Date day) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(day);
		setDay(cal);
	}

	public Location getLocation() {
		return this.location;
	}

	/**
	 * Both limits must hold; a failed lookup's -1 fraction fails the first, so it never counts as
	 * full.
	 */
	public boolean isFullMoon() {
		return (getIlluminatedFraction2() >= 0.992 && getPhaseAngle() <= 0.174532925d);
	}

	/**
	 * A failed lookup gives -1 for both values, passing the fraction limit but failing the angle
	 * limit, so it never counts as new.
	 */
	public boolean isNewMoon() {
		return (getIlluminatedFraction2() <= 0.008 && getPhaseAngle() >= 2.96705973d);
	}

	public double getParallacticAngle() {
		double value;
		try {
			value = Math.toDegrees(moon.get(Body.Field.PARALLACTIC));
		} catch (AstroError e) {
			e.printStackTrace();
			value = -1;
		}
		return value;
	}

	public double getMagnitude() {
		double value;
		try {
			value = moon.get(Body.Field.MAGNITUDE);
		} catch (AstroError e) {
			e.printStackTrace();
			value = -1;
		}
		return value;
	}



	/**
	 * Waxing is age below half the synodic month, about 14.765 days; e.g. age 14 is waxing and 15
	 * waning.
	 */
	public boolean isWaxing() {
		return age < SYNODIC_MONTH_2;
	}

	public boolean isWaning() {
		return !isWaxing();
	}

	/**
	 * A -1 from a failed lookup falls below the limit and so counts as gibbous.
	 */
	public boolean isGibbous() {
		return getPhaseAngle() < 1.57079633;
	}

	public boolean isCrescent() {
		return !isGibbous();
	}

	public Bitmap drawPhase(int drawable) {
		return drawPhase(drawable, 10, false);
	}

	public Bitmap drawPhase(int drawable, boolean takeParallacticAngleIntoAccound) {
		return drawPhase(drawable, 10, takeParallacticAngleIntoAccound);
	}

	/**
	 * Draws the moon image with a blurred shadow matching the current phase.
	 * @param drawable resource id of the moon image
	 * @param radius blur radius, also used as padding around the image
	 * @param takeParallacticAngleIntoAccound rotate by the parallactic angle
	 * @return the shaded moon bitmap
	 */
	public Bitmap drawPhase(int drawable, int radius, boolean takeParallacticAngleIntoAccound) {

		float x = 0;
		float y = 0;

		Bitmap bm = BitmapFactory.decodeResource(context.getResources(), drawable);

		// Shadow layer padded by radius on every side, e.g. a 200 × 200 image with radius 10 gives
		// 220 × 220.
		Bitmap tempbm = Bitmap.createBitmap(bm.getWidth() + radius * 2, bm.getHeight() + radius * 2, Bitmap.Config.ARGB_8888);
		Bitmap conftemp = tempbm.copy(tempbm.getConfig(), true);

		float w = bm.getWidth();
		float h = bm.getHeight();
		float fraction = (float) getIlluminatedFraction2();

		// m1 and m2 inset the inner ellipse from each side; w 200 and fraction 0.25 give m1 50 and
		// m2 150.
		float m1 = fraction * w;
		float m2 = (1 - fraction) * w;

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

		// Integer division halves the percent, e.g. fraction 0.25 gives 205 + 25 / 2 = 217, and a
		// fully lit disc gives 255.
		paint.setAlpha(205 + (int) (100 * fraction) / 2);
		paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));

		Path path1 = new Path();
		Path path = new Path();
		// Flips the arc start angles so the shadow moves to the opposite side while waning.
		int swaxing = 1;
		if (!isWaxing())
			swaxing = -1;

		// With swaxing 1 the right half of an ellipse inset by fraction + m1 on each side (50.25
		// to 149.75 for the numbers above) plus the outer left half shade all but a sliver on the
		// right.
		if (isCrescent()) {
			RectF oval2 = new RectF(x + fraction + m1, y, w - fraction - m1, h);
			path.addArc(oval2, -90f * swaxing, 180f);

		} else if (isGibbous()) {
			// With swaxing 1 path1 holds the inner ellipse's left half and the outer right half;
			// clearing it from the shaded left half leaves only a sliver on the left.
			RectF oval2 = new RectF(x + (1f - fraction) + m2, y, w - (1f - fraction) - m2, h);
			path1.addArc(oval2, 90f * swaxing, 180f);
			RectF oval3 = new RectF(x, y, w, h);
			path1.addArc(oval3, -90f * swaxing, 180f);
		}

		// Added in both cases: starting at 90 degrees and sweeping 180 covers the left half of the
		// disc when swaxing is 1.
		RectF oval3 = new RectF(x, y, w, h);
		path.addArc(oval3, 90f * swaxing, 180f);

		Canvas canvas = new Canvas(tempbm);
		// The shadow is drawn inside the padding, so its blurred edge is kept on every side.
		canvas.translate(radius, radius);
		canvas.drawPath(path, paint);
		if (isGibbous()) {
			// CLEAR erases the shadow under path1, its blurred edge included.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			canvas.drawPath(path1, paint);
		}

		bm = bm.copy(Bitmap.Config.ARGB_8888, true);
		Canvas tempCanvas = new Canvas(conftemp);
		// The shadow was drawn radius into tempbm, so the image offset by radius lines up with it.
		tempCanvas.drawBitmap(bm, radius, radius, null);
		// The shadow layer goes over the image, darkening the unlit part.
		tempCanvas.drawBitmap(tempbm, 0, 0, null);
		// The hemisphere flip comes first and the parallactic turn second, both on the padded
		// composite.
		if (isSouthernHemisphere()) {
			conftemp = BitmapUtils.RotateBitmap(conftemp, 180f);
		}
		if (takeParallacticAngleIntoAccound) {
			conftemp = BitmapUtils.RotateBitmap(conftemp, (float) getParallacticAngle());
		}
		return conftemp;

	}
}
