/*
 * Stores the onCreate context in a lateinit static field and logs it; getAppContext throws if
 * called before onCreate has set that field.
 */
package com.oplus.backuprestore.compat

import android.content.Context
import com.oplus.backuprestore.common.base.IApplication
import com.oplus.backuprestore.common.utils.BackupLogger

class OSBaseApplication : IApplication {

    companion object {
        private const val TAG = "OSBaseApplication"
        private lateinit var appContext: Context

        @JvmStatic
        fun getAppContext(): Context = appContext
    }

    override fun onCreate(context: Context) {
        appContext = context
        BackupLogger.debug(TAG, "onCreate:$context")
    }
}
