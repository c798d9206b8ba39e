/*
 * Reports 5 GHz hotspot support when CompatUtils.isSupport5G allows it for the context, or when
 * soft AP is supported and WifiManager reports 5 GHz band support.
 */
package com.oplus.backuprestore.compat.net.wifi

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.utils.CompatUtils

open class WifiManagerCompatVP : WifiManagerCompatVO() {
    companion object {
        const val TAG = "WifiManagerCompatVP"
    }

    override fun is5GSupported(): Boolean {
        val isSupported =
            CompatUtils.isSupport5G(getContext()) || (isSoftApSupported() && wifiManager.is5GHzBandSupported)
        BackupLogger.d(TAG, "is5GSupported:$isSupported")
        return isSupported
    }

}
