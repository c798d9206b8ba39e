/*
 * Serves the same two requests through the com.oplus.wrapper Context, wrapping a fresh application
 * context on each call. Failures are logged at error level and produce null or nothing.
 */
package com.oplus.backuprestore.compat.content

import android.content.Intent
import android.os.Bundle
import android.os.UserHandle
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.SdkCompatO2OSApplication
import com.oplus.wrapper.content.Context
import java.io.File

class ContextCompatVU: IContextCompat {

    companion object {
        const val TAG = "ContextCompatVU"
    }

    override fun getSharedPreferencesPath(fileName: String): File? {
        return kotlin.runCatching {
            Context(SdkCompatO2OSApplication.getAppContext()).getSharedPreferencesPath(fileName)
        }.onFailure {
            BackupLogger.e(TAG, "getSharedPreferencesPath " + it.message)
        }.getOrNull()
    }

    override fun startActivityAsUser(intent: Intent, option: Bundle, userHandle: UserHandle) {
        kotlin.runCatching {
            // Only the intent and the user handle reach the wrapper; the option bundle is not
            // forwarded.
            Context(SdkCompatO2OSApplication.getAppContext()).startActivityAsUser(intent, userHandle)
        }.onFailure {
            BackupLogger.e(TAG, "startActivityAsUser " + it.message)
        }
    }
}
