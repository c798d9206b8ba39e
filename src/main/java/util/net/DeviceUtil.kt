/*
 * Collects device and network helpers for Wi-Fi P2P links: identifiers, IPv4 lookup by interface
 * name, a persistent P2P group config, byte-limited truncation and a listening port. Two pieces of
 * state are shared. randomId is set by generateRandomId from the getMacAddress value. port is
 * chosen at random once by nextPort and kept until resetPort or setPort changes it.
 * getPaddedDeviceId and getShortDeviceId both pass the device serial through truncateWithSuffix
 * with a 16-byte limit and a tab suffix.
 */
package util.net

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.p2p.WifiP2pManager
import androidx.annotation.VisibleForTesting
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.net.wifi.WifiP2pManagerCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.utils.HashUtils
import com.oplus.melsaren.connect.manager.ConnectManager2
import com.oplus.melsaren.utils.AccountUtil
import java.net.NetworkInterface
import java.nio.charset.StandardCharsets
import java.security.SecureRandom
import java.util.Locale

object DeviceUtil {
    private const val PAD_LENGTH: Int = 16
    private const val TAG = "DeviceUtil"
    private const val SEPARATOR = "-"

    @VisibleForTesting
    private const val DEFAULT_MAC_ADDRESS = "02:00:00:00:00:00"
    private const val MAX_ATTEMPTS = 3

    @JvmStatic
    var randomId = ""
        private set

    private var port = 0

    @JvmStatic
    fun addPersistentGroup(macAddress: String?, ssid: String?, psk: String?, channel: WifiP2pManager.Channel) {
        BackupLogger.d(TAG, "addPersistentGroup")
        if (macAddress == null || ssid == null || psk == null) {
            return
        }
        val groupConfig: HashMap<String, String> = HashMap()
        groupConfig[WifiConstants.SSID_KEY] = "\"$ssid\""
        groupConfig[WifiConstants.BSSID_KEY] =
            macAddress.lowercase(Locale.ROOT)
        groupConfig[WifiConstants.PSK_KEY] = "\"$psk\""
        groupConfig[WifiConstants.PROTO_KEY] = "RSN"
        groupConfig[WifiConstants.KEY_MGMT_KEY] = "WPA-PSK"
        groupConfig[WifiConstants.PAIRWISE_KEY] = "CCMP"
        groupConfig[WifiConstants.AUTH_ALG_KEY] = "OPEN"
        groupConfig[WifiConstants.MODE_KEY] = "0"
        groupConfig[WifiConstants.DISABLED_KEY] = "2"
        WifiP2pManagerCompat.getInstance().addLocalService(channel, groupConfig, null)
    }

    @JvmStatic
    fun resetPort() {
        port = 0
    }

    @JvmStatic
    fun generateRandomId() {
        randomId = HashUtils.getID(getMacAddress())
        BackupLogger.d(TAG, "generateRandomId $randomId")
    }

    @JvmStatic
    fun getAccountId(context: Context): String? {
        return AccountUtil.getAccountId(context)
    }

    @JvmStatic
    fun getDeviceId(): String? {
        return DeviceUtilCompat.getInstance().getDeviceSerial()
    }

    @JvmStatic
    fun getPaddedDeviceId(): String {
        return truncateWithSuffix(getDeviceId(), PAD_LENGTH, WifiConstants.SEPARATOR_TAB)
    }

    @JvmStatic
    @SuppressLint("MissingPermission")
    fun getShortDeviceId(): String? {
        return getPaddedDeviceId()
    }

    @JvmStatic
    fun longToString(value: Long): String {
        return value.toString()
    }

    /**
     * Int.MIN_VALUE means no frequency was given, so the current Wi-Fi frequency from
     * ConnectManager2 is used instead, or 0 if that is missing too. Any other value, including 0
     * or a negative, is returned unchanged.
     */
    @JvmStatic
    fun getFrequencyOrDefault(frequency: Int): Int {
        var newFrequency: Int = frequency
        if (newFrequency == Int.MIN_VALUE) {
            newFrequency = ConnectManager2.getInstance().wifiInfo?.frequency ?: Int.MIN_VALUE
            return if (newFrequency == Int.MIN_VALUE) 0 else newFrequency
        }
        return newFrequency
    }

    @JvmStatic
    fun getIpAddress(infName: String): String {
        // Walks every interface but reads addresses only from the one named infName. Each IPv4
        // match overwrites ip, so the last one listed wins and IPv6 addresses are skipped. The
        // result is empty when nothing matches or enumeration throws.
        var ip = ""
        runCatching {
            val en = NetworkInterface.getNetworkInterfaces()
            while (en?.hasMoreElements() == true) {
                val networkInterface = en.nextElement()
                val enumIpAddr = networkInterface.inetAddresses
                while (enumIpAddr.hasMoreElements() && networkInterface.name == infName) {
                    when (val inetAddress = enumIpAddr.nextElement()) {
                        is java.net.Inet4Address -> ip = inetAddress.getHostAddress()
                    }
                }
            }
        }.onFailure {
            BackupLogger.e(TAG, "getIp e:$it")
        }
        return ip
    }

    @SuppressLint("MissingPermission")
    fun getMacAddress(): String {
        return DEFAULT_MAC_ADDRESS
    }

    /**
     * @return
     * 获取P2P热点IP
     */
    fun getP2pIp(): String {
        // Makes up to three immediate lookups of p2p0 with no wait between them. An empty result
        // after all three is logged and returned as is.
        var ip = ""
        for (i in 0 until MAX_ATTEMPTS) {
            ip = getIpAddress("p2p0")
            if (ip.isNotEmpty()) {
                break
            }
        }

        if (ip.isEmpty()) {
            BackupLogger.e(TAG, "getP2pIp failed!")
        }

        return ip
    }

    @JvmStatic
    fun getDefaultMacAddress(): String {
        return DEFAULT_MAC_ADDRESS
    }

    @JvmStatic
    fun truncateWithSuffix(s: String?, maxBytes: Int, more: String): String {
        if (s == null) return ""
        var totalBytes = 0
        var result = ""
        for (char in s) {
            // the byte count is checked before each character is added
            if (totalBytes >= maxBytes - more.toByteArray(StandardCharsets.UTF_8).size) {
                break
            }
            val charBytes = char.toString().toByteArray(StandardCharsets.UTF_8).size
            totalBytes += charBytes
            result += char
        }
        return if (result.length < s.length) result + more else result
    }

    /**
     * Picks a port once in 49152..65534 (SecureRandom's 0..16382 plus 49152) and caches it. Later
     * calls return the same port until resetPort or setPort(0) sets it back to 0.
     */
    fun nextPort(): Int {
        var currentPort: Int = port
        if (currentPort == 0) {
            currentPort = SecureRandom().nextInt(16383) + 49152
            port = currentPort
        }
        return currentPort
    }

    fun setPort(value: Int) {
        port = value
    }

    fun getPort(): Int {
        return port
    }
}
