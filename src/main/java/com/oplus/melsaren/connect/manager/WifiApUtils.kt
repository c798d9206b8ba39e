/*
 * Wraps Wi-Fi, hotspot, mobile-data and connectivity queries behind one lazily created singleton.
 * Toggles go through WifiManagerCompat and TelephonyManagerCompat, while connection checks read
 * ConnectivityManager network capabilities or, where PlatformUtils reports them unsupported,
 * legacy NetworkInfo. The application context and system services are fetched lazily on first use,
 * so nothing touches the system before a member is read. The address helpers derive a printable
 * IPv4 string either from the DHCP server address or by scanning local network interfaces.
 */
package com.oplus.melsaren.connect.manager

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.text.format.Formatter
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.PlatformUtils
import com.oplus.backuprestore.compat.net.wifi.WifiManagerCompat
import com.oplus.backuprestore.compat.telephony.TelephonyManagerCompat
import com.oplus.foundation.BackupRestoreApplication
import app.pc.transfer.TransferData
import java.net.NetworkInterface
import kotlin.jvm.JvmStatic

class WifiApUtils private constructor() {
    companion object {
        private const val TAG = "WifiApUtils"
        private const val DEFAULT_ADDRESS = "192168431"

        /**
         * Kotlin's default lazy is synchronized, so concurrent first reads of instance still build
         * only one WifiApUtils.
         */
        private val instanceLazy : Lazy<WifiApUtils> = lazy {
            WifiApUtils()
        }

        @JvmStatic
        val instance : WifiApUtils by instanceLazy

        const val IPV4_ADDRESS_LENGTH = 4
        const val IP_KEY = "ip"
    }

    /**
     * Intent actions, AP state codes and frequency bounds in MHz shared with callers; the AP state
     * codes are read from the EXTRA_WIFI_STATE extra of ACTION_WIFI_AP_STATE_CHANGED broadcasts.
     */
    object WifiApConstants {
        const val UNKNOWN_SSID = "<unknown ssid>"
        const val TYPE_WIFI = 1
        const val TYPE_HOTSPOT = 2
        const val TYPE_MOBILE = 3
        const val ACTION_WIFI_HOTSPOT_CLIENTS_CHANGED = "android.net.wifi.WIFI_HOTSPOT_CLIENTS_CHANGED"
        const val ACTION_OPLUS_HOTSPOT_CLIENTS_CHANGED = "oplus.intent.action.WIFI_HOTSPOT_CLIENTS_CHANGED"
        const val EXTRA_HOTSPOT_CLIENT_NUM = "HotspotClientNum"
        const val ACTION_WIFI_AP_STATE_CHANGED = "android.net.wifi.WIFI_AP_STATE_CHANGED"
        const val WIFI_AP_STATE_ENABLING = 10
        const val WIFI_AP_STATE_ENABLED = 11
        const val WIFI_AP_STATE_DISABLING = 12
        const val WIFI_AP_STATE_DISABLED = 13
        const val WIFI_AP_STATE_FAILED = 14
        const val EXTRA_WIFI_STATE = "wifi_state"

        const val BAND_24GHZ_START = 2400
        const val BAND_24GHZ_END = 2500
        const val BAND_6GHZ_END = 7125
        const val BAND_5GHZ_UPPER = 5945
        const val BAND_5GHZ_HIGH_END = 5900
        const val BAND_5GHZ_LOW_END = 4900
        //DFS
        const val BAND_DFS_START = 5260
        const val BAND_DFS_END = 5720
        //STA
        const val BAND_STA_START = 5815
        const val BAND_STA_END = 5835
        const val METHOD_SET_WIFI_AP_ENABLED = "setWifiApEnabled"
        const val ERROR_CODE_A = 0x64
        const val ERROR_CODE_B = 0x65
        const val HOTSPOT_SETTINGS_KEY = "backup_restore_hotspot"
    }

    /**
     * Resolved on first access, so the application context must already be available when any
     * service-backed member is first used.
     */
    private val contextLazy: Lazy<Context> = lazy {
        BackupRestoreApplication.getAppContext()
    }
    private val context: Context by contextLazy

