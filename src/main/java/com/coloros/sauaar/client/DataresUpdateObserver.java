/*
 * Callback base for data-resource update events, with empty default methods that a client
 * overrides as needed.
 */
package com.coloros.sauaar.client;

public class DataresUpdateObserver {
    public static final int NO_PERMISSION_STATUS = -32765;
    public static final int REQUEST_TIME_OUT = -32764;
    public static final int RESULT_HAS_NO_UPDATE = 0;
    public static final int RESULT_HAS_UPDATE = 1;
    /**
     * Install results here are 0 for failure and 1 for success. That 0 shares its value with
     * RESULT_HAS_NO_UPDATE, so it must be read by callback.
     */
    public static final int RESULT_INSTALL_FAIL = 0;
    public static final int RESULT_INSTALL_SUCCESS_ = 1;
    public static final int STATUS_DOWNLOAD_DEFAULT = -1;
    public static final int STATUS_DOWNLOAD_FAILED = 16;
    public static final int STATUS_DOWNLOAD_PAUSED = 4;
    public static final int STATUS_DOWNLOAD_PENDING = 1;
    public static final int STATUS_DOWNLOAD_RUNNING = 2;
    public static final int STATUS_DOWNLOAD_SUCCESSFUL = 8;

    public void onDataresCheckUpdateResult(String apkName, int result) {
    }

    public void onDataresUpdateDownloadSize(String apkName, long totalSize, long downloadedSize, long downloadSpeed, int status) {
    }

    public void onDataresInstallResult(String apkName, int result) {
    }

    /**
     * This method is package-private, so only subclasses in this package can override it.
     */
    void onDataresInfoUpdate(String versionNumber) {
    }
}
