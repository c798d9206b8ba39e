/*
 * Holds shared file constants and the application context, which is fetched lazily on first use;
 * the object's initializer calls PlatformUtils.initialize() on first access to any member.
 */
package com.oplus.melsaren.file

import android.annotation.SuppressLint
import android.content.Context
import com.oplus.backuprestore.common.utils.PlatformUtils
import com.oplus.foundation.BackupRestoreApplication

@SuppressLint("StaticFieldLeak")
object FileConstants {

    init {
        PlatformUtils.initialize()
    }

    val EXTERNAL_STORAGE: String = "external"
    val globalContext: Context by lazy { BackupRestoreApplication.getAppContext() }
}
