package com.heytap.omas;

public final class BuildConfig {
    public static final boolean DEBUG = false;

    public static final String LIBRARY_PACKAGE_NAME = "com.heytap.omas";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "domestic";
    public static final long VERSION_CODE = 10L;

    public static final String VERSION_NAME = "1.5.6";

    public static final String API_HOST = "https://api.example/v1/";

    public static final String REGION = "domestic";
}
