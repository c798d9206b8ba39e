/*
 * Holds compile-time constants that describe this build: its timestamp, debug flag, build type and
 * library package name.
 */
package app.buildinfo2;

/**
 * Build information.
 */
public final class BuildInfo {
    public static final String BUILD_TIME = "2023-06-08 10:08:45";
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String LIBRARY_PACKAGE_NAME = "com.oplus.apiadapter.compat";
}
