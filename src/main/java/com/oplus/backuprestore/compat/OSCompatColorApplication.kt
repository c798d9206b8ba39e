package com.oplus.backuprestore.compat

import android.content.Context
import com.oplus.backuprestore.common.base.IApplication
import com.oplus.backuprestore.common.utils.BackupLogger

class OSCompatColorApplication : IApplication {

    companion object {
        private const val TAG = "OSCompatColorApplication"
        /**
         * Uninitialised until onCreate runs; earlier reads throw.
         */
        lateinit var appContext: Context
    }

    override fun onCreate(context: Context) {
        appContext = context
        BackupLogger.debug(TAG, "onCreate:$context")
    }
}
