/*
 * Runs submitted Runnables one at a time on a single thread named FileMessageHandler, through a
 * coroutine scope bound to that thread. Because of the SupervisorJob, a callback that throws does
 * not cancel the scope for later work.
 */
package com.oplus.melsaren.file.transfer

import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class FileWorkManager {

    companion object {
        const val threadName = "FileMessageHandler"

        private fun createDispatcher(): ExecutorCoroutineDispatcher {
            return Executors.newSingleThreadExecutor() { runnable ->
                newThread(runnable)
            }.asCoroutineDispatcher()
        }

        private fun newThread(runnable: Runnable): Thread {
            return Thread(runnable, threadName)
        }
    }

    /**
     * Must be declared before scope, whose initializer forces this lazy, so the executor exists
     * from construction.
     */
    private val dispatcherLazy = lazy {
        createDispatcher()
    }

    fun getDispatcher() = dispatcherLazy.value

    private val scope = CoroutineScope(getDispatcher() + SupervisorJob())

    fun doBackgroundSingleWork(callBack: Runnable) {
        scope.launch {
            callBack.run()
        }
    }

    /**
     * Cancelling first stops further launches before the executor is closed.
     */
    fun shutdown() {
        scope.cancel()
        getDispatcher().close()
    }

}
