/*
 * Stand-in for Google Play services' AdListener (ads are not rebuilt).
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
