/*
 * From API 29, takes connection info from the active network's capabilities instead of
 * WifiManager. It also routes Wi-Fi on/off through AppServiceCompat; all other behaviour comes
 * from WifiManagerCompatVO.
 */
package com.oplus.backuprestore.compat.net.wifi

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiInfo
import android.os.Build
import androidx.annotation.RequiresApi
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.SdkCompatColorOSApplication
import com.oplus.backuprestore.compat.appservice.AppServiceCompat

@RequiresApi(Build.VERSION_CODES.Q)
open class WifiManagerCompatVQ : WifiManagerCompatVO() {
    companion object {
        const val LOG_TAG = "WifiManagerCompatVQ"
    }

    /**
     * Returns null when there is no active network or it has no capabilities. When the transport
     * info is not a WifiInfo, for example on a non-Wi-Fi network, the cast throws. The catch then
     * falls back to the parent's connectionInfo.
     */
    override fun getWifiInfo(): WifiInfo? {
        BackupLogger.debug(LOG_TAG, "getWifiInfo")
        try {
            val cm =
                SdkCompatColorOSApplication.getAppContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            cm.activeNetwork?.let {
                val nc = cm.getNetworkCapabilities(it)
                if (nc != null) {
                    return nc.transportInfo as WifiInfo
                }
            }
            return null
        } catch (e: Exception) {
            BackupLogger.error(LOG_TAG, "getWifiInfo ${e.message}")
            return super.getWifiInfo()
        }
    }

    // 使用版本是在Q及以上，使用服务提供的方法来设置wifi
    override fun setWifiEnabled(enable: Boolean) {
        AppServiceCompat.getInstance().setWifiEnabled(enable)
    }
}
