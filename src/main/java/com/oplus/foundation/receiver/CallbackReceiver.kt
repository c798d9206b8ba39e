package com.oplus.foundation.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import app.manager.ReceiverCallback
import com.oplus.backuprestore.common.utils.BackupLogger

/**
 * A state broadcast receiver that hands each broadcast to one ReceiverCallback. register is
 * idempotent; unregister keeps the instance so it can be registered again.
 */
abstract class CallbackReceiver(protected val context: Context) : BroadcastReceiver() {

    /**
     * onReceive reads this without the lock, so the field is volatile; register and unregister
     * change it under the lock.
     */
    @Volatile
    private var callback: ReceiverCallback? = null
    private var registered = false

    protected abstract fun createFilter(): IntentFilter

    protected open fun registerSelf(filter: IntentFilter) {
        ContextCompat.registerReceiver(context, this, filter, ContextCompat.RECEIVER_EXPORTED)
    }

    protected open fun unregisterSelf() {
        context.unregisterReceiver(this)
    }

    @Synchronized
    fun register(callback: ReceiverCallback) {
        // The callback is set before registering, so the first broadcast already finds it; a
        // second register only swaps the callback.
        this.callback = callback
        if (!registered) {
            registerSelf(createFilter())
            registered = true
        }
    }

    @Synchronized
    fun unregister() {
        if (registered) {
            // A failed unregister is logged and the receiver is still marked unregistered, so
            // register can run again.
            runCatching { unregisterSelf() }.onFailure {
                BackupLogger.w(javaClass.simpleName, "unregister: ${it.message}")
            }
            registered = false
        }
        callback = null
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent is dropped.
        intent ?: return
        callback?.onReceive(intent.action, intent)
    }
}
