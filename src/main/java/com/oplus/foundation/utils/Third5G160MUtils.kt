/*
 * Always reports no 5G 160M support, whatever plugin id is passed, after logging a debug line.
 */
package com.oplus.foundation.utils

import com.oplus.backuprestore.common.utils.BackupLogger
import kotlin.jvm.JvmStatic

object Third5G160MUtils {
    private const val TAG = "Third5G160MUtils"
    @JvmStatic
    fun isSupported5G160M(pluginId: String?): Boolean {
        BackupLogger.d(TAG, "isSupport5G160M not use in acme model, return false.")
        return false
    }
}
