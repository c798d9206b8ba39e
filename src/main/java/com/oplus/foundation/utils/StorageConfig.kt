package com.oplus.foundation.utils

import android.content.Context
import app.clone.stats.PathConstants
import java.io.File

/** Storage set-up that needs the storage permission: the external backup folder is made once it is granted. */
object StorageConfig {
    fun init(context: Context) {
        // Nothing happens without a path; repeated calls are harmless once the folder exists.
        PathConstants.externalBackupPath?.let { File(it).mkdirs() }
    }
}
