/*
 * Forwards every IWifiManagerCompat call unchanged to one version-specific implementation held in
 * compat. It also supplies createWifiManagerCompat, which picks that implementation through a
 * chain of SDK version checks. The proxy keeps no state besides compat, so all behaviour,
 * including the 5 GHz and soft AP answers, comes from the chosen version class. The chosen class
 * stays fixed for the lifetime of the proxy; nothing checks the version again later.
 */
package com.oplus.backuprestore.compat.net.wifi

import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Parcelable
import app.wifi.ApConfig
import app.wifi.SimpleWifiApConfiguration
import app.wifi.WifiOperationCallback
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.PrintSdkInfoException
import com.oplus.backuprestore.compat.net.ConnectivityManagerCompat.TetheringCallback
import com.oplus.compat.utils.util.UnSupportedApiVersionException
import com.oplusx.sysapi.utils.exception.UnSupportedOsVersionException

/**
 * The default argument builds the implementation through createWifiManagerCompat, so the reflective
 * no-argument creation path needs no parameters.
 */
class WifiManagerCompatProxy(
    private val compat: IWifiManagerCompat = createWifiManagerCompat()
) : IWifiManagerCompat {

    /**
     * Each override here passes its arguments straight through and returns the implementation's
     * result. Any exception the implementation throws also passes through, with no catching or
     * translation in between.
     */
    override fun setHotspotEnabled(enabled: Boolean): Boolean {
        return compat.setHotspotEnabled(enabled)
    }

    override fun configureHotspot(ssid: String?, callback: WifiOperationCallback?) {
        compat.configureHotspot(ssid, callback)
    }

    override fun getWifiState(): Int {
        return compat.getWifiState()
    }

    override fun getWifiConfig(): Parcelable? {
        return compat.getWifiConfig()
    }

    override fun isWifiApEnabled(): Boolean {
        return compat.isWifiApEnabled()
    }

    override fun isWifiEnabled(): Boolean {
        return compat.isWifiEnabled()
    }

    @Throws(PrintSdkInfoException::class)
    override fun connectToNetwork(config: SimpleWifiApConfiguration?, networkId: Int, priority: Int) {
        compat.connectToNetwork(config, networkId, priority)
    }

    override fun isWifiConnected(): Boolean {
        return compat.isWifiConnected()
    }

    override fun getNetworkId(): Int {
        return compat.getNetworkId()
    }

    @Throws(PrintSdkInfoException::class)
    override fun startHotspotWithConfig(
        config: SimpleWifiApConfiguration?,
        apConfig: ApConfig,
        timeout: Int
    ): Parcelable? {
        return compat.startHotspotWithConfig(config, apConfig, timeout)
    }

    override fun isP2pSupported(): Boolean {
        return compat.isP2pSupported()
    }

    override fun requestNetwork(
        request: Parcelable?,
        isRequired: Boolean,
        callback: TetheringCallback?
    ): Boolean {
        return compat.requestNetwork(request, isRequired, callback)
    }

    override fun getP2pInfo(parcelable: Parcelable?): SimpleWifiApConfiguration? {
        return compat.getP2pInfo(parcelable)
    }

    override fun addNetwork(parcelable: Parcelable?): Int {
        return compat.addNetwork(parcelable)
    }

    override fun getWifiInfo(): WifiInfo? {
        return compat.getWifiInfo()
    }

    @Throws(PrintSdkInfoException::class)
    override fun removeNetwork(parcelable: Parcelable?): Boolean {
        return compat.removeNetwork(parcelable)
    }

    override fun isWifiSupported(): Boolean {
        return compat.isWifiSupported()
    }

    /**
     * These two calls forward even where the implementation keeps the interface defaults; in that
     * case the answers are false for 5 GHz and true for soft AP.
     */
    override fun is5GSupported(): Boolean {
        return compat.is5GSupported()
    }

    override fun isSoftApSupported(): Boolean {
        return compat.isSoftApSupported()
    }

    @Throws(UnSupportedApiVersionException::class, UnSupportedOsVersionException::class)
    override fun applyConfiguration(
        wifiManager: WifiManager,
        configuration: WifiConfiguration?,
        callback: WifiOperationCallback?
    ) {
        // The callback arrives here already resolved, as null when the caller left it out, because
        // Kotlin fills in default arguments at the outer call site.
        compat.applyConfiguration(wifiManager, configuration, callback)
    }

    override fun isEnabling(): Boolean {
        return compat.isEnabling()
    }

    override fun setWifiEnabled(enabled: Boolean) {
        compat.setWifiEnabled(enabled)
    }

    override fun setScanEnabled(enabled: Boolean): Boolean {
        return compat.setScanEnabled(enabled)
    }

    @Throws(UnSupportedApiVersionException::class)
    override fun getConfiguredNetworks(): MutableList<WifiConfiguration>? {
        return compat.getConfiguredNetworks()
    }
}

/**
 * Newest first; each version extends the one below it.
 */
internal fun createWifiManagerCompat(): IWifiManagerCompat = when {
    // Only the first check that returns true is used. A check that also holds on newer devices, if
    // placed above a narrower one, would hide the narrower branch and give those devices an older
    // implementation.
    SdkVersionUtils.isAndroid14OrLater() -> WifiManagerCompatVU()
    SdkVersionUtils.isAndroid13OrLater() -> WifiManagerCompatVT()
    // No branch here is named for Android 12, for 7, or for versions below 6. Those devices take
    // whichever lower branch's check first returns true, or WifiManagerCompatVL when none does.
    SdkVersionUtils.isAndroid11OrLater() -> WifiManagerCompatVR()
    SdkVersionUtils.isAndroid10OrLater() -> WifiManagerCompatVQ()
    SdkVersionUtils.isAndroid9OrLater() -> WifiManagerCompatVP()
    SdkVersionUtils.isAndroid8OrLater() -> WifiManagerCompatVO()
    SdkVersionUtils.isAndroid6OrLater() -> WifiManagerCompatVM()
    else -> WifiManagerCompatVL()
}
