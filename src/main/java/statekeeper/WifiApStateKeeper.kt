/*
 * Saves hotspot, Wi-Fi, mobile data and smart WLAN switch state before a transfer and puts it back
 * afterwards. backup fills the in-memory ApRecord. It also writes the hotspot settings as a JSON
 * string and the smart WLAN status as an int to default shared preferences, and hands a Bundle of
 * the record to AppServiceCompat. restore replays the record through WifiAp and the compat
 * managers. restoreApConfig and restoreStatusFromSp rebuild state from preferences alone, without
 * the in-memory record. backupDone links the two sides: restore is skipped unless a backup
 * completed or force is set, and restore clears the flag afterwards.
 */
package statekeeper

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.provider.Settings
import androidx.annotation.VisibleForTesting
import androidx.preference.PreferenceManager
import app.wifi.ApConfig
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.appservice.AppServiceCompat
import com.oplus.backuprestore.compat.net.wifi.WifiManagerCompat
import com.oplus.backuprestore.compat.status.StatusManagerCompat
import com.oplus.backuprestore.compat.telephony.TelephonyManagerCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.backuprestore.compat.wallet.WalletCompat
import com.oplus.foundation.utils.RandomCodeGenerator
import com.oplus.foundation.utils.WifiCompatUtils
import com.oplus.melsaren.connect.WifiAp
import com.oplus.melsaren.connect.manager.ConnectManager2
import com.oplus.melsaren.file.transfer.JsonUtils
import com.oplus.melsaren.utils.AccountUtil
import com.oplus.melsaren.utils.WalletCloneUtils
import util.net.DeviceUtil

/**
 * 处理热点和wifi迁移
 */
class WifiApStateKeeper(private val appContext: Context) : StateKeeper {
    /**
     * The key_ constants name shared-preference entries; the other keys are shared by the JSON map
     * written in saveApConfigToSp, the map read in restoreApConfig and the Bundle built by
     * toBundle.
     */
    companion object {
        const val TAG = "WifiApStateKeeper"
        const val KEY_SMART_WLAN_SP = "key_smart_wlan_sp"
        const val KEY_AP_CONFIG_SP = "key_ap_config_sp"
        const val KEY_SSID = "ssid"
        const val KEY_PASSWORD = "password"
        const val KEY_PASSWORD_TYPE = "password_type"
        const val KEY_WIFI_SWITCH = "wifi_switch"
        const val KEY_WIFIAP_SWITCH = "wifiap_switch"
        const val KEY_NETWORK_SWITCH = "network_switch"
        const val KEY_BAND = "band"
        /**
         * Also used as the Settings.Global name when reading the Wi-Fi 6 state, both in backup and
         * in saveApConfigToSp.
         */
        const val KEY_SOFT_AP_WIFI6_STATE = "soft_ap_wifi6_state"

        /**
         * 无效值
         */
        const val STATUS_INVALID = -1

        /**
         * 关闭热点自动切换 wifi
         */
        const val STATUS_OFF = 0

        /**
         * 打开热点自动切换 wifi
         */
        const val STATUS_ON = 1

        /**
         * Hotspot handling is turned off while the device reports itself as encrypted (direct
         * boot). apSupportedLazy evaluates this once per instance.
         */
        private fun isLazyApSupported(): Boolean {
            val isDirectBoot = DeviceUtilCompat.getInstance().isDeviceEncrypted()
            return !isDirectBoot
        }
    }

    /**
     * Computed on the first call of isApSupported and cached for the life of this instance, so a
     * later change in the encryption state is not picked up.
     */
    private val apSupportedLazy: Boolean by lazy { isLazyApSupported() }

    /**
     * Set at the end of a complete backup and cleared by restore; while true, backup returns at
     * once so the first snapshot is kept.
     */
    @VisibleForTesting
    var backupDone = false

    /**
     * Snapshot filled by backup and read by restore and applyRecordToAp; -1 in its int fields
     * means the value was not captured.
     */
    @VisibleForTesting
    var record: ApRecord = ApRecord()

