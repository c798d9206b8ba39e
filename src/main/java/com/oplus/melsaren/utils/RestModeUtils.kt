package com.oplus.melsaren.utils

import com.oplus.backuprestore.common.utils.BackupLogger

/**
 * Whether the new phone may show its rest screen during the transfer; the old phone can close it
 * (MSG_CLOSE_PHONE_REST_MODE).
 */
object RestModeUtils {
    private const val TAG = "RestModeUtils"

    /**
     * Volatile so a change made on one thread is seen by readers on others. It starts enabled
     * until the old phone closes it.
     */
    @Volatile
    private var restModeEnabled = true

    @JvmStatic
    fun setRestModeEnabled(enabled: Boolean) {
        BackupLogger.d(TAG, "setRestModeEnabled $enabled")
        restModeEnabled = enabled
    }

    @JvmStatic
    fun isRestModeEnabled(): Boolean = restModeEnabled
}
