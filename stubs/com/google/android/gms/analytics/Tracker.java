/*
 * Stand-in for Google Play services' Tracker (analytics is not rebuilt): a hit is written to the
 * log, unless opted out or in dry run.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final GoogleAnalytics mAnalytics;
    private final String mTrackingId;
    private String mScreenName;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        mAnalytics = analytics;
        mTrackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> hit) {
        if (!mAnalytics.mAppOptOut && !mAnalytics.mDryRun)
            Log.i("GAv4", mTrackingId + " screen=" + mScreenName + " " + hit);
    }
}
