/*
 * Captures the device's Wi-Fi, hotspot, mobile-data, Wi-Fi 6 and smart-WLAN state into an
 * in-memory ApConfigRecord before a transfer and puts it back afterwards. backup() fills the
 * record, mirrors parts of it into default SharedPreferences and hands a Bundle copy to
 * AppServiceCompat; restore() applies the record and clears the stored copies. The backedUp flag
 * pairs the two calls, and both are synchronized on the instance. restoreStatusFromSp and
 * restoreApConfigFromSp rebuild state from preferences alone, without the in-memory record.
 * Hotspot changes finish through OnApRestoreListener callbacks, which then set Wi-Fi.
 */
package com.oplus.melsaren.state

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.provider.Settings
import androidx.annotation.VisibleForTesting
import androidx.preference.PreferenceManager
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.PlatformUtils
import com.oplus.backuprestore.compat.appservice.AppServiceCompat
import com.oplus.backuprestore.compat.net.wifi.WifiApConfig
import com.oplus.backuprestore.compat.net.wifi.WifiManagerCompat
import com.oplus.backuprestore.compat.status.StatusManagerCompat
import com.oplus.backuprestore.compat.telephony.TelephonyManagerCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.backuprestore.compat.wallet.WalletCompat
import com.oplus.foundation.utils.NetworkBinder
import com.oplus.foundation.utils.PasswordUtils
import com.oplus.melsaren.connect.WifiAp
import com.oplus.melsaren.connect.manager.WifiApUtils
import com.oplus.melsaren.connect.utils.ConnectUtils
import com.oplus.melsaren.file.transfer.StringMapConverter
import com.oplus.melsaren.utils.AccountUtil
import com.oplus.melsaren.utils.WalletUtil

class WifiApStateKeeper(private val context: Context) : StateKeeper {
    companion object {
        private const val TAG = "WifiApStateKeeper"
        private const val SMART_WLAN_SP_KEY = "key_smart_wlan_sp" // 0:关闭 1:开启 -1:未修改
        private const val AP_CONFIG_SP_KEY = "key_ap_config_sp"
        private const val SSID_KEY = "ssid"
        private const val PASSWORD_KEY = "password"
        private const val PASSWORD_TYPE_KEY = "password_type"
        private const val WIFI_SWITCH_KEY = "wifi_switch"
        private const val WIFI_AP_SWITCH_KEY = "wifiap_switch"
        private const val NETWORK_SWITCH_KEY = "network_switch"
        private const val BAND_KEY = "band"
        private const val WIFI6_STATE_KEY = "soft_ap_wifi6_state"
        private const val STATUS_NONE = -1
        private const val STATUS_ON = 1
        private const val STATUS_OFF = 0
    }

    /**
     * Holds the latest snapshot; backup() resets it before filling it, and restore() reads it
     * without clearing it, so its values stay until the next backup.
     */
    @VisibleForTesting
    var record = ApConfigRecord()
    /**
     * Evaluated once per instance; when true, backup and restore handle hotspot, smart-WLAN and
     * mobile data, otherwise only the Wi-Fi switch.
     */
    private val isOplusPhone: Boolean by lazy {
        !DeviceUtilCompat.isThird
    }

    /**
     * Set at the end of a completed backup() and cleared at the end of restore(); restore does
     * nothing while it is false unless needRestoreAgain is passed.
     */
    @VisibleForTesting
    var backedUp = false

