/*
 * Reads and writes the device's soft AP (hotspot) configuration and turns the hotspot on or off
 * for Android R and later, extending the Q-level compat class. Hotspot configs move around as
 * Parcelable and are narrowed to SoftApConfiguration by asSoftApConfiguration before use. A
 * restore takes the current config from getWifiConfig, replaces SSID, passphrase, cipher and band
 * through SoftApConfigurationBuilder, and writes the result with removeNetwork. requestNetwork
 * then writes a config, flips a global hotspot setting and starts or stops tethering. Most methods
 * log failures and swallow them, but asSoftApConfiguration, removeNetwork and
 * startHotspotWithConfig let PrintSdkInfoException escape.
 */
package com.oplus.backuprestore.compat.net.wifi

import android.net.ConnectivityManager
import android.net.wifi.SoftApConfiguration
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Parcelable

import androidx.annotation.RequiresApi

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.PrintSdkInfoException
import com.oplus.backuprestore.compat.net.ConnectivityManagerCompat
import com.oplus.backuprestore.compat.provider.SettingsCompat
import com.oplus.compat.net.wifi.WifiManagerNative
import com.oplus.compat.utils.util.UnSupportedApiVersionException
import com.oplusx.sysapi.utils.exception.UnSupportedOsVersionException

import app.wifi.ApConfig
import app.wifi.SimpleWifiApConfiguration
import app.wifi.SoftApConfigurationBuilder
import app.wifi.WifiOperationCallback
import app.wifi.fromCompatBand
import app.wifi.toCompatBand

/**
 * 获取WifiConfiguration类对象的兼容类
 */
@RequiresApi(Build.VERSION_CODES.R)
open class WifiManagerCompatVR : WifiManagerCompatVQ() {

    companion object {
        const val TAG = "WifiManagerCompatVR"
        /**
         * Global settings key. enableHotspotSetting writes the String "true" to it and
         * disableHotspotSetting writes "false", around the tethering start and stop in
         * requestNetwork.
         */
        const val HOTSPOT_SETTING_KEY = "backup_restore_hotspot"
    }

    /**
     * Narrows a Parcelable to SoftApConfiguration. Null passes through as null and any other type
     * throws, so callers must handle both a null result and the exception.
     */
    @Throws(PrintSdkInfoException::class)
    fun asSoftApConfiguration(wifiConfig: Parcelable?): SoftApConfiguration? {
        if (wifiConfig == null) {
            return null
        }
        if (wifiConfig !is SoftApConfiguration) {
            throw PrintSdkInfoException(
                    "wifi config must is SoftApConfiguration in Android R. wifiConfig:$wifiConfig"
            )
        }
        return wifiConfig
    }

    /*
     * Enables the hotspot setting
     */
    fun enableHotspotSetting() {
        SettingsCompat.getInstance().putSetting(SettingsCompat.TableType.Global,
                SettingsCompat.FieldType.String, HOTSPOT_SETTING_KEY, "true")
    }

    /*
     * Disables the hotspot setting
     */
    fun disableHotspotSetting() {
        SettingsCompat.getInstance().putSetting(SettingsCompat.TableType.Global,
                SettingsCompat.FieldType.String, HOTSPOT_SETTING_KEY, "false")
    }

    /**
     * Any exception from the native call is logged and turned into null, which makes
     * connectToNetwork and startHotspotWithConfig stop early.
     */
    override fun getWifiConfig(): Parcelable? {
        return try {
            WifiManagerNative.getSoftApConfiguration()
        } catch (e: Exception) {
            BackupLogger.w(TAG, "getWifiApConfiguration exception:$e")
            null
        }
    }

    /**
     * Always returns true, so the result of isEnabling depends only on whether the 6 GHz band is
     * supported.
     */
    override fun isWifiApEnabled(): Boolean {
        return true
    }


