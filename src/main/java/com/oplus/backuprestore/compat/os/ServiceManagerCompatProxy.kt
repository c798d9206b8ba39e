/*
 * Looks up a system service binder by name, using the wrapper ServiceManager on Android 14 and
 * later and OplusServiceManager on earlier releases.
 */
package com.oplus.backuprestore.compat.os

import android.os.IBinder
import com.oplus.os.OplusServiceManager
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.wrapper.os.ServiceManager

class ServiceManagerCompatProxy : IServiceManagerCompat {
    companion object {
        private const val TAG = "ServiceManagerCompatProxy"
    }

    override fun getService(serviceName: String): IBinder? {
        return kotlin.runCatching {
            if (SdkVersionUtils.isAndroid14OrLater()) {
                ServiceManager.getService(serviceName)
            } else {
                OplusServiceManager.getService(serviceName)
            }
        }.onFailure {
            // Any thrown error is logged at error level and turned into null, so callers cannot
            // tell a failure apart from a null lookup result.
            BackupLogger.error(TAG, "getService exception:${it.message}")
        }.getOrNull()
    }
}
