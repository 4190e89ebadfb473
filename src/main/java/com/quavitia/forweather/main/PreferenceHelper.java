/*
 * Wires the rate and buy entries of a settings screen to open the store app chosen at build time
 * by BuildConfig.MARKET_TYPE. Both public methods look up a preference by key and check through
 * isMarketAppInstalled that the store's package is on the device. Only then do they attach a VIEW
 * intent built from Market.getMarketAppUrl. When the preference is missing or the store is absent,
 * the entry is left unchanged.
 */
package com.quavitia.forweather.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.quavitia.common.AppUtils;
import com.quavitia.forweather.BuildConfig;
import com.quavitia.forweather.Market;
import com.quavitia.forweather.MarketType;

public class PreferenceHelper {

    public static void setUrlOfRateOption(Context context, PreferenceScreen ps) {

        Preference mRateThisApp = ps.findPreference(MainSettings.RATE);
        MarketType marketType = BuildConfig.MARKET_TYPE;

        if ((mRateThisApp != null) && isMarketAppInstalled(context, marketType)) {
            // The third argument is true here and false in setUrlOfBuyOption; that flag is the
            // only difference between the two URLs built in this class.
            String urlApp = Market.getMarketAppUrl(context, marketType, true);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(urlApp));
            mRateThisApp.setIntent(intent);
        }
    }

    public static void setUrlOfBuyOption(Context context, PreferenceScreen ps) {
        PreferenceCategory pc = (PreferenceCategory) ps.findPreference(MainSettings.MSG_ADS_CAT);
        Preference mBuyThisApp = ps.findPreference(MainSettings.BUY_THIS_APP);
        MarketType marketType = BuildConfig.MARKET_TYPE;

        if ((mBuyThisApp != null) && isMarketAppInstalled(context, marketType)) {

            // A GooglePlay build removes the buy entry from its category instead of linking it. If
            // the category key is not found, a GooglePlay build falls through to the else branch
            // and gets a link like any other market.
            if ((marketType == MarketType.GooglePlay) && (mBuyThisApp != null) && (pc != null)) {
                pc.removePreference(mBuyThisApp);
            } else {
                // if selected market store is installed set conventional on selected market
                String urlApp = Market.getMarketAppUrl(context, marketType, false);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(urlApp));
                mBuyThisApp.setIntent(intent);
            }
        }
    }

    private static boolean isMarketAppInstalled(Context context, MarketType marketType) {

        String marketAppPackage = "com.android.vending"; // put Google Play as default if no other market is set
        // Only the two cases below change the package; every other MarketType value keeps the
        // default assigned above.
        switch (marketType) {
            case Amazon:
                marketAppPackage = "com.amazon.venezia";
                break;
            case SlideMe:
                marketAppPackage = "com.slideme.sam.manager";
                break;
        }
        return AppUtils.packageExists(context, marketAppPackage);
    }
}
