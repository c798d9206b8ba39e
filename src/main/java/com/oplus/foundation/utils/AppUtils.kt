package com.oplus.foundation.utils

import android.os.Process
import android.os.UserHandle
import com.oplus.foundation.BackupRestoreApplication

/** The app's own package and the environment it runs in. */
object AppUtils {
    class Environment {
        /** Notes may be inserted only by the device owner, not from another user's space. */
        fun isInsertRestricted(): Boolean = Process.myUserHandle() != UserHandle.getUserHandleForUid(0)
    }

    /**
     * One shared instance, handed out by getEnvironment.
     */
    private val environment = Environment()

    @JvmStatic
    fun getPackageName(): String = BackupRestoreApplication.getAppContext().packageName

    /** This app's label as the launcher shows it. */
    fun getAppName(): String = BackupRestoreApplication.getAppContext().let {
        // loadLabel falls back to the package name when the app has no label.
        it.applicationInfo.loadLabel(it.packageManager).toString()
    }

    @JvmStatic
    fun getEnvironment(): Environment = environment
}
