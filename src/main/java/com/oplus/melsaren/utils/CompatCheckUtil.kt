/*
 * Caches, once per init, whether the thirdkit compatibility scan is available, and uses that
 * cached answer to gate launching its activity. init either asks the provider through
 * ProviderCallUtils or stores false when no check is wanted. getCompatCheckResult reads the cache,
 * and startCompatCheck opens the thirdkit screen only when the cache is true. init must run first;
 * until then every read returns false and no launch happens.
 */
package com.oplus.melsaren.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.oplus.backuprestore.common.utils.BackupLogger
import provider.ProviderCallUtils

@SuppressLint("StaticFieldLeak")
object CompatCheckUtil {
    private const val TAG = "CompatCheckUtil"

    private const val KEY_COMPAT_SCAN_SUPPORT = "isCompabilityScanSupport"

    private const val PACKAGE_THIRDKIT = "com.oplus.thirdkit"
    private const val ACTION_COMPAT_ACTIVITY = "com.oplus.thirdkit.COMPABILITY_ACTIVITY"

    /**
     * 兼容层检测的结果
     * 为null表示未检测，true 表示可以进行兼容检测，false表示不可以进行兼容检测
     */
    private var compatCheckResult: Boolean? = null

    @JvmStatic
    private fun queryCompatCheckResult(context: Context): Boolean {
        // A null reply counts as unsupported, and so does a bundle without the key.
        val bundle = ProviderCallUtils.call(context, KEY_COMPAT_SCAN_SUPPORT, Bundle())
        if (bundle == null) {
            return false
        }
        val result = bundle.getBoolean(KEY_COMPAT_SCAN_SUPPORT, false)
        BackupLogger.d(TAG, "get compat check result from thirdKit $result")
        return result
    }

    @JvmStatic
    fun init(context: Context, needCompatCheck: Boolean) {
        BackupLogger.d(TAG, "init, needCompatCheck $needCompatCheck")
        compatCheckResult = if (needCompatCheck) {
            queryCompatCheckResult(context)
        } else {
            false
        }
    }

    @JvmStatic
    fun getCompatCheckResult(): Boolean = compatCheckResult ?: false

    @JvmStatic
    fun startCompatCheck(context: Context) {
        BackupLogger.d(TAG, "Start Compat Check")
        //可以支持Compat兼容层扫描跳转，才可以进行action跳转
        if (getCompatCheckResult()) {
            try {
                val intent = Intent(ACTION_COMPAT_ACTIVITY)
                // Needed because the context passed in may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.setPackage(PACKAGE_THIRDKIT)
                context.startActivity(intent)
            } catch (e: Exception) {
                BackupLogger.e(TAG, "startCompatCheck " + e.message)
            }
        }
    }
}
