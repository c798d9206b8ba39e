/*
 * Runs a local config query as an Observable that fires once the config trace reaches a usable
 * state and fires again on later qualifying state changes. The executor registers itself on the
 * trace as an Int callback, so each state change reaches onConfigStateChanged, and subscribing
 * checks the current state at once. Both paths call fireEvent, which emits to stateObservable.
 * queryEntities maps each emission to queryLocal on the IO scheduler and turns a null or stale
 * result into an error on the same observable.
 */
package com.oplus.nearx.cloudconfig.impl

import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.observable.Observable
import com.oplus.nearx.cloudconfig.observable.Scheduler
import com.oplus.nearx.cloudconfig.util.ConfigCodeException
import java.util.concurrent.atomic.AtomicBoolean
import model.ConfigStates
import model.QueryParams
import query.ConfigQuery
import query.ResultAdapter
import subscribe.ErrorHandler
import subscribe.OnSubscribe

class ObservableQueryExecutor<T>(cloudConfig: CloudConfigCtrl, configCode: String) :
    ConfigQuery<T>(
        cloudConfig,
        configCode
    ), (Int) -> Unit, ErrorHandler {

    private val cloudConfigCtrl: CloudConfigCtrl = cloudConfig
    /**
     * Records that at least one event was emitted, so the first-time branches in
     * onConfigStateChanged fire only once.
     */
    private val eventFired = AtomicBoolean(false)
    private val configTrace = cloudConfig.getTrace(configCode)
    private val stateObservable = Observable.create(OnSubscribe<String?> {
        val curState = configTrace.state
        // After the controller has started, a local result is usable once the state is available
        // or failed; before that, initialized or failed states fire, and any other state waits for
        // a later change.
        if (cloudConfigCtrl.isStarted) {
            when {
                ConfigStates.isAvailable(curState) || ConfigStates.isFailed(curState) -> {
                    fireEvent("onConfigSubscribed, fireEvent user localResult ${configTrace.describe()}")
                }
                else -> Unit
            }
        } else {
            when {
                ConfigStates.isInitialized(curState) || ConfigStates.isFailed(curState) -> {
                    fireEvent("onConfigSubscribed, fireEvent with netResult $curState")
                }
                else -> {
                    cloudConfigCtrl.logger.info(
                        tag,
                        "onConfigSubscribed, wait for Init ..."
                    )
                }
            }
        }

    }, {
        // Removes this executor's state callback from the trace.
        configTrace.unregister(this@ObservableQueryExecutor)
        cloudConfigCtrl.logger.info(tag, "onDisposed, unregister current observable ... ")
    })


    override fun onError(e: Throwable) {
        stateObservable.emitError(e)
    }

    override fun <R> queryEntities(queryParams: QueryParams, adapter: ResultAdapter): R? {
        // Registered before the chain is built, so state changes reach invoke.
        configTrace.register(this)
        return stateObservable
            .observeOn(Scheduler.ioScheduler())
            .map {
                queryLocal<R>(queryParams, adapter).let {
                    // A stale trace state fails the query even when local data exists.
                    if (it == null || configTrace.isStaleState(configTrace.state)) {
                        onError(
                            ConfigCodeException(
                                configTrace.describe(),
                                configTrace.errorCode
                            )
                        )
                        null
                    } else {
                        it
                    }
                }
            } as R?
    }

    override fun invoke(curState: Int) {
        onConfigStateChanged(curState)
    }

    private fun onConfigStateChanged(curState: Int) {
        when {
            // Initialized or stale states fire on every change, whether or not an event was fired
            // before.
            ConfigStates.isInitialized(curState) || configTrace.isStaleState(curState) -> {
                fireEvent("onConfigChanged, fireEvent with state: ${configTrace.describe()}" + "...")
            }

            cloudConfigCtrl.isStarted && eventFired.get().not() -> {
                when {
                    // With isFireUntilFetched set, an available state alone does not fire, and the
                    // executor waits for another branch to fire.
                    ConfigStates.isAvailable(curState) && !cloudConfigCtrl.isFireUntilFetched -> {
                        fireEvent("onConfigLoaded, fireEvent for first time, state: ${configTrace.describe()}")
                    }

                    ConfigStates.isFailed(curState) -> {
                        fireEvent("onConfigFailed, fireEvent for first time, state: ${configTrace.getFailReason(true)}")
                    }

                    else -> {
                        cloudConfigCtrl.logger.info(
                            tag,
                            "onConfigStateChanged,  need not fireEvent, state: ${configTrace.describe()}"
                        )
                    }
                }
            }

            else -> {
                cloudConfigCtrl.logger.info(
                    tag,
                    "onConfigStateChanged,  needn't fireEvent, state: ${configTrace.describe()}"
                )
            }
        }
    }

    private fun fireEvent(msg: String) {
        // Emits the event value inherited from ConfigQuery, which the map in queryEntities turns
        // into a fresh local query.
        stateObservable.emit(eventValue)
        eventFired.set(true)
        cloudConfigCtrl.logger.info(tag, msg)
    }
}
