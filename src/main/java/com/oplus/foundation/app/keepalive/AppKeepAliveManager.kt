/*
 * Schedules a repeating keep-alive through WorkManager and tags the process with a UUID.
 * getOrCreateUuid keeps that UUID in memory for the life of the process. saveUuid copies it into
 * default shared preferences, and readStoredUuid reads it back so the worker can compare the two.
 * startKeepWork and stopKeepWork only log an error while enabled is false. WorkManagerInitializer
 * sets enabled to true, and its failure listeners set it back to false.
 */
package com.oplus.foundation.app.keepalive

import android.content.Context
import android.text.TextUtils
import androidx.preference.PreferenceManager
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.BackupRestoreApplication
import java.util.UUID
import java.util.concurrent.TimeUnit

object AppKeepAliveManager {

    const val TAG = "AppKeepAliveManager"

    const val ZERO_DELAY_MS: Long = 0L

    const val DEFAULT_DELAY_MS: Long = 120000L

    const val UUID_KEY = "uuid"

    const val KEEP_ALIVE_TAG = "backup_restore_keep_alive"

    private val context: Context
        get() {
            return BackupRestoreApplication.getAppContext()
        }

    /**
     * Held only in memory, so a new process starts with null and gets a fresh UUID that will not
     * match the stored one until saveUuid runs again.
     */
    private var cachedUuid: String? = null

    fun getOrCreateUuid(): String {
        if (TextUtils.isEmpty(cachedUuid)) {
            cachedUuid = UUID.randomUUID().toString()
        }
        return cachedUuid!!
    }

    fun readStoredUuid(): String {
        var result = ""
        try {
            // Gives an empty string when the preference is missing or the read fails, because a
            // null from getString makes the !! throw into the catch.
            result = PreferenceManager.getDefaultSharedPreferences(context).getString(UUID_KEY, "")!!
        } catch (e: Exception) {
            // fall back to an empty uuid
        }
        return result
    }

    fun saveUuid() {
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putString(UUID_KEY, getOrCreateUuid())
                .apply()
    }

    var enabled: Boolean = false
    fun startKeepWork(delay: Long = DEFAULT_DELAY_MS) {
        if (!enabled) {
            BackupLogger.e(TAG, "startKeepWork work manager something wrong")
            return
        }

        // Cancelling first keeps at most one tagged request pending; with the default delay of
        // 120000 ms, a run comes about every two minutes.
        WorkManager.getInstance(context).cancelAllWorkByTag(KEEP_ALIVE_TAG)

        BackupLogger.d(TAG, "startKeepWork")
        val work = OneTimeWorkRequest.Builder(AppKeepAliveWorker::class.java)
            .setInitialDelay(delay, TimeUnit.MILLISECONDS)
            .addTag(KEEP_ALIVE_TAG)
            .build()
        WorkManager.getInstance(context).enqueue(work)
    }

    fun stopKeepWork() {
        if (!enabled) {
            BackupLogger.e(TAG, "stopKeepWork something wrong")
            return
        }

        BackupLogger.d(TAG, "stopKeepWork")
        WorkManager.getInstance(context).cancelAllWorkByTag(KEEP_ALIVE_TAG)
    }
}
