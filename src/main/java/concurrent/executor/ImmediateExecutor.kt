/*
 * Runs each task synchronously on the calling thread before execute returns, so its exceptions
 * reach the caller; one lazily created shared instance comes from getExecutor.
 */
package concurrent.executor

import java.util.concurrent.Executor

class ImmediateExecutor : Executor {

    override fun execute(command: Runnable) {
        command.run()
    }

    companion object {

        @Volatile
        private var instance: ImmediateExecutor? = null

        fun getExecutor(): Executor? {
            if (instance == null) {
                synchronized(ImmediateExecutor::class.java) {
                    if (instance == null) {
                        instance = ImmediateExecutor()
                    }
                }
            }
            return instance
        }
    }
}
