/*
 * Puts AdMob ads on an activity: a banner in a layout container, and an interstitial that appears
 * by itself once it loads. showBanner and showAppWall fill in the ad unit ids from string
 * resources and hand off to initializeBanner and showInterstitial. The last interstitial created
 * is kept in a static field, so each call replaces the one before.
 */
package com.quavitia.forweather;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.quavitia.common.AppUtils;

public class Ads {
    private static InterstitialAd mInterstitial;
    public static final String LOG_TAG = Ads.class.getSimpleName();
    public static final String TEST_DEVICE_ID = "C3BDD7398AF749C03063B646E2E25BC0";

    /**
     * Returns before touching the layout when offline, so an old banner stays in place. Otherwise
     * it empties the container with the given id. Passing clearBannerView as true therefore just
     * clears the container and loads no ad.
     */
    public static void initializeBanner(Activity activity, int bannerView, String adUnitId, boolean isTest, boolean clearBannerView) {
        if (!AppUtils.isOnline(activity)) return;

        AdView adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(AdSize.BANNER);

        LinearLayout ll = (LinearLayout) activity.findViewById(bannerView);
        ll.removeAllViews();

        if (clearBannerView) return;

        ll.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public static void showBanner(Activity activity) {
        String adUnitId = activity.getString(R.string.admob_banner);
        initializeBanner(activity, R.id.banner, adUnitId, false, false);
    }

    /**
     * The listener calls show() from onAdLoaded, so the ad appears as soon as loading finishes
     * rather than at a chosen moment.
     */
    public static void showInterstitial(Activity activity) {
        mInterstitial = new InterstitialAd(activity);
        String adUnitId = activity.getString(R.string.admob_interstitial);
        mInterstitial.setAdUnitId(adUnitId);

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitial.loadAd(adRequest);

        mInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitial.show();
            }
        });
    }

    public static void showAppWall(Activity activity) {
        showInterstitial(activity);
    }
}
