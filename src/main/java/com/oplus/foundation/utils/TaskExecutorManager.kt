/*
 * Runs work off the caller's thread through one shared coroutine scope built on a SupervisorJob
 * and Dispatchers.Default, so one failing task does not cancel the others. Work can go to the
 * default pool, to one dedicated thread or to the main dispatcher. Delayed and repeating work goes
 * through a single Timer whose tasks only launch a coroutine, which keeps the timer thread free.
 */
package com.oplus.foundation.utils

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

/**
 * 任务管理器，用于管理后台任务
 */
object TaskExecutorManager : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.Default) {

    /**
     * The pool is fixed at one thread, so work launched here never runs in parallel, though a
     * block that suspends lets the next one start.
     */
    private val singleThreadDispatcher: ExecutorCoroutineDispatcher by lazy {
        createSingleThreadDispatcher()
    }

    private fun createSingleThreadDispatcher() = Executors
        .newFixedThreadPool(1) { runnable ->
            createSingleTaskThread(runnable)
        }.asCoroutineDispatcher()

    private fun createSingleTaskThread(runnable: Runnable) =
        Thread(runnable, "TaskExecutorManager Single Task")

    /**
     * One timer thread serves every delayed and repeating call. Delays are in milliseconds, and a
     * negative delay makes schedule throw.
     */
    private val timer: Timer by lazy {
        createTimer()
    }

    private fun createTimer() = Timer("TaskExecutorManager-Timer")

    @JvmStatic
    fun runInBackground(block: suspend CoroutineScope.() -> Unit) = launch { block(TaskExecutorManager) }

    @JvmStatic
    fun runInBackground(runnable: Runnable) {
        launch { runnable.run() }
    }

    @JvmStatic
    fun runInBackgroundDelay(delay: Long, block: suspend CoroutineScope.() -> Unit): TimerTask {
        val timerTask = object : TimerTask() {
            override fun run() {
                launch { block(TaskExecutorManager) }
            }
        }
        timer.schedule(timerTask, delay)
        // Cancelling the returned task before it fires stops the launch; once it has fired, the
        // coroutine already running is not affected.
        return timerTask
    }

    @JvmStatic
    fun runInBackgroundDelay(delay: Long, runnable: Runnable): TimerTask {
        val timerTask = object : TimerTask() {
            override fun run() {
                launch { runnable.run() }
            }
        }
        timer.schedule(timerTask, delay)
        return timerTask
    }

    @JvmStatic
    fun runOnSingleThread(block: suspend CoroutineScope.() -> Unit) =
        launch(singleThreadDispatcher) { block(TaskExecutorManager) }

    @JvmStatic
    fun runOnSingleThread(runnable: Runnable) {
        launch(singleThreadDispatcher) { runnable.run() }
    }

    /**
     * Dispatchers.Main needs a main dispatcher to be present, as on Android.
     */
    @JvmStatic
    fun runOnUIThread(block: suspend CoroutineScope.() -> Unit) =
        launch(Dispatchers.Main) { block(TaskExecutorManager) }

    @JvmStatic
    fun runOnUIThread(runnable: Runnable) {
        launch(Dispatchers.Main) { runnable.run() }
    }

    @JvmStatic
    fun runOnUIThreadDelay(delay: Long, block: suspend CoroutineScope.() -> Unit): TimerTask {
        val timerTask = object : TimerTask() {
            override fun run() {
                launch(Dispatchers.Main) { block(TaskExecutorManager) }
            }
        }
        timer.schedule(timerTask, delay)
        return timerTask
    }

    @JvmStatic
    fun runOnUIThreadDelay(delay: Long, runnable: Runnable): TimerTask {
        val timerTask = object : TimerTask() {
            override fun run() {
                launch(Dispatchers.Main) { runnable.run() }
            }
        }
        timer.schedule(timerTask, delay)
        return timerTask
    }

    @JvmStatic
    fun scheduleInBackground(delay: Long, block: suspend CoroutineScope.() -> Unit): TimerTask {
        val timerTask = object : TimerTask() {
            override fun run() {
                launch { block(TaskExecutorManager) }
            }
        }
        // The first run is at once, then about every delay milliseconds, so a delay of 500 gives
        // runs near 0, 500 and 1000. A delay of zero or less throws. Runs that take longer than
        // the delay overlap.
        timer.schedule(timerTask, 0, delay)
        return timerTask
    }

    @JvmStatic
    fun scheduleInBackground(delay: Long, runnable: Runnable): TimerTask {
        val timerTask = object : TimerTask() {
            override fun run() {
                launch { runnable.run() }
            }
        }
        timer.schedule(timerTask, 0, delay)
        return timerTask
    }

}
