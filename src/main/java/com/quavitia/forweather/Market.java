/*
 * Builds the store link that opens this app's listing. The link uses the store's scheme from
 * MarketType, a store-specific path, the package name, and ".paid" when isFree is false.
 */
package com.quavitia.forweather;

import android.content.Context;

import com.quavitia.common.Ln;

public class Market {
    public static final String LOG_TAG = Market.class.getSimpleName();

    // GooglePlay: market://details?id=<package name>.paid
    // Amazon apps: amzn://apps/android?p=<package name>.paid
    // SlideMe: sam://details?id=<package name>.paid
    public static String getMarketAppUrl(Context context, MarketType marketType, boolean isFree) {
        String packageName = context.getPackageName();
        String freePrefix = isFree ? "" : ".paid";
        String marketDependantString = null;
        switch (marketType) {
            case Amazon:
                marketDependantString = "apps/android?p=";
                break;
            case GooglePlay:
                marketDependantString = "details?id=";
                break;
            case SlideMe:
                marketDependantString = "details?id=";
                break;
        }
        String marketAppUrl = marketType.Value() + "://" + marketDependantString + packageName + freePrefix;
        Ln.d(LOG_TAG, "Market->getMarketAppUrl(): " + marketAppUrl);
        return marketAppUrl;
    }
}
