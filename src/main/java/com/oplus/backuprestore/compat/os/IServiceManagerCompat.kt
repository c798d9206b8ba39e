package com.oplus.backuprestore.compat.os

import android.os.IBinder
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

/**
 * The shown proxy logs failures and returns null rather than throwing.
 */
interface IServiceManagerCompat : ReflectClassNameInstance {
    /**
     * Get a system service by name.
     *
     * @param serviceName The name of the service to retrieve.
     * @return The service [IBinder] or null if it is not available.
     */
    fun getService(serviceName: String): IBinder?
}
