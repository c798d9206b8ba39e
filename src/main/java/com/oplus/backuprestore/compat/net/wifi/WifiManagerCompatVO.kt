/*
 * From API 26, replaces the reflective setWifiApEnabled path with two steps. It stores the AP
 * configuration, then starts or stops tethering through ConnectivityManagerCompat; everything else
 * is inherited.
 */
package com.oplus.backuprestore.compat.net.wifi

import android.os.Build
import android.os.Parcelable
import androidx.annotation.RequiresApi
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.net.ConnectivityManagerCompat

@RequiresApi(Build.VERSION_CODES.O)
open class WifiManagerCompatVO : WifiManagerCompatVM() {
    companion object {
        const val LOG_TAG = "WifiManagerCompatVO"
    }

    /**
     * When enabling, the configuration write failing or throwing does not stop tethering from
     * being started with type 0. The returned value reports only whether the configuration was
     * stored, not whether tethering started. Disabling stops tethering and always returns false.
     */
    override fun requestNetwork(
        parcelable: Parcelable?,
        enabled: Boolean,
        callback: ConnectivityManagerCompat.TetheringCallback?
    ): Boolean {
        var enable = false
        if (enabled) {
            try {
                enable = removeNetwork(parcelable)
            } catch (e: Exception) {
                BackupLogger.warn(LOG_TAG, "setWifiApEnable setWifiApConfiguration exception:$e")
            }
            ConnectivityManagerCompat.getInstance().startTethering(
                0,
                false,
                callback
            )
        } else {
            ConnectivityManagerCompat.getInstance().stopTethering(0)
        }
        return enable
    }
}
