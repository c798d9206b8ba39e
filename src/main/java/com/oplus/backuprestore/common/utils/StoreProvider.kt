package com.oplus.backuprestore.common.utils

import android.content.Context
import android.content.SharedPreferences
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.extension.booleanPreference
import com.oplus.backuprestore.common.extension.stringPreference

/**
 * The app's SharedPreferences stores, each opened once on first use from the application context.
 */
object StoreProvider {
    /**
     * Each store is opened on first request. By default the lazy is synchronized, so there is one
     * instance per process, and the application context must exist by then.
     */
    private val localConfigStoreLazy by lazy { LocalConfigStore(open("local_config")) }
    private val tipPreferencesLazy by lazy { TipPreferences(open("tip_preferences")) }
    private val apkExchangeStoreLazy by lazy { ApkExchangeStore(open("apk_exchange")) }
    private val storeLazy by lazy { Store(open("backup_restore")) }
    private val cloneRecordStoreLazy by lazy { CloneListStore(open("clone_record")) }

    /**
     * These file names and the keys below locate data already on disk, so renaming one strands
     * stored values.
     */
    private fun open(name: String): SharedPreferences =
        BaseApplication.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE)

    @JvmStatic
    fun getLocalConfigStore(): LocalConfigStore = localConfigStoreLazy

    @JvmStatic
    fun getTipPreferences(): TipPreferences = tipPreferencesLazy

    @JvmStatic
    fun getApkExchangeStore(): ApkExchangeStore = apkExchangeStoreLazy

    @JvmStatic
    fun getStore(): Store = storeLazy

    @JvmStatic
    fun getCloneRecordStore(): CloneListStore = cloneRecordStoreLazy
}

/**
 * Local settings and state kept across restarts (statement flags, log switch, pending restore and
 * update data, the paired devices).
 */
class LocalConfigStore(private val prefs: SharedPreferences) {
    companion object {
        /** Read by listeners of registerChangeListener. */
        const val KEY_PRIVACY_DIALOG_SHOULD_SHOW = "phone_clone_privacy_dialog_should_show"
        private const val KEY_OLD_PHONE_PERMISSION_STATEMENT = "old_phone_permission_statement_should_show"
        private const val KEY_NEW_PHONE_PERMISSION_STATEMENT = "new_phone_permission_statement_should_show"
        private const val KEY_BACKUP_RESTORE_STATEMENT = "backup_restore_statement_should_show"
        private const val KEY_HLOG_ENABLED = "hlog_enabled"
        private const val KEY_ADVERTISER_CODE = "advertiser_code"
        private const val KEY_NOTE_PROTOCOL_VERSION = "note_protocol_version"
        private const val KEY_NOTE_TOTAL = "note_total"
        private const val KEY_NOTE_SUCCESS_COUNT = "note_success_count"
        private const val KEY_AP_SSID = "ap_ssid"
        private const val KEY_AP_SHARE_KEY = "ap_share_key"
        private const val KEY_PENDING_QR_CONTENT = "pending_qr_content"
        private const val KEY_FREEZE_APP_PACKAGES = "freeze_app_packages"
        private const val KEY_LAST_SAVE_VDEX_TIME = "last_save_vdex_time"
        private const val KEY_LAST_SAVE_VDEX_VERSION = "last_save_vdex_version"
    }

    /** The phone clone privacy statement is still to be agreed to. */
    var isFirstSetStatement: Boolean by prefs.booleanPreference(KEY_PRIVACY_DIALOG_SHOULD_SHOW, true)
    var pendingPath: String by prefs.stringPreference("pending_path")
    var syncFlag: String by prefs.stringPreference("sync_flag")
    var deviceId: String by prefs.stringPreference("device_id")
    var pairedDeviceId: String by prefs.stringPreference("paired_device_id")

    /**
     * Reads the same stored value as isFirstSetStatement.
     */
    fun getShowMelsaRenPrivacyFlag(): Boolean = isFirstSetStatement

    /**
     * The statement flags default to true, so they show until set to false.
     */
    fun getShowOldPhonePermFlag(): Boolean = prefs.getBoolean(KEY_OLD_PHONE_PERMISSION_STATEMENT, true)

    fun setIsFirstSetOldPhonePermissionStatement(show: Boolean) = putBoolean(KEY_OLD_PHONE_PERMISSION_STATEMENT, show)

    fun getShowNewPhonePermFlag(): Boolean = prefs.getBoolean(KEY_NEW_PHONE_PERMISSION_STATEMENT, true)

    fun setIsFirstSetNewPhonePermissionStatement(show: Boolean) = putBoolean(KEY_NEW_PHONE_PERMISSION_STATEMENT, show)

    fun getShowBRPrivacyFlag(): Boolean = prefs.getBoolean(KEY_BACKUP_RESTORE_STATEMENT, true)

    fun setIsFirstSetBackupRestoreStatement(show: Boolean) = putBoolean(KEY_BACKUP_RESTORE_STATEMENT, show)

    /**
     * Off unless switched on.
     */
    fun isHLogEnabled(): Boolean = prefs.getBoolean(KEY_HLOG_ENABLED, false)

