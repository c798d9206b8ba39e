/*
 * Keeps the WifiConnectorR connect flow but enables a saved network through OplusWifiManager,
 * reached by reflection, instead of the platform WifiManager.
 */
package app.wifi2

import android.content.Context
import com.oplus.backup.sdk.v2.common.utils.ReflectUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.BackupRestoreApplication

class WifiConnectorV(context: Context) : WifiConnectorR(context) {
    override fun onConnectRetry(networkId: Int) {
        BackupLogger.d(TAG, "connectWifiByNetworkId id:$networkId")
        // Enable the network through the vendor wifi manager by reflection
        val wifiManagerCompat = ReflectUtils.getClassObject(context, OPLUS_WIFI_MANAGER_CLASS)
        // If getClassObject returns null, nothing is enabled. The wait in onConnectStart then
        // lasts until acceptNetwork, a callback failure or the timeout ends it.
        if (wifiManagerCompat != null) {
            // Any Throwable, including a SecurityException, is logged and swallowed here. Through
            // this override, the grantAppOps fallback in WifiConnectorR.onConnectStart is
            // therefore never reached.
            try {
                ReflectUtils.invoke(
                    wifiManagerCompat,
                    wifiManagerCompat.javaClass,
                    ENABLE_NETWORK_METHOD,
                    arrayOf(Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType),
                    arrayOf(networkId, true)
                )
            } catch (e: Throwable) {
                BackupLogger.e(TAG, "connectWifiByNetworkId e:$e")
            }
        }
    }

    companion object {
        const val TAG: String = "WifiConnectorV"
        const val OPLUS_WIFI_MANAGER_CLASS: String = ("android.net.wifi.OplusWifiManager")
        const val ENABLE_NETWORK_METHOD: String = "enableNetwork"

        val instance: WifiConnector
            get() {
                if (current == null) {
                    val context = BackupRestoreApplication.getAppContext()
                    current = WifiConnectorV(context)
                }
                return current!!
            }
    }
}
