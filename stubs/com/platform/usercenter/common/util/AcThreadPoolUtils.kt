// Stand-in for the vendor account SDK's thread pool: one shared cached pool, a scheduler thread and a callback thread.
package com.platform.usercenter.common.util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class AcThreadPoolUtils {
    companion object {
        val instance: ExecutorService by lazy { Executors.newCachedThreadPool() }
        private val scheduler: ExecutorService by lazy { Executors.newSingleThreadExecutor() }
        private val callbackThread: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

        fun execute(runnable: Runnable) = instance.execute(runnable)

        fun runOnSchedulerThread(block: () -> Unit) = scheduler.execute(block)

        fun runOnSchedulerCallBackThread(block: () -> Unit) = callbackThread.execute(block)
    }
}
