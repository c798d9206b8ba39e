/*
 * Wraps another ThreadFactory so that each thread it creates is logged and gets an uncaught
 * exception handler that logs the error and calls the given FailureListener.
 */
package com.oplus.foundation.app.keepalive

import com.oplus.backuprestore.common.utils.BackupLogger
import java.util.concurrent.ThreadFactory

class WorkManagerThreadFactory(
    private val factory: ThreadFactory,
    private val executorListener: FailureListener
) : ThreadFactory {
    companion object {
        const val TAG = "WorkManagerExecutor"
    }

    override fun newThread(r: Runnable?): Thread {
        val thread = factory.newThread(r)
        BackupLogger.d(TAG, "newThread ${thread.id}")
        thread.setUncaughtExceptionHandler { t, e ->
            BackupLogger.e(TAG, "newThread $t ${e.message}")
            executorListener.onFailure()
        }
        return thread
    }
}
