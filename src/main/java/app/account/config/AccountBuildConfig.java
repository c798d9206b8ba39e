/*
 * Holds compile-time constants for the account library build: a release build with debugging off,
 * version code 1 and version name 1.0.
 */
package app.account.config;

public final class AccountBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.nearme.service.accountsdk";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
