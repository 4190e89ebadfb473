package com.quavitia.forweather.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.quavitia.common.Ln;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Waits for a current fix: first on GPS when high precision is asked, then on the network
 * provider for the rest of the whole wait. Updates arrive on a background looper, so the caller's
 * thread may block.
 */
public class LocationGetter {
    private static final String LTAG = LocationGetter.class.getSimpleName();

    private final Context mContext;

    public LocationGetter(Context context) {
        mContext = context;
    }

    /**
     * Returns a current fix, or null when none came within timeoutMillis in all.
     */
    public Location getLocation(long gpsTimeoutMillis, long timeoutMillis, boolean useHighPrecision) {
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        long end = SystemClock.elapsedRealtime() + timeoutMillis;
        Location location = null;
        if (useHighPrecision)
            location = waitForFix(lm, LocationManager.GPS_PROVIDER, Math.min(gpsTimeoutMillis, timeoutMillis));
        if (location == null)
            location = waitForFix(lm, LocationManager.NETWORK_PROVIDER, end - SystemClock.elapsedRealtime());
        return location;
    }

    private Location waitForFix(LocationManager lm, String provider, long waitMillis) {
        if (waitMillis <= 0 || !lm.isProviderEnabled(provider))
            return null;

        final Location[] fix = new Location[1];
        final CountDownLatch latch = new CountDownLatch(1);
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                fix[0] = location;
                latch.countDown();
            }
        };
        HandlerThread thread = new HandlerThread(LTAG);
        thread.start();
        try {
            lm.requestLocationUpdates(provider, 0, 0, listener, thread.getLooper());
            latch.await(waitMillis, TimeUnit.MILLISECONDS);
        } catch (SecurityException | InterruptedException e) {
            Ln.w(LTAG, "No fix from " + provider + ": " + e);
        } finally {
            lm.removeUpdates(listener);
            thread.quit();
        }
        return fix[0];
    }
}