    override fun restoreApConfig(context: Context) {
        BackupLogger.info(TAG, "restoreApConfigFromSp")
        /**
         * Reads the JSON written by saveApConfigToSp; an absent key yields the empty default,
         * which isNullOrBlank catches.
         */
        val apConfig = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_AP_CONFIG_SP, "")
        if (apConfig.isNullOrBlank()) {
            BackupLogger.info(TAG, "restoreApConfigFromSp, apConfigString is null")
            return
        }
        val oldCfg = WifiManagerCompat.getInstance().getWifiConfig()
        val ssidName = WifiManagerCompat.getInstance().getP2pInfo(oldCfg)?.ssid
        /**
         * Continues only when the current hotspot SSID has the prefix checked here; any other or
         * missing SSID returns before removeApConfigFromSp, so the saved preference is kept.
         */
        if (ssidName == null || !ssidName.startsWith("oplus_co_ap")) {
            BackupLogger.info(TAG, "restoreApConfigFromSp, not need restore ap, ssid=$ssidName")
            return
        }

        /**
         * 连接到自己的热点，需要恢复成原来的热点信息
         */
        val defaultMap = mapOf(
            KEY_WIFIAP_SWITCH to "0",
            KEY_SSID to (DeviceUtil.getDeviceId() ?: "ap"),
            KEY_PASSWORD to RandomCodeGenerator.generateMixedString(),
            KEY_PASSWORD_TYPE to "1",
            KEY_BAND to "0"
        )
        /**
         * The defaults replace the saved map if it is empty or its own SSID has the same prefix:
         * hotspot off, SSID from the device id or "ap", a random password, type 1 and band 0; they
         * have no wifi switch key, so wifiEnable below is false.
         */
        var oldInfoMap = JsonUtils.fromJsonToMap(apConfig)
        if (oldInfoMap.isNullOrEmpty()) {
            BackupLogger.info(TAG, "restoreApConfigFromSp, list is null")
            oldInfoMap = defaultMap
        } else {
            val ssid = oldInfoMap["ssid"]
            if (ssid != null && ssid.startsWith("oplus_co_ap")) {
                // 保存的热点SSID是自己的热点，使用默认配置
                BackupLogger.info(TAG, "restoreApConfigFromSp, SSID is default")
                oldInfoMap = defaultMap
            }
        }
        val born = ApConfig()
        /**
         * Values are parsed with toInt, which throws on non-numeric text; missing keys fall back
         * instead, e.g. no password_type gives chipType 1 and no band gives 0.
         */
        val wifiEnable = (oldInfoMap[KEY_WIFI_SWITCH]?.toInt() == 1)
        /**
         * Example: wifiap_switch "1" gives type 2, while "0" or a missing key gives type 1.
         */
        born.type = if (oldInfoMap[KEY_WIFIAP_SWITCH]?.toInt() == 1) 2 else 1
        born.ssid = oldInfoMap[KEY_SSID]
        born.shareKey = oldInfoMap[KEY_PASSWORD]
        born.chipType = oldInfoMap[KEY_PASSWORD_TYPE]?.toInt() ?: 1
        born.apBand = oldInfoMap[KEY_BAND]?.toInt() ?: 0
        born.wifi6Enabled = oldInfoMap[KEY_SOFT_AP_WIFI6_STATE]?.toInt() == 1
        born.maxChannelBandwidth = -1
        /**
         * Wi-Fi is switched back only when WifiAp reports the hotspot restore as unsuccessful; on
         * success nothing else is changed here.
         */
        WifiAp.instance.restore(born, object : OnApRestoreListener {
            override fun onApRestore(success: Boolean) {
                if (!success) {
                    BackupLogger.debug(TAG, "restoreApConfigFromSp onApRestore -> disabled. restore wifi begin.")
                    ConnectManager2.getInstance().setWifiEnabled(wifiEnable)
                }
            }
        })
        /**
         * Removed right after restore is requested, without waiting for the callback, so a later
         * call finds no JSON and returns early.
         */
        removeApConfigFromSp(context)
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    @Synchronized
    override fun restore(force: Boolean) {
        // Without a completed backup the record holds reset values, so restore runs only after
        // backup or when forced.
        if (!backupDone && !force) {
            return
        }
        if (isApSupported()) {
            // Before Android 14 the smart WLAN status is written back and its preference copy
            // dropped; from Android 14 this is skipped, as in restoreStatusFromSp.
            if (!SdkVersionUtils.isAndroid14OrLater()) {
                StatusManagerCompat.getInstance().setAccessPointChangeStatus(record.wifiAutoChange)
                removeStatusFromSp(appContext)
            }
            applyRecordToAp()
            // The record has been handed to WifiAp, so the preference copy is cleared and
            // restoreApConfig will not replay it.
            removeApConfigFromSp(appContext)
        } else {
            // On this path backup captured only wifiEnable, so only Wi-Fi is set.
            ConnectManager2.getInstance().setWifiEnabled(record.wifiEnable == 1)
        }

        // -1 is the reset value, meaning backup did not record mobile data; only a recorded 0 or 1
        // is pushed to the telephony manager.
        val isMobileDataUnsupported = record.mobileDataEnable == -1
        if (isApSupported() && !isMobileDataUnsupported) {
            val enabled = record.mobileDataEnable == 1
            TelephonyManagerCompat.getInstance().setDataEnabled(enabled)
        }
        // Cleared so the next backup takes a fresh snapshot instead of returning early.
        backupDone = false
        BackupLogger.debug(TAG, "restore() mRecord =$record")
    }

