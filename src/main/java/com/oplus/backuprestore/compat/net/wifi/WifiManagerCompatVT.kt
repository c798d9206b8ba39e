/*
 * Extends the R-level hotspot compat for Android T and later. It uses OplusWifiManager to ask
 * whether the soft AP supports 6 GHz and 5 GHz, and adds Wi-Fi 6 and 7 flags and channel bandwidth
 * to the config built by startHotspotWithConfig. That method maps apConfig.apBand to its own band
 * bit values instead of calling toCompatBand. When no backup config is given, it picks a security
 * type from band and bandwidth.
 */
package com.oplus.backuprestore.compat.net.wifi

import android.net.wifi.OplusWifiManager
import android.net.wifi.SoftApConfiguration
import android.os.Build
import android.os.Parcelable

import androidx.annotation.RequiresApi

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.PrintSdkInfoException
import com.oplus.backuprestore.compat.SdkBaseApplication

import app.wifi.ApConfig
import app.wifi.SimpleWifiApConfiguration
import app.wifi.SoftApConfigurationBuilder

/**
 * 获取WifiConfiguration类对象的兼容类
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
open class WifiManagerCompatVT : WifiManagerCompatVR() {

    companion object {
        const val TAG = "WifiManagerCompatVT"
        /**
         * Band bit values: 2 GHz is 1, 5 GHz is 2, and 6 GHz is 1 shl 2 = 4.
         */
        const val BAND_2GHZ = 1
        const val BAND_5GHZ = 2
        const val BAND_6GHZ = 1 shl 2
    }

    /**
     * Returns whether the soft AP supports 6 GHz. Any Throwable is logged and gives false.
     */
    override fun isWifiConnected(): Boolean {
        var error: Throwable? = null
        var ret = false
        try {
            ret = OplusWifiManager(SdkBaseApplication.getAppContext()).isSoftap6GHzBandSupported
        } catch (e: Throwable) {
            error = e
        }
        if (error != null) {
            BackupLogger.e(TAG, "isSoftAp6GHzSupport e:$error")
        }
        BackupLogger.d(TAG, "isSoftAp6GHzSupport result:$ret")
        return ret
    }

    @Throws(PrintSdkInfoException::class)
    override fun startHotspotWithConfig(
        simpleConfig: SimpleWifiApConfiguration?,
        apConfig: ApConfig,
        styleFeature: Int
    ): Parcelable? {
        var ssid: String?
        var preShareKey: String?
        var encryptType: Int
        var is6GHzSupport: Boolean
        val oldConfig = asSoftApConfiguration(getWifiConfig())
            ?: return null
        // apBand 1 gives BAND_5GHZ (2), 2 gives BAND_6GHZ (4), and any other value, such as 0,
        // gives BAND_2GHZ (1).
        val is5GHz = when (apConfig.apBand) {
            1 -> BAND_5GHZ
            2 -> BAND_6GHZ
            else -> BAND_2GHZ
        }
        if (simpleConfig == null) {
            ssid = apConfig.ssid
            preShareKey = apConfig.shareKey
            // The 6 GHz band always gets WPA3 SAE. Otherwise a maxChannelBandwidth other than 6
            // gets WPA2 PSK, and exactly 6 gets WPA3 SAE transition; for example, apBand 1 with
            // bandwidth 6 gives transition mode.
            encryptType =
                if (is5GHz == BAND_6GHZ) {
                    SoftApConfiguration.SECURITY_TYPE_WPA3_SAE
                } else if (apConfig.maxChannelBandwidth != 6) {
                    SoftApConfiguration.SECURITY_TYPE_WPA2_PSK
                } else {
                    SoftApConfiguration.SECURITY_TYPE_WPA3_SAE_TRANSITION
                }
            is6GHzSupport = apConfig.wifi6Enabled
        } else {
            ssid = simpleConfig.ssid
            preShareKey = simpleConfig.preShareKey
            encryptType = simpleConfig.cipherType
            is6GHzSupport = simpleConfig.wifi6Enabled
        }

        val builder = SoftApConfigurationBuilder(oldConfig)
        builder.setPassphrase(preShareKey, encryptType)
            .setSsid(ssid).setBand(is5GHz)
            .setSoftApWifi6Enabled(is6GHzSupport)
        // Wi-Fi 7 is enabled only when Wi-Fi 6 is enabled and maxChannelBandwidth equals 6. For
        // example, wifi6Enabled true with bandwidth 4 leaves it off.
        builder.setSoftApWifi7Enabled(
            is6GHzSupport && (apConfig.maxChannelBandwidth == 6)
        )
        BackupLogger.d(
            TAG,
            "updateWifiApConfiguration wifi6Enabled:${apConfig.wifi6Enabled}, " +
                "maxChannelBandwidth:${apConfig.maxChannelBandwidth}"
        )
        // Bandwidth always comes from apConfig, even when a backup simpleConfig supplied SSID, key
        // and cipher.
        builder.setMaxChannelBandwidth(apConfig.maxChannelBandwidth)
        BackupLogger.d(TAG, "updateWifiApConfiguration setMaxChannelBandwidth: ${apConfig.maxChannelBandwidth}")
        return builder.build()
    }

    /**
     * Defaults to true. Only NoSuchMethodError is caught, which keeps true; any other exception
     * propagates to the caller.
     */
    override fun isP2pSupported(): Boolean {
        var ret = true
        try {
            ret = OplusWifiManager(SdkBaseApplication.getAppContext()).isSoftap5GSupported
        } catch (e: NoSuchMethodError) {
            BackupLogger.e(TAG, "isSoftAp5GHzSupport hide method isSoftAp5GHzSupport")
        }
        return ret
    }

}
