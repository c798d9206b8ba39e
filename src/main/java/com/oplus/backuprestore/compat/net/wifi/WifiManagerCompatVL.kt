/*
 * Wraps a WifiManager taken from the application context and reads or changes Wi-Fi and soft-AP
 * state through public calls, reflection, WifiManagerNative and a raw binder transaction, logging
 * failures and falling back to defaults. Soft-AP setup starts at getWifiConfig, which reads the
 * current AP configuration by reflection. It then goes through toWifiConfiguration,
 * clearSecuritySettings, a cipherType switch and the overridable updateApBandAndApChannel hook.
 * removeNetwork then writes the result back via setWifiApConfiguration. getP2pInfo goes the other
 * way, turning a WifiConfiguration into a SimpleWifiApConfiguration with a cipher type and a band
 * from addNetwork. wifiManager is built in the initializer, so the application context must be
 * available when an instance is created.
 */
package com.oplus.backuprestore.compat.net.wifi

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import androidx.core.content.ContextCompat
import app.wifi.ApConfig
import app.wifi.SimpleWifiApConfiguration
import app.wifi.WifiOperationCallback
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ReflectUtils2
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.OSCompatBase
import com.oplus.backuprestore.compat.PrintSdkInfoException
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication
import com.oplus.backuprestore.compat.net.ConnectivityManagerCompat
import com.oplus.backuprestore.compat.os.ServiceManagerCompat
import com.oplus.compat.net.wifi.WifiManagerNative

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
open class WifiManagerCompatVL : IWifiManagerCompat {
    companion object {
        const val LOG_TAG = "WifiManagerCompatVL"

        const val METHOD_SET_WIFI_AP_ENABLED = "setWifiApEnabled"

        const val INTERFACE_DESCRIPTOR = "android.net.wifi.IOplusWifiManager"
        /**
         * Transaction code sent in isP2pSupported, with INTERFACE_DESCRIPTOR written first as the
         * interface token.
         */
        const val TRANSACTION_IS_SOFTAP_5G_SUPPORTED = 10046

        /**
         * Band values returned by addNetwork and getApBand; any band that does not read as BAND_5G
         * is reported as BAND_2G.
         */
        const val BAND_2G = 0
        const val BAND_5G = 1

        /**
         * cipherType values are matched both when building a configuration and when reading one
         * back in getP2pInfo; the value 1 is matched as a literal alongside them.
         */
        const val SECURITY_WPA2 = 2
        const val SECURITY_WPA3 = 3
    }

    /**
     * Resolved on first use through getContext, so the application singleton is read only once per
     * instance.
     */
    private val contextLazy = lazy { getApplicationContext() }

    /**
     * Evaluated during construction, which forces contextLazy at that point.
     */
    @SuppressLint("WifiManagerLeak")
    val wifiManager =
        getContext().getSystemService(Context.WIFI_SERVICE) as WifiManager

    private fun getApplicationContext(): Context {
        return SdkCompatColorOSApplication.getAppContext()
    }

    /**
     * Only reports the station Wi-Fi state and changes nothing. With checkEnabling true, ENABLING
     * or ENABLED gives true; with false, only ENABLED does. If reading wifiState throws, the
     * result is false.
     */
    override fun setHotspotEnabled(checkEnabling: Boolean): Boolean {
        val wifiState: Int? = kotlin.runCatching {
            wifiManager.wifiState
        }.onFailure {
            BackupLogger.warn(LOG_TAG, "isWifiEnabled error:$it")
        }.getOrNull()

        return if (wifiState != null) {
            if (checkEnabling) {
                wifiState == WifiManager.WIFI_STATE_ENABLING || wifiState == WifiManager.WIFI_STATE_ENABLED
            } else {
                wifiState == WifiManager.WIFI_STATE_ENABLED
            }
        } else {
            false
        }
    }

