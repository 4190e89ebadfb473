/*
 * Links each store to its URL scheme. fromString maps a scheme back to its store. An unknown
 * string gives GooglePlay, and a null string throws NullPointerException.
 */
package com.quavitia.forweather;

public enum MarketType {
    GooglePlay("market"),
    Amazon("amzn"),
    SlideMe("sam");
    private final String mMarketType;

    MarketType(String marketType) {
        mMarketType = marketType;
    }

    public String Value() {
        return mMarketType;
    }

    public static MarketType fromString(String s) {
        MarketType marketType = GooglePlay;

        if (s.equals("market")) {
            marketType = GooglePlay;
        } else if (s.equals("amzn")) {
            marketType = Amazon;
        } else if (s.equals("sam")) {
            marketType = SlideMe;
        }

        return marketType;
    }
}
