/*
 * Reads the initial density of a display from the system window manager service and reports any
 * failure as -1 instead of throwing.
 */
package com.oplus.backuprestore.compat.view

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.LocalUnSupportedApiVersionException
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.wrapper.os.ServiceManager
import com.oplus.wrapper.view.IWindowManager
import android.view.WindowManagerGlobal

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class WindowManagerCompatProxy : IWindowManagerCompat {

    companion object {
        private const val TAG = "WindowManagerCompatProxy"
    }

    @Throws(LocalUnSupportedApiVersionException::class)
    override fun getInitialDisplayDensity(displayId: Int): Int {
        // runCatching catches any exception from either branch, logs it and returns -1, so callers
        // should treat a negative value as an unknown density.
        return runCatching {
            // Android 15 and later query the window manager binder directly. Lower levels go
            // through the platform WindowManagerGlobal.
            if (SdkVersionUtils.isAndroid15OrLater()) {
                // The binder is looked up by the window service name and wrapped as an
                // IWindowManager interface.
                IWindowManager.Stub.asInterface(ServiceManager.getService(Context.WINDOW_SERVICE))
                    .getInitialDisplayDensity(displayId)
            } else {
                WindowManagerGlobal.getWindowManagerService().getInitialDisplayDensity(displayId)
            }
        }.onFailure {
            BackupLogger.w(TAG, "getInitialDisplayDensity error: $it")
        }.getOrDefault(-1)
    }
}
