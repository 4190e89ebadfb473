/*
 * Splits the span between two instants into counts of years, days, hours, minutes, seconds and
 * milliseconds, as chosen by a letter format such as "dhm". The constructor parses the letters
 * once into a map kept in the requested order and a list sorted from largest unit to smallest.
 * Each call divides the span across the sorted units and writes each count back into the shared
 * map. It then reads the map in requested order, either to build text like "2 days, 3 hours" or to
 * fill a Countdown.
 */
package com.quavitia.moonphases.core;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class TimeSpanFormat {
	
	/**
	 * Holds the unit counts from formatObject; units not named in the format stay 0.
	 */
	public class Countdown
	{
		public int years;
		public int days;
		public int hours;
		public int minutes;
		public int seconds;		
		public LunarEclipse le;		
	}
	
	private static final String SPACE = " ";

	private static final String SEPARATOR = ", ";

	private static final String EMPTY = "";

	/**
	 * Keys are the requested units in first-seen order, with duplicate letters collapsing to one
	 * key; values hold each count from the latest call and are null before any call.
	 */
	private final LinkedHashMap<TimeSpanFormatOption, Integer> optionsAsRequested = new LinkedHashMap<TimeSpanFormatOption, Integer>();
	/**
	 * Sorting from largest unit to smallest means each unit is computed only from what the larger
	 * units leave.
	 */
	private final List<TimeSpanFormatOption> optionsOrdered = new ArrayList<TimeSpanFormatOption>();
	private final String format;

	public TimeSpanFormat(String format) {
		if (format == null || format.trim().equals(EMPTY)) {
			throw new RuntimeException("Format must be supplied");
		}

		this.format = format;
		processFormat();
	}

	public String format(Calendar past, Calendar future) {
		long then = past.getTimeInMillis();
		long now = future.getTimeInMillis();
		return format(then, now);
	}

	public String format(Date past, Date future) {
		long then = past.getTime();
		long now = future.getTime();
		return format(then, now);
	}
	
	public Countdown formatObject(Date past, Date future) {
		long then = past.getTime();
		long now = future.getTime();
		return formatObject(then, now);
	}

	/**
	 * An equal pair gives a zero span, and every requested unit then reads 0.
	 */
	public String format(long past, long future) {
		long timeSpan = future - past;
		if (timeSpan < 0) {
			throw new RuntimeException("The future date must be greater than or equal to the past date");
		}
		return buildFormattedString(timeSpan);
	}
	
	public Countdown formatObject(long past, long future) {
		long timeSpan = future - past;
		if (timeSpan < 0) {
			throw new RuntimeException("The future date must be greater than or equal to the past date");
		}
		return buildArray(timeSpan);
	}

	private void processFormat() {
		char[] formatChars = format.toCharArray();
		for (char formatChar : formatChars) {
			try {
				// Letters match enum names in either case, so 'h' and 'H' both select hours; any
				// other character, a space included, is rejected.
				TimeSpanFormatOption option = TimeSpanFormatOption.valueOf((formatChar + EMPTY).toUpperCase());
				optionsAsRequested.put(option, null);
			} catch (IllegalArgumentException iae) {
				throw new RuntimeException("Value: " + formatChar + " is not valid");
			}
		}
		optionsOrdered.addAll(optionsAsRequested.keySet());
		Collections.sort(optionsOrdered, new TimeSpanFormatOptionComparator());
	}

	private String buildFormattedString(long timeSpan) {
		// Example: format "hm" and 5,400,000 ms give 1 hour with 1,800,000 left, then 30 minutes,
		// so the text is "1 hour, 30 minutes"; "mh" gives the same counts with the text in letter
		// order.
		for (TimeSpanFormatOption option : optionsOrdered) {
			timeSpan = determineUnitValue(timeSpan, option);
		}
		StringBuilder sb = new StringBuilder();
		TimeSpanFormatOption option;
		Iterator<TimeSpanFormatOption> keysIterator = optionsAsRequested.keySet().iterator();
		int unitValue;
		while (keysIterator.hasNext()) {
			option = keysIterator.next();
			if (sb.length() > 0) {
				sb.append(SEPARATOR);
			}
			unitValue = optionsAsRequested.get(option);
			sb.append(unitValue);
			// The singular text is used only for exactly 1, so a zero reads "0 hours".
			sb.append(SPACE + (unitValue == 1 ? option.text : option.textPlural));
		}
		return sb.toString();
	}
	
	private Countdown buildArray(long timeSpan)
	{
		Countdown countdown=new Countdown();
		for (TimeSpanFormatOption option : optionsOrdered) {
			timeSpan = determineUnitValue(timeSpan, option);
		}
		TimeSpanFormatOption option;
		Iterator<TimeSpanFormatOption> keysIterator = optionsAsRequested.keySet().iterator();
		int unitValue;
		while (keysIterator.hasNext()) {
			option = keysIterator.next();
			unitValue = optionsAsRequested.get(option);
			// N has no case here, so milliseconds are computed but not copied into the Countdown.
			switch(option)
			{
			case Y:
				countdown.years = unitValue;
				break;
			case D:
				countdown.days = unitValue;
				break;
			case H:
				countdown.hours = unitValue;
				break;
			case M:
				countdown.minutes = unitValue;
				break;
			case S:
				countdown.seconds = unitValue;
				break;
			}			
		}
		return countdown;
	}


	private long determineUnitValue(long timeSpan, TimeSpanFormatOption option) {
		int unit;
		// N takes all that is left as milliseconds and returns 0, because its milliseconds field
		// is 0 and cannot be divided by.
		if (option.equals(TimeSpanFormatOption.N)) {
			unit = (int) timeSpan;
		} else {
			// Units larger than every requested one are never taken out, so their time folds into
			// the largest requested unit; for example, 2 days with format "h" gives 48 hours.
			unit = (int) (timeSpan / option.milliseconds);
		}
		optionsAsRequested.put(option, unit);
		return option.equals(TimeSpanFormatOption.N) ? 0 : timeSpan % option.milliseconds;
	}

	private class TimeSpanFormatOptionComparator implements Comparator<TimeSpanFormatOption> {
		@Override
		public int compare(TimeSpanFormatOption o1, TimeSpanFormatOption o2) {
			// Declaration order runs from Y to N, so this sorts from the largest unit to the
			// smallest.
			return o1.ordinal() - o2.ordinal();
		}

	}

	private static enum TimeSpanFormatOption {

		Y(365, "years", "year"),
		D(24, "days", "day"),
		H(60, "hours", "hour"),
		M(60, "minutes", "minute"),
		S(1000, "seconds", "second"),
		N(0, "milliseconds", "millisecond");

		static {
			// This runs after every constant is constructed, so all multiplier fields are set
			// before milliseconds is derived from them.
			for (TimeSpanFormatOption timeSpanFormatOption : values()) {
				timeSpanFormatOption.milliseconds = multiplier(timeSpanFormatOption);
			}
		}

		private static long multiplier(TimeSpanFormatOption option) {
			long result = 0;
			switch (option) {
			// Fall through is deliberate here
			case Y:
				// Each case multiplies in its own multiplier and then falls through to the smaller
				// ones; for H that is 60, then 60 × 60 = 3600, then 3600 × 1000 = 3,600,000 ms,
				// while N matches no case and keeps 0.
				result = addMultiplier(result, Y);
			case D:
				result = addMultiplier(result, D);
			case H:
				result = addMultiplier(result, H);
			case M:
				result = addMultiplier(result, M);
			case S:
				result = addMultiplier(result, S);
			}
			return result;
		}

		private static long addMultiplier(long value, TimeSpanFormatOption index) {
			// A running product of 0 marks the first factor, which is taken as is rather than
			// multiplied by 0.
			return value == 0 ? index.multiplier : index.multiplier * value;
		}

		private long multiplier; // how many of the next smaller unit make one of these
		private String textPlural; // for formatting
		private String text; // for formatting
		private long milliseconds; // how many milliseconds in one of these

		TimeSpanFormatOption(long multiplier, String textPlural, String text) {
			this.multiplier = multiplier;
			this.textPlural = textPlural;
			this.text = text;
		}
	}
}