    /**
     * Applies a backed-up hotspot identity to the current soft AP config. Only passphrase, cipher
     * type, SSID and band are replaced; every other field keeps the device's current value. A null
     * simpleConfig or a missing current config ends the call with a warning. Any exception,
     * including PrintSdkInfoException from asSoftApConfiguration or removeNetwork, is logged and
     * swallowed, so callers get no failure signal.
     */
    override fun connectToNetwork(
        simpleConfig: SimpleWifiApConfiguration?,
        is5GHz: Int,
        is6GHzSupport: Int
    ) {
        try {
            if (simpleConfig == null) {
                BackupLogger.w(TAG, "restoreWifiApConfiguration simpleWifiConfig is null")
                return
            }

            val softApConfig = asSoftApConfiguration(getWifiConfig())

            if (softApConfig == null) {
                BackupLogger.w(TAG, "restoreWifiApConfiguration softApConfig is null")
                return
            }

            BackupLogger.d(
                    TAG,
                    "restoreWifiApConfiguration, config:$simpleConfig"
            )
            val builder = SoftApConfigurationBuilder(softApConfig)
            builder.setPassphrase(
                    simpleConfig.preShareKey,
                    simpleConfig.cipherType
            ).setSsid(simpleConfig.ssid)

            // is5GHz is an int band code that toCompatBand converts before it goes into the
            // builder.
            builder.setBand(toCompatBand(is5GHz))
            // removeNetwork writes the built config to the system as the soft AP configuration.
            removeNetwork(builder.build())
        } catch (e: Exception) {
            BackupLogger.w(TAG, "restoreWifiApConfiguration exception:$e")
        }
    }


    /**
     * Builds a new soft AP config from the current one but does not apply it, and returns null
     * when no current config is available. With no backup config, the SSID and key come from
     * apConfig and encryption type 1 is used. Otherwise all three come from simpleConfig. The band
     * always comes from apConfig.apBand through toCompatBand.
     */
    @Throws(PrintSdkInfoException::class)
    override fun startHotspotWithConfig(
        simpleConfig: SimpleWifiApConfiguration?,
        apConfig: ApConfig,
        styleFeature: Int
    ): Parcelable? {
        var ssid: String?
        var preShareKey: String?
        var encryptType: Int
        val oldConfig = asSoftApConfiguration(getWifiConfig())
        if (oldConfig == null) {
            return null
        }
        val is5GHz = toCompatBand(apConfig.apBand)

        if (simpleConfig == null) {
            ssid = apConfig.ssid
            preShareKey = apConfig.shareKey
            encryptType = 1
        } else {
            ssid = simpleConfig.ssid
            preShareKey = simpleConfig.preShareKey
            encryptType = simpleConfig.cipherType
        }
        val builder = SoftApConfigurationBuilder(oldConfig)
        builder.setPassphrase(preShareKey, encryptType)
            .setSsid(ssid).setBand(is5GHz)
        return builder.build()
    }

    /**
     * Turns the hotspot on or off. On enable it first writes wifiConfiguration through
     * removeNetwork and returns that write's result, and tethering is started whether or not the
     * write succeeded. On disable it returns false.
     */
    override fun requestNetwork(
        wifiConfiguration: Parcelable?,
        enable: Boolean,
        callback: ConnectivityManagerCompat.TetheringCallback?
    ): Boolean {
        var ret = false
        try {
            //第一步，如果是打开热点，那么先设置热点SSID
            if (enable) {
                try {
                    // A failed config write is only logged. ret stays false, but the tethering
                    // steps below still run.
                    ret = removeNetwork(wifiConfiguration)
                } catch (e: Exception) {
                    BackupLogger.w(TAG, "setWifiApConfiguration exception:$e")
                }
            }
            //第二步，打开热点
            if (enable) {
                enableHotspotSetting()
                // The outcome of tethering is reported only through callback; the returned boolean
                // does not reflect it.
                ConnectivityManagerCompat.getInstance()
                    .startTethering(ConnectivityManager.TYPE_MOBILE, false, callback)
            } else {
                disableHotspotSetting()
                ConnectivityManagerCompat.getInstance().stopTethering(ConnectivityManager.TYPE_MOBILE)
            }
            return ret
        } catch (e: Exception) {
            BackupLogger.w(TAG, "setWifiApEnable exception:$e")
        }
        return false
    }

