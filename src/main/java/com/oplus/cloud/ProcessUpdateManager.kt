/*
 * Keeps one lazily created, process-wide set of listeners and calls each of them when
 * notifyListeners runs. Adding, removing and notifying all hold the same lock, so other threads
 * cannot change the set during a broadcast, and onUpdate runs on the caller's thread while that
 * lock is held.
 */
package com.oplus.cloud

import android.annotation.SuppressLint
import kotlin.LazyThreadSafetyMode

class ProcessUpdateManager {
    companion object {
        private val instance : Lazy<ProcessUpdateManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED){
            ProcessUpdateManager()
        }

        fun getInstance(): ProcessUpdateManager {
            return instance.value
        }
    }

    interface Listener {
        fun onUpdate()
    }

    private val lock = Any()

    /**
     * Stays null until the first addListener call, so notifying or removing before then does
     * nothing; the HashSet keeps a listener added twice only once.
     */
    private var listeners : HashSet<Listener>? = null

    @SuppressLint("NewApi")
    fun notifyListeners(){
        synchronized(lock){
            listeners?.forEach {
                it.onUpdate()
            }
        }
    }

    fun addListener(listener : Listener){
        synchronized(lock){
            if(listeners == null){
                listeners = HashSet()
            }
            listeners?.add(listener)
        }
    }

    fun removeListener(listener: Listener?){
        synchronized(lock){
            listeners?.remove(listener)
        }
    }
}
