/*
 * Keeps the application context in a companion object and, on creation, sets app ops 15 and 14 to
 * MODE_ALLOWED for this process's own uid and package through AppOpsManagerCompat. The host must
 * call onCreate before getAppContext, because the context field is lateinit.
 */
package com.oplus.backuprestore.compat

import android.app.AppOpsManager
import android.content.Context
import android.os.Process
import com.oplus.backuprestore.common.base.IApplication
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.app.AppOpsManagerCompat

/**
 * FileName: OSCompatH2O2Application
 * Description: OSCompatH2O2Application init
 */
class OSCompatH2O2Application : IApplication {

    companion object {
        const val TAG = "OSCompatH2O2Application"
        const val APP_OP_15 = 15
        const val APP_OP_14 = 14
        /**
         * Calling getAppContext before onCreate has assigned this field throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var appContext: Context

        @JvmStatic
        fun getAppContext(): Context = appContext
    }

    override fun onCreate(context: Context) {
        appContext = context
        BackupLogger.d(TAG, "onCreate:$context")
        setAppOpsModes(context)
    }


    /**
     * Allows app ops 15 and 14 for this app's own uid.
     */
    fun setAppOpsModes(context: Context) {
        val packageName = context.packageName
        val currentUid = Process.myUid()
        // Both calls pass the caller's own uid, so only this app's mode for each op changes.
        AppOpsManagerCompat.getInstance().setUidMode(APP_OP_15, currentUid, packageName, AppOpsManager.MODE_ALLOWED)
        AppOpsManagerCompat.getInstance().setUidMode(APP_OP_14, currentUid, packageName, AppOpsManager.MODE_ALLOWED)
    }
}