    @Synchronized
    override fun backup() {
        // A pending snapshot is kept until restore clears the flag, so a second backup does not
        // overwrite the original state.
        if (backupDone) {
            return
        }
        // All fields go back to -1, empty or false first, so fields not read on this path keep
        // their not-captured values.
        record.reset()
        val wifiManagerCompat = WifiManagerCompat.getInstance()
        if (isApSupported()) {
            record.wifiAutoChange = StatusManagerCompat.getInstance().getAccessPointChangeStatus(appContext)
            // Only 0 or 1 reach preferences; saveStatusToSp drops any other status.
            saveStatusToSp(appContext, record.wifiAutoChange)

            val config = wifiManagerCompat.getWifiConfig()
            val apConfig = wifiManagerCompat.getP2pInfo(config)
            if (apConfig == null) {
                BackupLogger.warn(TAG, "backupWifiApConfig is null")
                // Returning here leaves backupDone false and skips the service hand-off, so a
                // later non-forced restore does nothing; the smart WLAN status saved above stays
                // in preferences.
                return
            }
            record.ssid = apConfig.ssid
            record.password = apConfig.preShareKey
            record.band = apConfig.compatApBand
            record.chipType = apConfig.cipherType
            // 备份原始wifi开关状态
            record.wifiEnable = if (wifiManagerCompat.setHotspotEnabled(true)) 1 else 0
            // 备份原始热点开关状态
            record.wifiApEnable = if (wifiManagerCompat.setScanEnabled(true)) 1 else 0
            // 备份原始数据网络状态
            record.mobileDataEnable = if (TelephonyManagerCompat.getInstance().isDataEnabled()) 1 else 0
            // 清除上一次未清除的热点配置
            removeApConfigFromSp(appContext)
            // 备份新的热点配置
            saveApConfigToSp(record)
        } else {
            record.wifiEnable = if (wifiManagerCompat.setHotspotEnabled(true)) 1 else 0
        }
        // 备份wifi6开关状态
        val wifi6State = Settings.Global.getInt(appContext.contentResolver, KEY_SOFT_AP_WIFI6_STATE, 0)
        BackupLogger.debug(TAG, "wifi6State = $wifi6State")
        // The setting is read with default 0, so a missing setting counts as disabled.
        record.wifi6Enabled = wifi6State == 1
        backupDone = true
        BackupLogger.debug(TAG, "backup() mRecord =$record")
        // The new state is handed to the service before it is released.
        AppServiceCompat.getInstance().saveWifiApState(record.toBundle())
        AppServiceCompat.getInstance().release()
    }