    /**
     * Converts a soft AP config into a SimpleWifiApConfiguration holding SSID, passphrase, band
     * (read through addNetwork) and security type. It returns null for null input or on any
     * exception, including a non-SoftApConfiguration argument.
     */
    override fun getP2pInfo(oldConfig: Parcelable?): SimpleWifiApConfiguration? {
        try {
            val softApConfig = asSoftApConfiguration(oldConfig)
            if (softApConfig != null) {
                val simpleWifiApConfiguration = SimpleWifiApConfiguration(
                    softApConfig.ssid,
                    softApConfig.passphrase,
                    addNetwork(softApConfig), softApConfig.securityType
                )
                return simpleWifiApConfiguration
            }
        } catch (e: Exception) {
            BackupLogger.w(TAG, "getSimpleWifiApConfiguration exception:$e")
        }
        return null
    }

    /**
     * Returns the config's band converted by fromCompatBand, or 0 when the input is null or
     * anything fails. getBand is called through reflection, so if the method cannot be found the
     * call lands in the catch and yields 0.
     */
    override fun addNetwork(oldConfig: Parcelable?): Int {
        var is5GHz = 0
        try {
            val softApConfig = asSoftApConfiguration(oldConfig)
            if (softApConfig != null) {
                val clazz = softApConfig::class.java
                val method = clazz.getMethod("getBand")
                is5GHz = method.invoke(softApConfig) as Int
                BackupLogger.d(TAG, "getCompatApBand:$is5GHz")
                is5GHz = fromCompatBand(is5GHz)
            }
        } catch (e: Exception) {
            BackupLogger.w(TAG, "getCompatApBand exception:$e")
        }
        return is5GHz
    }

    /**
     * Writes the given config as the soft AP configuration and returns the native call's result. A
     * non-SoftApConfiguration argument throws from asSoftApConfiguration before the try, and any
     * native exception is rethrown wrapped in PrintSdkInfoException, so callers must catch it.
     */
    @Throws(PrintSdkInfoException::class)
    override fun removeNetwork(wifiConfiguration: Parcelable?): Boolean {
        val softApConfig = asSoftApConfiguration(wifiConfiguration)
        return try {
            WifiManagerNative.setSoftApConfiguration(softApConfig)
        } catch (e: Exception) {
            throw PrintSdkInfoException(e)
        }
    }

    /**
     * Reports whether WifiManager supports station and AP concurrency.
     */
    override fun isWifiSupported(): Boolean {
        return wifiManager.isStaApConcurrencySupported
    }

    @Throws(UnSupportedApiVersionException::class, UnSupportedOsVersionException::class)
    override fun applyConfiguration(wifiManager: WifiManager,
                                    config: WifiConfiguration?,
                                    callback: WifiOperationCallback?) {
        BackupLogger.d(TAG, "connect")

        // ActionListenerWrapper adapts the WifiOperationCallback to the native listener type,
        // forwarding success and failure reason codes.
        WifiManagerNative.connect(
                wifiManager,
                config,
                ActionListenerWrapper(callback)
        )
    }

    /**
     * True only when isWifiApEnabled holds and WifiManager reports 6 GHz band support. Any
     * Throwable, including a missing API, is logged and gives false.
     */
    override fun isEnabling(): Boolean {
        var ret = false
        try {
            ret = isWifiApEnabled() && wifiManager.is6GHzBandSupported
            BackupLogger.d(TAG, "is6GHzBandSupported:$ret")
        } catch (e: Throwable) {
            BackupLogger.e(TAG, "is6GHzBandSupported e:$e")
        }
        return ret
    }

    /**
     * Failures are only logged, so the caller cannot tell whether the Wi-Fi state changed.
     */
    override fun setWifiEnabled(enabled: Boolean) {
        try {
            WifiManagerNative.setWifiEnabled(enabled)
        } catch (e: Exception) {
            BackupLogger.w(TAG, "setWifiEnabled, exception:$e")
        }
    }

    /**
     * Exceptions are not caught here, so UnSupportedApiVersionException reaches the caller.
     */
    @Throws(UnSupportedApiVersionException::class)
    override fun getConfiguredNetworks(): MutableList<WifiConfiguration>? {
        return WifiManagerNative.getConfiguredNetworks()
    }

    /**
     * With a null callback, both events do nothing.
     */
    private class ActionListenerWrapper(private val callback: WifiOperationCallback?) :
            WifiManagerNative.ActionListenerNative {
        override fun onFailure(reason: Int) {
            callback?.onFailure(reason)
        }

        override fun onSuccess() {
            callback?.onSuccess()
        }

    }
}