    private val wifiManagerLazy: Lazy<WifiManager> = lazy {
        context.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    private val wifiManager: WifiManager by wifiManagerLazy

    private val connectivityManagerLazy: Lazy<ConnectivityManager> = lazy {
        context.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager
    }

    private val connectivityManager: ConnectivityManager by connectivityManagerLazy

    val isWifiEnabled: Boolean
        get() = WifiManagerCompat.getInstance().isWifiEnabled()

    /**
     * Acts only when the requested state differs from the current one; since xor guarantees a
     * difference, the argument equals enable, e.g. enable=true with Wi-Fi off passes true,
     * enable=false with Wi-Fi on passes false.
     */
    fun setWifiEnabledIfChanged(enable: Boolean) {
        val wifiEnabled = isWifiEnabled
        if (enable xor wifiEnabled) {
            setWifiEnabled(enable && !wifiEnabled)
        }
    }

    fun setWifiEnabled(enable: Boolean) {
        WifiManagerCompat.getInstance().setWifiEnabled(enable)
    }

    /**
     * True when the connected network's frequency falls in the inclusive DFS range 5260..5720 or
     * STA range 5815..5835, e.g. 5300 is DFS and 5825 is STA; with no WifiInfo the result stays
     * false.
     */
    val isSpecialWifi: Boolean
        get() {
            var isSpecialWifi = false
            val wifiInfo = wifiInfo
            if (wifiInfo != null) {
                BackupLogger.d(TAG, "isSpecialWifi current Wifi frequency = ${wifiInfo.frequency}")
                val isDFS = wifiInfo.frequency in WifiApConstants.BAND_DFS_START..WifiApConstants.BAND_DFS_END
                val isSTA = wifiInfo.frequency in WifiApConstants.BAND_STA_START..WifiApConstants.BAND_STA_END
                BackupLogger.d(TAG, "isSpecialWifi current Wifi isDFS = $isDFS, isSTA = $isSTA")
                isSpecialWifi = isSTA || isDFS
            }
            BackupLogger.d(TAG, "Wifi info isSpecialWifi=$isSpecialWifi")
            return isSpecialWifi
        }

    /**
     * True only when the selected types contain the literal entry "790".
     */
    fun isSpecialTransfer(transferData: TransferData): Boolean {
        return transferData.selectTypes.contains("790")
    }

    /**
     * With network capabilities supported, the result is true if any network carries Wi-Fi
     * transport; otherwise it falls back to the legacy TYPE_WIFI NetworkInfo and returns false
     * when that is null.
     */
    val isWifiConnected: Boolean
        get() {
            var isWifiConnected = false
            if (PlatformUtils.supportsNetworkCapabilities()) {
                wifiNetwork?.let { network ->
                    BackupLogger.d(
                        TAG,
                        "isWifiConnected, TRANSPORT_WIFI: $network"
                    )
                    isWifiConnected = true
                }
            } else {
                val network = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                if (network == null) {
                    BackupLogger.d(TAG, "isWifiConnected, networkInfo(WIFI) == null, return false")
                    return false
                }
                isWifiConnected = network.isConnected
            }
            BackupLogger.d(TAG, "isWifiConnected, result = $isWifiConnected")
            return isWifiConnected
        }

    /**
     * Both bounds are exclusive: the range is 4901..5899, so 5180 is true while 4900 and 5900 are
     * false.
     */
    fun isIn5GhzBand(frequency: Int): Boolean {
        return frequency in ((WifiApConstants.BAND_5GHZ_LOW_END + 1) until WifiApConstants.BAND_5GHZ_HIGH_END)
    }

    /**
     * Both bounds are exclusive: the range is 2401..2499, so 2412 is true and 2400 is false.
     */
    fun isIn24GhzBand(frequency: Int): Boolean {
        return frequency in ((WifiApConstants.BAND_24GHZ_START + 1) until WifiApConstants.BAND_24GHZ_END)
    }

    val isHotspotEnabled: Boolean
        get() = WifiManagerCompat.getInstance().isWifiApEnabled()

    fun setHotspotEnabled(enable: Boolean) {
        WifiManagerCompat.getInstance().setHotspotEnabled(enable)
    }

    /**
     * Reads the current AP state through enableWifiHotspotCompat, then behaves like
     * setWifiEnabledIfChanged: the call happens only on a mismatch and then passes enable.
     */
    fun setHotspotEnabledIfChanged(enable: Boolean) {
        val hotspotEnabled = enableWifiHotspotCompat()
        if (enable xor hotspotEnabled) {
            setHotspotEnabled(enable && !hotspotEnabled)
        }
    }

    /**
     * Reads the same AP-enabled flag as isHotspotEnabled.
     */
    val isWifiTetheringEnabled: Boolean
        get() = WifiManagerCompat.getInstance().isWifiApEnabled()

    val isWifiSupportedBySystem: Boolean
        get() = WifiManagerCompat.getInstance().isWifiSupported()

    val isHotspotSupported: Boolean
        get() = WifiManagerCompat.getInstance().isSoftApSupported()

    fun setTelephonyEnabled(enable: Boolean) {
        TelephonyManagerCompat.getInstance().setDataEnabled(enable)
    }

    /**
     * Requires the active network to be both cellular and validated; a missing active network or
     * missing capabilities gives false.
     */
    fun hasMobileInternet(): Boolean {
        val cm = context.applicationContext.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager
        val network = cm.activeNetwork ?: return false
        val cap = cm.getNetworkCapabilities(network) ?: return false
        return cap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) &&
                cap.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    /**
     * Checks only that the active network has the internet capability and is validated; transport
     * type and metering are not examined.
     */
    fun hasValidatedUnmeteredNetwork(): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetwork ?: return false
        val cap = cm.getNetworkCapabilities(network) ?: return false
        return cap.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                cap.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    /**
     * Despite the name, this only queries whether the AP is enabled and changes nothing.
     */
    fun enableWifiHotspotCompat(): Boolean = WifiManagerCompat.getInstance().isWifiApEnabled()


    /**
     * Returns the first network in allNetworks with Wi-Fi transport; the return inside forEach
     * exits the getter because forEach is inline. It is null when capabilities are unsupported or
     * no Wi-Fi network exists.
     */
    private val wifiNetwork: Network?
        get() {
            if (PlatformUtils.supportsNetworkCapabilities()) {
                connectivityManager.allNetworks.forEach { network ->
                    val networkCapabilities = connectivityManager
                        .getNetworkCapabilities(network)
                    if (networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true) {
                        return network
                    }
                }
            }
            return null
        }

    /**
     * The default argument is evaluated on each call, so the DHCP server address is read fresh; a
     * null address yields an empty string instead of a dotted IPv4 string.
     */
    fun formatIpAddress(ipAddress: Int? = wifiManager.dhcpInfo?.serverAddress) =
        ipAddress?.let { Formatter.formatIpAddress(it) } ?: ""

    val wifiInfo: WifiInfo?
        get() = WifiManagerCompat.getInstance().getWifiInfo()

    /**
     * Picks the first interface that has a non-loopback 4-byte (IPv4) address, then returns that
     * interface's first such address; no match or any exception during enumeration yields
     * DEFAULT_ADDRESS.
     */
    val apAddress: String
        get() = try {
            NetworkInterface.getNetworkInterfaces()?.toList()?.find { networkInterface ->
                (networkInterface.inetAddresses?.toList()?.any { inetAddress ->
                    !inetAddress.isLoopbackAddress &&
                            inetAddress.address.size == IPV4_ADDRESS_LENGTH
                } == true).also {
                    // also leaves the match result unchanged; it only logs when the current
                    // interface qualifies.
                    if (it) BackupLogger.i(TAG, "getApAddress success")
                }
            }?.inetAddresses?.toList()?.find { inetAddress ->
                !inetAddress.isLoopbackAddress &&
                        inetAddress.address.size == IPV4_ADDRESS_LENGTH
            }?.hostAddress ?: DEFAULT_ADDRESS
        } catch (e: Exception) {
            BackupLogger.e(TAG, "getApAddress error.\n${e.message}")
            DEFAULT_ADDRESS
        }
}
