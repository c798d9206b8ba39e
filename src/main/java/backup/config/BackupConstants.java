/*
 * Fixed configuration values for backup and restore: a disabled debug switch, the API package
 * name, the release build type, brand and OS names, and tag strings.
 */
package backup.config;

/**
 * @Desc: BackupRestore constants
 */

public final class BackupConstants {
    public static final boolean IS_DEBUG = false;
    public static final String API_PACKAGE = "com.oplus.backuprestore.api.base";
    public static final String BUILD_TYPE = "release";
    /**
     * Matches the brand, OS, pall, export and aall values joined, with each later part
     * capitalized.
     */
    public static final String PALL_EXPORT_TAG = "oppoColorosPallExportAall";
    public static final String BRAND = "oppo";
    public static final String OS_NAME = "coloros";
    public static final String PALL_TAG = "pall";
    public static final String EXPORT_TAG = "export";
    public static final String AALL_TAG = "aall";
    public static final String EMPTY_A = "";
    public static final String EMPTY_B = "";
    public static final boolean FLAG_B = false;
    public static final String EMPTY_C = "";
    public static final boolean FLAG_C = true;
}
