/*
 * Reads a display's initial density through WindowManagerNative and wraps any exception in
 * LocalUnSupportedApiVersionException, so callers handle one exception type for every failure.
 */
package com.oplus.backuprestore.compat.view

import com.oplus.backuprestore.common.utils.LocalUnSupportedApiVersionException

import com.oplus.compat.view.WindowManagerNative

class WindowManagerCompatV113 : IWindowManagerCompat {
    @Throws(LocalUnSupportedApiVersionException::class)
    override fun getInitialDisplayDensity(displayId: Int): Int {
        return try {
            WindowManagerNative.getInitialDisplayDensity(displayId)
        } catch (e: Exception) {
            throw LocalUnSupportedApiVersionException(e)
        }
    }
}
