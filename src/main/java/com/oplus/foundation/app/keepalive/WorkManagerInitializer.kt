/*
 * Acts as an App Startup initializer that builds and registers a WorkManager with its own two
 * thread pools. It turns keep-alive scheduling on before it does so. Each pool gets a
 * WorkManagerThreadFactory whose failure listener turns scheduling back off if a thread in that
 * pool dies from an uncaught exception.
 */
package com.oplus.foundation.app.keepalive

import android.content.Context
import androidx.startup.Initializer
import androidx.work.Configuration
import androidx.work.WorkManager
import com.oplus.backuprestore.common.utils.BackupLogger
import java.util.concurrent.Executors

class WorkManagerInitializer : Initializer<WorkManager> {
    companion object {
        private const val TAG = "WorkManagerInitializer"

        private const val MIN_THREAD_COUNT = 2
        private const val MAX_THREAD_COUNT = 4
    }

    override fun create(context: Context): WorkManager {
        BackupLogger.d(TAG, "create")
        AppKeepAliveManager.enabled = true
        val config = Configuration.Builder()
            .setExecutor(
                Executors.newFixedThreadPool(
                    (Runtime.getRuntime().availableProcessors() - 1).coerceIn(MIN_THREAD_COUNT, MAX_THREAD_COUNT),
                    WorkManagerThreadFactory(Executors.defaultThreadFactory(), ThreadPoolFailureListener())
                )
            )
            .setTaskExecutor(
                Executors.newFixedThreadPool(
                    (Runtime.getRuntime().availableProcessors() - 1).coerceIn(MIN_THREAD_COUNT, MAX_THREAD_COUNT),
                    WorkManagerThreadFactory(Executors.defaultThreadFactory(), TaskExecutorFailureListener())
                )
            )
            .build()
        WorkManager.initialize(context, config)
        return WorkManager.getInstance(context)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        // No other initializer has to run first.
        return emptyList()
    }

    /**
     * Both listeners only clear AppKeepAliveManager.enabled, so later start and stop calls just
     * log an error.
     */
    class ThreadPoolFailureListener : FailureListener {
        override fun onFailure() {
            AppKeepAliveManager.enabled = false
        }
    }

    class TaskExecutorFailureListener : FailureListener {
        override fun onFailure() {
            AppKeepAliveManager.enabled = false
        }
    }
}
