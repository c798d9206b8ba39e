/*
 * Holds compile-time constants for the boot UI build: its application id, the release build type
 * with debugging off, and version 1.0.6.
 */
package app.boot.config;

public final class BootBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.oplus.boot.ui";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.6";
}
