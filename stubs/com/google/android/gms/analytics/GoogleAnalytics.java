/*
 * Stand-in for Google Play services' GoogleAnalytics (analytics is not rebuilt): one instance a
 * process; nothing leaves the device.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics sInstance;

    private final Logger mLogger = new Logger();
    boolean mDryRun;
    boolean mAppOptOut;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null)
            sInstance = new GoogleAnalytics();
        return sInstance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    public void setDryRun(boolean dryRun) {
        mDryRun = dryRun;
    }

    public void setAppOptOut(boolean optOut) {
        mAppOptOut = optOut;
    }

    public Logger getLogger() {
        return mLogger;
    }

    /** Nothing is logged but hits, so the level is not kept. */
    public static class Logger {
        public void setLogLevel(int level) {
        }
    }
}
