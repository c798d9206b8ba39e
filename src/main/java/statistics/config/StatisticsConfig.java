/*
 * Holds only compile-time constants for a statistics module's build: identifier strings, a log
 * tag, name parts and fixed switches, with debug off and the enabled switch on. Because they are
 * static final primitives and strings, their values are inlined into the code that reads them.
 */
package statistics.config;

public final class StatisticsConfig {
   public static final String BRAND = "acme";
   public static final String BUILD_TYPE = "release";
   public static final boolean DEBUG = false;
   public static final boolean ENABLED = true;
   public static final String FLAVOR = "acmeColorosPallExportAall";
   public static final String LOG_TAG = "com.oplus.backuprestore.statistics";
   public static final String OS_NAME = "coloros";
   public static final String PART_AALL = "aall";
   public static final String PART_EXPORT = "export";
   public static final String PART_PALL = "pall";
   public static final boolean UNUSED_FLAG = false;
   public static final String UNUSED_TEXT_1 = "";
   public static final String UNUSED_TEXT_2 = "";
   public static final String UNUSED_TEXT_3 = "";
}
