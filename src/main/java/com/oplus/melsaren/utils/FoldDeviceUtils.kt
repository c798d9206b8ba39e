package com.oplus.melsaren.utils

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.utils.VersionUtils

object FoldDeviceUtils {
    private const val TAG = "FoldDeviceUtils"

    /**
     * Determines whether the fold value should be restored after a restore.
     *
     * @param foldStatus the fold value flag passed by the caller
     * @return true if [foldStatus] is set, the paired version is at least 35, the device check passes
     * and the display status of the local and paired versions match
     */
    @JvmStatic
    fun shouldRestoreFoldValue(foldStatus: Boolean): Boolean {
        // Compares the paired osVersionInt with 35; the local version is not checked here.
        val phone15Plus = VersionUtils.getPairedVersion().osVersionInt >= 35
        val needRestore = DeviceUtilCompat.getInstance().isDeviceRooted() && VersionUtils.getLocalVersion().displayStatus == VersionUtils.getPairedVersion().displayStatus
        BackupLogger.d(
            TAG,
            "restoreFoldValueAfterRestore $foldStatus, $phone15Plus, $needRestore"
        )
        // All three must hold. Each check still runs when foldStatus is false, so the log always
        // shows every value.
        return foldStatus && phone15Plus && needRestore
    }
}
