/*
 * Adds or removes an app package from the system whitelist through WhiteListManagerCompat, and
 * logs any exception instead of passing it to the caller. Adding works only for the calling app's
 * own package and uses a fixed timeout of 7200000 ms, which is two hours. Removal accepts any
 * non-empty package name. In both methods a null or empty name returns at once without logging.
 */
package com.oplus.backup.sdk.v2.utils

import android.content.Context
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.app.WhiteListManagerCompat

/**
 * @Description: 白名单工具类
 */
object WhiteListManagerUtils {

    private const val TAG = "WhiteListManagerUtils"

    /**
     * 增加超时保护时间，单位为毫秒.
     */
    private const val DEFAULT_PROTECT_SELF_TIMEOUT = 7200000L

    /**
     * 把备份者主动加入白名单.
     *
     * @param context 上下文
     * @param pkgName App包名
     */
    @JvmStatic
    fun addPluginProtect(context: Context, pkgName: String?) {
        try {
            if (pkgName.isNullOrEmpty()) {
                return
            }
            // Any other package name is ignored without a log line, so only the caller itself can
            // be whitelisted here.
            if (context.packageName == pkgName) {
                BackupLogger.debugObject(TAG, "addPluginProtect, pkgName:$pkgName")
                WhiteListManagerCompat.getInstance().addToWhiteList(pkgName, DEFAULT_PROTECT_SELF_TIMEOUT)
            }
        } catch (e: Exception) {
            BackupLogger.error(TAG, "addPluginProtect, error:${e.message}")
        }
    }

    /**
     * 把备份者主动踢出白名单.
     *
     * @param pkgName App包名
     */
    @JvmStatic
    fun removePluginProtect(pkgName: String?) {
        try {
            if (pkgName.isNullOrEmpty()) {
                return
            }
            BackupLogger.debugObject(TAG, "removePluginProtect, pkgName:$pkgName")
            WhiteListManagerCompat.getInstance().removeFromWhiteList(pkgName)
        } catch (e: Exception) {
            BackupLogger.error(TAG, "removePluginProtect, error:${e.message}")
        }
    }

}
