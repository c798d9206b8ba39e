/*
 * On creation it stores the context in a companion object, then initializes SdkInitializer and
 * CompatUtils with that context. getAppContext throws until onCreate has run, because the stored
 * field is lateinit.
 */
package com.oplus.backuprestore.compat

import android.content.Context
import com.oplus.backuprestore.common.base.IApplication
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.utils.CompatUtils
import com.oplus.apiadapter.core.SdkInitializer

/**
 * FileName: SdkCompatO2OSApplication
 * Description: SdkCompatO2OSApplication init
 */
class SdkCompatO2OSApplication : IApplication {

    companion object {
        const val TAG = "SdkCompatO2OSApplication"
        private lateinit var appContext: Context

        @JvmStatic
        fun getAppContext(): Context = appContext
    }

    override fun onCreate(context: Context) {
        appContext = context
        BackupLogger.d(TAG, "onCreate:$context")
        SdkInitializer.init(context)
        // appContext was assigned a few lines above, so CompatUtils gets the same context that
        // SdkInitializer got.
        CompatUtils.init(appContext)
    }
}
