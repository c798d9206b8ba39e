/*
 * Gives callers one shared entry point for Wi-Fi operations, together with a set of shared
 * constants. getInstance returns a single WifiManagerCompat, built lazily around a proxy that is
 * created by class name. Each interface call on it is forwarded unchanged to that proxy, which in
 * turn forwards to the implementation chosen for the running Android version. Behaviour therefore
 * lives entirely in the version classes. This class adds no state beyond the proxy reference.
 */
package com.oplus.backuprestore.compat.net.wifi

import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Parcelable
import app.wifi.ApConfig
import app.wifi.SimpleWifiApConfiguration
import app.wifi.WifiOperationCallback
import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import com.oplus.backuprestore.compat.PrintSdkInfoException
import com.oplus.backuprestore.compat.net.ConnectivityManagerCompat.TetheringCallback
import com.oplus.compat.utils.util.UnSupportedApiVersionException
import com.oplusx.sysapi.utils.exception.UnSupportedOsVersionException

/**
 * Because the proxy is a constructor argument, a WifiManagerCompat can also wrap any
 * IWifiManagerCompat directly instead of the reflectively created one.
 */
class WifiManagerCompat(
    private val proxy: IWifiManagerCompat
) : IWifiManagerCompat {

    /**
     * All const values here are inlined into calling code at compile time. A changed value only
     * reaches callers that are recompiled, and callers should compare against these names rather
     * than against literals.
     */
    object WifiStatus {
        const val STATUS_UNKNOWN = -1
        const val STATUS_ONE: Int = 1
        const val STATUS_TWO: Int = 2
        const val STATUS_THREE: Int = 3
    }

    object ApMode {
        const val MODE_NONE = 0
        const val MODE_ONE: Int = 1
        const val MODE_FOUR: Int = 4
        const val MODE_SIX: Int = 6
    }

    companion object {
        const val ACTION_HOTSPOT_CLIENTS_CHANGED: String = "android.net.wifi.WIFI_HOTSPOT_CLIENTS_CHANGED"
        const val ACTION_AP_STATE_CHANGED: String = "android.net.wifi.WIFI_AP_STATE_CHANGED"
        const val EXTRA_WIFI_STATE: String = "wifi_state"

        const val AP_STATE_DISABLING: Int = 10
        const val AP_STATE_DISABLED: Int = 11
        const val AP_STATE_ENABLING: Int = 12
        const val AP_STATE_ENABLED: Int = 13
        const val AP_STATE_FAILED: Int = 14

        const val SECURITY_NONE: Int = 0
        const val SECURITY_WPA: Int = 1
        const val SECURITY_WPA2: Int = 2

        const val OPTION_1: Int = 1
        const val OPTION_2: Int = 2
        const val OPTION_6: Int = 6
        const val OPTION_4: Int = 4

        @JvmStatic
        fun getInstance(): WifiManagerCompat = SingletonHolder.wifiManagerCompat

        /**
         * The JVM initializes SingletonHolder once, on its first access through getInstance. The
         * reflective creation therefore runs at most once per class loader, and not at all if
         * getInstance is never called.
         */
        object SingletonHolder {
            // The implementation is instantiated reflectively by its class name
            val proxy: IWifiManagerCompat = ReflectClassNameInstance.createInstance(
                "com.oplus.backuprestore.compat.net.wifi.WifiManagerCompatProxy"
            )
            /**
             * This must stay below proxy: object properties initialize in declaration order, so
             * swapping them would hand the constructor a proxy that is not yet set.
             */
            val wifiManagerCompat = WifiManagerCompat(proxy)
        }
    }

    override fun setHotspotEnabled(enabled: Boolean): Boolean {
        return proxy.setHotspotEnabled(enabled)
    }

    override fun configureHotspot(ssid: String?, callback: WifiOperationCallback?) {
        proxy.configureHotspot(ssid, callback)
    }

    override fun getWifiState(): Int {
        return proxy.getWifiState()
    }

    override fun getWifiConfig(): Parcelable? {
        return proxy.getWifiConfig()
    }

    override fun isWifiApEnabled(): Boolean {
        return proxy.isWifiApEnabled()
    }

    override fun isWifiEnabled(): Boolean {
        return proxy.isWifiEnabled()
    }

    @Throws(PrintSdkInfoException::class)
    override fun connectToNetwork(config: SimpleWifiApConfiguration?, networkId: Int, priority: Int) {
        proxy.connectToNetwork(config, networkId, priority)
    }

    override fun isWifiConnected(): Boolean {
        return proxy.isWifiConnected()
    }

    override fun getNetworkId(): Int {
        return proxy.getNetworkId()
    }

    @Throws(PrintSdkInfoException::class)
    override fun startHotspotWithConfig(
        config: SimpleWifiApConfiguration?,
        apConfig: ApConfig,
        timeout: Int
    ): Parcelable? {
        return proxy.startHotspotWithConfig(config, apConfig, timeout)
    }

    override fun isP2pSupported(): Boolean {
        return proxy.isP2pSupported()
    }

    override fun requestNetwork(
        request: Parcelable?,
        isRequired: Boolean,
        callback: TetheringCallback?
    ): Boolean {
        return proxy.requestNetwork(request, isRequired, callback)
    }

    override fun getP2pInfo(parcelable: Parcelable?): SimpleWifiApConfiguration? {
        return proxy.getP2pInfo(parcelable)
    }

    override fun addNetwork(parcelable: Parcelable?): Int {
        return proxy.addNetwork(parcelable)
    }

    override fun getWifiInfo(): WifiInfo? {
        return proxy.getWifiInfo()
    }

    @Throws(PrintSdkInfoException::class)
    override fun removeNetwork(parcelable: Parcelable?): Boolean {
        return proxy.removeNetwork(parcelable)
    }

    override fun isWifiSupported(): Boolean {
        return proxy.isWifiSupported()
    }

    /**
     * Overriding the interface defaults means the version implementation decides these answers,
     * not the false and true fallbacks in IWifiManagerCompat.
     */
    override fun is5GSupported(): Boolean {
        return proxy.is5GSupported()
    }

    override fun isSoftApSupported(): Boolean {
        return proxy.isSoftApSupported()
    }

    @Throws(UnSupportedApiVersionException::class, UnSupportedOsVersionException::class)
    override fun applyConfiguration(
        wifiManager: WifiManager,
        configuration: WifiConfiguration?,
        callback: WifiOperationCallback?
    ) {
        // wifiManager is a non-null parameter, so the let block always runs and the call reaches
        // the proxy exactly once.
        wifiManager.let {
            proxy.applyConfiguration(wifiManager, configuration, callback)
        }
    }

    override fun isEnabling(): Boolean {
        return proxy.isEnabling()
    }

    override fun setWifiEnabled(enabled: Boolean) {
        proxy.setWifiEnabled(enabled)
    }

    override fun setScanEnabled(enabled: Boolean): Boolean {
        return proxy.setScanEnabled(enabled)
    }

    @Throws(UnSupportedApiVersionException::class)
    override fun getConfiguredNetworks(): MutableList<WifiConfiguration>? {
        return proxy.getConfiguredNetworks()
    }
}
