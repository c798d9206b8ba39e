/*
 * Callback base for app update events. Every method is an empty default, so a client overrides
 * only the ones it needs.
 */
package com.coloros.sauaar.client;

public class AppUpdateObserver {
    public static final int NO_PERMISSION_STATUS = -32765;
    public static final int REQUEST_TIME_OUT = -32764;
    /**
     * Result codes overlap across callbacks: 0 is both no-update and install success, and 1 is
     * both RESULT_HAS_UPDATE and RESULT_INSTALL_UNDO. A code must be read together with the
     * callback that delivered it.
     */
    public static final int RESULT_HAS_NO_UPDATE = 0;
    public static final int RESULT_HAS_UPDATE = 1;
    public static final int RESULT_INSTALL_FAIL = 2;
    public static final int RESULT_INSTALL_FAIL_TIMEOUT = 3;
    public static final int RESULT_INSTALL_NOT_ALLOW = 4;
    public static final int RESULT_INSTALL_SUCCESS = 0;
    public static final int RESULT_INSTALL_UNDO = 1;
    /**
     * Apart from the default -1, the download statuses are distinct single bits from 1 to 32.
     */
    public static final int STATUS_DOWNLOAD_DEFAULT = -1;
    public static final int STATUS_DOWNLOAD_FAILED = 16;
    public static final int STATUS_DOWNLOAD_FINISHED = 32;
    public static final int STATUS_DOWNLOAD_PAUSED = 4;
    public static final int STATUS_DOWNLOAD_PENDING = 1;
    public static final int STATUS_DOWNLOAD_RUNNING = 2;
    public static final int STATUS_DOWNLOAD_SUCCESSFUL = 8;

    public void onAppCheckUpdateResult(String apkName, int result) {
    }

    public void onAppUpdateDownloadSize(String apkName, long totalSize, long downloadedSize, long downloadSpeed, int status) {
    }

    public void onAppInstallResult(String apkName, int result) {
    }

    public void onAppInfoUpdate(String apkName) {
    }
}
