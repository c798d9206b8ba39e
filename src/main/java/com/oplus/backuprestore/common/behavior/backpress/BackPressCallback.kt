/*
 * Lets a back-press handler be attached to and detached from an activity's back dispatcher, and
 * switched on or off. One androidx callback is kept for the object's lifetime and forwards each
 * back press to the handler set through setHandler. The enabled flag is stored locally and is
 * pushed to that callback only while it is registered.
 */
package com.oplus.backuprestore.common.behavior.backpress

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import functions.VoidCallback
import zenlarel.BackCallback
import com.oplus.backuprestore.common.utils.BackupLogger

class BackPressCallback(
    private val activity: FragmentActivity?,
    isEnable: Boolean
) : BackCallback {

    companion object {
        private const val TAG = "BackPressCallback"
    }

    private var handler: VoidCallback<Unit>? = null
    private var isRegistered = false
    private var enabled = isEnable

    override fun setHandler(handler: VoidCallback<Unit>) {
        this.handler = handler
    }

    override fun register() {
        // Registering twice, or while disabled, does nothing. A null activity also returns and
        // leaves the object unregistered, so a later call can try again.
        if (isRegistered || !isEnabled) return
        val act = activity ?: return
        try {
            // Passing the activity as the lifecycle owner lets the dispatcher drop the callback on
            // its own when the activity is destroyed.
            act.onBackPressedDispatcher.addCallback(act, backCallback)
            isRegistered = true
            // This must follow isRegistered = true, because applyEnabled returns early while
            // unregistered.
            applyEnabled(enabled)
        } catch (t: Throwable) {
            isRegistered = false
            BackupLogger.e(TAG, "Register failed: ${t.message}")
        }
    }

    override fun unregister() {
        if (!isRegistered) return
        try {
            backCallback.remove()
        } catch (t: Throwable) {
            BackupLogger.e(TAG, "Unregister failed: ${t.message}")
        }
        // The flag is cleared even when remove() throws, so a later register() will add the
        // callback again.
        isRegistered = false
    }

    /**
     * The callback starts enabled; its real state is set by applyEnabled right after registration.
     */
    private val backCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            try { handler?.invoke() } catch (t: Throwable) {
                BackupLogger.e(TAG, "Back handler failed: ${t.message}")
            }
        }
    }

    override var isEnabled: Boolean
        get() = enabled
        set(value) {
            // Enabling while unregistered only records the value. register() must still be called
            // for the dispatcher to see the callback.
            if (enabled == value) return
            enabled = value
            applyEnabled(value)
        }

    /**
     * 将当前启用状态应用到已注册的回调上。
     */
    fun applyEnabled(value: Boolean) {
        if (!isRegistered) return
        try {
            backCallback.isEnabled = value
        } catch (t: Throwable) {
            BackupLogger.e(TAG, "Set callback enabled=$value failed: ${t.message}")
        }
    }
}
