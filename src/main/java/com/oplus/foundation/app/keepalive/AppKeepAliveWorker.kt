/*
 * Runs the delayed keep-alive request and enqueues the next one only while the stored UUID equals
 * this process's in-memory UUID; after a restart the two differ and the chain ends.
 */
package com.oplus.foundation.app.keepalive

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.oplus.backuprestore.common.utils.BackupLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AppKeepAliveWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    companion object {
        const val TAG = "AppKeepAliveWorker"
    }

    override fun doWork(): Result {
        BackupLogger.d(TAG, "doWork")
        if (AppKeepAliveManager.readStoredUuid() == AppKeepAliveManager.getOrCreateUuid()) {
            BackupLogger.d(TAG, "process is running, start keep work again")
            // The next request is enqueued from an IO coroutine, and this run reports success
            // either way.
            GlobalScope.launch(Dispatchers.IO) {
                AppKeepAliveManager.startKeepWork()
            }
        }
        return Result.success()
    }
}
