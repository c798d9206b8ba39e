/*
 * Runs submitted tasks one after another on coroutines. Each task is wrapped so that when it
 * finishes, normally or by exception, it starts the next queued task. mActive tracks whether a
 * chain is running, so execute only starts a new chain when the executor is idle.
 */
package com.google.zxing.client.android.camera

import com.oplus.backuprestore.common.utils.BackupLogger
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** A Runnable executor class that runs sequentially.  */
internal class SerialExecutor : Executor {
    val mTasks = LinkedBlockingQueue<Runnable>()
    var mActive = false

    @Synchronized
    override fun execute(r: Runnable) {
        mTasks.offer(Runnable {
            try {
                r.run()
            } catch (e: Exception) {
                // The exception is logged using its first stack frame and then swallowed, and the
                // finally block keeps the chain going either way.
                BackupLogger.e(
                        e.stackTrace[0].className,
                        "error:"
                                + e.message
                                + ", "
                                + e.stackTrace[0].className
                                + "."
                                + e.stackTrace[0].methodName
                                + ", line:"
                                + e.stackTrace[0].lineNumber)
            } finally {
                scheduleNext()
            }
        })
        // Both methods synchronize on this executor, so this check cannot interleave with
        // scheduleNext clearing mActive.
        if (!mActive) {
            scheduleNext()
        }
    }

    @Synchronized
    private fun scheduleNext() {
        val next = mTasks.poll()
        // An empty queue resets mActive, which lets the next execute call restart the chain.
        mActive = next != null
        if (next != null) {
            // Each task gets its own GlobalScope coroutine, so consecutive tasks may run on
            // different threads but never overlap.
            GlobalScope.launch {
                next.run()
            }
        }
    }
}
