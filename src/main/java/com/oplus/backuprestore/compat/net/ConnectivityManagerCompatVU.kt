/*
 * Starts and stops tethering for Android U builds through
 * com.oplus.wrapper.net.ConnectivityManager instead of the native bridge that the parent uses.
 * Each call wraps the ConnectivityManager fetched at construction in a new wrapper instance.
 * runCatching catches any Throwable, so failures are only logged, and the overridden methods do
 * not throw.
 */
package com.oplus.backuprestore.compat.net

import android.annotation.TargetApi
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.SdkCompatO2OSApplication

@TargetApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
class ConnectivityManagerCompatVU : ConnectivityManagerCompatV113() {
    companion object {
        const val TAG = "ConnectivityManagerCompatVU"
    }

    /**
     * The parent's field is private, so this class fetches the service again into its own copy.
     */
    private val connectivityManager: android.net.ConnectivityManager =
        SdkCompatO2OSApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * This delegation dispatches to this class's four-argument override, not to the parent's
     * native one.
     */
    override fun startTethering(type: Int, showProvisioningUi: Boolean, callback: ConnectivityManagerCompat.TetheringCallback?) {
        startTethering(type, showProvisioningUi, callback, null)
    }

    override fun stopTethering(type: Int) {
        kotlin.runCatching {
            com.oplus.wrapper.net.ConnectivityManager(connectivityManager).stopTethering(type)
        }.onFailure {
            BackupLogger.w(TAG, "stopTethering exception:$it")
        }
    }

    override fun startTethering(type: Int, showProvisioningUi: Boolean, callback: ConnectivityManagerCompat.TetheringCallback?, handler: Handler?) {
        kotlin.runCatching {
            com.oplus.wrapper.net.ConnectivityManager(connectivityManager).startTethering(type, showProvisioningUi, TetheringCallbackWrapper(callback), handler)
        }.onFailure {
            BackupLogger.w(TAG, "startTethering exception:$it")
        }
    }

    /**
     * Adapts the wrapper's abstract callback to the compat callback; with a null callback both
     * events do nothing.
     */
    class TetheringCallbackWrapper(private val callback: ConnectivityManagerCompat.TetheringCallback?) : com.oplus.wrapper.net.ConnectivityManager.OnStartTetheringCallback() {
        override fun onTetheringFailed() {
            callback?.onTetheringFailed()
        }

        override fun onTetheringStarted() {
            callback?.onTetheringStarted()
        }

    }


}
