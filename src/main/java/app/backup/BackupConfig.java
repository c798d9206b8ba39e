/*
 * Holds fixed numeric settings and a log tag for the backup code, and builds storage paths from
 * PathConstants. getApkPath appends the package name plus ".apk" to the internal directory, so
 * package "a.b" gives that directory, a separator, then "a.b.apk".
 */
package app.backup;

import app.clone.stats.PathConstants;

import java.io.File;

public class BackupConfig {
    public static final int PORT_PRIMARY = 8941;
    public static final int PORT_SECONDARY = 8942;
    public static final int BUFFER_ALIGN = 16;
    public static final int MAX_PORT = 65535;
    /**
     * One mebibyte: 1024 * 1024 = 1,048,576.
     */
    public static final int MAX_CHUNK_SIZE = 1024 * 1024;
    public static final int RETRY_INTERVAL = 500;
    public static final int BUFFER_SIZE = 16384;
    public static final int TIMEOUT_MS = 25_000;
    public static final boolean DEBUG_ENABLED = false;
    public static final int VERSION_ONE = 1;


    public static final String CONFIG_TAG = "PcBRConfig";

    public static String getInternalDir() {
        return PathConstants.INSTANCE.getPcToolAppDir();
    }

    public static String getExternalDir() {
        return PathConstants.INSTANCE.getInternalClonePcToolDir();
    }

    public static String getApkPath(String packageName) {
        return getInternalDir() + File.separator + packageName + ".apk";
    }
}
