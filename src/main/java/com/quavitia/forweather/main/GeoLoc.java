package com.quavitia.forweather.main;

import android.location.Location;
import android.net.Uri;

/**
 * Coordinates plus an optional name. mIsValid is set by every setter, even when only the name is
 * given.
 */
public class GeoLoc {

	private double mLatitude;
	private double mLongitude;
	private String mLocationName;
	private boolean mIsValid = false;
     
	public GeoLoc() {
		mIsValid = false;
		mLatitude = 0d;
		mLongitude = 0d; 
		mLocationName = null;		
	}
	
	public GeoLoc(double latitude, double longitude) {
		setLocation(latitude, longitude);
	}

	public GeoLoc(Location location) {
		setLocation(location.getLatitude(), location.getLongitude());
	}
	
    /**
     * Constructor with string parameter. 
     * @param latLon string param in format 'latitude,longitude'.
     */
	public GeoLoc(String latLon) {		
		// Expects "latitude,longitude". A string without a comma throws
		// ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
		setLatLonFromString(latLon);
	}
	
	public String getLocationName() {
		return mLocationName;
	}

	/**
	 * Naming a place marks the location valid even while the coordinates are still 0.
	 */
	public void setLocationName(String locationName) {
		mIsValid = true;
		mLocationName = locationName;
	}

	public void setLatLon(Location location) {
		
		mIsValid = true;
		mLatitude  = location.getLatitude();
		mLongitude = location.getLongitude();		
	}
	
	public void setLocation(double latitude, double longitude) {
		mIsValid = true;
		mLatitude = latitude;
		mLongitude = longitude;
	}
	
	@Override
	public String toString() {		
		return mLatitude + "," + mLongitude;
	}
		
	public String toUrlParams(boolean useCustomLocationName) {
		// For latitude 46.05 and longitude 14.5 this returns "lat=46.05&lon=14.5". With a custom
		// name it returns "q=" plus the URL-encoded name, and when invalid it returns "0.0,0.0".
		return mIsValid ? (useCustomLocationName ?"q=" + Uri.encode(mLocationName) : "lat=" + mLatitude + "&lon=" + mLongitude) : "0.0,0.0";
	}
	
	public boolean isValid() {
		return mIsValid;
	}
	
	private void setLatLonFromString(String latLon) {
		
		String[] gl =  latLon.split(",");
		mIsValid = true;
		mLatitude = Double.parseDouble(gl[0]);
		mLongitude = Double.parseDouble(gl[1]);
	}

	public double getLatitude() {
		return mLatitude;
	}
	
	public double getLongitude() {
		return mLongitude;
	}
}
