/*
 * Keeps one shared list of RemoteLifecycleObserver instances and notifies all of them when the
 * remote side starts or stops. Adding, removing and dispatching are all guarded by a single
 * private lock.
 */
package com.heytap.market.external.download.client.core.ipc.aidl.remote

import util.RemoteLifecycleObserver

class BatchRemoteLifecycleManager private constructor() {

    companion object {

        @JvmStatic
        val instance: BatchRemoteLifecycleManager by lazy {
            BatchRemoteLifecycleManager()
        }
    }

    private val observers = ArrayList<RemoteLifecycleObserver>()
    private val lock = Any()

    @Volatile
    private var active = false

    fun addObserver(observer: RemoteLifecycleObserver) {
        synchronized(lock) {
            // The contains check keeps each observer in the list at most once, so adding it twice
            // has no extra effect.
            if (!observers.contains(observer)) {
                observers.add(observer)
            }
        }
    }

    fun removeObserver(observer: RemoteLifecycleObserver) {
        synchronized(lock) {
            observers.remove(observer)
        }
    }

    fun dispatchStart() {
        synchronized(lock) {
            active = true
            // The copy is the block's result, so forEach runs after the lock is released;
            // callbacks may then add or remove observers without changing the list being iterated.
            ArrayList(observers)
        }.forEach { it.onRemoteStart() }
    }

    fun dispatchStop() {
        synchronized(lock) {
            active = false
            ArrayList(observers)
        }.forEach { it.onRemoteStop() }
    }
}
