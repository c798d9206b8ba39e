/*
 * Supplies two fixed schedulers whose workers run Callable tasks. The main one runs tasks on the
 * Android main looper, and the background one hands them to a shared ThreadPool. Observable asks a
 * scheduler for a worker for each delivered value. Outcomes of background tasks are only logged
 * through LogResultCallback.
 */
package com.oplus.nearx.cloudconfig.observable

import android.os.Handler
import android.os.Looper
import com.oplus.threadtask.ResultState
import logging.Logger
import threadpool.TaskCallback
import threadpool.ThreadPool
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

class Scheduler private constructor(private val mainThread: Boolean = false) {

    companion object {

        object LogResultCallback : TaskCallback<Unit> {

            /**
             * SUCCESS and FAIL each log their own message with the thread name and throwable. Any
             * other state, including null, falls through to the generic exception message.
             */
            override fun onResult(state: ResultState?, value: Unit?, thread: Thread?, e: Throwable?) {
                var msg = "executeIO执行任务异常,线程  :  "
                when (state) {
                    ResultState.SUCCESS -> {
                        msg = "executeIO执行任务成功,线程 : "
                        Logger.instance.log("Scheduler", "$msg${thread?.name} ", e)
                        return
                    }
                    ResultState.FAIL -> {
                        msg = "executeIO执行任务失败,线程 : "
                        Logger.instance.log("Scheduler", "$msg${thread?.name} ", e)
                        return
                    }
                }

                Logger.instance.log("Scheduler", "$msg${thread?.name} ", e)
            }

        }

        fun runInBackground(action: Callable<Unit>) {
            // Each task goes to the shared pool with LogResultCallback and a 30-second time
            // argument. Nothing is returned to the caller.
            ThreadPool.instance().execute(action, LogResultCallback, false, 30, TimeUnit.SECONDS)
        }

        fun execute(task: Callable<Unit>) {
            runInBackground(task)
        }

        /**
         * The constructor is private, so these two are the only instances. main exposes
         * mainScheduler as a static accessor for Java callers.
         */
        val mainScheduler = Scheduler(true)
        val backgroundScheduler = Scheduler()

        @JvmStatic
        val main: Scheduler
            get() {
                return mainScheduler
            }
    }

    interface Worker {
        fun execute(action: Callable<Unit>)
    }

    fun createWorker(): Worker {
        // The main scheduler reuses one lazily built MainWorker. The background scheduler returns
        // a new field-less BackgroundWorker on each call.
        return if (mainThread) mainWorker else BackgroundWorker()
    }

    private val mainWorker: MainWorker by lazy {
        MainWorker()
    }

    class BackgroundWorker : Worker {

        override fun execute(action: Callable<Unit>) {
            runInBackground(action)
        }
    }


    class MainWorker : Worker {

        /**
         * Bound to the main looper, so it can be built from any thread.
         */
        private val handler = Handler(Looper.getMainLooper())

        override fun execute(action: Callable<Unit>) {
            // On the main thread the action runs synchronously before execute returns. From any
            // other thread it is posted and runs later.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                action.call()
            } else {
                handler.post {
                    action.call()
                }
            }
        }

    }


}
