package com.oplus.backup.sdk.v2.host.listener;

import android.os.Bundle;

/**
 * Reads and writes the progress and result values that plugins report to the host in a Bundle.
 * A BR result of 1 means success and 2 failure.
 */
public class ProgressHelper {
    public static final String MAX_COUNT = "max_count";
    public static final String COMPLETED_COUNT = "completed_count";
    public static final String BR_RESULT = "br_result";
    public static final String FILE_TYPE = "file_type";
    public static final String PREVIEW_DATA_SIZE = "preview_data_size";
    public static final String ERROR_TYPE = "error_type";
    public static final String ERROR_MESSAGE = "error_message";
    public static final String PLUGIN_INNER_ERROR_CODE = "plugin_inner_error_code";
    public static final String PLUGIN_INNER_ERROR_MSG = "plugin_inner_error_msg";
    public static final String PLUGIN_INNER_ERROR_DESC = "plugin_inner_error_desc";

    public static final int BR_RESULT_SUCCESS = 1;
    public static final int BR_RESULT_FAILED = 2;

    public static void putMaxCount(Bundle bundle, int maxCount) {
        // The put methods need a non-null bundle; the getters accept null.
        bundle.putInt(MAX_COUNT, maxCount);
    }

    public static int getMaxCount(Bundle bundle, int defaultValue) {
        // Returns the default both for a null bundle and for a missing key.
        return bundle == null ? defaultValue : bundle.getInt(MAX_COUNT, defaultValue);
    }

    public static void putCompletedCount(Bundle bundle, int completedCount) {
        bundle.putInt(COMPLETED_COUNT, completedCount);
    }

    public static int getCompleteCount(Bundle bundle, int defaultValue) {
        return bundle == null ? defaultValue : bundle.getInt(COMPLETED_COUNT, defaultValue);
    }

    public static void putBRResult(Bundle bundle, int result) {
        bundle.putInt(BR_RESULT, result);
    }

    public static int getBRResult(Bundle bundle, int defaultValue) {
        return bundle == null ? defaultValue : bundle.getInt(BR_RESULT, defaultValue);
    }

    public static void putFileType(Bundle bundle, String fileType) {
        bundle.putString(FILE_TYPE, fileType);
    }

    public static void putPreviewDataSize(Bundle bundle, long size) {
        bundle.putLong(PREVIEW_DATA_SIZE, size);
    }

    /**
     * An error bundle carries the error type, its message and a failed BR result.
     */
    public static Bundle buildErrorBundle(int errorType, String errorMsg) {
        // A new bundle on every call; callers add progress keys to it when they need them.
        Bundle bundle = new Bundle();
        bundle.putInt(ERROR_TYPE, errorType);
        bundle.putString(ERROR_MESSAGE, errorMsg);
        // Marked failed here so a host that reads only the BR result still sees the failure.
        putBRResult(bundle, BR_RESULT_FAILED);
        return bundle;
    }

    public static int getErrorType(Bundle bundle) {
        // Returns 0 for a null bundle or when no error type was put.
        return bundle == null ? 0 : bundle.getInt(ERROR_TYPE, 0);
    }

    public static String getErrorMsg(Bundle bundle) {
        // Returns "" rather than null, unlike the inner-error getters below.
        return bundle == null ? "" : bundle.getString(ERROR_MESSAGE, "");
    }

    public static void putFailedInfo(Bundle bundle, int errorCode, String errorMsg, String errorDesc) {
        // Kept under separate keys from the error type and message; the BR result is left
        // unchanged.
        bundle.putInt(PLUGIN_INNER_ERROR_CODE, errorCode);
        bundle.putString(PLUGIN_INNER_ERROR_MSG, errorMsg);
        bundle.putString(PLUGIN_INNER_ERROR_DESC, errorDesc);
    }

    public static int getPluginInnerErrorCode(Bundle bundle) {
        // Returns 0 for a null bundle or when no inner error code was put.
        return bundle == null ? 0 : bundle.getInt(PLUGIN_INNER_ERROR_CODE, 0);
    }

    public static String getPluginInnerErrorMsg(Bundle bundle) {
        // Returns null when the bundle is null or carries no message.
        return bundle == null ? null : bundle.getString(PLUGIN_INNER_ERROR_MSG);
    }

    public static String getPluginInnerErrorDesc(Bundle bundle) {
        return bundle == null ? null : bundle.getString(PLUGIN_INNER_ERROR_DESC);
    }
}
