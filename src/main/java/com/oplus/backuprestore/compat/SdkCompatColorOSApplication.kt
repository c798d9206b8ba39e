package com.oplus.backuprestore.compat

import adapter.AdapterHelper
import android.content.Context
import androidx.annotation.VisibleForTesting
import com.oplus.backuprestore.common.base.IApplication
import com.oplus.backuprestore.common.utils.BackupLogger

class SdkCompatColorOSApplication : IApplication {

    companion object {
        private const val TAG = "SdkCompatColorOSApplication"

        @VisibleForTesting
        lateinit var appContext: Context
    }

    override fun onCreate(context: Context) {
        appContext = context
        try {
            // Failure is logged and swallowed so application start continues without the adapter.
            AdapterHelper.init(context)
        } catch (e: Throwable) {
            // Throwable is caught, so errors such as missing classes are logged too, not just
            // exceptions.
            BackupLogger.error(TAG, "AdapterHelper.init failed: $e")
        }
        BackupLogger.debug(TAG, "onCreate:$context")
    }
}
