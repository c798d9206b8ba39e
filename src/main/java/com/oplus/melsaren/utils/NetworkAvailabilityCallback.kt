/*
 * Tells TangramConfigCtrl the network is usable only while the shared-preference cloud-request
 * block flag is off.
 */
package com.oplus.melsaren.utils

import com.heytap.nearx.tangramconfig.net.INetworkCallback
import com.oplus.backuprestore.common.utils.SharedPrefManager

class NetworkAvailabilityCallback : INetworkCallback {
    override fun isNetworkAvailable(): Boolean {
        return !SharedPrefManager.backupRestoreSharedPrefManager.isCloudRequestBlockManagerOn
    }
}
