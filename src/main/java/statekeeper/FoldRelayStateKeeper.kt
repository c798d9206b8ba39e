/*
 * Records one fold-related Settings.System value, forces it to 1 while a backup runs, and writes
 * the recorded value back afterwards. backup keeps the value both in the status field and in
 * SharedPreferences. restore either reapplies the field or discards it, and clears the preference
 * in both cases. restoreStatusFromSp reapplies the persisted copy, which does not depend on this
 * instance's field.
 */
package statekeeper

import android.content.Context
import android.provider.Settings
import androidx.preference.PreferenceManager
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.provider.SettingsCompat
import com.oplus.backuprestore.compat.provider.SettingsCompat.FieldType
import com.oplus.backuprestore.compat.provider.SettingsCompat.TableType
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.BackupRestoreApplication

class FoldRelayStateKeeper(private val appContext:Context): StateKeeper {

    /**
     * Holds the value read by backup until restore consumes it; -1 means nothing was read.
     */
    private var status = INVALID_STATUS




    /**
     * 备份 折叠屏 和 继续传输 配置
     */
    override fun backup() {
        // Only one key is handled per call: KEY_CONTINUE_FOLDED when isDeviceRooted() is true,
        // else KEY_CONTINUE_SCREEN_RELAY when isDeviceInitialized() is true, else nothing.
        // applyStatus checks in the same order, so both touch the same key while the checks answer
        // the same.
        if (DeviceUtilCompat.getInstance().isDeviceRooted()) {
            // 横屏为折叠屏，读取折叠屏打开应用屏幕同步的设置
            try {
                // Settings.System.getInt without a default throws when the key is absent; status
                // then keeps its previous value and nothing is persisted.
                status = Settings.System.getInt(BackupRestoreApplication.getAppContext().contentResolver, KEY_CONTINUE_FOLDED)
                saveStatusToSp(appContext,status)
            } catch (e: Exception) {
                BackupLogger.error(TAG, "backupFoldRelaySettings landScapeFoldDisplay, error: ${e.message}")
            } finally {
                // This runs in finally, so the setting is forced to 1 even when the read failed.
                SettingsCompat.getInstance().putSetting(TableType.System, FieldType.Int, KEY_CONTINUE_FOLDED, STATUS_FOLD_RELAY)
            }
        } else if (DeviceUtilCompat.getInstance().isDeviceInitialized()) {
            // 竖屏为折叠屏，读取折叠屏闭合应用屏幕同步的设置
            try {
                status = Settings.System.getInt(BackupRestoreApplication.getAppContext().contentResolver,
                    KEY_CONTINUE_SCREEN_RELAY)
                saveStatusToSp(appContext,status)
            } catch (e: Exception) {
                BackupLogger.error(TAG, "backupFoldRelaySettings isPortraitFoldDisplay, error: ${e.message}")
            } finally {
                SettingsCompat.getInstance().putSetting(TableType.System, FieldType.Int, KEY_CONTINUE_SCREEN_RELAY, STATUS_SCREEN_RELAY)
            }
        }
    }


    override fun restore(flag: Boolean) {
        BackupLogger.debug(TAG, "restore $flag")
        // For example, if backup read 0 and set 1, restore(true) writes 0 back, while
        // restore(false) drops the saved value and leaves the setting at 1.
        if (flag) {
            applyStatus(status)
        }
        status = INVALID_STATUS
        removeStatusFromSp(appContext)
    }

    /**
     * 将状态写入系统设置, 无效状态按 0 写入
     */
    private fun applyStatus(newStatus: Int) {
        // -1 is written as 0, so after a failed read the setting ends at 0 rather than at the 1
        // set during backup.
        val oldStatus = if (newStatus == -1) 0 else newStatus
        if (DeviceUtilCompat.getInstance().isDeviceRooted()) {
            SettingsCompat.getInstance().putSetting(TableType.System, FieldType.Int, KEY_CONTINUE_FOLDED, oldStatus)
        } else if (DeviceUtilCompat.getInstance().isDeviceInitialized()) {
            SettingsCompat.getInstance().putSetting(TableType.System, FieldType.Int, KEY_CONTINUE_SCREEN_RELAY, oldStatus)
        }
        removeStatusFromSp(appContext)
    }




    override fun saveStatusToSp(
        context: Context,
        status: Int
    ) {
        BackupLogger.info(TAG, "setStatusToSp status:$status")
        // -1 is never persisted, so a failed read and an absent preference look the same to
        // getStatusFromSp.
        if(status!= INVALID_STATUS) {
            val settings = PreferenceManager.getDefaultSharedPreferences(context)
            val editor = settings.edit()
            editor.putInt(KEY_RELAY_SETTING_SP, status)
            editor.apply()
        }else{
            BackupLogger.warn(TAG, "setStatusToSp invalid status")
        }
    }

    override fun restoreStatusFromSp(context: Context) {
        val status = getStatusFromSp(context)
        BackupLogger.info(TAG, "restoreStatusFromSp, sp:$status")
        if (status != INVALID_STATUS)
            // applyStatus also removes the preference, so a second call finds -1 and changes
            // nothing.
            applyStatus(status)
    }

    override fun removeStatusFromSp(context: Context) {
        BackupLogger.info(TAG, "removeStatusFromSp")
        val settings = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = settings.edit()
        editor.remove(KEY_RELAY_SETTING_SP)
        editor.apply()
    }

    override fun getStatusFromSp(context: Context): Int {
        val settings = PreferenceManager.getDefaultSharedPreferences(context)
        val status = settings.getInt(KEY_RELAY_SETTING_SP, INVALID_STATUS)
        BackupLogger.info(TAG, "getStatusFromSp status:$status")
        return status
    }

    override fun restoreApConfig(context: Context) {
        // 不恢复 AP 设置, 仅打印日志
        BackupLogger.info(TAG, "restoreApConfigFromSp")
    }

    companion object {

        private const val TAG = "FoldRelayStateKeeper"

        const val INVALID_STATUS = -1
        private const val KEY_CONTINUE_FOLDED = "continue_using_apps_when_folded" // 折叠屏手机-打开时继续应用
        private const val KEY_CONTINUE_SCREEN_RELAY = "continue_using_apps_when_screen_relay" // 折叠屏手机-闭合时继续应用
        const val KEY_RELAY_SETTING_SP = "key_relay_setting_sp"
        const val STATUS_DISABLED = 0

        private const val STATUS_FOLD_RELAY = 1
        private const val STATUS_SCREEN_RELAY = 1
    }

}