    /**
     * 将智能wlan的状态保存到SP，恢复时从SP中获取，设置到系统设置中
     */
    override fun saveStatusToSp(context: Context, status: Int) {
        BackupLogger.info(TAG, "setStatusToSp status:$status")
        // Rejects STATUS_INVALID and any other value, so this method writes only 0 or 1.
        if (status != STATUS_OFF && status != STATUS_ON) {
            BackupLogger.warn(TAG, "setStatusToSp invalid status")
            return
        }
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        // apply commits asynchronously: the value is visible in memory at once but may reach disk
        // later.
        with(sp.edit()) {
            putInt(KEY_SMART_WLAN_SP, status)
            apply()
        }
    }

    /**
     * 从SP中获取保存的智能wlan的状态，设置到系统设置中
     */
    override fun restoreStatusFromSp(context: Context) {
        // Android14以上版本，不需要再恢复智能wlan的状态了
        if (!SdkVersionUtils.isAndroid14OrLater()) {
            val smartWlanFromSP = getStatusFromSp(context)
            BackupLogger.info(TAG, "restoreStatusFromSp, smartWlanFromSP:$smartWlanFromSP")
            // STATUS_INVALID means nothing was saved, so there is nothing to restore or remove.
            if (smartWlanFromSP == STATUS_INVALID) {
                return
            }
            // Only STATUS_ON is written to the system; a saved STATUS_OFF is just discarded along
            // with the preference.
            if (smartWlanFromSP == STATUS_ON) {
                StatusManagerCompat.getInstance().setAccessPointChangeStatus(smartWlanFromSP)
            }
            removeStatusFromSp(context)
        }
    }

    override fun removeStatusFromSp(context: Context) {
        BackupLogger.info(TAG, "removeStatusFromSp")
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        with(sp.edit()) {
            remove(KEY_SMART_WLAN_SP)
            apply()
        }
    }

    override fun getStatusFromSp(context: Context): Int {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        // Returns STATUS_INVALID (-1) when the key is absent.
        val status = sp.getInt(KEY_SMART_WLAN_SP, STATUS_INVALID)
        BackupLogger.info(TAG, "getStatusFromSp status:$status")
        return status
    }

    fun isApSupported(): Boolean {
        return apSupportedLazy
    }

    /**
     * Extension on a nullable record: null gives a null Bundle, otherwise the JSON map's keys with
     * ints kept as ints; the Wi-Fi 6 flag and smart WLAN status are not included.
     */
    fun ApRecord?.toBundle(): Bundle? {
        val bundle =
            if (this != null) {
                Bundle().apply {
                    putString(KEY_SSID, this@toBundle.ssid)
                    putString(KEY_PASSWORD, this@toBundle.password)
                    putInt(KEY_PASSWORD_TYPE, this@toBundle.chipType)
                    putInt(KEY_WIFI_SWITCH, this@toBundle.wifiEnable)
                    putInt(KEY_WIFIAP_SWITCH, this@toBundle.wifiApEnable)
                    putInt(KEY_NETWORK_SWITCH, this@toBundle.mobileDataEnable)
                    putInt(KEY_BAND, this@toBundle.band)
                }
            } else null
        return bundle
    }

    fun removeApConfigFromSp(context: Context) {
        BackupLogger.info(TAG, "removeApConfigFromSp")
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        with(sp.edit()) {
            remove(KEY_AP_CONFIG_SP)
            apply()
        }
    }

