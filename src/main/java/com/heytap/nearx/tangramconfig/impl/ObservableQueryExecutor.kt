/*
 * Lets a config query be subscribed to: the query runs again each time the config's trace reports
 * a state worth delivering, instead of only once. The executor registers itself as an observer on
 * the per-code trace, turns state changes into emissions of the config code, and maps each
 * emission to a fresh realQuery result on the IO scheduler. The firedEvent flag ensures that
 * loaded or failed states emit only once, while success and exception states always emit.
 * Disposing the observable unregisters the executor from the trace.
 */
package com.heytap.nearx.tangramconfig.impl

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.bean.EntityQueryParams
import com.heytap.nearx.tangramconfig.bean.isExist
import com.heytap.nearx.tangramconfig.bean.isFailed
import com.heytap.nearx.tangramconfig.bean.isSuccess
import com.heytap.nearx.tangramconfig.observable.Observable
import com.heytap.nearx.tangramconfig.observable.OnErrorSubscriber
import com.heytap.nearx.tangramconfig.observable.OnSubscribe
import com.heytap.nearx.tangramconfig.observable.Scheduler
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Acts both as the trace's state callback (the Int function) and as the error sink for the
 * observable.
 */
internal class ObservableQueryExecutor<T>(private val cloudConfig: TangramConfigCtrl, configCode: String) :
    QueryExecutor<T>(cloudConfig, configCode), (Int) -> Unit,
    OnErrorSubscriber {

    override fun onError(e: Throwable) {
        // Query failures found in queryEntities are sent here, so subscribers get them as errors
        // rather than as values.
        observable.onError(e)
    }

    /**
     * Trace for this config code; its state decides when to emit, and errorInfo supplies the log
     * text.
     */
    private val trace = cloudConfig.trace(configCode)

    /**
     * Becomes true after the first emission and is never reset here; invoke reads it to suppress
     * repeat loaded or failed events.
     */
    private val firedEvent = AtomicBoolean(false)
    private val observable = Observable.create(object : OnSubscribe<String> {
        override fun call(subscriber: (String) -> Unit) {
            // When a subscriber attaches, a state that is already settled is delivered at once.
            // Otherwise the subscriber waits for invoke to be called on a later state change.
            val state: Int = trace.state
            when {
                !cloudConfig.isInitialized -> {
                    when {
                        isSuccess(state) || isFailed(state) -> {
                            invokeAndSet("onConfigSubscribed, fireEvent with netResult $state")
                        }
                        else -> {
                            // Nothing is emitted here; the emission comes later through invoke
                            // once the trace reports success or an exception.
                            cloudConfig.logger.info(TAG, "onConfigSubscribed, wait for Init ...")

                        }
                    }
                }
                isExist(state) || isFailed(state) -> {
                    invokeAndSet("onConfigSubscribed, fireEvent user localResult ${trace.errorInfo()}")
                }
            }
        }
    }) {
        // Dispose callback: stops trace callbacks so a disposed observable is no longer pushed.
        trace.unregisterObserver(this)
        cloudConfig.logger.info(TAG, "onDisposed, unregister current observable ... ")
    }

    private fun invokeAndSet(message: String) {
        // Emission comes before the flag is set, so a concurrent invoke can still see false and
        // emit a second time.
        observable.invoke(configCode)
        firedEvent.set(true)
        cloudConfig.logger.info(TAG, message)
    }

    override fun <R> queryEntities(queryParams: EntityQueryParams, adapter: IDataWrapper): R? {
        // Registration happens on every call; the returned value is the mapped observable cast to
        // R, not query data.
        trace.registerObserver(this)
        return observable.observeOn(Scheduler.io()).map {
            // The emitted config code is ignored; each emission reruns the same query with the
            // same params and adapter.
            realQuery<Any>(queryParams, adapter).let {
                if (it == null) {
                    onError(IllegalStateException("未匹配到符合条件的数据"))
                    null
                } else if (it is File) {
                    if (it.name.isNullOrEmpty()) {
                        onError(IllegalStateException("未匹配到符合条件的文件"))
                        null
                    } else it
                } else {
                    it
                }
            }
        } as R?
    }

    /**
     * 配置状态变化回调：成功或异常时总是触发事件；
     * 其余状态仅在初始化完成且尚未触发过时触发一次。
     */
    override fun invoke(state: Int) {
        if (isSuccess(state) || trace.isException(state)) {
            invokeAndSet("onConfigChanged, fireEvent with state: ${trace.errorInfo()}...")
        } else {
            if (!cloudConfig.isInitialized || firedEvent.get()) {
                cloudConfig.logger.info(
                    TAG, "onConfigStateChanged,  needn't fireEvent, state: ${trace.errorInfo()}",
                )
            } else {
                when {
                    // With fireUntilFetched set, locally existing data is not delivered, and the
                    // first emission waits for success or failure.
                    isExist(state) && !cloudConfig.fireUntilFetched -> {
                        invokeAndSet("onConfigLoaded, fireEvent for first time, state: ${trace.errorInfo()}")
                    }
                    isFailed(state) -> {
                        invokeAndSet("onConfigFailed, fireEvent for first time, state: ${trace.errorInfo(lastError = true)}")
                    }
                    else -> cloudConfig.logger.info(
                        TAG,
                        "onConfigStateChanged,  need not fireEvent, state: ${trace.errorInfo()}",
                    )
                }
            }
        }
    }
}
