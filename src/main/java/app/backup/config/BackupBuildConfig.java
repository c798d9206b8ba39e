/*
 * Holds compile-time constants for the backup build: the release type with debugging off, the
 * flavor and its parts, an alternate application id with its switch, and compatibility application
 * class names stored as strings.
 */
package app.backup.config;

public final class BackupBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.oplus.backuprestore.common";
    public static final String BUILD_TYPE = "release";
    /**
     * Joins, in camel case, the brand, OS, region, channel and variant values declared just below,
     * in that order.
     */
    public static final String FLAVOR = "oppoColorosPallExportAall";
    public static final String FLAVOR_BRAND = "oppo";
    public static final String FLAVOR_OS = "coloros";
    public static final String FLAVOR_REGION = "pall";
    public static final String FLAVOR_CHANNEL = "export";
    public static final String FLAVOR_VARIANT = "aall";
    public static final String FLAVOR_EXTRA_A = "";
    public static final String FLAVOR_EXTRA_B = "";
    public static final boolean IS_ALTERNATE_BRAND = false;
    public static final String ALTERNATE_APPLICATION_ID = "com.ixlalor.backuprestore";
    /**
     * These are fully qualified class names held only as strings, so nothing here loads or links
     * those classes.
     */
    public static final String COMPAT_COLOR_APPLICATION =
            "com.oplus.backuprestore.compat.OSCompatColorApplication";
    public static final String COMPAT_BASE_APPLICATION =
            "com.oplus.backuprestore.compat.SdkBaseApplication";
    public static final String COMPAT_COLOR_OS_APPLICATION =
            "com.oplus.backuprestore.compat.SdkCompatColorOSApplication";
    public static final String EXTRA_SUFFIX = "";
    public static final boolean IS_ENABLED = true;
}
