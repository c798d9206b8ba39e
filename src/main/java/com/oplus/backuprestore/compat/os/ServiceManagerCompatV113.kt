/*
 * Looks up a system service binder by name through the wrapper ServiceManager, and logs and
 * returns null when the lookup throws an Exception.
 */
package com.oplus.backuprestore.compat.os

import android.os.IBinder
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.wrapper.os.ServiceManager

class ServiceManagerCompatV113 : IServiceManagerCompat {
    override fun getService(serviceName: String): IBinder? {
        return try {
            // Callers get null both when the wrapper itself returns null and when it throws, so
            // the two outcomes look the same.
            ServiceManager.getService(serviceName)
        } catch (e: Exception) {
            BackupLogger.e(TAG, "getService exception:$e")
            null
        }
    }

    companion object {
        const val TAG = "ServiceManagerCompatV113"
    }
}
