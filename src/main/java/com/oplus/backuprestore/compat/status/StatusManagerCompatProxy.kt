/*
 * Keeps the status values in Android settings. The access-point change value is read and written
 * as an int in the global table. The string status goes to a secure setting, but only when
 * isOplusOs() holds. Before Android 11 it is also written to a system property.
 */
package com.oplus.backuprestore.compat.status

import android.content.Context
import android.provider.Settings

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.os.OSVersionCompat
import com.oplus.backuprestore.compat.os.SystemPropertiesCompat
import com.oplus.backuprestore.compat.provider.SettingsCompat

class StatusManagerCompatProxy : IStatusManagerCompat {
    companion object StatusProxyFactory {
        const val TAG = "StatusManagerCompatProxy"
        const val PHONE_CLONE_STATUS_PROP = "oppo.service.phone.clone.status"
    }

    /**
     * Yields NO_VALUE (-1) when the key is not stored.
     */
    override fun getAccessPointChangeStatus(context: Context): Int {
        return Settings.Global.getInt(
            context.contentResolver,
            StatusManagerCompat.WIFI_AUTO_CHANGE_KEY,
            StatusManagerCompat.NO_VALUE
        )
    }

    override fun setMelsaRenStatus(status: String) {
        if (!OSVersionCompat.getInstance().isOplusOs()) {
            return
        }
        BackupLogger.info(TAG, "setMelsaRenStatus $status")
        if (!SdkVersionUtils.isAndroid11OrLater()) {
            SystemPropertiesCompat.getInstance().setString(PHONE_CLONE_STATUS_PROP, status)
        }
        SettingsCompat.getInstance().putSetting(
            SettingsCompat.TableType.Secure,
            SettingsCompat.FieldType.String,
            StatusManagerCompat.CHANGEOVER_STATUS_KEY,
            status
        )
    }

    /**
     * Unlike setMelsaRenStatus, this write has no isOplusOs() guard, so it runs on any OS.
     * getAccessPointChangeStatus reads the same key back.
     */
    override fun setAccessPointChangeStatus(value: Int) {
        SettingsCompat.getInstance().putSetting(
            SettingsCompat.TableType.Global,
            SettingsCompat.FieldType.Int,
            StatusManagerCompat.WIFI_AUTO_CHANGE_KEY,
            value
        )
    }
}
