/*
 * Gives access to the shared immediate and background executor singletons.
 */
package concurrent.executor

import java.util.concurrent.Executor

object Executors2 {

    val immediate: Executor
        get() = ImmediateExecutor.getExecutor()!!

    val background: Executor
        get() = BackgroundExecutor.getExecutor()!!
}
