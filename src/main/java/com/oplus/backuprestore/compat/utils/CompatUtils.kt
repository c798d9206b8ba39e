package com.oplus.backuprestore.compat.utils

import android.content.Context
import android.net.wifi.WifiManager

/**
 * Helpers of the OnePlus OS application: set up with the application context on start.
 */
object CompatUtils {
    @Volatile
    private var appContext: Context? = null

    @JvmStatic
    fun init(context: Context) {
        // The application context is kept rather than the given one, so the reference cannot
        // outlive a finished activity.
        appContext = context.applicationContext
    }

    /**
     * The Wi-Fi chip can use the 5 GHz band; the application context from init is used when the
     * given one has no Wi-Fi service.
     */
    @JvmStatic
    fun isSupport5G(context: Context?): Boolean {
        // Only a null context falls back to the one from init; with neither, or without a
        // WifiManager, the answer is false.
        val wifiManager = (context ?: appContext)?.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        return wifiManager?.is5GHzBandSupported == true
    }
}
