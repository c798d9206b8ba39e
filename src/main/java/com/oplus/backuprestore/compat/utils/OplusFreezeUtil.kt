/*
 * Asks the system to keep this process, or a given package, running in the background during
 * backup and restore. On Android 15 and later, setKeepAlive starts and stops a background-running
 * task through OsenseResEventClient and stores the id delivered by its callback in requestId, so
 * the stop call can name that task. Earlier releases go through OplusHansFreezeManager, using a
 * single Connection created on first use. setKeepAlivePkg writes a per-package config entry
 * instead, and both paths log failures rather than throw them.
 */
package com.oplus.backuprestore.compat.utils

import android.content.Context
import android.os.Bundle
import com.oplus.app.IOplusProtectConnection
import com.oplus.app.OplusHansFreezeManager
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.osense.OsenseResEventClient
import com.oplus.osense.task.BgRunningCallback
import com.oplus.util.OplusCommonConfig

/**
 * OPlus系统的后台保活工具类，用于备份恢复过程中保持进程运行
 */
object OplusFreezeUtil {

    /**
     * 当前类的Log TAG
     */
    private const val TAG = "OplusFreezeUtil"

    /**
     * 保活配置名称
     */
    private const val KEEP_ACTIVE_CONFIG_PARAM = "hans_airview_keep_alive"

    /**
     * 保活原因
     */
    private const val KEEP_ACTIVE_REASON = "backup_restore_running"

    /**
     * 保活配置参数：包名
     */
    private const val KEEP_ACTIVE_PARAM_PKG = "pkgName"

    /**
     * 保活配置参数：是否保活
     */
    private const val KEEP_ACTIVE_PARAM_IS_KEEP_ALIVE = "keepAlive"

    /**
     * 错误码：权限拒绝
     */
    private const val ERROR_PERMISSION_DENY = 1

    /**
     * 错误码：不支持
     */
    private const val ERROR_NOT_SUPPORT = 2

    /**
     * 错误码：参数无效
     */
    private const val ERROR_PARAMETER_INVALID = 3

    /**
     * 错误码：配置无效
     */
    private const val ERROR_CONFIG_INVALID = 4

    private var connection: IOplusProtectConnection? = null

    /**
     * Holds -1 when no background-running task is known; it is set only from the start callback
     * and reset after a stop.
     */
    private var requestId = -1

    /**
     * 确认【OplusProtectConnection】的实例是否已经创建，如果没有，则创建该实例
     */
    @JvmStatic
    private fun ensureConnection() {
        // The Connection is created once and then reused for every later keepBackgroundRunning
        // call in this process.
        if (connection == null) {
            connection = Connection()
        }
    }

    @JvmStatic
    fun setKeepAlive(context: Context, keepAlive: Boolean) {
        BackupLogger.d(TAG, "setKeepAlive $keepAlive")
        try {
            if (SdkVersionUtils.isAndroid15OrLater()) {
                if (keepAlive) {
                    OsenseResEventClient.getInstance().startBackgroundRunning(context,
                        64,
                        object : BgRunningCallback() {
                            override fun cancelRunningTaskInfo(rqId: Int, resultCode: Int) {
                                BackupLogger.d(TAG, "cancelRunningTaskInfo rqId:$rqId, resultCode:$resultCode")
                            }
                            override fun requestRunningTaskInfo(rqId: Int, resultCode: Int) {
                                BackupLogger.d(TAG, "requestRunningTaskInfo rqId:$rqId, resultCode:$resultCode")
                                // Only positive ids are kept; if start is called twice, the later
                                // id replaces the earlier one and only that task is stopped.
                                if (rqId > 0) {
                                    requestId = rqId
                                }
                            }
                        })
                } else {
                    // If the start callback has not yet delivered an id, turning keep-alive off
                    // does nothing on this path.
                    if (requestId > 0) {
                        OsenseResEventClient.getInstance().stopBackgroundRunning(context, requestId)
                        requestId = -1
                    }
                }
            } else {
                ensureConnection()
                OplusHansFreezeManager.getInstance()
                    .keepBackgroundRunning(context, KEEP_ACTIVE_REASON, keepAlive, connection)
            }
        } catch(e: Throwable) {
            BackupLogger.e(TAG, "keepBackgroundRunning error $e")
        }
    }

    @JvmStatic
    fun setKeepAlivePkg(pkg: String?, isKeepAlive: Boolean) {
        BackupLogger.i(TAG, "setKeepAlivePkg $pkg $isKeepAlive")
        // A null or empty package name returns before any config is written.
        if (pkg == null || pkg.isEmpty()) {
            return
        }
        try {
            val bundle = Bundle()
            bundle.putString(KEEP_ACTIVE_PARAM_PKG, pkg)
            bundle.putBoolean(KEEP_ACTIVE_PARAM_IS_KEEP_ALIVE, isKeepAlive)
            // Each call writes a fresh bundle that holds only this package name and its flag.
            OplusCommonConfig.getInstance().putConfigInfo(KEEP_ACTIVE_CONFIG_PARAM, bundle, 1)
        } catch(e: Throwable) {
            BackupLogger.e(TAG, "setKeepAlivePkg error $e")
        }
    }

    class Connection : IOplusProtectConnection.Stub() {

        /**
         * The Connection callbacks only log the outcome, and no caller is told whether keeping the
         * process alive succeeded.
         */
        override fun onError(reason: Int) {
            BackupLogger.e(TAG, "onError:$reason")
        }

        override fun onSuccess() {
            BackupLogger.d(TAG, "onSuccess")
        }

        override fun onTimeout() {
            BackupLogger.d(TAG, "onTimeout")
        }
    }
}
