/*
 * Keeps all of WifiManagerCompatVL's behaviour but, from API 23, reads and writes the AP band and
 * channel through WifiConfigurationNative accessors instead of the hidden-field reflection or the
 * no-op hook. These overrides take effect in every flow that calls updateApBandAndApChannel or
 * addNetwork.
 */
package com.oplus.backuprestore.compat.net.wifi

import android.net.wifi.WifiConfiguration
import android.os.Build
import android.os.Parcelable
import androidx.annotation.RequiresApi
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.compat.net.wifi.WifiConfigurationNative

@RequiresApi(Build.VERSION_CODES.M)
open class WifiManagerCompatVM : WifiManagerCompatVL() {

    companion object {
        const val LOG_TAG = "WifiManagerCompatVM"
    }

    /**
     * Only BAND_5G and BAND_2G change the band; any other value is logged and leaves the band as
     * it was, but the channel is still set. A positive apChannel is applied as given. For 0 or a
     * negative value, the channel is copied from a freshly built WifiConfiguration, that is, its
     * default. An exception is logged and may leave the band set but not the channel.
     */
    override fun updateApBandAndApChannel(
        wifiConfig: WifiConfiguration,
        apBand: Int,
        apChannel: Int
    ) {
        try {
            when (apBand) {
                BAND_5G -> {
                    WifiConfigurationNative.setApBand(wifiConfig, BAND_5G)
                }
                BAND_2G -> {
                    WifiConfigurationNative.setApBand(wifiConfig, BAND_2G)
                }
                else -> {
                    BackupLogger.warn(LOG_TAG, "updateApBandAndApChannel, ap band error:$apBand")
                }
            }
            if (apChannel > 0) {
                WifiConfigurationNative.setApChannel(wifiConfig, apChannel)
            } else {
                WifiConfigurationNative.setApChannel(
                    wifiConfig,
                    WifiConfigurationNative.getApChannel(WifiConfiguration())
                )
            }
        } catch (e: Exception) {
            BackupLogger.warn(LOG_TAG, "updateApBandAndApChannel exception:$e")
        }
    }

    override fun addNetwork(parcelable: Parcelable?): Int {
        return try {
            val configuration = toWifiConfiguration(parcelable)
            // Same result rules as the parent, but the band is read through
            // WifiConfigurationNative.
            if (configuration != null && WifiConfigurationNative.getApBand(configuration) == BAND_5G) {
                BAND_5G
            } else {
                BAND_2G
            }
        } catch (e: Exception) {
            BackupLogger.warn(LOG_TAG, "getCompatApBand exception:$e")
            BAND_2G
        }
    }
}
