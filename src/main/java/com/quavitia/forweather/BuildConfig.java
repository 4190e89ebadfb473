package com.quavitia.forweather;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.quavitia.forweather";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "googleFree";
    public static final int VERSION_CODE = 36;
    public static final String VERSION_NAME = "1.9.14";
    // Vars
    public static final MarketType MARKET_TYPE = MarketType.GooglePlay;
    public static final boolean IS_FREE = true;
    public static final String FLAVOR_market = "google";
    public static final String FLAVOR_version = "free";
}
