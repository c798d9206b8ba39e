/*
 * Runs submitted tasks one at a time, in submission order, on a single worker thread created at
 * maximum priority and named high_priority. One lazily created instance is shared through
 * getExecutor, and execute only forwards to the wrapped single-thread service.
 */
package concurrent.executor

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory

class BackgroundExecutor : Executor {

    private val executor: ExecutorService

    init {
        executor = Executors.newSingleThreadExecutor(HighPriorityThreadFactory())
    }

    override fun execute(command: Runnable) {
        executor.execute(command)
    }

    /**
     * 高优先级的线程工厂
     */
    private class HighPriorityThreadFactory : ThreadFactory {
        private val threadName = "high_priority"
        override fun newThread(r: Runnable): Thread {
            val thread = Thread(r)
            thread.setPriority(Thread.MAX_PRIORITY)
            thread.setName(threadName)
            return thread
        }
    }

    companion object {
        @Volatile
        private var instance: Executor? = null
        fun getExecutor(): Executor? {
            // Double-checked locking: the volatile field lets the unlocked check skip the lock
            // once set, and the second check inside stops two racing threads from each creating an
            // executor.
            if (instance == null) {
                synchronized(BackgroundExecutor::class.java) {
                    if (instance == null) {
                        instance = BackgroundExecutor()
                    }
                }
            }
            return instance
        }
    }
}