    override fun setStatusToSp(context: Context, status: Int) {
        BackupLogger.i(TAG, "setStatusToSp status:$status")
        // Only 0 and 1 are stored; -1 or any other value leaves the preference untouched, so an
        // earlier saved value survives.
        if (status != STATUS_OFF && status != STATUS_ON) {
            BackupLogger.w(TAG, "setStatusToSp invalid status")
            return
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().run {
            putInt(SMART_WLAN_SP_KEY, status)
            apply()
        }
    }


    override fun removeStatusFromSp(context: Context) {
        BackupLogger.i(TAG, "removeStatusFromSp")
        PreferenceManager.getDefaultSharedPreferences(context).edit().run {
            remove(SMART_WLAN_SP_KEY)
            apply()
        }
    }

    /**
     * Returns -1 when nothing was stored, which restoreStatusFromSp treats as nothing to restore.
     */
    override fun getStatusFromSp(context: Context): Int {
        val status = PreferenceManager.getDefaultSharedPreferences(context)
            .getInt(SMART_WLAN_SP_KEY, STATUS_NONE)
        BackupLogger.i(TAG, "getStatusFromSp status:$status")
        return status
    }

    @Synchronized
    override fun backup() {
        // Backup runs once per cycle: restore clears the flag, so a second call before restore
        // keeps the first snapshot instead of overwriting it.
        if (getContext().let { backedUp }) {
            return
        }
        // Clears the previous snapshot so fields this path does not capture read -1, empty or
        // false, which restore() relies on to skip mobile data.
        record.reset()
        WifiManagerCompat.getInstance().let { wifiManager ->
            if (isOplusPhone) {
                // Smart-WLAN is read and persisted before the AP configuration, so it stays in
                // preferences even if the configuration below is null.
                record.wifiAutoChange =
                    StatusManagerCompat.getInstance().getSmartWlanStatus(getContext())
                getContext().let { setStatusToSp(it, record.wifiAutoChange) }

                val config = wifiManager.parseWifiApConfiguration(wifiManager.getWifiApConfiguration())
                // Returning here happens before backedUp is set and before the service save, so
                // the record keeps only the smart-WLAN value and the next backup() call starts
                // over.
                if (config == null) {
                    BackupLogger.w(TAG, "backupWifiApConfig is null")
                    return
                } else {
                    config.let {
                        record.ssid = it.ssid
                        record.password = it.password
                        record.band = it.band
                        record.passwordType = it.passwordType
                    }
                    // Each switch is stored as 1 or 0; for example Wi-Fi on, hotspot off and
                    // mobile data on give 1, 0 and 1.
                    record.wifiSwitch = if(wifiManager.isWifiEnabled(true)) 1 else 0
                    record.wifiApSwitch = if(wifiManager.isWifiApEnabled(true)) 1 else 0
                    record.networkSwitch =  if(TelephonyManagerCompat.getInstance().isMobileDataEnabled()) 1 else 0
                    getContext().run {
                        // The preference string is rewritten here so restoreApConfigFromSp can
                        // rebuild the hotspot from storage alone.
                        removeApConfigFromSp(this)
                        saveApConfigToSp(record)
                    }
                }
            } else {
                // On other devices only the Wi-Fi switch is captured, so restore() later toggles
                // only Wi-Fi.
                record.wifiSwitch = if(wifiManager.isWifiEnabled(true)) 1 else 0
            }
            // 获取WiFi6开关状态
            context.run {
                // The global setting defaults to 0 when absent; only the value 1 counts as
                // enabled.
                val wifi6State = Settings.Global.getInt(contentResolver, WIFI6_STATE_KEY, 0)
                BackupLogger.d(TAG, "wifi6State = $wifi6State")
                record.wifi6Enabled = wifi6State == 1
            }
            getContext().let { backedUp = true }
        }
        BackupLogger.d(TAG, "backup() mRecord =$record")
        // 保存本地ap信息
        AppServiceCompat.getInstance().apply {
            // The new AP state is saved through the service before it is released.
            saveWifiApState(recordToBundle(record))
            release()
        }
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    @Synchronized
    override fun restore(needRestoreAgain: Boolean) {
        // Proceeds when a snapshot exists or when the caller forces a repeat; in the forced case
        // the record holds whatever the last backup left, or the initial -1 defaults.
        if (!getContext().let { backedUp }) {
            if (!getContext().let { needRestoreAgain }) return
        }
        if (isOplusPhone) {
            // Smart-WLAN is written back and its stored copy removed only where the platform
            // supports it; otherwise the stored value remains, and restoreStatusFromSp also
            // returns early on such platforms.
            if (!PlatformUtils.isSmartWlanUnsupported()) {
                StatusManagerCompat.getInstance().setSmartWlanStatus(record.wifiAutoChange)
                removeStatusFromSp(getContext())
            }
            // The hotspot change finishes through the ApRestoreAccountListener callback; the
            // stored AP string is removed right after the request so restoreApConfigFromSp will
            // not apply it again.
            applyRecordToWifiAp()

            removeApConfigFromSp(getContext())
        } else {
            val enabled = record.wifiSwitch == 1
            WifiApUtils.getInstance().setWifiEnabledIfChanged(enabled)
        }

        // -1 表示未记录移动数据状态
        val networkSwitchEnabled = record.networkSwitch != -1
        // Mobile data is written back only when backup recorded it; a -1 left by reset() or by the
        // Wi-Fi-only path skips this step.
        if (isOplusPhone && networkSwitchEnabled) {
            val enabled = record.networkSwitch == 1
            TelephonyManagerCompat.getInstance().setMobileDataEnabled(enabled)
        }
        // Clearing the flag lets the next backup() take a fresh snapshot.
        backedUp = false
        BackupLogger.d(TAG, "restore() mRecord =$record")
    }

    override fun restoreStatusFromSp(context: Context) {
        if (PlatformUtils.isSmartWlanUnsupported()) {
            return
        }

        val smartWlanFromSP = getStatusFromSp(context)
        BackupLogger.i(TAG, "restoreStatusFromSp, smartWlanFromSP:$smartWlanFromSP")
        // Only a stored 1 is applied, but any stored value is removed: stored 0 means no call and
        // the key is removed, while nothing stored (-1) means no call and nothing removed.
        if (smartWlanFromSP != STATUS_NONE) {
            if (smartWlanFromSP == STATUS_ON) {
                StatusManagerCompat.getInstance().setSmartWlanStatus(smartWlanFromSP)
            }
            removeStatusFromSp(context)
        }
    }

    /**
     * Rebuilds the hotspot from the string backup() wrote, but only while the current hotspot SSID
     * has the hard-coded prefix checked below; any other SSID, or no stored string, returns
     * without changes and keeps the stored string.
     */
    override fun restoreApConfigFromSp(context: Context) {
        BackupLogger.i(TAG, "restoreApConfigFromSp")
        PreferenceManager.getDefaultSharedPreferences(context).getString(AP_CONFIG_SP_KEY, "").let { apConfigString ->
            if (apConfigString.isNullOrBlank()) {
                BackupLogger.i(TAG, "restoreApConfigFromSp, apConfigString is null")
                return
            }
            WifiManagerCompat.let {
                val source = it.getInstance().getWifiApConfiguration()
                val ssid = it.getInstance().parseWifiApConfiguration(source)?.ssid
                if (ssid == null || !ssid.startsWith("oplus_co_ap")) {
                    BackupLogger.i(TAG, "restoreApConfigFromSp, not need restore ap, ssid=$ssid")
                    return
                }

                // Fallback used when the stored map is empty or itself holds a prefixed SSID:
                // hotspot off, SSID from ConnectUtils or "ap", a generated password, type 1 and
                // band 0. It has no Wi-Fi or Wi-Fi 6 key, so both later resolve to false.
                val defaultConfigs = ConnectUtils.getApSsid().let { defaultSsid ->
                    mapOf(
                        WIFI_AP_SWITCH_KEY to "0",
                        SSID_KEY to (defaultSsid ?: "ap"),
                        PASSWORD_KEY to PasswordUtils.getApPassword(),
                        PASSWORD_TYPE_KEY to "1",
                        BAND_KEY to "0"
                    )
                }
                StringMapConverter.stringToMap(apConfigString).let { savedConfigs ->
                    if (savedConfigs.isNullOrEmpty()) {
                        BackupLogger.i(TAG, "restoreApConfigFromSp, list is null")
                        defaultConfigs
                    } else if (savedConfigs[SSID_KEY]?.startsWith("oplus_co_ap") == true) {
                        BackupLogger.i(TAG, "restoreApConfigFromSp, SSID is default")
                        defaultConfigs
                    } else {
                        savedConfigs
                    }
                }.let { configs ->
                    val wifiConfig = WifiApConfig().apply {
                        // A stored switch of 1 maps to 2, and anything else, including a missing
                        // key, maps to 1, the same mapping applyRecordToWifiAp uses; toInt()
                        // throws on non-numeric text.
                        wifiApEnable = if(configs[WIFI_AP_SWITCH_KEY]?.toInt() == 1) 2 else 1
                        this.ssid = configs[SSID_KEY]
                        password = configs[PASSWORD_KEY]
                        passwordType = configs[PASSWORD_TYPE_KEY]?.toInt() ?: 1
                        band = configs[BAND_KEY]?.toInt() ?: 0
                        isSoftApWifi6Enable = configs[WIFI6_STATE_KEY]?.toInt() == 1
                        securityType = -1
                    }
                    val wifiEnable = configs[WIFI_SWITCH_KEY]?.toInt() == 1
                    WifiAp.instance.setWifiApConfiguration(wifiConfig, ApRestoreWifiListener(wifiEnable))
                    // Removing the string once the request is issued means each saved string is
                    // applied at most once.
                    removeApConfigFromSp(context)
                }
            }

        }

    }

    /**
     * Used for the preference-based restore: when the hotspot reports disabled, Wi-Fi is set to
     * the saved switch; an enabled hotspot leaves Wi-Fi unchanged.
     */
    class ApRestoreWifiListener(val enabledFromRecord: Boolean) : OnApRestoreListener {
        override fun onApRestored(enable: Boolean) {
            if (!enable) {
                BackupLogger.d(TAG, "restoreApConfigFromSp onApRestore -> disabled. restore wifi begin.")
                WifiApUtils.getInstance().setWifiEnabledIfChanged(enabledFromRecord)
            }
        }
    }
    /**
     * Used by restore(): when the hotspot reports disabled, it sets Wi-Fi, updates AccountUtil,
     * then either binds Wi-Fi through NetworkBinder or enables the wallet service; an enabled
     * hotspot does nothing.
     */
    class ApRestoreAccountListener(val wifiEnabled: Boolean, val keeper: WifiApStateKeeper) : OnApRestoreListener {
        override fun onApRestored(enable: Boolean) {
            if (!enable) {
                BackupLogger.d(TAG, "onApRestore -> disabled. restore wifi begin.")
                WifiApUtils.getInstance().setWifiEnabledIfChanged(wifiEnabled)

                AccountUtil.apply {
                    setWifiEnabled(wifiEnabled)
                    setApRestored(true)
                    // Wi-Fi binding takes priority; the mobile branch runs only when
                    // needWifiNetwork() is false, and the wallet is enabled only if mobile
                    // internet is present.
                    if (needWifiNetwork()) {
                        NetworkBinder.bindNetwork(keeper.context, ConnectivityManager.TYPE_WIFI)
                        onNetworkBound()
                    } else if (needMobileNetwork()) {
                        if (WifiApUtils.getInstance().hasMobileInternet()) {
                            WalletCompat.getInstance().setEnabled(true, null)
                            WalletUtil.onWalletEnabled()
                        }
                    }
                }
            }
        }
    }

    /**
     * With a reset record the fields stay -1 or empty; for example wifiApSwitch -1 becomes 1, and
     * wifiSwitch -1 gives Wi-Fi disabled in the callback.
     */
    private fun applyRecordToWifiAp() {
        val wifiConfig = WifiApConfig().apply {
            wifiApEnable = if(record.wifiApSwitch == 1) 2 else 1
            ssid = record.ssid
            password = record.password
            passwordType = record.passwordType
            band = record.band
            isSoftApWifi6Enable = (record.wifi6Enabled)
            securityType = -1
        }
        val wifiEnabled = (record.wifiSwitch == 1)
        WifiAp.instance.setWifiApConfiguration(wifiConfig, ApRestoreAccountListener(wifiEnabled, this))
    }

    /**
     * A null record yields a null Bundle; the Bundle includes mobile data but not wifiAutoChange
     * or the Wi-Fi 6 flag.
     */
    private fun recordToBundle(record: ApConfigRecord?): Bundle? {
        return record?.let {
            Bundle().apply {
                putString(SSID_KEY, it.ssid)
                putString(PASSWORD_KEY, it.password)
                putInt(PASSWORD_TYPE_KEY, it.passwordType)
                putInt(WIFI_SWITCH_KEY, it.wifiSwitch)
                putInt(WIFI_AP_SWITCH_KEY, it.wifiApSwitch)
                putInt(NETWORK_SWITCH_KEY, it.networkSwitch)
                putInt(BAND_KEY, it.band)
            }
        }
    }

    /**
     * Serializes the record to one preference string through StringMapConverter, with integers
     * stored as text; the Wi-Fi 6 value is read again from the global setting instead of taken
     * from the record, and mobile data and smart-WLAN are left out.
     */
    private fun saveApConfigToSp(record: ApConfigRecord?) {
        BackupLogger.i(TAG, "saveApConfigToSp")
        mapOf(
            SSID_KEY to record?.ssid,
            PASSWORD_KEY to record?.password,
            PASSWORD_TYPE_KEY to record?.passwordType.toString(),
            WIFI_SWITCH_KEY to record?.wifiSwitch.toString(),
            WIFI_AP_SWITCH_KEY to record?.wifiApSwitch.toString(),
            BAND_KEY to record?.band.toString(),
            WIFI6_STATE_KEY to (Settings.Global.getInt(context.contentResolver,
                    WIFI6_STATE_KEY, 0)).toString()
        ).let {
            if (it.isEmpty()) {
                BackupLogger.w(TAG, "saveApConfigToSp invalid apConfigBundle")
            } else {
                PreferenceManager.getDefaultSharedPreferences(context).edit().run {
                    putString(AP_CONFIG_SP_KEY, StringMapConverter.mapToString(it))
                    apply()
                }
            }
        }
    }

    private fun removeApConfigFromSp(context: Context) {
        BackupLogger.i(TAG, "removeApConfigFromSp")
        PreferenceManager.getDefaultSharedPreferences(context).edit().run {
            remove(AP_CONFIG_SP_KEY)
            apply()
        }
    }

    private fun getContext(): Context {
        return context
    }
    /**
     * Every field defaults to -1 (empty for strings, false for Wi-Fi 6), meaning not captured;
     * reset() returns all fields to these defaults.
     */
    class ApConfigRecord {
        var ssid: String? = ""
        var password: String? = ""
        var passwordType: Int = -1
        var wifiSwitch: Int = -1 // -1, 默认状态
        var wifiApSwitch: Int = -1
        var networkSwitch: Int = -1
        var band: Int = -1
        var wifiAutoChange: Int = -1
        var wifi6Enabled: Boolean = false

        fun reset() {
            ssid = ""
            password = ""
            passwordType = -1
            wifiSwitch = -1
            wifiApSwitch = -1
            networkSwitch = -1
            band = -1
            wifiAutoChange = -1
            wifi6Enabled = false
        }

        /**
         * The SSID is masked by BackupLogger, and the password is not included.
         */
        override fun toString(): String {
            return "Record :" +
                    "mSSID =" + BackupLogger.mask(ssid) +
                    ",wifiEnable =" + wifiSwitch +
                    ",wifiApEnable =" + wifiApSwitch +
                    ",mMobileDataEnable =" + networkSwitch +
                    ",chipType=" + passwordType +
                    ",apBand=" + band +
                    ", wifi6Enabled = $wifi6Enabled" +
                    "wifiAutoChange = $wifiAutoChange"
        }
    }
    /**
     * Callback passed to WifiAp.setWifiApConfiguration; both implementations here act only when
     * enable is false.
     */
    interface OnApRestoreListener {

        fun onApRestored(enable: Boolean)
    }
}
