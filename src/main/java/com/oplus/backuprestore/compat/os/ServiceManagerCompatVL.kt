package com.oplus.backuprestore.compat.os

import android.os.IBinder
import android.os.ServiceManager
import com.oplus.backuprestore.common.utils.LogUtils2

class ServiceManagerCompatVL : IServiceManagerCompat {
    override fun getService(serviceName: String): IBinder? {
        return try {
            // Calls the hidden ServiceManager directly. Exceptions are logged and reported as
            // null.
            ServiceManager.getService(serviceName)
        } catch (e: Exception) {
            LogUtils2.e(TAG, "getService exception:$e")
            null
        }
    }

    companion object {
        const val TAG = "ServiceManagerCompatVL"
    }
}
