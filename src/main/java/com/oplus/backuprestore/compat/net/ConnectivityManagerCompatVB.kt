/*
 * Starts and stops tethering through the platform TetheringManager and maps its start callback
 * onto the app's TetheringCallback. Both start overloads build the same request and behave alike.
 * Every error from the platform is caught and logged rather than thrown to the caller.
 */
package com.oplus.backuprestore.compat.net

import com.oplus.backuprestore.common.utils.SdkVersionUtils
import android.annotation.TargetApi
import android.os.Build
import android.os.Handler
import com.oplus.backuprestore.common.utils.BackupLogger
import android.net.TetheringManager
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication

/**
 * Switches tethering to the platform TetheringManager; network monitoring still comes from the base
 * class.
 */
@TargetApi(SdkVersionUtils.ANDROID_16)
class ConnectivityManagerCompatVB : ConnectivityManagerCompatVR() {
    companion object {

        /**
         * Shadows the parent's TAG so log lines from this class carry their own tag.
         */
        const val TAG = "ConnectivityManagerCompatVB"
    }

    /**
     * Fetched again from the application context on every call rather than cached in a field.
     */
    private fun tetheringManager(): TetheringManager =
        SdkCompatColorOSApplication.getAppContext().getSystemService(TetheringManager::class.java)

    /**
     * The handler is ignored: callbacks go through the Runnable::run executor, so they run on
     * whichever thread the platform delivers them on, not on the handler's looper.
     */
    override fun startTethering(
        type: Int,
        showUi: Boolean,
        callback: ConnectivityManagerCompat.TetheringCallback?,
        handler: Handler?
    ) {
        BackupLogger.warn(TAG, "startTethering")
        try {
            // showUi becomes the entitlement UI flag, and type goes straight to the builder, so it
            // has to be one of the platform's tethering type values.
            tetheringManager().startTethering(
                TetheringManager.TetheringRequest.Builder(type).setShouldShowEntitlementUi(showUi).build(),
                Runnable::run,
                object : TetheringManager.StartTetheringCallback {
                    // The platform error code is dropped, so callers only learn that starting
                    // failed.
                    override fun onTetheringFailed(error: Int) {
                        callback?.onTetheringFailed()
                    }

                    override fun onTetheringStarted() {
                        callback?.onTetheringStarted()
                    }
                })
        } catch (e: Throwable) {
            // Catching Throwable rather than Exception also absorbs Errors such as
            // NoSuchMethodError; in that case neither callback method is invoked.
            BackupLogger.warn(TAG, "startTethering exception:$e")
        }
    }

    /**
     * Overridden separately because the parent class overrides this overload with its own native
     * call; without this override that native path would be used here.
     */
    override fun startTethering(
        type: Int,
        showUi: Boolean,
        callback: ConnectivityManagerCompat.TetheringCallback?
    ) {
        BackupLogger.warn(TAG, "startTethering")
        try {
            tetheringManager().startTethering(
                TetheringManager.TetheringRequest.Builder(type).setShouldShowEntitlementUi(showUi).build(),
                Runnable::run,
                object : TetheringManager.StartTetheringCallback {
                    override fun onTetheringFailed(error: Int) {
                        callback?.onTetheringFailed()
                    }

                    override fun onTetheringStarted() {
                        callback?.onTetheringStarted()
                    }
                }
            )
        } catch (e: Throwable) {
            BackupLogger.warn(TAG, "startTethering exception:$e")
        }
    }

    /**
     * Stop takes only the type and reports nothing back, so a failure shows only in the log.
     */
    override fun stopTethering(type: Int) {
        try {
            tetheringManager().stopTethering(type)
        } catch (e: Throwable) {
            BackupLogger.warn(TAG, "stopTethering exception:$e")
        }
    }
}
