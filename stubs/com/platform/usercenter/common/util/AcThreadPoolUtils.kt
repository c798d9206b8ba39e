// Stand-in for the vendor account SDK's thread pool: one shared cached pool.
package com.platform.usercenter.common.util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class AcThreadPoolUtils {
    companion object {
        val instance: ExecutorService by lazy { Executors.newCachedThreadPool() }

        fun execute(runnable: Runnable) = instance.execute(runnable)
    }
}
