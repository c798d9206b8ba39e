/*
 * Reports and changes this phone's Wi-Fi, hotspot and mobile-data state, and finds its connection
 * status and IP addresses, through one shared instance from getInstance. Network checks read
 * ConnectivityManager and WifiManager, which are fetched from the application context the first
 * time they are used. Switching radios on or off and reading WifiInfo go through the
 * WifiManagerCompat and TelephonyManagerCompat singletons. Frequency helpers sort a WifiInfo
 * frequency in MHz into the 2.4, 5 and 6 GHz bands, and a check flags two 5 GHz sub-ranges.
 * Volatile flags keep transfer state that other threads read and write, and this class never acts
 * on them.
 */
package com.oplus.melsaren.connect.manager

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.net.wifi.p2p.WifiP2pGroup
import android.text.format.Formatter
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.net.wifi.WifiManagerCompat
import com.oplus.backuprestore.compat.telephony.TelephonyManagerCompat
import com.oplus.foundation.BackupRestoreApplication
import kotlin.jvm.JvmStatic
import java.net.NetworkInterface
import app.pc.transfer.TransferData

@Suppress("TooManyFunctions")
class ConnectManager2 {

    object Constants {
        const val CODE_1 = 1
        const val CODE_2 = 2
        const val CODE_3 = 3
        const val CODE_10 = 10
        const val CODE_11 = 11
        const val CODE_12 = 12
        const val CODE_13 = 13
        const val CODE_14 = 14
        const val CODE_100 = 100
        const val CODE_101 = 101
        const val UNKNOWN_SSID = "<unknown ssid>"
        const val ACTION_WIFI_HOTSPOT_CLIENTS_CHANGED = "android.net.wifi.WIFI_HOTSPOT_CLIENTS_CHANGED"
        const val ACTION_OPLUS_WIFI_HOTSPOT_CLIENTS_CHANGED = "oplus.intent.action.WIFI_HOTSPOT_CLIENTS_CHANGED"
        const val ACTION_WIFI_AP_STATE_CHANGED = "android.net.wifi.WIFI_AP_STATE_CHANGED"
        const val EXTRA_HOTSPOT_CLIENT_NUM = "HotspotClientNum"
        const val EXTRA_WIFI_STATE = "wifi_state"
        const val METHOD_SET_WIFI_AP_ENABLED = "setWifiApEnabled"
        const val HOTSPOT_NAME = "backup_restore_hotspot"

        /**
         * The band limits are in MHz, the unit of WifiInfo.frequency. is2GFrequency and
         * is5GFrequency test strictly between their MIN and MAX, so 2400, 2500, 4900 and 5900 fall
         * outside. The 6 GHz range in isWifiApEnabled includes both ends.
         */
        const val FREQUENCY_6G_MAX = 7125
        const val FREQUENCY_6G_MIN = 5945
        const val FREQUENCY_5G_MAX = 5900
        const val FREQUENCY_5G_MIN = 4900
        const val FREQUENCY_2G_MAX = 2500
        const val FREQUENCY_2G_MIN = 2400

        /**
         * These two ranges match the inclusive literals that isSpecialWifi tests.
         */
        const val DFS_FREQUENCY_MIN = 5260
        const val DFS_FREQUENCY_MAX = 5720
        const val STA_FREQUENCY_MIN = 5815
        const val STA_FREQUENCY_MAX = 5835
    }

    /**
     * The context, and through it both system services, is fetched on first use and not when the
     * instance is built.
     */
    private val appContextLazy: Lazy<Context> = lazy { BackupRestoreApplication.getAppContext() }

    private val wifiManagerLazy: Lazy<WifiManager> =
        lazy { context.getSystemService(Context.WIFI_SERVICE) as WifiManager }

    private val connectivityManagerLazy: Lazy<ConnectivityManager> =
        lazy { context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager }

    private val connectivityManager: ConnectivityManager?
        get() = connectivityManagerLazy.value

    private val context: Context
        get() = appContextLazy.value

