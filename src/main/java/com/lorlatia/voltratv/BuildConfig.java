package com.lorlatia.voltratv;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.lorlatia.voltratv";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 13;
    public static final String VERSION_NAME = "13.0";
    public static final boolean DEBUG = false;
    public static final String TMDB_API_KEY = "YOUR_TMDB_API_KEY";
}
