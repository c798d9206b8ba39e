package com.oplus.backuprestore.common.event

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * LiveData for one-shot events: each value set or posted is handed to observers once and is
 * consumed then, so a re-subscribing observer (after a configuration change, for example) does not
 * receive the same event again.
 */
class ConsumableLiveEvent<T> : MutableLiveData<T> {

    /**
     * One flag serves every observer, so each value reaches only the first observer that runs
     * after it is set.
     */
    private val pending = AtomicBoolean(false)

    private val foreverWrappers = HashMap<Observer<in T>, Observer<T>>()

    constructor() : super()

    constructor(value: T) : super(value) {
        // A value given at construction counts as an event not yet delivered.
        pending.set(true)
    }

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, consumeOnce(observer))
    }

    @MainThread
    override fun observeForever(observer: Observer<in T>) {
        val wrapper = consumeOnce(observer)
        // The original observer is mapped to its wrapper so that removeObserver can find what was
        // registered.
        foreverWrappers[observer] = wrapper
        super.observeForever(wrapper)
    }

    @MainThread
    override fun removeObserver(observer: Observer<in T>) {
        val wrapper = foreverWrappers.remove(observer)
        if (wrapper != null) super.removeObserver(wrapper) else super.removeObserver(observer)
    }

    @MainThread
    override fun setValue(value: T) {
        // Set before super.setValue because dispatch to observers happens inside that call.
        // postValue ends in setValue, so it is covered too.
        pending.set(true)
        super.setValue(value)
    }

    private fun consumeOnce(observer: Observer<in T>): Observer<T> = Observer { value ->
        if (pending.compareAndSet(true, false)) {
            observer.onChanged(value)
        }
    }
}