    /**
     * Returns the first network in allNetworks order that has Wi-Fi transport, whether or not it
     * is validated. Below Android 5, or when no network has Wi-Fi transport, it returns null.
     */
    val wifiNetwork: Network?
        get() {
            if (SdkVersionUtils.isAndroid5OrLater()) {
                connectivityManager!!.allNetworks.forEach {
                    connectivityManager!!.getNetworkCapabilities(it)?.let { nc ->
                        if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            return it
                        }
                    }
                }
            }
            return null
        }

    private val wifiManager: WifiManager?
        get() = wifiManagerLazy.value

    val wifiInfo: WifiInfo?
        get() = WifiManagerCompat.getInstance().getWifiInfo()

    /**
     * The default argument is the DHCP server address of the joined Wi-Fi. A null manager, null
     * dhcpInfo or a null result from Formatter gives "" instead of an exception.
     */
    fun formatIpAddress(ipAddress: Int? = wifiManager?.dhcpInfo?.serverAddress): String {
        if (ipAddress == null) return ""
        return Formatter.formatIpAddress(ipAddress) ?: ""
    }

    val isWifiEnabled: Boolean
        get() = WifiManagerCompat.getInstance().isWifiEnabled()

    /**
     * isWifiSharingAvailable, isHotspotFeatureAvailable, isHotspotSupported and
     * isWifiShareAvailable all return the same WifiManagerCompat.isWifiSupported() result.
     */
    val isWifiSharingAvailable: Boolean
        get() = WifiManagerCompat.getInstance().isWifiSupported()

    /**
     * Example: 2412 gives true. 2400 gives false, because the test is strictly greater than the
     * minimum.
     */
    fun is2GFrequency(channel: Int) = channel > Constants.FREQUENCY_2G_MIN && channel < Constants.FREQUENCY_2G_MAX

    /**
     * Example: 5745 gives true. 5920 lies above the 5 GHz maximum and below the 6 GHz minimum, so
     * it matches no band.
     */
    fun is5GFrequency(channel: Int) = channel > Constants.FREQUENCY_5G_MIN && channel < Constants.FREQUENCY_5G_MAX

    val isHotspotEnabled: Boolean
        get() = WifiManagerCompat.getInstance().isWifiApEnabled()

    val isHotspotFeatureAvailable: Boolean
        get() = WifiManagerCompat.getInstance().isWifiSupported()

    val isHotspotSupported: Boolean
        get() = WifiManagerCompat.getInstance().isWifiSupported()

    /**
     * True only when the active network is cellular and validated. If Wi-Fi is active while mobile
     * data is also up, the result is false.
     */
    val isCellularInternetConnected: Boolean
        get() {
            val networkCapabilitiesManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = networkCapabilitiesManager.activeNetwork ?: return false
            val networkCapabilities = networkCapabilitiesManager.getNetworkCapabilities(network) ?: return false

            return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) &&
                    networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }

    /**
     * Unlike isCellularInternetConnected, this accepts any transport but needs both internet and
     * validated capabilities. isNetworkConnected needs internet only.
     */
    val isValidatedInternetConnected: Boolean
        get() {
            val networkCapabilitiesManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = networkCapabilitiesManager.activeNetwork ?: return false
            val networkCapabilities = networkCapabilitiesManager.getNetworkCapabilities(network) ?: return false

            return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                    networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }

    /**
     * On Android 5 and later, any network with Wi-Fi transport counts, even one without internet.
     * Older versions use the deprecated per-type NetworkInfo.
     */
    val isWifiConnected: Boolean
        get() {
            var result: Boolean
            if (SdkVersionUtils.isAndroid5OrLater()) {
                result = false
                for (network in connectivityManager!!.allNetworks) {
                    val nc = connectivityManager!!.getNetworkCapabilities(network)
                    if (nc?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true) {
                        result = true
                        BackupLogger.d(TAG, "isWifiConnected, TRANSPORT_WIFI: $network")
                        break
                    }
                }
            } else {
                @Suppress("DEPRECATION")
                val networkInfo = connectivityManager!!.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                if (networkInfo == null) {
                    BackupLogger.d(TAG, "isWifiConnected, networkInfo(WIFI) == null, return false")
                    return false
                }
                @Suppress("DEPRECATION")
                result = networkInfo.isConnected
            }
            BackupLogger.d(TAG, "isWifiConnected, result = $result")
            return result
        }

    val isSpecialWifi: Boolean
        get() {
            // 判断是否为雷达频段
            val wifiInfo = wifiInfo
            var result = false
            if (wifiInfo != null) {
                BackupLogger.d(TAG, "isSpecialWifi current Wifi frequency = ${wifiInfo.frequency}")
                // Both ranges include their ends. Example: 5500 is DFS, 5825 is in the second
                // range, and 5745 is in neither, which gives false. A null wifiInfo also gives
                // false.
                val isDFS = wifiInfo.frequency in 5260..5720
                val isSTA = wifiInfo.frequency in 5815..5835
                BackupLogger.d(TAG, "isSpecialWifi current Wifi isDFS = $isDFS, isSTA = $isSTA")
                result = isDFS || isSTA
            }
            BackupLogger.d(TAG, "Wifi info isSpecialWifi=$result")
            return result
        }

    fun isLegacyTransfer(transferData: TransferData): Boolean {
        // Returns true only when selectTypes contains the exact string "790".
        return transferData.selectTypes.contains("790")
    }

    fun setHotspotEnabled(enabled: Boolean) {
        WifiManagerCompat.getInstance().setHotspotEnabled(enabled)
    }

    /**
     * This runs only when the requested state differs from the current one, so the passed value
     * always equals enabled. Example: enabled true with the hotspot off gives true && true, which
     * is true.
     */
    fun setHotspotState(enabled: Boolean) {
        val hotspotEnabled = isHotspotEnabled
        if (enabled != hotspotEnabled) {
            setHotspotEnabled(enabled && !hotspotEnabled)
        }
    }

    fun setMobileDataEnabled(isMobileData: Boolean) {
        TelephonyManagerCompat.getInstance().setDataEnabled(isMobileData)
    }

    @Suppress("DEPRECATION")
    fun setWifiEnabled(enable: Boolean) {
        WifiManagerCompat.getInstance().setWifiEnabled(enable)
    }

    /**
     * This follows the same rule as setHotspotState. It calls setWifiEnabled only on a change, and
     * the argument then equals enabled.
     */
    fun setWifiEnabledIfChanged(enabled: Boolean) {
        val wifiEnabled = isWifiEnabled
        if (enabled != wifiEnabled) {
            setWifiEnabled(enabled && !wifiEnabled)
        }
    }

    @Suppress("SwallowedException", "NestedBlockDepth", "SuspiciousIndentation")
    fun getApAddress(): String {
        try {
            val enumeration = NetworkInterface.getNetworkInterfaces()
            if (enumeration != null) {
                while (enumeration.hasMoreElements()) {
                    val networkInterface = enumeration.nextElement()
                    val addressEnumeration = networkInterface.inetAddresses
                    if (addressEnumeration != null) {
                        while (addressEnumeration.hasMoreElements()) {
                            val inetAddress = addressEnumeration.nextElement()
                            if (!inetAddress.isLoopbackAddress) {
                                val address = inetAddress.address.size
                                if (address != IPV4_BYTE_LENGTH) continue
                                else {
                                    BackupLogger.i(TAG, "getApAddress success")
                                    return inetAddress.hostAddress
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            BackupLogger.e(TAG, "getApAddress error.\n" + e.message)
        }
        return DEFAULT_ADDRESS
    }

    /** The Wi-Fi on/off state found before the transfer is left as it is afterwards. */
    @Volatile
    var keepWifiState: Boolean = true

    /** The old phone's Wi-Fi connect runs without the user choosing the network. */
    @Volatile
    var isAutoConnect: Boolean = true

    /** A Wi-Fi scan was asked for and its result is awaited. */
    @Volatile
    var isWaitingForScan: Boolean = false

    /** The last Wi-Fi Direct group this phone formed or joined, as the P2P connection info reported it. */
    @Volatile
    var wifiP2pInfo: WifiP2pGroup? = null

    /** The old phone is connecting to the new phone's hotspot. */
    @Volatile
    var isConnecting: Boolean = false

    /** The phone has a network with internet access. */
    fun isNetworkConnected(): Boolean {
        val cm = connectivityManager ?: return false
        val capabilities = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        // Only the internet capability is checked here, not validation.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    fun isConnected(): Boolean = isNetworkConnected()

    fun isMobileConnected(): Boolean = isCellularInternetConnected

    /** The address of the DHCP server of the joined Wi-Fi: the new phone's hotspot. */
    fun getServerIp(): String = formatIpAddress()

    /**
     * The == true check makes a null manager count as unsupported.
     */
    @Suppress("DEPRECATION")
    fun is5GSupported(): Boolean = wifiManager?.is5GHzBandSupported == true

    /**
     * The 6 GHz query runs only on Android 11 or later, and false is returned on older versions.
     */
    fun is6GSupported(): Boolean = SdkVersionUtils.isAndroid11OrLater() && wifiManager?.is6GHzBandSupported == true

    /** Without 5 GHz the group owner must be made on 2.4 GHz for the other phone to join. */
    fun supportsCompatible24G(): Boolean = !is5GSupported()

    /** The frequency is one a hotspot or group of this phone can run on. */
    fun isWifiApEnabled(frequency: Int): Boolean =
        is2GFrequency(frequency) || is5GFrequency(frequency) ||
            frequency in Constants.FREQUENCY_6G_MIN..Constants.FREQUENCY_6G_MAX

    /** This phone serves the hotspot (new phone side). */
    fun isWifiServer(): Boolean = isHotspotEnabled

    /** The Wi-Fi the phone is joined to, if any. */
    val networkEndInfo: WifiInfo?
        get() = if (isWifiConnected) wifiInfo else null

    fun isWifiShareAvailable(): Boolean {
        return WifiManagerCompat.getInstance().isWifiSupported()
    }

    companion object {
        const val KEY_IP = "ip"
        const val TAG = "WifiApUtils"
        const val IPV4_BYTE_LENGTH = 4
        const val DEFAULT_ADDRESS = "192168431"

        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls share one instance.
         */
        private val sInstance: ConnectManager2 by lazy { ConnectManager2() }

        @JvmStatic
        fun getInstance(): ConnectManager2 = sInstance
    }
}
