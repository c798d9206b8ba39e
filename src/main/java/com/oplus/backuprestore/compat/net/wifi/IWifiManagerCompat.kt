/*
 * Declares the Wi-Fi operations that each version-specific implementation and both forwarding
 * classes must provide: hotspot control, station connections and saved networks, P2P queries, and
 * Wi-Fi on/off state. Callers reach an implementation only through this type. Adding a member here
 * therefore obliges every implementer to supply it, unless the member is given a default body.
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

interface IWifiManagerCompat : ReflectClassNameInstance {

    fun setHotspotEnabled(enabled: Boolean): Boolean

    fun configureHotspot(ssid: String?, callback: WifiOperationCallback?)

    fun getWifiState(): Int

    /**
     * Values typed as Parcelable, whether returned or passed in, carry whatever concrete platform
     * object the implementation uses, so callers cast them to the type they expect.
     */
    fun getWifiConfig(): Parcelable?

    fun isWifiApEnabled(): Boolean

    fun isWifiEnabled(): Boolean

    @Throws(PrintSdkInfoException::class)
    fun connectToNetwork(config: SimpleWifiApConfiguration?, networkId: Int, priority: Int)

    fun isWifiConnected(): Boolean

    fun getNetworkId(): Int

    @Throws(PrintSdkInfoException::class)
    fun startHotspotWithConfig(config: SimpleWifiApConfiguration?, apConfig: ApConfig, timeout: Int): Parcelable?

    fun isP2pSupported(): Boolean

    fun requestNetwork(request: Parcelable?, isRequired: Boolean, callback: TetheringCallback?): Boolean

    fun getP2pInfo(parcelable: Parcelable?): SimpleWifiApConfiguration?

    fun addNetwork(parcelable: Parcelable?): Int

    fun getWifiInfo(): WifiInfo?

    @Throws(PrintSdkInfoException::class)
    fun removeNetwork(parcelable: Parcelable?): Boolean

    fun isWifiSupported(): Boolean

    /** Whether the 5 GHz band may be used for the hotspot; false unless a version says otherwise. */
    fun is5GSupported(): Boolean = false

    /** Whether a soft AP (hotspot) can be started at all. */
    fun isSoftApSupported(): Boolean = true

    /**
     * The default null for callback is declared only here; overrides cannot restate it but inherit
     * it, so a call through WifiManagerCompat may leave out the callback and pass null.
     */
    @Throws(UnSupportedApiVersionException::class, UnSupportedOsVersionException::class)
    fun applyConfiguration(wifiManager: WifiManager, configuration: WifiConfiguration?, callback: WifiOperationCallback? = null)

    fun isEnabling(): Boolean

    fun setWifiEnabled(enabled: Boolean)

    fun setScanEnabled(enabled: Boolean): Boolean

    @Throws(UnSupportedApiVersionException::class)
    fun getConfiguredNetworks(): MutableList<WifiConfiguration>?

}
