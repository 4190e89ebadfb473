/*
 * Stand-in for Google Play services' AdView (ads are not rebuilt): an empty view of the banner's
 * size in the banner place. No ad is fetched or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private String mAdUnitId;
    private AdSize mAdSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(mAdSize.getWidth() * density), widthMeasureSpec),
                resolveSize(Math.round(mAdSize.getHeight() * density), heightMeasureSpec));
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "Banner " + mAdUnitId + " (" + mAdSize.getWidth() + "x" + mAdSize.getHeight() + ") not fetched: stand-in");
    }
}
