/*
 * Starts and stops tethering through ConnectivityManagerNative for Android R builds. The
 * three-argument startTethering passes a null Handler to the four-argument one. The system
 * ConnectivityManager is fetched once, when the object is built, and passed to every start call.
 * The caller's callback is wrapped so that native start and failure events reach it. Exceptions
 * from the native calls are logged and never thrown to callers.
 */
package com.oplus.backuprestore.compat.net

import android.annotation.TargetApi
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.SdkCompatO2OSApplication
import com.oplus.compat.net.ConnectivityManagerNative

@TargetApi(Build.VERSION_CODES.R)
open class ConnectivityManagerCompatV113 : ConnectivityManagerCompatVO() {
    companion object {
        const val TAG = "ConnectivityManagerCompatV113"
    }

    /**
     * Resolved during construction, so a null service makes the cast fail when the instance is
     * created.
     */
    private val connectivityManager: ConnectivityManager =
        SdkCompatO2OSApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    override fun startTethering(type: Int, showProvisioningUi: Boolean, callback: ConnectivityManagerCompat.TetheringCallback?) {
        startTethering(type, showProvisioningUi, callback, null)
    }

    override fun stopTethering(type: Int) {
        try {
            ConnectivityManagerNative.stopTethering(type)
        } catch (e: Exception) {
            BackupLogger.w(TAG, "stopTethering exception:${e}")
        }
    }

    override fun startTethering(type: Int, showProvisioningUi: Boolean, callback: ConnectivityManagerCompat.TetheringCallback?, handler: Handler?) {
        try {
            ConnectivityManagerNative.startTethering(connectivityManager, type, showProvisioningUi, TetheringCallbackNativeWrapper(callback), handler)
        } catch (e: Exception) {
            BackupLogger.w(TAG, "startTethering exception:${e}")
        }
    }

    /**
     * Forwards both native events to the compat callback; a null callback turns them into no-ops.
     */
    class TetheringCallbackNativeWrapper(private val callback: ConnectivityManagerCompat.TetheringCallback?) : ConnectivityManagerNative.OnStartTetheringCallbackNative {
        override fun onTetheringFailed() {
            callback?.onTetheringFailed()
        }

        override fun onTetheringStarted() {
            callback?.onTetheringStarted()
        }

    }

}
