/*
 * Holds one location's weather for display: a current reading and a forecast list of readings,
 * both of the inner Current type, plus place name, coordinates, sun times and update time. Current
 * is a non-static inner class, so every reading uses its enclosing Weather's UseMetricUnits, sun
 * times, day flag and LastUpdate. Setting UseMetricUnits once changes how all readings format.
 * Temperatures are treated as Celsius and wind as km/h, and they are converted to Fahrenheit and
 * mph only on output when metric is off.
 */
package com.quavitia.forweather.providers.base;

import android.content.Context;

import com.quavitia.common.AppUtils;
import com.quavitia.common.Res;
import com.quavitia.common.TimeUtils;
import com.quavitia.forweather.R;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Weather implements Serializable {
	private static final long serialVersionUID = 6529685098267757690L;

	private boolean mIsDayTime = true;
	private String mSunRise = "--:--";
	private String mSunSet = "--:--";
	private double mLatitude;
	private double mLongitude;

	public String City;
	public String Country;
    public Date LastUpdate;
    public boolean UseMetricUnits = true;
    /**
     * Because Current is an inner class, readings can only be created through an existing Weather,
     * as in weather.new Current(), and serializing a reading also serializes its Weather.
     */
    public Current Current = new Current();
    public List<Current> Forecast = new ArrayList<Current>();

	public Weather() {
	}
	
	public String formatLatLon() {
		return mLatitude + "," + mLongitude;
	}
	
	/**
	 * Shortens long names for display, so "San Francisco Bay" becomes its first 14 characters,
	 * trailing space included, plus "...". Names of 14 characters or fewer are returned unchanged.
	 */
	public String getCity() {
		String result = City;
        
        if (!AppUtils.isEmptyString(result) && result.length() > 14)
			result = result.substring(0, 14) + "...";

		return result;
	}
	
	public void setLocation(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}
	
	public double getLatitude() {
		return mLatitude;
	}
	
	public double getLongitude() {
		return mLongitude;
	}
	
	public boolean isDayTime() {
		return mIsDayTime;
	}

    public void setIsDayTime(boolean isDayTime) {
        mIsDayTime = isDayTime;
    }
	
	public void setSunData(String sunRise, String sunSet, boolean isDayTime) {
		mSunRise = sunRise;
		mSunSet = sunSet;
		mIsDayTime = isDayTime;
	}
	
	public class Current implements Serializable {
		private static final long serialVersionUID = 4529685098267757690L;

		public float Temperature;
		public float MinTemp;
		public float MaxTemp;
		public float Pressure;
		public float Humidity;
		public float Precipitation;
		public float Clouds;
		public float WindSpeed;
		public float WindAngle;
		public String WindDirection;
		public int WeatherCode;
		public String WeatherDescription;
		public Date Day;

		public String formatTempUnit() {
			return (UseMetricUnits ? "°C" : "°F");
		}

		/**
		 * Converts the value before formatting. The non-precise path truncates toward zero rather
		 * than rounding, so 20 °C in imperial mode gives "68.0" or "68", and -3.7 gives "-3".
		 */
		public String formatTemp(boolean precise) {
			float temp = Temperature;

			if (!UseMetricUnits)
				temp = toFahrenheit(temp);

			if (precise)
				return new DecimalFormat("#,##0.0").format(temp);
			else
				return Integer.toString((int) temp);
		}

		public String formatMinMaxTemp(boolean max, boolean precise) {
			float temp;
			
			if (max)
				temp = MaxTemp;
			else
				temp = MinTemp;

			if (!UseMetricUnits)
				temp = toFahrenheit(temp);

			if (precise)
				return new DecimalFormat("#,##0.0").format(temp);
			else
				return Integer.toString((int) temp);
		}

		private float toFahrenheit(float temp) {
			return temp * 1.8f + 32;
		}

		public String formatHumidity() {
			return Float.toString(Humidity) + "%";
		}

		public String formatPressure() {
			String units = (UseMetricUnits ? " kpa" : " kpa");
			return Float.toString(Pressure) + units;
		}

		public String formatPrecipitation() {
			String units = (UseMetricUnits ? " mm" : " mm");
			return Float.toString(Precipitation) + units;
		}

		/**
		 * Wind speed is converted only in imperial mode, so 100 km/h becomes 100 / 1.609344, about
		 * 62.1 mph.
		 */
		public String formatWindSpeed() {
			String units = (UseMetricUnits ? " kmh" : " mph");
			float wind = (UseMetricUnits ? WindSpeed : toMph(WindSpeed));
			String val = new DecimalFormat("#,##0.0").format(wind);
			return val + units;
		}

		private float toMph(float kph) {
			return kph / 1.609344f;
		}

		public String formatClouds() {
			return Float.toString(Clouds) + "%";
		}

		public String formatSunRise() {
			return (mSunRise != null && mSunRise != null ? mSunRise : "--:--");
		}

		public String formatSunSet() {
			return (mSunSet != null && mSunSet != null ? mSunSet : "--:--");
		}

		/**
		 * Looks up the string resource named "wc" plus the code, such as "wc800". If that lookup
		 * throws, the wc000 string is used.
		 */
		public String getDescription(Context context) {
			String result;
			
			try {
				result = Res.getString(context, "wc" + WeatherCode);
			} catch (Exception e) {
				e.printStackTrace();
				result = context.getString(R.string.wc000);
			}
			
			return result;
		}

		/**
		 * Day must be set. The short weekday name is uppercased in the default locale, such as
		 * "MON" in English, and formatDayLong adds the day of month, as in "MON 5.".
		 */
		public String formatDay() {
			SimpleDateFormat sdf = new SimpleDateFormat("E", Locale.getDefault());
			return sdf.format(Day).toUpperCase(Locale.getDefault());
		}
		
		public String formatDayLong() {
			SimpleDateFormat sdf = new SimpleDateFormat("E d.", Locale.getDefault());
			return sdf.format(Day).toUpperCase(Locale.getDefault());
		}

		public Date getLastUpdate() {
			return LastUpdate;
		}

		public String getCity() {
			return Weather.this.getCity();
		}
		
		public boolean isDayTime() {
			return Weather.this.isDayTime();
		}

		/**
		 * Uses the passed day flag rather than the stored one, so set "x", code 800 and night give
		 * "x_night_800". Falls back to the na drawable if the lookup throws.
		 */
		public int getDrawable(Context context, String iconSet, boolean isDayTime) {
			int rResId = R.drawable.na;
			
			String name = iconSet + "_" + (isDayTime ? "day_" + WeatherCode : "night_" + WeatherCode);
			
			try {
				rResId = Res.getDrawable(context, name);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return rResId;
		}
		
		/**
		 * Gives the age of the enclosing LastUpdate in hours and minutes, joined by the "and"
		 * string, followed by "ago". LastUpdate must be non-null, or getTime throws.
		 */
		public String formatWeatherDataDateTime(Context context) {
			long lu = getLastUpdate().getTime();
			String result = TimeUtils.formatMillis(context, System.currentTimeMillis() - lu,
					TimeUnit.HOURS, TimeUnit.MINUTES, R.string.and);
			
			return result + " " + context.getString(R.string.ago);
		}
	}
}