    /**
     * Forgets every saved network whose SSID equals ssid, quoted or as given. Failures are only
     * logged, and callback is not called on the early returns.
     */
    override fun configureHotspot(ssid: String?, callback: WifiOperationCallback?) {
        if (ssid.isNullOrEmpty()) {
            BackupLogger.debug(LOG_TAG, "forget, ssid is empty!")
            return
        }
        // Without ACCESS_NETWORK_STATE nothing is forgotten; the SSID is logged only in base64
        // form.
        if (ContextCompat.checkSelfPermission(
                getContext(),
                Manifest.permission.ACCESS_NETWORK_STATE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            BackupLogger.warn(
                LOG_TAG,
                "forget, no permission for ACCESS_NETWORK_STATE. " + BackupLogger.base64Encode(
                    ssid
                )
            )
            return
        }
        try {
            val configured = wifiManager.configuredNetworks
            for (config in configured) {
                // SSIDs from configuredNetworks are stored with quotes, e.g. "\"Home\"", so both
                // the quoted and the plain form are compared.
                if (config.SSID == "\"$ssid\"" || config.SSID == ssid) {
                    // Each matching entry is forgotten separately with its own wrapper around the
                    // same callback, so callback may fire once per match, or never when nothing
                    // matches.
                    WifiManagerNative.forget(
                        wifiManager,
                        config.networkId,
                        ActionCallbackWrapper(callback)
                    )
                }
            }
        } catch (e: Exception) {
            BackupLogger.warn(LOG_TAG, "forget exception. version:" + Build.VERSION.SDK_INT + ", e:" + e)
        }
    }

    /**
     * Returns the soft-AP state from WifiManagerNative rather than the station state;
     * setScanEnabled compares this value with 12 and 13.
     */
    override fun getWifiState(): Int {
        val state = try {
            WifiManagerNative.getWifiApState(wifiManager)
        } catch (e: Exception) {
            BackupLogger.warn(LOG_TAG, "getWifiApState exception:$e")
            // WIFI_AP_STATE_FAILED
            14
        }
        return state
    }

    /**
     * Calls the hidden getWifiApConfiguration by reflection; a result that is not a
     * WifiConfiguration becomes null through the safe cast.
     */
    override fun getWifiConfig(): Parcelable? {
        val wifiConfig: WifiConfiguration? = try {
            wifiManager.javaClass.getMethod("getWifiApConfiguration").invoke(wifiManager) as? WifiConfiguration
        } catch (e: Exception) {
            BackupLogger.warn(LOG_TAG, "getWifiApConfiguration exception:$e")
            null
        }
        return wifiConfig
    }

    /**
     * Returns the reflective isDualBandSupported result; a null or non-Boolean result and any
     * exception all give false.
     */
    override fun isWifiApEnabled(): Boolean {
        val state = try {
            wifiManager.javaClass.getMethod("isDualBandSupported").invoke(wifiManager) as? Boolean ?: false
        } catch (e: Exception) {
            BackupLogger.warn(LOG_TAG, "isDualBandSupported exception:$e")
            false
        }
        return state
    }

    /**
     * Does nothing here, so on this class the band and channel arguments are ignored;
     * WifiManagerCompatVM fills it in.
     */
    open fun updateApBandAndApChannel(
        wifiConfig: WifiConfiguration,
        apBand: Int,
        apChannel: Int
    ) {
    }

    /**
     * Rebuilds the current AP configuration from the saved simple configuration and stores it as
     * the device's AP configuration. If the current configuration cannot be read, nothing is
     * written.
     */
    @Suppress("DEPRECATION")
    override fun connectToNetwork(
        simpleWifiConfig: SimpleWifiApConfiguration?,
        apBand: Int,
        apChannel: Int
    ) {
        if (simpleWifiConfig == null) {
            BackupLogger.warn(LOG_TAG, "restoreWifiApConfiguration, simpleWifiConfig is null")
            return
        }
        val wifiConfig = getWifiConfig()
        val updatedWifiApConfig = toWifiConfiguration(wifiConfig)
        if (updatedWifiApConfig != null) {
            updatedWifiApConfig.SSID = simpleWifiConfig.ssid
            updatedWifiApConfig.preSharedKey = simpleWifiConfig.preShareKey
            // Must run before the cipherType switch so that the flags left from the old
            // configuration do not combine with the new ones; SSID and key are not touched by it.
            clearSecuritySettings(updatedWifiApConfig)
            when (simpleWifiConfig.cipherType) {
                1 -> {
                    updatedWifiApConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
                    updatedWifiApConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
                }
                SECURITY_WPA2 -> updatedWifiApConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA2_PSK)
                // KeyMgmt.FT_PSK
                SECURITY_WPA3 -> updatedWifiApConfig.allowedKeyManagement.set(6)
                else -> updatedWifiApConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            }
            updateApBandAndApChannel(updatedWifiApConfig, apBand, apChannel)
            // removeNetwork here writes the configuration through setWifiApConfiguration; its
            // Boolean result is discarded.
            removeNetwork(updatedWifiApConfig)
        } else {
            BackupLogger.warn(LOG_TAG, "restoreWifiApConfiguration, updatedWifiApConfig is null")
        }
    }

