/*
 * Looks up a system service binder by name by calling android.os.ServiceManager directly. Any
 * Exception is logged and becomes null.
 */
package com.oplus.backuprestore.compat.os

import android.os.IBinder
import android.os.ServiceManager
import com.oplus.backuprestore.common.utils.BackupLogger

class ServiceManagerCompatVL : IServiceManagerCompat {
    /**
     * Only Exceptions are caught, so a linkage Error from the hidden platform class reaches the
     * caller.
     */
    override fun getService(serviceName: String): IBinder? {
        return try {
            ServiceManager.getService(serviceName)
        } catch (e: Exception) {
            BackupLogger.e(TAG, "getService exception:$e")
            null
        }
    }

    companion object {
        const val TAG = "ServiceManagerCompatVL"
    }
}
