/*
 * A small push-based stream. Each Observable keeps its subscribers in a copy-on-write list, and
 * subscribing registers the subscriber and then runs the onSubscribe callback with it. Values and
 * errors reach subscribers through emit and emitError. map, observeOn and subscribeOn each return
 * a new Observable whose onSubscribe subscribes to this one and forwards values. The new stream's
 * onDispose clears this upstream stream, so disposing the last downstream subscriber tears the
 * chain down.
 */
package com.oplus.nearx.cloudconfig.observable

import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import reactive.ConsumerSubscriber
import reactive.Disposable
import reactive.ErrorHandler
import reactive.Observer
import reactive.OnSubscribe

class Observable<T>(
    private val onSubscribe: OnSubscribe<T>,
    private val onDispose: (() -> Unit)?
) {

    /**
     * emit iterates over a snapshot of this list, so a subscriber removed during delivery still
     * receives the value being delivered.
     */
    private val subscribers = CopyOnWriteArrayList<Observer<T>>()
    /**
     * Set once by subscribeOn, and a second call throws. map and observeOn copy it onto the stream
     * they build.
     */
    private var scheduler: Scheduler? = null

    companion object {
        @JvmOverloads
        fun <T> create(onSubscribe: OnSubscribe<T>, onDispose: (() -> Unit)? = null): Observable<T> {
            return Observable(onSubscribe, onDispose)
        }

        /**
         * Null values are dropped silently, and the cast to T is not checked here.
         */
        private fun <T> deliverValue(subscriber: ((T) -> Unit)?, value: Any?) {
            if (value != null) {
                subscriber?.invoke(value as T)
            }
        }
    }

    /**
     * Runs onDispose after dropping every subscriber. For derived streams that onDispose clears
     * the upstream too, so the clear cascades up the chain.
     */
    fun clear() {
        subscribers.clear()
        onDispose?.invoke()
    }

    /**
     * Returns true only if at least one subscriber is registered after delivery, so a caller can
     * tell whether anyone listened.
     */
    internal fun emit(result: Any): Boolean {
        subscribers.forEach {
            deliverValue(it, result)
        }

        return subscribers.isNotEmpty()
    }

    fun <R> map(transformer: (T) -> R): Observable<R> {
        val observable = create<R>(object : OnSubscribe<R> {
            override fun call(subscriber: (R) -> Unit) {
                // The downstream subscriber is only invoked through deliverValue, so a null from
                // transformer is dropped. Errors pass on only when the subscriber implements
                // ErrorHandler.
                this@Observable.subscribe({
                    deliverValue(subscriber, transformer(it))
                }, {
                    if (subscriber is ErrorHandler) {
                        subscriber.onError(it)
                    }
                })
            }
        }, {
            clear()
        })
        // Marks the new stream with this stream's scheduler. The wrapper that subscribeOn returns
        // is not used.
        scheduler?.apply {
            observable.subscribeOn(this)
        }
        return observable
    }

    fun observeOn(scheduler: Scheduler): Observable<T> {
        val observable = create<T>(object : OnSubscribe<T> {
            override fun call(subscriber: (T) -> Unit) {
                this@Observable.subscribe({
                    // Asks for a fresh worker per value. A main worker runs the value inline when
                    // already on the main thread, and a background worker turns each value into a
                    // separate pool task.
                    scheduler.createWorker().execute(Callable {
                        deliverValue(subscriber, it)
                    })
                }, {
                    if (subscriber is ErrorHandler) {
                        subscriber.onError(it)
                    }
                })
            }
        }, {
            clear()
        })
        this.scheduler?.apply {
            observable.subscribeOn(this@apply)
        }
        return observable
    }


    fun emitError(exception: Throwable) {
        subscribers.forEach {
            it.onError(exception)
        }
    }

    fun subscribe(subscriber: (T) -> Unit): Disposable {
        return subscribeInternal(ConsumerSubscriber(subscriber, null), false)
    }

    fun subscribe(subscriber: (T) -> Unit, errorHandler: ((Throwable) -> Unit)?): Disposable {
        return subscribeInternal(ConsumerSubscriber(subscriber, errorHandler), false)
    }

    internal fun subscribeInternal(subscriber: Observer<T>, bind: Boolean): Disposable {
        // Subscribing the same observer again does not add it twice, but onSubscribe still runs
        // for it again.
        if (!subscribers.contains(subscriber))
            subscribers.add(subscriber)
        try {
            onSubscribe.call(subscriber)
        } catch (exception: Exception) {
            // An exception from onSubscribe is reported to every registered subscriber, not only
            // the one subscribing.
            emitError(exception)
        }

        val disposable = object : Disposable {
            override fun dispose() {
                synchronized(subscribers) {
                    if (subscribers.indexOf(subscriber) >= 0)
                        subscribers.remove(subscriber)
                }
                // Fires whenever a dispose leaves the list empty, including a repeated dispose of
                // an already removed subscriber.
                if (subscribers.isEmpty()) {
                    onDispose?.invoke()
                }
            }

        }

        // When bound, the subscriber keeps the disposable; otherwise it is disposed right away
        if (bind) {
            // A bound observer that is not a ConsumerSubscriber has nowhere to keep the
            // disposable, so it is removed at once, and onDispose runs if no others remain.
            if (subscriber is ConsumerSubscriber<*>) {
                subscriber.setDisposable(disposable)
            } else {
                disposable.dispose()
            }
        }
        return disposable
    }


    fun subscribeOn(scheduler: Scheduler): Observable<T> {
        if (this.scheduler != null) {
            throw IllegalArgumentException("you already had set target scheduler for subscriber!!")
        }
        this.scheduler = scheduler
        return create<T>(object : OnSubscribe<T> {
            override fun call(subscriber: (T) -> Unit) {
                // Only delivery moves to the scheduler, and the upstream subscribe still runs on
                // the calling thread. The scheduler field is read again at each delivery.
                this@Observable.subscribe({
                    this@Observable.scheduler?.createWorker()?.execute(Callable {
                        deliverValue(subscriber, it)
                    })
                }, {
                    if (subscriber is ErrorHandler) {
                        subscriber.onError(it)
                    }
                })
            }
        }, {
            this.clear()
        })
    }

}
