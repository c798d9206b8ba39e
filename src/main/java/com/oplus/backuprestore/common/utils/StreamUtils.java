package com.oplus.backuprestore.common.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers of the plugins.
 */
public final class StreamUtils {
    private static final String TAG = "StreamUtils";

    private StreamUtils() {
    }

    /** Closes the stream if there is one; a failure to close is only logged. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Only IOException is caught and logged; a runtime exception thrown by close still
            // reaches the caller.
            closeable.close();
        } catch (IOException e) {
            BackupLogger.w(TAG, "closeQuietly: " + e.getMessage());
        }
    }
}
