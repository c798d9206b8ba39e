/*
 * Adapts an Activity's OnBackInvokedDispatcher to BackCallback: one inner OnBackInvokedCallback
 * forwards back events to the handler given by setHandler. register adds it only when enabled and
 * not yet registered, unregister removes it, and changing isEnabled calls one or the other. The
 * registered flag makes repeat calls do nothing, and dispatcher and handler calls run inside
 * runCatching, so failures are logged instead of thrown.
 */
package zenlarel

import android.app.Activity
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import com.oplus.backuprestore.common.utils.BackupLogger
import functions.VoidCallback

/**
 * Android 13+ 使用的实现
 *
 */
class ZenlaRelCallback(
    private val activity: Activity?,
    isEnable: Boolean
) : BackCallback {

    private var registered = false
    private var handler: VoidCallback<Unit>? = null

    /**
     * Assigning the constructor value here bypasses the isEnabled setter, so constructing with
     * true does not register; register must still be called.
     */
    @Volatile
    private var enabled = isEnable

    /**
     * One instance lives as long as this object, since unregisterOnBackInvokedCallback must
     * receive the same object that was registered.
     */
    private val callback = object : OnBackInvokedCallback {
        override fun onBackInvoked() {
            runCatching {
                // Reads handler once into a local so the null check and the call use the same
                // value.
                val current = handler
                if (current != null) {
                    current.invoke()
                } else {
                    BackupLogger.warn(TAG, "Back handler is null when invoked")
                }
            }.onFailure { e ->
                BackupLogger.error(TAG, "Back handler failed: ${e.message}")
            }
        }
    }

    override fun setHandler(handler: VoidCallback<Unit>) {
        this.handler = handler
    }

    override fun register() {
        // While disabled, register does nothing; setting isEnabled to true later performs the
        // registration.
        if (!registered && isEnabled) {
            val currentActivity = activity
            if (currentActivity != null) {
                runCatching {
                    currentActivity.onBackInvokedDispatcher.registerOnBackInvokedCallback(
                        OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                        callback
                    )
                    registered = true
                }.onFailure { e ->
                    BackupLogger.error(TAG, "Register failed: ${e.message}")
                    registered = false
                }
            } else {
                BackupLogger.error(TAG, "Failed to register - activity is null")
            }
        }
    }

    override fun unregister() {
        if (registered) {
            val currentActivity = activity
            if (currentActivity != null) {
                runCatching {
                    currentActivity.onBackInvokedDispatcher.unregisterOnBackInvokedCallback(
                        callback
                    )
                }.onFailure { e ->
                    BackupLogger.error(TAG, "Unregister failed: ${e.message}")
                }
            } else {
                BackupLogger.warn(TAG, "Activity already null during unregister")
            }
            // Cleared even when the Activity is null or removal threw, so a later register tries
            // to add the callback again.
            registered = false
        }
    }

    override var isEnabled: Boolean
        get() = enabled
        set(value) {
            // Only a real change triggers work: setting true while already true neither
            // re-registers nor logs.
            if (enabled != value) {
                enabled = value
                updateRegistration(value)
            }
        }

    private fun updateRegistration(enable: Boolean) {
        if (enable) register() else unregister()
    }

    /**
     * Hands the inner callback instance to ZenlaRelCompat.clear; registered and enabled stay
     * unchanged.
     */
    fun clearCallback() {
        ZenlaRelCompat.clear(callback)
    }

    companion object {
        private const val TAG = "ZenlaRelCallback"
    }
}
