/*
 * Handles tethering for Android R and later through the ConnectivityManagerNative overloads that
 * take neither a ConnectivityManager nor a handler. Network monitoring and isNetworkConnected come
 * unchanged from the parent. Both start overloads make the same native call and map its callback
 * onto the app's TetheringCallback. Exceptions from any tethering call are logged and swallowed.
 */
package com.oplus.backuprestore.compat.net

import android.annotation.TargetApi
import android.os.Build
import android.os.Handler
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.compat.net.ConnectivityManagerNative

@TargetApi(Build.VERSION_CODES.R)
open class ConnectivityManagerCompatVR : ConnectivityManagerCompatVO() {

    companion object {
        /**
         * Own TAG so log lines name this class instead of the parent.
         */
        const val TAG = "ConnectivityManagerCompatVR"
    }

    // The handler is not used by the native call on this version
    override fun startTethering(
        type: Int,
        showUi: Boolean,
        callback: ConnectivityManagerCompat.TetheringCallback?,
        handler: Handler?
    ) {
        try {
            ConnectivityManagerNative.startTethering(
                type,
                showUi,
                object : ConnectivityManagerNative.OnStartTetheringCallbackNative {
                    override fun onTetheringFailed() {
                        callback?.onTetheringFailed()
                    }

                    override fun onTetheringStarted() {
                        callback?.onTetheringStarted()
                    }
                })
        } catch (e: Exception) {
            BackupLogger.warn(TAG, "startTethering exception:$e")
        }
    }

    /**
     * Makes the native call directly instead of forwarding to the four-argument overload with a
     * null handler, as the parent does.
     */
    override fun startTethering(
        type: Int,
        showUi: Boolean,
        callback: ConnectivityManagerCompat.TetheringCallback?
    ) {
        try {
            ConnectivityManagerNative.startTethering(
                type,
                showUi,
                object : ConnectivityManagerNative.OnStartTetheringCallbackNative {
                    override fun onTetheringFailed() {
                        callback?.onTetheringFailed()
                    }

                    override fun onTetheringStarted() {
                        callback?.onTetheringStarted()
                    }
                }
            )
        } catch (e: Exception) {
            // Only Exception is caught, so an Error raised by the native layer still reaches the
            // caller.
            BackupLogger.warn(TAG, "startTethering exception:$e")
        }
    }

    /**
     * Same native stop call as the parent, logged under this class's TAG; failures show only in
     * the log.
     */
    override fun stopTethering(type: Int) {
        try {
            ConnectivityManagerNative.stopTethering(type)
        } catch (e: Exception) {
            BackupLogger.warn(TAG, "stopTethering exception:$e")
        }
    }
}