    /**
     * Only edits the current AP configuration object and returns it, null when none could be read;
     * nothing is applied to the device here.
     */
    override fun startHotspotWithConfig(
        simpleWifiConfig: SimpleWifiApConfiguration?,
        apConfig: ApConfig,
        apChannel: Int
    ): Parcelable? {
        val wifiConfig = getWifiConfig()
        val configuration: WifiConfiguration? = toWifiConfiguration(wifiConfig)
        configuration?.let {
            // Without a simple configuration, SSID and key come from apConfig, with open
            // authentication and a key management chosen by SDK level.
            if (simpleWifiConfig == null) {
                // 兼容性逻辑，在获取简单热点配置过程，未获取到相关值，那么设置是由传入配置进行，此处参数由Config进行提供
                clearSecuritySettings(it)
                it.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
                if (SdkVersionUtils.isAndroid9OrLater()) {
                    it.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA2_PSK)
                } else {
                    it.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
                }
                it.SSID = apConfig.ssid
                it.preSharedKey = apConfig.shareKey
                // 直接使用传入的参数
                this.updateApBandAndApChannel(
                    it,
                    apBand = apConfig.apBand,
                    apChannel = apChannel
                )
            } else {
                it.SSID = simpleWifiConfig.ssid
                it.preSharedKey = simpleWifiConfig.preShareKey
                clearSecuritySettings(it)
                when (simpleWifiConfig.cipherType) {
                    1 -> {
                        it.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
                        it.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
                    }
                    SECURITY_WPA2 -> it.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA2_PSK)
                    // KeyMgmt.FT_PSK
                    SECURITY_WPA3 -> it.allowedKeyManagement.set(6)
                    else -> it.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                }
                // 直接使用传入的参数
                this.updateApBandAndApChannel(
                    it,
                    apBand = apConfig.apBand,
                    apChannel = apChannel
                )
            }
        }
        return configuration
    }

    /**
     * Returns null without querying the manager unless ACCESS_FINE_LOCATION is granted.
     */
    override fun getConfiguredNetworks(): MutableList<WifiConfiguration>? {
        val permissionResult = ContextCompat.checkSelfPermission(
            getContext(),
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        return if (permissionResult == PackageManager.PERMISSION_GRANTED) {
            wifiManager.configuredNetworks
        } else {
            null
        }
    }

    /**
     * Reports whether the soft AP is enabled, or also enabling when checkEnabling is true; the 14
     * returned by getWifiState on failure gives false.
     */
    override fun setScanEnabled(checkEnabling: Boolean): Boolean {
        val wifiState: Int = getWifiState()
        // 12: AP enabling, 13: AP enabled
        return if (checkEnabling) {
            wifiState == 13 || wifiState == 12
        } else {
            wifiState == 13
        }
    }

    /**
     * Always false on this class, whatever the device supports.
     */
    override fun isWifiConnected(): Boolean {
        BackupLogger.debug(LOG_TAG,"isSoftAp6GHzSupport return false, SoftAp is support greater then Android T")
        return false
    }

    /**
     * True only when the reflective dual-band check in isWifiApEnabled and is5GHzBandSupported
     * both hold.
     */
    override fun isWifiEnabled(): Boolean {
        val isWifiApEnabled = isWifiApEnabled()
        val isEnabled = isWifiApEnabled && wifiManager.is5GHzBandSupported()
        BackupLogger.debug(LOG_TAG, "is5GHzBandSupported:$isEnabled")
        return isEnabled
    }

    /**
     * Always false on this class.
     */
    override fun isEnabling(): Boolean {
        BackupLogger.debug(LOG_TAG,"is6GHzBandSupported return false, 6G is support grande then Android R")
        return false
    }

    /** The device has the Wi-Fi system feature. */
    override fun isWifiSupported(): Boolean {
        return getContext().packageManager.hasSystemFeature(android.content.pm.PackageManager.FEATURE_WIFI)
    }

    /**
     * Starts from isWifiEnabled. Only when that is true on Android 11 or later does it ask the
     * Wi-Fi service directly. A non-null string reply then replaces the result through toBoolean,
     * so "true" in any case gives true and any other text gives false. Any exception keeps the
     * earlier result.
     */
    override fun isP2pSupported(): Boolean {
        var result = this.isWifiEnabled()
        if (result && SdkVersionUtils.isAndroid11OrLater()) {
            val deathup = Parcel.obtain()
            val reply = Parcel.obtain()
            try {
                val binder = ServiceManagerCompat.getInstance().getService(Context.WIFI_SERVICE)
                deathup.writeInterfaceToken(INTERFACE_DESCRIPTOR)
                binder?.transact(TRANSACTION_IS_SOFTAP_5G_SUPPORTED, deathup, reply, 0)
                // Rethrows an exception written by the service into the reply; it is caught below
                // and the earlier result stands.
                reply.readException()
                val resultString = reply.readString()
                if (resultString != null) {
                    result = resultString.toBoolean()
                    BackupLogger.debug(LOG_TAG, "isSoftAp5GHzSupport: result=$result")
                } else {
                    BackupLogger.debug(LOG_TAG, "isSoftAp5GHzSupport: resultString is null")
                }
            } catch (e: Exception) {
                BackupLogger.warn(LOG_TAG, "isSoftAp5GHzSupport: err=" + e.message)
            } finally {
                // Both parcels are recycled whether or not the transaction succeeded.
                deathup.recycle()
                reply.recycle()
            }
        }
        return result
    }

    /**
     * Sets the station Wi-Fi through WifiManager directly; WifiManagerCompatVQ replaces this with
     * a service call.
     */
    override fun setWifiEnabled(enable: Boolean) {
        wifiManager.isWifiEnabled = enable
    }

    override fun getWifiInfo(): WifiInfo? {
        BackupLogger.debug(LOG_TAG, "getWifiInfo")
        return try {
            wifiManager.connectionInfo
        } catch (e: Exception) {
            BackupLogger.error(LOG_TAG, "getWifiInfo ${e.message}")
            null
        }
    }

    /**
     * Turns the soft AP on or off through the reflective setWifiApEnabled with the given
     * configuration. A non-Boolean result gives false. A parcelable that is not a
     * WifiConfiguration makes toWifiConfiguration throw, and that exception is not caught here.
     */
    override fun requestNetwork(
        parcelable: Parcelable?,
        enable: Boolean,
        callback: ConnectivityManagerCompat.TetheringCallback?
    ): Boolean {
        val config = toWifiConfiguration(parcelable)
        val result = ReflectUtils2.invokeMethodWithParams(
            wifiManager,
            WifiManager::class.java,
            METHOD_SET_WIFI_AP_ENABLED,
            arrayOf(
                WifiConfiguration::class.java,
                java.lang.Boolean.TYPE
            ),
            arrayOf(config, enable)
        )
        BackupLogger.debug(LOG_TAG, "setWifiApEnable result:$result")
        return result as? Boolean ?: false
    }

    /**
     * Key-management bits are checked in order and the first one set wins. A configuration with
     * both WPA_PSK and WPA2_PSK therefore gets cipherType 1, and one with none of the three gets
     * -1. A wrong parcelable type or any other exception gives null.
     */
    override fun getP2pInfo(parcelable: Parcelable?): SimpleWifiApConfiguration? {
        return try {
            val configuration = toWifiConfiguration(parcelable)
            if (configuration != null) {
                val cipherType = when {
                    configuration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK) -> {
                        1
                    }
                    configuration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA2_PSK) -> {
                        SECURITY_WPA2
                    }
                    // KeyMgmt.FT_PSK
                    configuration.allowedKeyManagement.get(6) -> {
                        SECURITY_WPA3
                    }
                    else -> {
                        -1
                    }
                }
                val compatApBand = addNetwork(configuration)
                SimpleWifiApConfiguration(
                    ssid = configuration.SSID,
                    preShareKey = configuration.preSharedKey,
                    compatApBand = compatApBand,
                    cipherType = cipherType
                )
            } else {
                null
            }
        } catch (e: Exception) {
            BackupLogger.warn(LOG_TAG, "getSimpleWifiApConfiguration exception:$e")
            null
        }
    }

    /**
     * Resets all five security bitsets; SSID, key, band and channel are left as they are.
     */
    fun clearSecuritySettings(configuration: WifiConfiguration) {
        // 建立热点，需要清除之前的安全配置
        configuration.allowedAuthAlgorithms.clear()
        configuration.allowedGroupCiphers.clear()
        configuration.allowedKeyManagement.clear()
        configuration.allowedPairwiseCiphers.clear()
        configuration.allowedProtocols.clear()
    }

    /**
     * Stores the configuration as the AP configuration through the reflective
     * setWifiApConfiguration. A null configuration is passed through as is; failure or a
     * non-Boolean result gives false.
     */
    override fun removeNetwork(parcelable: Parcelable?): Boolean {
        val configuration = toWifiConfiguration(parcelable)
        val enable = try {
            wifiManager.javaClass.getMethod("setWifiApConfiguration", WifiConfiguration::class.java)
                .invoke(wifiManager, configuration) as? Boolean ?: false
        } catch (e: Exception) {
            BackupLogger.warn(LOG_TAG, "setWifiApConfiguration exception:$e")
            false
        }
        return enable
    }

    /**
     * Returns BAND_5G only when the configuration's band reads as BAND_5G. A null configuration, a
     * wrong parcelable type or an exception all give BAND_2G.
     */
    override fun addNetwork(parcelable: Parcelable?): Int {
        return try {
            val configuration = toWifiConfiguration(parcelable)
            if (configuration != null && getApBand(configuration) == BAND_5G) {
                BAND_5G
            } else {
                BAND_2G
            }
        } catch (e: Exception) {
            BackupLogger.warn(LOG_TAG, "getCompatApBand exception:$e")
            BAND_2G
        }
    }

    /**
     * Reads the hidden apBand field by reflection; a non-Int value or a failure counts as BAND_2G.
     */
    fun getApBand(configuration: WifiConfiguration): Int {
        return try {
            ReflectUtils2.getFieldValue(configuration, WifiConfiguration::class.java.name, "apBand")
                    as? Int
                ?: BAND_2G
        } catch (e: Exception) {
            BackupLogger.warn(LOG_TAG, "getApBand exception:$e")
            BAND_2G
        }
    }

    /**
     * Works on the wifiManager argument, not the field. A configuration with networkId 5 is
     * enabled as network 5 directly; a null configuration or networkId -1 is added first and the
     * new id is enabled. On SecurityException it grants app ops without retrying; other exceptions
     * propagate.
     */
    override fun applyConfiguration(
        wifiManager: WifiManager,
        configuration: WifiConfiguration?,
        callback: WifiOperationCallback?
    ) {
        BackupLogger.debug(LOG_TAG, "connect")
        val netId = configuration?.networkId ?: -1
        try {
            val networkId = if (netId != -1) netId else wifiManager.addNetwork(configuration)
            wifiManager.enableNetwork(networkId, true)
        } catch (e: SecurityException) {
            BackupLogger.warn(LOG_TAG, "disconnectForRecreate SecurityException :${e.message}")
            OSCompatBase.getInstance().grantAppOps(getContext())
        }
    }

    /**
     * Always -1 on this class.
     */
    override fun getNetworkId(): Int {
        return -1
    }

    /**
     * Returns the same object it was given, so edits by callers change the caller's configuration.
     * Any other Parcelable type throws PrintSdkInfoException instead of returning null.
     */
    fun toWifiConfiguration(parcelable: Parcelable?): WifiConfiguration? {
        return if (parcelable == null) {
            null
        } else if (parcelable is WifiConfiguration) {
            parcelable
        } else {
            throw PrintSdkInfoException("wifiConfig must instance of WifiConfiguration:$parcelable")
        }
    }

    fun getContext(): Context {
        return contextLazy.value
    }

    /**
     * Adapts the native action listener to WifiOperationCallback; with a null callback both events
     * are dropped.
     */
    class ActionCallbackWrapper(private val callback: WifiOperationCallback?) :
        WifiManagerNative.ActionListenerNative {
        override fun onSuccess() {
            callback?.onSuccess()
        }

        override fun onFailure(reason: Int) {
            callback?.onFailure(reason)
        }
    }
}