    /**
     * Builds the same ApConfig as restoreApConfig but from record; e.g. wifiApEnable 1 with band 1
     * yields type 2 and apBand 1.
     */
    fun applyRecordToAp() {
        val born = ApConfig()
        val wifiEnable = (record.wifiEnable == 1)
        born.type = if (record.wifiApEnable == 1) 2 else 1
        born.ssid = record.ssid
        born.shareKey = record.password
        born.chipType = record.chipType
        born.apBand = record.band
        born.wifi6Enabled = record.wifi6Enabled
        born.maxChannelBandwidth = -1
        WifiAp.instance.restore(born, object : OnApRestoreListener {
            override fun onApRestore(success: Boolean) {
                // On an unsuccessful hotspot restore, Wi-Fi is set back and AccountUtil is told
                // the AP step finished. At most one follow-up then runs: account restore takes
                // precedence, after notifying status 1. The wallet check runs only when no account
                // restore is needed and a connection exists.
                if (!success) {
                    BackupLogger.debug(TAG, "onApRestore -> disabled. restore wifi begin.")
                    ConnectManager2.getInstance().setWifiEnabled(wifiEnable)
                    AccountUtil.setWifiEnabled(wifiEnable)
                    AccountUtil.setApRestoreFinished(true)
                    if (AccountUtil.needRestoreAccount()) {
                        WifiCompatUtils.notifyMelsaRenStatus(appContext, 1)
                        AccountUtil.restoreAccount()
                    } else if (AccountUtil.needRestoreWallet() && ConnectManager2.getInstance().isConnected()) {
                        WalletCompat.getInstance().setNfcEnabled(true, null);
                        WalletCloneUtils.checkWalletInfo()
                    }
                }
            }
        })
    }

    /**
     * Every value is stored as a string; with a null record the int fields become the text "null"
     * through the safe-call toString.
     */
    fun saveApConfigToSp(apConfig: ApRecord?) {
        BackupLogger.info(TAG, "saveApConfigToSp")
        val apConfigMap = mutableMapOf<String, String?>().apply {
            put(KEY_SSID, apConfig?.ssid)
            put(KEY_PASSWORD, apConfig?.password)
            put(KEY_PASSWORD_TYPE, apConfig?.chipType.toString())
            put(KEY_WIFI_SWITCH, apConfig?.wifiEnable.toString())
            put(KEY_WIFIAP_SWITCH, apConfig?.wifiApEnable.toString())
            put(KEY_BAND, apConfig?.band.toString())
            // The Wi-Fi 6 state is read fresh from Settings.Global here, not taken from the
            // record.
            put(KEY_SOFT_AP_WIFI6_STATE, Settings.Global.getInt(appContext.contentResolver, KEY_SOFT_AP_WIFI6_STATE, 0).toString())
        }

        if (apConfigMap.isEmpty()) {
            BackupLogger.warn(TAG, "saveApConfigToSp invalid apConfigBundle")
            return
        }
        val sp = PreferenceManager.getDefaultSharedPreferences(appContext)
        with(sp.edit()) {
            // The map is stored as one JSON string under KEY_AP_CONFIG_SP, replacing any earlier
            // value.
            putString(KEY_AP_CONFIG_SP, JsonUtils.toJson(apConfigMap))
            apply()
        }
    }

    /**
     * Callback passed to WifiAp.instance.restore; both callers in this class act only on false.
     */
    interface OnApRestoreListener {
        fun onApRestore(success: Boolean)
    }

    /**
     * Mutable holder for the captured state; int switches use 1 for on, 0 for off and -1 for not
     * captured.
     */
    class ApRecord {
        var ssid: String? = ""
        var password: String? = ""
        var chipType = -1
        var wifiEnable = -1
        var wifiApEnable = -1
        var mobileDataEnable = -1
        var band = -1
        var wifiAutoChange = -1
        var wifi6Enabled = false

        @Suppress("SameParameterValue")
        fun reset() {
            ssid = ""
            password = ""
            chipType = -1
            wifiEnable = -1
            wifiApEnable = -1
            mobileDataEnable = -1
            band = -1
            wifiAutoChange = -1
            wifi6Enabled = false
        }

        /**
         * The SSID goes through BackupLogger.base64Encode before logging, and the password is not
         * included.
         */
        override fun toString(): String {
            return "Record :" + "mSSID =" + BackupLogger.base64Encode(ssid) +
                    ",wifiEnable =" + wifiEnable +
                    ",wifiApEnable =" + wifiApEnable +
                    ",mMobileDataEnable =" + mobileDataEnable +
                    ",chipType=" + chipType +
                    ",apBand=" + band +
                    ", wifi6Enabled = " + wifi6Enabled + "wifiAutoChange = " + wifiAutoChange
        }
    }
}