    fun setHLogEnabled(enabled: Boolean) = putBoolean(KEY_HLOG_ENABLED, enabled)

    fun getAdvertiserCode(): String = getString(KEY_ADVERTISER_CODE)

    fun setAdvertiserCode(code: String) = putString(KEY_ADVERTISER_CODE, code)

    fun getNoteProtocolVersion(): String = getString(KEY_NOTE_PROTOCOL_VERSION)

    fun setNoteProtocolVersion(version: String) = putString(KEY_NOTE_PROTOCOL_VERSION, version)

    fun getNoteTotal(): String = getString(KEY_NOTE_TOTAL)

    fun setNoteTotal(total: String) = putString(KEY_NOTE_TOTAL, total)

    fun getNoteSuccessCount(): String = getString(KEY_NOTE_SUCCESS_COUNT)

    fun setNoteSuccessCount(count: String) = putString(KEY_NOTE_SUCCESS_COUNT, count)

    /**
     * The three keys are removed in one edit, so each getter then returns "".
     */
    fun resetNoteInfo() {
        prefs.edit().remove(KEY_NOTE_PROTOCOL_VERSION).remove(KEY_NOTE_TOTAL).remove(KEY_NOTE_SUCCESS_COUNT).apply()
    }

    fun saveApSsid(ssid: String) = putString(KEY_AP_SSID, ssid)

    fun saveApShareKey(shareKey: String) = putString(KEY_AP_SHARE_KEY, shareKey)

    fun setPendingQrContent(content: String) = putString(KEY_PENDING_QR_CONTENT, content)

    fun getFreezeAppPackages(): String = getString(KEY_FREEZE_APP_PACKAGES)

    fun setFreezeAppPackages(packages: String) = putString(KEY_FREEZE_APP_PACKAGES, packages)

    fun getLastSaveVdexTime(): String = getString(KEY_LAST_SAVE_VDEX_TIME)

    fun setLastSaveVdexTime(time: String) = putString(KEY_LAST_SAVE_VDEX_TIME, time)

    fun getLastSaveVdexVersion(): String = getString(KEY_LAST_SAVE_VDEX_VERSION)

    fun setLastSaveVdexVersion(version: String) = putString(KEY_LAST_SAVE_VDEX_VERSION, version)

    /**
     * SharedPreferences holds listeners weakly, so the caller must keep a strong reference or the
     * listener may stop firing.
     */
    fun registerChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        prefs.registerOnSharedPreferenceChangeListener(listener)
    }

    /**
     * A missing key gives "", never null, so unset and empty cannot be told apart.
     */
    private fun getString(key: String): String = prefs.getString(key, "") ?: ""

    /**
     * apply updates memory at once and writes to disk in the background, reporting no result.
     */
    private fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    private fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
}

/**
 * "Don't ask again" choices of the tip dialogs and whether app ops were granted ahead of time.
 */
class TipPreferences(private val prefs: SharedPreferences) {
    /**
     * Both dialogs default to shown until the user opts out.
     */
    fun isShowCmccAlertDialog(): Boolean = prefs.getBoolean("show_cmcc_alert_dialog", true)

    fun setShowCmccAlertDialog(show: Boolean) = prefs.edit().putBoolean("show_cmcc_alert_dialog", show).apply()

    fun isShowCmccDetailDialog(): Boolean = prefs.getBoolean("show_cmcc_detail_dialog", true)

    fun setShowCmccDetailDialog(show: Boolean) = prefs.edit().putBoolean("show_cmcc_detail_dialog", show).apply()

    /**
     * False until set, so pre-granting is assumed not done.
     */
    fun isAppOpsGranted(): Boolean = prefs.getBoolean("pre_granted_permission", false)

    fun setPreGrantedPermission(granted: Boolean) = prefs.edit().putBoolean("pre_granted_permission", granted).apply()
}

/**
 * State of an app update exchanged with the peer phone, kept while the updated app restarts.
 */
class ApkExchangeStore(private val prefs: SharedPreferences) {
    fun setUpdateStartTime(time: Long) = prefs.edit().putLong("update_start_time", time).apply()

    fun setReceiverStartPageTimeout(timeout: Int) = prefs.edit().putInt("receiver_start_page_timeout", timeout).apply()

    fun setUpdateRole(role: String) = prefs.edit().putString("update_role", role).apply()

    fun setUpdateState(state: String) = prefs.edit().putString("update_state", state).apply()

    fun setUpdateVersion(version: String) = prefs.edit().putString("update_version", version).apply()

    fun setUpdateExtra(extra: String) = prefs.edit().putString("update_extra", extra).apply()
}

/**
 * General app store.
 */
class Store(private val prefs: SharedPreferences) {
    /**
     * "" when nothing was stored.
     */
    fun getHistoricPreClonePhone(): String = prefs.getString("historic_pre_clone_phone", "") ?: ""

    fun setHistoricPreClonePhone(phone: String) = prefs.edit().putString("historic_pre_clone_phone", phone).apply()
}
