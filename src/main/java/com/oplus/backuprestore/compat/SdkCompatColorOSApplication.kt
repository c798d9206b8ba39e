/*
 * Saves the onCreate context, initializes the SDK adapter and logs the call; getAppContext throws
 * if read before onCreate.
 */
package com.oplus.backuprestore.compat

import com.oplus.apiadapter.core.SdkInitializer
import android.content.Context
import androidx.annotation.VisibleForTesting
import com.oplus.backuprestore.common.base.IApplication
import com.oplus.backuprestore.common.utils.BackupLogger

class SdkCompatColorOSApplication : IApplication {

    companion object {
        private const val TAG = "SdkCompatColorOSApplication"

        @VisibleForTesting
        private lateinit var appContext: Context

        @JvmStatic
        fun getAppContext(): Context = appContext
    }

    override fun onCreate(context: Context) {
        appContext = context
        // The context is stored first and any Throwable from SdkInitializer.init is only logged,
        // so getAppContext still works and the debug log still runs after a failed init.
        try {
            SdkInitializer.init(context)
        } catch (e: Throwable) {
            BackupLogger.error(TAG, "SdkInitializer.init failed: $e")
        }
        BackupLogger.debug(TAG, "onCreate:$context")
    }
}
