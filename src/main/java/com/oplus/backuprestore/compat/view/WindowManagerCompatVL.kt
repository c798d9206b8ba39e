/*
 * Reads a display's initial density by fetching the window manager binder from ServiceManager and
 * calling it through the IWindowManager interface.
 */
package com.oplus.backuprestore.compat.view

import android.content.Context
import android.os.ServiceManager
import android.view.IWindowManager

import com.oplus.backuprestore.common.utils.LocalUnSupportedApiVersionException

class WindowManagerCompatVL : IWindowManagerCompat {
    @Throws(LocalUnSupportedApiVersionException::class)
    override fun getInitialDisplayDensity(displayId: Int): Int {
        return try {
            // A missing service yields a null binder and a null interface, so the call throws and
            // is reported as LocalUnSupportedApiVersionException like any other failure.
            val service = ServiceManager.getService(Context.WINDOW_SERVICE)
            val wms = IWindowManager.Stub.asInterface(service)
            wms.getInitialDisplayDensity(displayId)
        } catch (e: Exception) {
            throw LocalUnSupportedApiVersionException(e)
        }
    }
}
