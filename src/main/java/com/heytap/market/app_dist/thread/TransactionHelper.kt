/*
 * Routes Runnable work between the Android main thread and background threads. runOnUiThread runs
 * a task inline when already on the main looper, and otherwise posts it through a lazily built
 * main-thread Handler. executeAsync and executeIfOnUiThread hand work to one shared, lazily
 * created pool sized to CPU count plus one. createExecutor builds separate single-thread pools
 * instead. Each routing decision compares the main looper with Looper.myLooper().
 */
package com.heytap.market.app_dist.thread

import android.os.Handler
import android.os.Looper
import com.heytap.market.app_dist.NamedThreadFactory
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object TransactionHelper {
    private val uiLooper by lazy {
        Looper.getMainLooper()
    }

    private val uiHandler by lazy {
        Handler(uiLooper)
    }

    private val cpuCount = Runtime.getRuntime().availableProcessors()

    private const val keepAliveSeconds = 30L

    /**
     * Example: on 8 cores this gives 9 core threads. Because the maximum equals the core size and
     * the LinkedBlockingQueue is unbounded, extra tasks wait in the queue rather than start more
     * threads.
     */
    private val poolSize = cpuCount + 1

    private val maxPoolSize = poolSize

    private val threadPoolExecutor by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ThreadPoolExecutor(
            poolSize,
            maxPoolSize,
            keepAliveSeconds,
            TimeUnit.SECONDS,
            LinkedBlockingQueue(),
            NamedThreadFactory("market_app_dist")
        ).apply {
            // Lets idle core threads exit after the 30-second keep-alive, so an unused pool holds
            // no threads.
            allowCoreThreadTimeOut(true)
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 提交一个ui线程执行的任务
    ///////////////////////////////////////////////////////////////////////////
    fun runOnUiThread(task: Runnable) {
        if (uiLooper == Looper.myLooper()) {
            task.run()
        } else {
            uiHandler.post(task)
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 执行一个异步线程
    ///////////////////////////////////////////////////////////////////////////
    fun executeAsync(task: Runnable?) {
        task?.let {
            threadPoolExecutor.execute(it)
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 如果在uiThread上执行的任务，提交到子线程，否则直接执行
    ///////////////////////////////////////////////////////////////////////////
    fun executeIfOnUiThread(task: Runnable?) {
        task ?: return
        // This is the reverse of runOnUiThread: from the main thread the task is moved to the
        // pool, and from any other thread it runs synchronously on the caller's thread.
        if (uiLooper == Looper.myLooper()) {
            //如果在ui线程中调用，直接耗时操作放在子线程
            threadPoolExecutor.execute(task)
        } else {
            task.run()
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 创建单个异步线程的线程池
    ///////////////////////////////////////////////////////////////////////////
    fun createExecutor(
        threadNamePrefix: String, allowCoreThreadTimeOut: Boolean
    ): ThreadPoolExecutor {
        return ThreadPoolExecutor(
            1,
            1,
            keepAliveSeconds,
            TimeUnit.SECONDS,
            LinkedBlockingQueue(),
            NamedThreadFactory(threadNamePrefix)
        ).apply {
            // The caller chooses whether the single thread may time out; when false, it stays
            // alive until the executor is shut down.
            allowCoreThreadTimeOut(allowCoreThreadTimeOut)
        }
    }
}
