/*
 * Exposes a single process-wide WindowManagerCompat that forwards the density query to an
 * IWindowManagerCompat proxy built by reflection from a fixed class name.
 */
package com.oplus.backuprestore.compat.view

import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import com.oplus.backuprestore.common.utils.LocalUnSupportedApiVersionException

class WindowManagerCompat internal constructor(private val proxy: IWindowManagerCompat) :
    IWindowManagerCompat {

    companion object {
        @JvmStatic
        fun getInstance(): WindowManagerCompat {
            return Holder.compat
        }
    }

    @Throws(LocalUnSupportedApiVersionException::class)
    override fun getInitialDisplayDensity(displayId: Int): Int =
        proxy.getInitialDisplayDensity(displayId)

    @Suppress("ObjectPropertyName")
    private object Holder {

        // The cast to a non-null IWindowManagerCompat throws if the created object is null or of
        // another type.
        private val proxyInstance: IWindowManagerCompat =
            ReflectClassNameInstance.createInstance("com.oplus.backuprestore.compat.view.WindowManagerCompatProxy") as IWindowManagerCompat

        private val compatInstance: WindowManagerCompat = WindowManagerCompat(proxyInstance)

        val compat: WindowManagerCompat
            get() = compatInstance

        val proxy: IWindowManagerCompat
            get() = proxyInstance
    }

}
